import java.util.Random;
import java.util.Vector;

/**
 * Holds the per-frame enemy updates and input handling. Each sprite array is indexed in step with
 * its data table: row i describes sprite i.
 */
public class GameScreen extends Scene {
    public static int stage = 0;
    public static int bonusCount = 0;
    public static int score = 0;
    public static int itemCount;
    public static int bombSound = 6;
    public static int dustEffectId = 7;
    public static int gameState = 0;
    public static PlayerController world;
    public static Vector effects;
    static Sprite[] ambushers;
    static Sprite[] patrollers;
    static Sprite[] attackers;
    static Sprite[] bombers;
    static Sprite[] hoppers;
    int deadTicks = 0;
    /**
     * All attackers share this value, and it is the upper bound passed to randomInRange. It must
     * stay between 1 and 99, or that call never returns. The == 2 checks can pass only when it is
     * at least 2.
     */
    int aggression = 10;
    static Random random;
    int drawPhase;
    public static boolean paused = false;
    /**
     * Rows share columns: 0 and 1 are home X and Y, 3 and 4 are the left and right bounds, and 7
     * is set to 10 once the enemy is finished.
     */
    static short[][] ambusherData;
    static short[][] attackerData;
    static short[][] bomberStates;
    static short[][] hopperStates;
    static short[][] patrollerData;
    public static int gameOver = 0;
    public int waitCount = 0;
    public int leftCount = 0;
    public int rightCount = 0;
    public int jumpCount = 0;

    public void updateAttackers(final int n) {
        if (GameScreen.attackers != null) {
            // Only attacker 0 reacts to a hit: state 7 when the player is to its left, 14 when to
            // its right. States 18 to 21 are excluded so a hit never restarts a death sequence,
            // and each hit state is excluded so it does not restart itself. Y is reset to the
            // row's base height first.
            if (hitTestLayers(GameScreen.attackers, GameScreen.world.player)) {
                // posX - cameraX puts the sprite in the same frame as player.getX(), so the camera
                // offset is subtracted before every comparison.
                if (GameScreen.world.player.getX() < GameScreen.attackers[0].posX - GameScreen.world.cameraX) {
                    if (GameScreen.attackers[0].getState() != 7 && GameScreen.attackers[0].getState() != 18 && GameScreen.attackers[0].getState() != 21 && GameScreen.attackers[0].getState() != 19 && GameScreen.attackers[0].getState() != 20) {
                        GameScreen.attackers[0].setY(GameScreen.attackerData[0][1]);
                        GameScreen.attackers[0].setState(7);
                    }
                }
                if (GameScreen.world.player.getX() > GameScreen.attackers[0].posX - GameScreen.world.cameraX) {
                    if (GameScreen.attackers[0].getState() != 14 && GameScreen.attackers[0].getState() != 18 && GameScreen.attackers[0].getState() != 21 && GameScreen.attackers[0].getState() != 19 && GameScreen.attackers[0].getState() != 20) {
                        GameScreen.attackers[0].setY(GameScreen.attackerData[0][1]);
                        GameScreen.attackers[0].setState(14);
                    }
                }
            }
            int n3 = 0;
            while (n3 < GameScreen.attackers.length) {
                // Column 7 equal to 10 marks an attacker as finished. Such rows are skipped and
                // only bump deadTicks, once per finished attacker per frame.
                if (GameScreen.attackerData[n3][7] == 10) {
                    ++this.deadTicks;
                }
                else {
                    // Several branches below call animate again, so an attacker can advance more
                    // than one step in a frame. A false return is treated throughout as the end of
                    // the current animation.
                    GameScreen.attackers[n3].animate(n);
                    if (GameScreen.attackers[n3].getState() == 7) {
                        if (!GameScreen.attackers[n3].animate(n)) {
                            GameScreen.attackers[n3].setY(GameScreen.attackerData[n3][1]);
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(6);
                            }
                            else {
                                GameScreen.attackers[n3].setState(6);
                            }
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 14) {
                        if (!GameScreen.attackers[n3].animate(n)) {
                            GameScreen.attackers[n3].setY(GameScreen.attackerData[n3][1]);
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(6);
                            }
                            else {
                                GameScreen.attackers[n3].setState(6);
                            }
                        }
                    }
                    // If the player is more than 30 px above the attacker (smaller Y) and within
                    // 50 px on either side, a state 5 or 6 attacker switches to state 4.
                    if ((GameScreen.attackers[n3].getState() == 6 || GameScreen.attackers[n3].getState() == 5) && GameScreen.world.player.getY() < GameScreen.attackers[n3].posY - GameScreen.world.cameraY - 30 && GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX - 50 && GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX + 50) {
                        GameScreen.attackers[n3].setState(4);
                    }
                    // States 5 and 6 belong to the set that fires left (negative bullet X
                    // offsets), and states 8 to 15 to the set that fires right. Crossing to the
                    // other side of the attacker flips between the sets here and in the next
                    // check.
                    if (GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX && (GameScreen.attackers[n3].getState() == 6 || GameScreen.attackers[n3].getState() == 5)) {
                        GameScreen.attackers[n3].setState(8);
                    }
                    if (GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX && (GameScreen.attackers[n3].getState() == 8 || GameScreen.attackers[n3].getState() == 9)) {
                        GameScreen.attackers[n3].setState(6);
                    }
                    // If the player is 180 to 360 px right of an attacker in state 8 or 9, the
                    // attacker snaps to its base Y and plays state 10, which hands back to state 9
                    // when it ends. The mirror case on the left uses states 0 and 5.
                    if (GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX + 180 && GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX + 360 && (GameScreen.attackers[n3].getState() == 8 || GameScreen.attackers[n3].getState() == 9)) {
                        final Sprite sprite = GameScreen.attackers[n3];
                        sprite.posY = GameScreen.attackerData[n3][1];
                        GameScreen.attackers[n3].setState(10);
                    }
                    if (GameScreen.attackers[n3].getState() == 10 && !GameScreen.attackers[n3].animate(n)) {
                        GameScreen.attackers[n3].setState(9);
                    }
                    // && binds tighter than ||. Any attacker in state 8 enters this block wherever
                    // the player is, while state 9 enters only with the player 0 to 180 px to its
                    // right.
                    if (GameScreen.attackers[n3].getState() == 8 || GameScreen.attackers[n3].getState() == 9 && GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX + 180 && GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX) {
                        // Column 9 below 50 gives aggression 2 and anything else gives 5. With
                        // randomInRange(1, aggression, 100) == 1, that is an attack one frame in
                        // two or one frame in five. The value stays in the field and carries over
                        // to the next attacker and frame.
                        if (GameScreen.attackerData[n3][9] < 50) {
                            this.aggression = 2;
                        }
                        else if (GameScreen.attackerData[n3][9] < 25) {
                            this.aggression = 1;
                        }
                        else {
                            this.aggression = 5;
                        }
                        if (randomInRange(1, this.aggression, 100) == 1) {
                            GameScreen.attackers[n3].setState(11);
                            if (GameScreen.attackers[n3].getState() == 8) {
                                GameScreen.attackers[n3].setFrame(1);
                            }
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 11) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(15);
                            }
                            else if (GameScreen.world.player.getY() < GameScreen.attackers[n3].posY - GameScreen.world.cameraY - 30) {
                                // The bullet starts 55 px right and 60 px up when the player is
                                // more than 30 px higher. Otherwise it starts 68 px right and 33
                                // px up (posY - 48 + 15). The left-hand shots use the same offsets
                                // negated in X.
                                GameScreen.attackers[n3].setState(13);
                                final Vector effects = GameScreen.effects;
                                final int n4 = GameScreen.attackers[n3].posX + 55;
                                final int n5 = GameScreen.attackers[n3].posY - 60;
                                effects.addElement(new Bullet(n4, n5, 0, 45, 8));
                            }
                            else {
                                GameScreen.attackers[n3].setState(12);
                                final Vector effects2 = GameScreen.effects;
                                final int n6 = GameScreen.attackers[n3].posX + 68;
                                final int n7 = GameScreen.attackers[n3].posY - 48 + 15;
                                effects2.addElement(new Bullet(n6, n7, 0, 0, 8));
                            }
                        }
                        if (!GameScreen.attackers[n3].animate(n)) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(8);
                            }
                            else {
                                GameScreen.attackers[n3].setState(8);
                            }
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 12 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(8);
                        }
                        else {
                            GameScreen.attackers[n3].setState(8);
                        }
                    }
                    // On the death path, 18 runs into 21 and 19 runs into 20; the end of 21 or 20
                    // flags row 0. The println lines only trace the current frame.
                    if (GameScreen.attackers[n3].getState() == 18) {
                        final boolean v = GameScreen.attackers[n3].animate(n);
                        System.out.println(" sherekhan got fire 111111111 " + GameScreen.attackers[n3].getAnimation().getFrame());
                        if (!v) {
                            GameScreen.attackers[n3].setState(21);
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 21) {
                        System.out.println(" sherekhan got fire 222222222 " + GameScreen.attackers[n3].getAnimation().getFrame());
                        if (!GameScreen.attackers[n3].animate(n)) {
                            // Column 7 of row 0 becomes 10, which the loop reads as finished, so
                            // the 500 points are granted once and this branch is not reached again
                            // for row 0.
                            GameScreen.attackerData[0][7] = 10;
                            GameScreen.score += 500;
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 19 && !GameScreen.attackers[n3].animate(n)) {
                        GameScreen.attackers[n3].setState(20);
                    }
                    if (GameScreen.attackers[n3].getState() == 20 && !GameScreen.attackers[n3].animate(n)) {
                        GameScreen.attackerData[0][7] = 10;
                        GameScreen.score += 500;
                    }
                    if (GameScreen.attackers[n3].getState() == 13 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(8);
                        }
                        else {
                            GameScreen.attackers[n3].setState(8);
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 15 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(8);
                        }
                        else {
                            GameScreen.attackers[n3].setState(8);
                        }
                    }
                    if (GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX && GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX - 360 && (GameScreen.attackers[n3].getState() == 6 || GameScreen.attackers[n3].getState() == 5)) {
                        final Sprite sprite2 = GameScreen.attackers[n3];
                        sprite2.posY = GameScreen.attackerData[n3][1];
                        GameScreen.attackers[n3].setState(0);
                    }
                    if (GameScreen.attackers[n3].getState() == 0 && !GameScreen.attackers[n3].animate(n)) {
                        GameScreen.attackers[n3].setState(5);
                    }
                    // The precedence is the same as in the state 8/9 check. State 6 always enters,
                    // while state 5 enters only with the player 0 to 180 px to its left.
                    if (GameScreen.attackers[n3].getState() == 6 || GameScreen.attackers[n3].getState() == 5 && GameScreen.world.player.getX() > GameScreen.attackers[n3].posX - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.attackers[n3].posX - GameScreen.world.cameraX) {
                        if (GameScreen.attackerData[n3][9] < 50) {
                            this.aggression = 2;
                        }
                        else if (GameScreen.attackerData[n3][9] < 25) {
                            this.aggression = 1;
                        }
                        else {
                            this.aggression = 5;
                        }
                        if (randomInRange(1, this.aggression, 100) == 1) {
                            GameScreen.attackers[n3].setState(1);
                            if (GameScreen.attackers[n3].getState() == 6) {
                                GameScreen.attackers[n3].setFrame(1);
                            }
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 1) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(4);
                            }
                            else if (GameScreen.world.player.getY() < GameScreen.attackers[n3].posY - GameScreen.world.cameraY - 30) {
                                GameScreen.attackers[n3].setState(3);
                                final Vector effects3 = GameScreen.effects;
                                final int n8 = GameScreen.attackers[n3].posX - 55;
                                final int n9 = GameScreen.attackers[n3].posY - 60;
                                effects3.addElement(new Bullet(n8, n9, 0, 44, 8));
                            }
                            else {
                                GameScreen.attackers[n3].setState(2);
                                final Vector effects4 = GameScreen.effects;
                                final int n10 = GameScreen.attackers[n3].posX - 68;
                                final int n11 = GameScreen.attackers[n3].posY - 48 + 15;
                                effects4.addElement(new Bullet(n10, n11, 0, 1, 8));
                            }
                        }
                        if (!GameScreen.attackers[n3].animate(n)) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[n3].setState(6);
                            }
                            else {
                                GameScreen.attackers[n3].setState(6);
                            }
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 2 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(6);
                        }
                        else {
                            GameScreen.attackers[n3].setState(6);
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 3 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(6);
                        }
                        else {
                            GameScreen.attackers[n3].setState(6);
                        }
                    }
                    if (GameScreen.attackers[n3].getState() == 4 && !GameScreen.attackers[n3].animate(n)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[n3].setState(6);
                        }
                        else {
                            GameScreen.attackers[n3].setState(6);
                        }
                    }
                }
                ++n3;
            }
        }
    }

    public void updateJumpers(final int n) {
        if (GameScreen.bombers != null) {
            for (int i = 0; i < GameScreen.bombers.length; ++i) {
                if (GameScreen.bomberStates[i][7] != 10) {
                    GameScreen.bombers[i].animate(n);
                    // Both random checks must pass, 1 in 2 times 1 in 3, so a throw happens about
                    // one frame in six while the player is 0 to 180 px right and more than 30 px
                    // below. The left-hand throw uses 1 in 5, so about one frame in fifteen.
                    if (GameScreen.world.player.getX() > GameScreen.bombers[i].posX - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.bombers[i].posX - GameScreen.world.cameraX + 180 && randomInRange(1, 2, 10) == 2 && GameScreen.bombers[i].getState() == 1 && GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && randomInRange(1, 3, 10) == 2) {
                        GameScreen.bombers[i].setState(2);
                        // The right throw starts 30 px right of and 60 px below the bomber; the
                        // left throw starts 20 px left of it.
                        final int n4 = GameScreen.bombers[i].posX + 30;
                        final int n5 = GameScreen.bombers[i].posY + 60;
                        int n6 = 5;
                        // Only bombers with column 2 equal to 1 choose the bullet kind by
                        // horizontal distance; the others always use 5. These are separate ifs, so
                        // a shared boundary takes the later value: 50 px gives 6 and 20 px gives
                        // 5.
                        if (GameScreen.bomberStates[i][2] == 1) {
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) > 80) {
                                n6 = 7;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) <= 80 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) >= 50) {
                                n6 = 8;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) <= 50 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) >= 20) {
                                n6 = 6;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].posX - GameScreen.world.cameraX) <= 20) {
                                n6 = 5;
                            }
                        }
                        playSound(GameScreen.dustEffectId);
                        final Vector effects = GameScreen.effects;
                        effects.addElement(new Bullet(n4, n5, 0, n6, 4));
                    }
                    if (GameScreen.world.player.getX() > GameScreen.bombers[i].posX - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.bombers[i].posX - GameScreen.world.cameraX && randomInRange(1, 5, 10) == 2 && GameScreen.bombers[i].getState() == 1 && GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && randomInRange(1, 3, 10) == 2) {
                        GameScreen.bombers[i].setState(3);
                        final int n8 = GameScreen.bombers[i].posX - 20;
                        final int n9 = GameScreen.bombers[i].posY + 60;
                        int n10 = 5;
                        // Here the bands are else-if, so the first match wins: 50 px gives 4 and
                        // 20 px gives 2.
                        if (GameScreen.bomberStates[i][2] == 1) {
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() > 80) {
                                n10 = 3;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 80 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() >= 50) {
                                n10 = 4;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 50 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() >= 20) {
                                n10 = 2;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].posY - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].posX - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 20) {
                                n10 = 5;
                            }
                        }
                        playSound(GameScreen.dustEffectId);
                        final Vector effects2 = GameScreen.effects;
                        effects2.addElement(new Bullet(n8, n9, 0, n10, 4));
                    }
                    if (GameScreen.bombers[i].getState() == 2 && !GameScreen.bombers[i].animate(n)) {
                        GameScreen.bombers[i].setState(1);
                        // After the throw animation, X is reset to column 0, so a horizontal shift
                        // made while throwing does not accumulate.
                        GameScreen.bombers[i].posX = GameScreen.bomberStates[i][0];
                    }
                    if (GameScreen.bombers[i].getState() == 3 && !GameScreen.bombers[i].animate(n)) {
                        GameScreen.bombers[i].setState(1);
                        GameScreen.bombers[i].posX = GameScreen.bomberStates[i][0];
                    }
                }
            }
        }
    }

    public void updatePatrollers(final int n) {
        if (GameScreen.patrollers != null) {
            for (int i = 0; i < GameScreen.patrollers.length; ++i) {
                if (GameScreen.patrollerData[i][7] != 10) {
                    GameScreen.patrollers[i].animate(n);
                    // Stage 4 needs at least two patrollers. When patroller 0 is in state 1 and
                    // overlaps patroller 1, patroller 0 is set to state 0 and patroller 1 to state
                    // 1. This check runs on every loop pass, not only for i 0 or 1.
                    if (GameScreen.stage == 4 && GameScreen.patrollers[0].getState() == 1 && overlaps(GameScreen.patrollers[0].posX, GameScreen.patrollers[0].posY, 30, 20, GameScreen.patrollers[1].posX, GameScreen.patrollers[1].posY, 20, 20)) {
                        GameScreen.patrollers[0].setState(0);
                        GameScreen.patrollers[1].setState(1);
                    }
                    // Columns 3 and 4 are the left and right bounds. State 1 turns back past the
                    // right bound, and state 0 past the left one.
                    if (GameScreen.patrollers[i].posX > GameScreen.patrollerData[i][4] && GameScreen.patrollers[i].getState() == 1) {
                        GameScreen.patrollers[i].setState(0);
                    }
                    if (GameScreen.patrollers[i].posX < GameScreen.patrollerData[i][3] && GameScreen.patrollers[i].getState() == 0) {
                        GameScreen.patrollers[i].setState(1);
                    }
                }
            }
        }
    }

    public void updateWalkers(final int n) {
        // The guard is on hopperStates but the loop reads hoppers, so both must be set or cleared
        // together. This group has no column 7 check.
        if (GameScreen.hopperStates != null) {
            int n2 = 0;
            while (n2 < GameScreen.hoppers.length) {
                // When any animation ends, the hopper returns to state 0 at its base Y.
                if (!GameScreen.hoppers[n2].animate(n)) {
                    GameScreen.hoppers[n2].setState(0);
                    GameScreen.hoppers[n2].setY(GameScreen.hopperStates[n2][1]);
                }
                if (GameScreen.hoppers[n2].getState() == 0) {
                    // State 0 moves 4 px left per frame and state 1 moves 4 px right, turning at
                    // columns 3 and 4.
                    GameScreen.hoppers[n2].setX(GameScreen.hoppers[n2].getX() - 4);
                }
                if (GameScreen.hoppers[n2].getState() == 1) {
                    GameScreen.hoppers[n2].setX(GameScreen.hoppers[n2].getX() + 4);
                }
                if (GameScreen.hoppers[n2].posX > GameScreen.hopperStates[n2][4] && GameScreen.hoppers[n2].getState() == 1) {
                    GameScreen.hoppers[n2].setState(0);
                    GameScreen.hoppers[n2].setY(GameScreen.hopperStates[n2][1]);
                }
                if (GameScreen.hoppers[n2].posX < GameScreen.hopperStates[n2][3] && GameScreen.hoppers[n2].getState() == 0) {
                    GameScreen.hoppers[n2].setState(1);
                }
                // A player within 90 px in the walking direction and up to 180 px below the
                // hopper's Y triggers state 2 (from state 0) or state 3 (from state 1). These
                // checks read player.posX/posY, not getX/getY.
                if (GameScreen.world.player.posX > GameScreen.hoppers[n2].posX - GameScreen.world.cameraX - 90 && GameScreen.hoppers[n2].getState() == 0 && GameScreen.world.player.posX < GameScreen.hoppers[n2].posX - GameScreen.world.cameraX && GameScreen.world.player.posY < GameScreen.hoppers[n2].posY - GameScreen.world.cameraY + 180 && GameScreen.world.player.posY > GameScreen.hoppers[n2].posY - GameScreen.world.cameraY) {
                    GameScreen.hoppers[n2].setState(2);
                }
                if (GameScreen.world.player.posX < GameScreen.hoppers[n2].posX - GameScreen.world.cameraX + 90 && GameScreen.world.player.posX > GameScreen.hoppers[n2].posX - GameScreen.world.cameraX && GameScreen.hoppers[n2].getState() == 1 && GameScreen.world.player.posY < GameScreen.hoppers[n2].posY - GameScreen.world.cameraY + 180 && GameScreen.world.player.posY > GameScreen.hoppers[n2].posY - GameScreen.world.cameraY) {
                    GameScreen.hoppers[n2].setState(3);
                }
                ++n2;
            }
        }
    }

    public void updateAmbushers(final int n) {
        if (GameScreen.ambushers != null) {
            for (int i = 0; i < GameScreen.ambushers.length; ++i) {
                if (GameScreen.ambusherData[i][7] != 10) {
                    // The trigger zone is measured from columns 0 and 1, not from the sprite's
                    // current position. It spans up to 180 px on either side and 50 px vertically.
                    // randomInRange(0, 8, 10) == 4 passes one frame in nine, and only a state 0
                    // ambusher starts.
                    if (GameScreen.world.player.getX() > GameScreen.ambusherData[i][0] - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.ambusherData[i][0] - GameScreen.world.cameraX && GameScreen.world.player.getY() > GameScreen.ambusherData[i][1] - GameScreen.world.cameraY - 50 && GameScreen.world.player.getY() < GameScreen.ambusherData[i][1] - GameScreen.world.cameraY + 50 && randomInRange(0, 8, 10) == 4) {
                        if (GameScreen.ambushers[i].getState() == 0) {
                            GameScreen.ambushers[i].setState(1);
                        }
                    }
                    else if (GameScreen.world.player.getX() > GameScreen.ambusherData[i][0] - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.ambusherData[i][0] - GameScreen.world.cameraX + 180 && GameScreen.world.player.getY() > GameScreen.ambusherData[i][1] - GameScreen.world.cameraY - 50 && GameScreen.world.player.getY() < GameScreen.ambusherData[i][1] - GameScreen.world.cameraY + 50 && randomInRange(0, 8, 10) == 4 && GameScreen.ambushers[i].getState() == 0) {
                        GameScreen.ambushers[i].setState(2);
                    }
                }
            }
            // All ambusher states are decided first and the second pass plays them, so a state set
            // above is animated in the same call.
            for (int j = 0; j < GameScreen.ambushers.length; ++j) {
                if (GameScreen.ambusherData[j][7] != 10) {
                    if (GameScreen.ambushers[j].getState() == 1) {
                        // A bullet is added whenever the current frame reads 7 (16 for state 2),
                        // checked before animate advances it. The offsets from columns 0 and 1 are
                        // -50/-35 here and +32/-32 for state 2.
                        if (GameScreen.ambushers[j].getAnimation().getFrame() == 7) {
                            final int n2 = GameScreen.ambusherData[j][0] - 50;
                            final int n3 = GameScreen.ambusherData[j][1] - 35;
                            playSound(GameScreen.bombSound);
                            GameScreen.effects.addElement(new Bullet(n2, n3, 0, 1, 0));
                        }
                        if (!GameScreen.ambushers[j].animate(n)) {
                            GameScreen.ambushers[j].setState(0);
                        }
                    }
                    if (GameScreen.ambushers[j].getState() == 2) {
                        if (GameScreen.ambushers[j].getAnimation().getFrame() == 16) {
                            final int n4 = GameScreen.ambusherData[j][0] + 32;
                            final int n5 = GameScreen.ambusherData[j][1] - 32;
                            playSound(GameScreen.bombSound);
                            GameScreen.effects.addElement(new Bullet(n4, n5, 0, 0, 0));
                        }
                        if (!GameScreen.ambushers[j].animate(n)) {
                            GameScreen.ambushers[j].setState(0);
                        }
                    }
                }
            }
        }
    }

    // Draws random values until one falls between n and n2 inclusive.
    public static int randomInRange(final int n, final int n2, final int n3) {
        // Accepted values are equally likely. So randomInRange(1, 5, 10) == 2 passes one time in
        // five, and randomInRange(1, 2, 10) == 2 passes one time in two.
        int n4;
        do {
            // Java's % keeps the sign of the dividend, so nextInt() % n3 lies in -(n3-1)..n3-1 and
            // negative draws are just retried. The call returns only if n <= n2 and n < n3;
            // otherwise it loops forever.
            n4 = GameScreen.random.nextInt() % n3;
        } while (n4 < n || n4 > n2);
        return n4;
    }

    public void runFrame() {
        this.drawPhase = this.getDrawPhase();
        // Keys are read before the pause check, so key state stays current while paused. A paused
        // frame does nothing else and is not repainted.
        this.updateKeys();
        if (GameScreen.paused) {
            return;
        }
        // Code 21 is one of the codes isUpHeld reads, and it is cleared each frame before
        // processInput runs.
        this.clearKey((byte)21);
        this.processInput();
        if (GameScreen.gameState == 4) {
            // In state 4, select adds 2, left adds 3 and jump subtracts 4. A negative result or
            // exactly 3 becomes 5000. The select check below runs later, so any frame with select
            // held ends at 5000.
            if (this.isSelectPressed()) {
                this.waitCount += 2;
            }
            if (this.isLeftPressed()) {
                this.waitCount += 3;
            }
            if (this.isJumpPressed()) {
                this.waitCount -= 4;
            }
            if (this.waitCount < 0 || this.waitCount == 3) {
                this.waitCount = 5000;
            }
        }
        // State 17 skips the repaint.
        if (GameScreen.gameState != 17) {
            this.refresh();
        }
        // From 30 the counter is cleared and play restarts in state 15 on stage 5. stage is
        // written again after resetAll, so initStage always reads 5.
        if (GameScreen.gameOver >= 30) {
            GameScreen.gameOver = 0;
            GameScreen.gameState = 15;
            GameScreen.stage = 5;
            this.resetAll();
            GameScreen.stage = 5;
            this.initStage();
        }
        if (this.isSelectPressed()) {
            this.waitCount = 5000;
        }
        // The counters go up on a press code and down on a release code. They match the keys held
        // only if every press is paired with a release.
        if (this.isLeftPressed() || this.isRightPressed() || this.isJumpPressed() || this.isLeftReleased() || this.isRightReleased() || this.isJumpReleased()) {
            if (this.isLeftPressed()) {
                // waitCount equal to 1 enables two state 17 actions: left starts the ending, and
                // jump sets health to 100.
                if (this.waitCount == 1 && GameScreen.gameState == 17) {
                    this.beginEnding();
                }
                ++this.leftCount;
            }
            if (this.isRightPressed()) {
                ++this.rightCount;
            }
            if (this.isJumpPressed()) {
                ++this.jumpCount;
                if (this.waitCount == 1 && GameScreen.gameState == 17) {
                    GameScreen.world.health = 100;
                }
            }
            if (this.isLeftReleased()) {
                --this.leftCount;
            }
            if (this.isRightReleased()) {
                --this.rightCount;
            }
            if (this.isJumpReleased()) {
                --this.jumpCount;
            }
        }
    }

    /**
     * gameState is set before initStage, so the stage is built for state 25.
     */
    public void beginEnding() {
        GameScreen.gameState = 25;
        this.initStage();
    }

    public void refresh() {
        this.repaintScreen();
    }

    public boolean isLeftPressed() {
        return this.isKeyDown((byte)10);
    }

    public boolean isSelectPressed() {
        return this.isKeyDown((byte)3);
    }

    public boolean isRightPressed() {
        return this.isKeyDown((byte)18) || this.isKeyDown((byte)1);
    }

    public boolean isFireHeld() {
        return this.isKeyDown((byte)19);
    }

    public boolean isDownHeld() {
        return this.isKeyDown((byte)20) || this.isKeyDown((byte)2);
    }

    public boolean isUpHeld() {
        return this.isKeyDown((byte)21) || this.isKeyDown((byte)8);
    }

    public boolean isCancelHeld() {
        return this.isKeyDown((byte)22) || this.isKeyDown((byte)5);
    }

    public boolean isLeftReleased() {
        return this.isKeyDown((byte)23);
    }

    public boolean isRightReleased() {
        return this.isKeyDown((byte)24) || this.isKeyDown((byte)6);
    }

    public boolean isJumpReleased() {
        return this.isKeyDown((byte)25);
    }

    public boolean isJumpPressed() {
        return this.isKeyDown((byte)16);
    }

    public boolean isAltLeftHeld() {
        // Code 1 is also read by isRightPressed, so one key satisfies both.
        return this.isKeyDown((byte)1);
    }

    public boolean isAltRightHeld() {
        // Code 6 is also read by isRightReleased.
        return this.isKeyDown((byte)6);
    }

    public boolean isAltUpHeld() {
        // Code 8 is shared with isUpHeld.
        return this.isKeyDown((byte)27) || this.isKeyDown((byte)8);
    }

    public boolean isAltDownHeld() {
        return this.isKeyDown((byte)29);
    }
}
