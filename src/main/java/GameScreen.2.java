import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen extends Scene {

    public static int stage = 0;
    public static int barrierX = 0;
    public static int barrierY = 0;
    public static int bombSound = 6;

    public static int dustEffectId = 7;
    Image sceneImage;

    public static int gameState = 0;
    public static int topLeftLabelId;
    public static int topRightLabelId;
    static TileMap camera;
    public static PlayerController world;
    public static Vector effects;
    public static Vector particles;
    static Sprite[] decorSprites;
    static Sprite[] walkers;
    static Sprite[] pickupSprites;
    static Sprite[] blockSprites;
    static Sprite[] spinners;
    static Sprite[] hazardSprites;
    static Sprite[] cubSprites;
    public static int activeHunter = -1;
    static int currentIndex = -1;
    static short[][] enemyRows;
    /**
     * In every row, a column 7 value of 10 makes the update skip that entity. Columns 0 and 1 hold
     * the spawn point. Where used, column 2 is a variant and columns 3 and 4 are the left and
     * right x bounds.
     */
    static short[][] enemyAData;
    static short[][] cubData;
    static short[][] hazardData;
    static short[][] crateRows;
    static short[][] blockData;
    static short[][] leverRows;
    static short[][] itemData;
    int id = -1;
    int itemIndex = -1;
    static Sprite boss;
    /**
     * Set only together with savedX, savedY, deathScrollX and deathScrollY, when a raider finishes
     * state 8.
     */
    public static boolean positionSaved = false;
    public static int savedX = 0;
    public static int savedY = 0;
    public static int deathScrollX = 0;
    public static int deathScrollY = 0;

    public void updateHunters(int dt) {
        if (decorSprites != null) {
            int i;
            int deltaX;
            int bobY;
            for (i = 0; i < decorSprites.length; i++) {
                // When a hunter's animation ends, it returns to its spawn row with state and frame
                // 0. enemyRows needs at least as many rows as decorSprites.
                if (!decorSprites[i].advance(dt)) {
                    decorSprites[i].setX(enemyRows[i][0]);
                    decorSprites[i].setY(enemyRows[i][1]);
                    decorSprites[i].setState(0);
                    decorSprites[i].setFrame(0);
                }
            }
            // Player states 3, 14 and 6 block a new grab. State 7 means the player is already
            // held. In that case the player copies the holder's frame and follows its position in
            // screen coordinates (world minus camera offset). activeHunter must be a valid index
            // whenever the player is in state 7.
            if (this.world.player.getState() != 3 && this.world.player.getState() != 14 && this.world.player.getState() != 6 || this.world.player.getState() == 7) {
                if (this.world.player.getState() == 7) {
                    int frame = decorSprites[activeHunter].getFrame();
                    this.world.player.setFrame(frame);
                    AnimatedSprite s = decorSprites[activeHunter].getAnim();
                    int deltaX_vis = s.getOffsetX(0);
                    int deltaY_vis = s.getOffsetY(0);
                    // Frames 0 to 3 and 12 to 16 use no horizontal offset. Every other frame adds
                    // the animation's x offset.
                    if ((frame < 0 || frame > 3) && (frame < 12 || frame > 16)) {
                        this.world.player.setX((decorSprites[activeHunter].worldX - camera.getOffsetX()) + deltaX_vis);
                    } else {
                        this.world.player.setX(decorSprites[activeHunter].worldX - camera.getOffsetX());
                    }
                    this.world.player.setY((decorSprites[activeHunter].worldY - camera.getOffsetY()) + deltaY_vis);
                }
                return;
            } else if (!hitTestLayers(decorSprites, this.world.player) || activeHunter == currentIndex) {
                return;
            } else {
                int j;
                // Five particles are spawned only while at most 20 exist, so the list can grow to
                // 25. Each particle is jittered ±5 around spawn x + 70 and ±2 around spawn y.
                if (particles.size() <= 20) {
                    for (j = 0; j < 5; j++) {
                        deltaX = randomInRange((enemyRows[currentIndex][0] + 70) - 5, (enemyRows[currentIndex][0] + 70) + 5, 10000);
                        bobY = randomInRange(enemyRows[currentIndex][1] - 2, enemyRows[currentIndex][1] + 2, 10000);
                        int lt = randomInRange(1, 3, 10);
                        int vx = randomInRange(1, 5, 10);
                        particles.addElement(new Particle(this, deltaX, bobY, 0, lt, vx));
                    }
                }
                // The player is put into state 7, stopped, and given the hunter's frame, using the
                // same offset rule as the held case above. activeHunter is recorded last.
                int cf = decorSprites[currentIndex].getFrame();
                this.world.player.setState(7);
                this.world.player.setMoveDir(0);
                this.world.player.setFrame(cf);
                AnimatedSprite s = decorSprites[currentIndex].getAnim();
                int mw = s.getOffsetX(0);
                int mh = s.getOffsetY(0);
                if ((cf < 0 || cf > 3) && (cf < 12 || cf > 16)) {
                    this.world.player.setX((decorSprites[currentIndex].worldX - camera.getOffsetX()) + mw);
                } else {
                    this.world.player.setX(decorSprites[currentIndex].worldX - camera.getOffsetX());
                }
                this.world.player.setY((decorSprites[currentIndex].worldY - camera.getOffsetY()) + mh);
                activeHunter = currentIndex;
                return;
            }
        }
    }

    public void updateWalkers2(int dt) {
        if (walkers != null) {
            int i;
            for (i = 0; i < walkers.length; i++) {
                if (enemyAData[i][7] != (short) 10) {
                    // The player's screen position is compared with the walker's spawn point. The
                    // left zone runs from 180 before to 15 after it, and the right zone from 15 to
                    // 180 after it, both within ±120 vertically. At exactly +15 neither zone
                    // matches.
                    if (this.world.player.getX() > (enemyAData[i][0] - this.world.cameraX) - 180
                            && this.world.player.getX() < (enemyAData[i][0] - this.world.cameraX) + 15
                            && this.world.player.getY() > (enemyAData[i][1] - this.world.cameraY) - 120
                            && this.world.player.getY() < (enemyAData[i][1] - this.world.cameraY) + 120
                            && randomInRange(1, 5, 10) == 4) {
                        // Only an idle walker starts an attack, so a running attack is never
                        // restarted. Player state 12 selects the alternate animation, 2 on the
                        // left or 4 on the right.
                        if (walkers[i].getState() == 0) {
                            if (this.world.player.getState() == 12) {
                                walkers[i].setState(2);
                            } else {
                                walkers[i].setState(1);
                            }
                        }
                    } else if (this.world.player.getX() > (enemyAData[i][0] - this.world.cameraX) + 15
                            && this.world.player.getX() < (enemyAData[i][0] - this.world.cameraX) + 180
                            && this.world.player.getY() > (enemyAData[i][1] - this.world.cameraY) - 120
                            && this.world.player.getY() < (enemyAData[i][1] - this.world.cameraY) + 120
                            && randomInRange(1, 5, 10) == 4) {
                        if (walkers[i].getState() == 0) {
                            if (this.world.player.getState() == 12) {
                                walkers[i].setState(4);
                            } else {
                                walkers[i].setState(3);
                            }
                        }
                    }
                }
            }
            int s;
            for (i = 0; i < walkers.length; i++) {
                if (enemyAData[i][7] != (short) 10) {
                    // States 1 and 2 fire to the left from x - 14. States 3 and 4 fire to the
                    // right from x + 70. Both start at y + 70. Each state fires on its own
                    // animation tag and goes back to idle when its animation ends.
                    if (walkers[i].getState() == 1) {
                        if (walkers[i].getAnim().getTag() == 9) {
                            s = enemyAData[i][0] - 14;
                            int y = enemyAData[i][1] + 70;
                            playSound(bombSound);
                            effects.addElement(new Bullet(s, y, 0, 1, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setState(0);
                        }
                    }
                    if (walkers[i].getState() == 2) {
                        if (walkers[i].getAnim().getTag() == 10) {
                            s = enemyAData[i][0] - 14;
                            int y = enemyAData[i][1] + 70;
                            playSound(bombSound);
                            effects.addElement(new Bullet(s, y, 0, 1, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setState(0);
                        }
                    }
                    if (walkers[i].getState() == 4) {
                        if (walkers[i].getAnim().getTag() == 23) {
                            s = enemyAData[i][0] + 70;
                            int y = enemyAData[i][1] + 70;
                            playSound(bombSound);
                            effects.addElement(new Bullet(s, y, 0, 0, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setState(0);
                        }
                    }
                    if (walkers[i].getState() == 3) {
                        if (walkers[i].getAnim().getTag() == 22) {
                            s = enemyAData[i][0] + 70;
                            int y = enemyAData[i][1] + 70;
                            playSound(bombSound);
                            effects.addElement(new Bullet(s, y, 0, 0, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setState(0);
                        }
                    }
                }
            }
        }
    }

    public void updateTurrets(int dt) {
        int t;
        int s;
        if (hazardSprites != null) {
            int i;
            for (i = 0; i < hazardSprites.length; i++) {
                if (hazardData[i][7] != (short) 10) {
                    // The sprite advances once here. States 1, 2, 3 and 6 advance again below, so
                    // those animations step twice per call.
                    hazardSprites[i].advance(dt);
                    if (randomInRange(1, 10, 100) == 4 && hazardSprites[i].getState() == 0) {
                        hazardSprites[i].setState(1);
                    } else if (randomInRange(1, 50, 100) == 44 && hazardSprites[i].getState() == 0) {
                        hazardSprites[i].setState(2);
                    } else if (hazardSprites[i].worldX < hazardData[i][0] && randomInRange(1, 30, 100) == 4 && hazardSprites[i].getState() == 4
                            && hazardSprites[i].getState() == 5) {
                        hazardSprites[i].setState(5);
                    } else if (hazardSprites[i].worldX > hazardData[i][0] && randomInRange(1, 30, 100) == 4 && hazardSprites[i].getState() == 4
                            && hazardSprites[i].getState() == 5) {
                        hazardSprites[i].setState(4);
                    }
                    if (hazardSprites[i].getState() == 1 || hazardSprites[i].getState() == 2) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setState(0);
                        }
                    }
                    // An idle turret with the player between 180 before and 50 after it fires left
                    // (state 3) on one roll, or otherwise switches to state 4.
                    if (this.world.player.getX() > (hazardSprites[i].worldX - this.world.cameraX) - 180
                            && this.world.player.getX() < (hazardSprites[i].worldX - this.world.cameraX) + 50
                            && randomInRange(0, 5, 10) == 2 && hazardSprites[i].getState() == 0) {
                        if (randomInRange(1, 2, 10) == 2) {
                            hazardSprites[i].setState(3);
                            s = hazardSprites[i].worldX - 30;
                            int y = hazardSprites[i].worldY - 30;
                            t = 1;
                            if (hazardData[i][2] == 1) {
                                if (this.world.player.getY() > (hazardSprites[i].worldY - this.world.cameraY) + 30
                                        && hazardSprites[i].worldX - this.world.cameraX - this.world.player.getX() > 50) {
                                    t = 3;
                                } else if (this.world.player.getY() > (hazardSprites[i].worldY - this.world.cameraY) + 30
                                        && hazardSprites[i].worldX - this.world.cameraX - this.world.player.getX() < 50) {
                                    t = 5;
                                }
                            } else {
                                t = 1;
                            }
                            playSound(dustEffectId);
                            effects.addElement(new Bullet(s, y, 0, t, 4));
                        } else {
                            hazardSprites[i].setState(4);
                        }
                    } else if (this.world.player.getX() >= hazardSprites[i].worldX - this.world.cameraX
                            && this.world.player.getX() < ((hazardSprites[i].worldX - this.world.cameraX) + 180) - 50
                            && randomInRange(0, 5, 10) == 2 && hazardSprites[i].getState() == 0) {
                        if (randomInRange(1, 4, 10) == 2) {
                            hazardSprites[i].setState(6);
                            s = hazardSprites[i].worldX + 30;
                            int y = hazardSprites[i].worldY - 30;
                            t = 0;
                            // This mirrors the left-side aim. Variant 1 with the player more than
                            // 30 below picks 7 when the player is beyond turret x + 50, or 5 when
                            // inside it. Otherwise the type stays 0.
                            if (hazardData[i][2] == 1) {
                                if (this.world.player.getY() > (hazardSprites[i].worldY - this.world.cameraY) + 30
                                        && this.world.player.getX() > hazardSprites[i].worldX - this.world.cameraX + 50) {
                                    t = 7;
                                } else if (this.world.player.getY() > (hazardSprites[i].worldY - this.world.cameraY) + 30
                                        && this.world.player.getX() < hazardSprites[i].worldX - this.world.cameraX + 50) {
                                    t = 5;
                                }
                            } else {
                                t = 0;
                            }
                            playSound(dustEffectId);
                            effects.addElement(new Bullet(s, y, 0, t, 4));
                        } else {
                            hazardSprites[i].setState(5);
                        }
                    }
                    if (hazardSprites[i].getState() == 3) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setState(0);
                        }
                    }
                    if (hazardSprites[i].getState() == 6) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setState(0);
                        }
                    }
                    // State 5 ends once worldX reaches column 4, and state 4 ends once it drops
                    // below column 3. Both restore the spawn y from column 1.
                    if (hazardSprites[i].getState() == 5 && hazardSprites[i].worldX >= hazardData[i][4]) {
                        hazardSprites[i].setState(0);
                        hazardSprites[i].setY(hazardData[i][1]);
                    }
                    if (hazardSprites[i].getState() == 4 && hazardSprites[i].worldX < hazardData[i][3]) {
                        hazardSprites[i].setState(0);
                        hazardSprites[i].setY(hazardData[i][1]);
                    }
                }
            }
        }
    }

    public void updateSwoopers(int dt) {
        if (pickupSprites != null) {
            for (int i = 0; i < pickupSprites.length; i++) {
                if (crateRows[i][7] != (short) 10) {
                    pickupSprites[i].advance(dt);
                    // States 0 and 1 move the sprite back and forth between column 3 and column 4.
                    if (pickupSprites[i].worldX > crateRows[i][4] && pickupSprites[i].getState() == 1) {
                        pickupSprites[i].setState(0);
                    }
                    if (pickupSprites[i].worldX < crateRows[i][3] && pickupSprites[i].getState() == 0) {
                        pickupSprites[i].setState(1);
                    }
                    // States 2 and 3 form a second loop. Leaving state 3 at the right bound also
                    // sets a fixed lane y chosen by column 2: 892 for 1, 272 for 2, otherwise 582.
                    if (pickupSprites[i].worldX > crateRows[i][4] && pickupSprites[i].getState() == 3) {
                        if (crateRows[i][2] == (short) 1) {
                            pickupSprites[i].setY(892);
                        } else if (crateRows[i][2] == (short) 2) {
                            pickupSprites[i].setY(272);
                        } else {
                            pickupSprites[i].setY(582);
                        }
                        pickupSprites[i].setState(2);
                    }
                    if (pickupSprites[i].worldX < crateRows[i][3] && pickupSprites[i].getState() == 2) {
                        pickupSprites[i].setState(3);
                    }
                }
            }
        }
    }

    public void updateHoppers2(int dt) {
        if (blockSprites != null) {
            for (int i = 0; i < blockSprites.length; i++) {
                if (blockData[i][7] != (short) 10) {
                    blockSprites[i].advance(dt);
                    // These are the same bounds as the crate loop, but a flip happens only on a
                    // random roll. The sprite can therefore overrun a bound for several updates.
                    // Every flip restores y from column 1.
                    if (blockSprites[i].worldX > blockData[i][4] && blockSprites[i].getState() == 1 && randomInRange(1, 50, 100) == 24) {
                        blockSprites[i].setState(0);
                        blockSprites[i].setY(blockData[i][1]);
                    }
                    if (blockSprites[i].worldX < blockData[i][3] && blockSprites[i].getState() == 0 && randomInRange(1, 50, 100) == 24) {
                        blockSprites[i].setState(1);
                        blockSprites[i].setY(blockData[i][1]);
                    }
                }
            }
        }
    }

    public void updateSpinners(int dt) {
        if (spinners != null) {
            for (int i = 0; i < spinners.length; i++) {
                if (leverRows[i][7] != (short) 10) {
                    spinners[i].advance(dt);
                }
            }
        }
    }

    public void updateRaiders(int dt) {
        int t;
        // On stage 3, once the camera passes x 1800 and y 94 while the first raider row is active,
        // the barrier is placed at (1840, 131). cubData must then have at least one row. Nothing
        // in this method moves the barrier back.
        if (cubSprites != null && cubData[0][7] != (short) 10 && this.world.cameraX >= 1800 && this.world.cameraY <= 94 && stage == 3) {
            barrierX = 1840;
            barrierY = 131;
        }
        // While the barrier sits at y 131, ammo of 1 or less is refilled to 30. Ammo therefore
        // cannot run out during this part of the fight.
        if (!(cubSprites == null || this.world.ammo > 1 || barrierY != 131)) {
            this.world.ammo = 30;
        }
        if (cubSprites != null) {
            for (int i = 0; i < cubSprites.length; i++) {
                if (cubData[i][7] != (short) 10) {
                    cubSprites[i].advance(dt);
                    // State 5 is the raider's idle state. The rolls below are independent ifs, so
                    // when several succeed in one call the last setState wins. Only the roll that
                    // picks state 0 or 2 puts the raider back at its spawn point.
                    if (cubSprites[i].getState() == 5 && this.world.player.getX() > (cubSprites[i].worldX - this.world.cameraX) - 180 && randomInRange(1, 6, 10) == 2) {
                        if (randomInRange(1, 5, 100) == 1) {
                            if (randomInRange(1, 2, 100) == 1) {
                                cubSprites[i].setState(0);
                            } else {
                                cubSprites[i].setState(2);
                            }
                            cubSprites[i].worldX = cubData[i][0];
                            cubSprites[i].worldY = cubData[i][1];
                        }
                        if (randomInRange(1, 5, 100) == 1) {
                            if (randomInRange(1, 2, 100) == 1) {
                                cubSprites[i].setState(3);
                            } else {
                                cubSprites[i].setState(7);
                            }
                        }
                        if (randomInRange(1, 5, 100) == 3) {
                            cubSprites[i].setState(1);
                        }
                        if (randomInRange(1, 5, 100) == 1) {
                            cubSprites[i].setState(4);
                        }
                    }
                    // Each attack state returns to idle state 5 at its spawn point when its
                    // animation ends. These checks are separate ifs, so a state picked by the
                    // rolls above starts advancing in the same call.
                    if (cubSprites[i].getState() == 0) {
                        boolean ok_1 = cubSprites[i].advance(dt);
                        int m;
                        int n;
                        int o;
                        if (cubSprites[i].getKind() == 12) {
                            m = cubSprites[i].getX();
                            n = cubSprites[i].getY() + 191;
                            o = 1;
                            playSound(bombSound);
                            effects.addElement(new Bullet(m, n, 0, o, 12));
                        }
                        if (!ok_1) {
                            cubSprites[i].setState(5);
                            cubSprites[i].worldX = cubData[i][0];
                            cubSprites[i].worldY = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getState() == 2 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setState(5);
                        cubSprites[i].worldX = cubData[i][0];
                        cubSprites[i].worldY = cubData[i][1];
                    }
                    if (cubSprites[i].getState() == 7 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setState(5);
                        cubSprites[i].worldX = cubData[i][0];
                        cubSprites[i].worldY = cubData[i][1];
                    }
                    // Tag 6 in state 11 switches the boss to state 4, so boss must be set whenever
                    // a raider can reach state 11.
                    if (cubSprites[i].getState() == 11) {
                        cubSprites[i].advance(dt);
                        AnimatedSprite anim = cubSprites[i].getAnim();
                        if (anim.getTag() == 6) {
                            boss.setState(4);
                        }
                    }
                    // When the state 8 animation ends, the player position and camera are stored
                    // before the screen changes. itemIndex must already index a row of itemData
                    // here, because its starting value of -1 would throw. The raider is left in
                    // state 6, which no branch of this method advances.
                    if (cubSprites[i].getState() == 8 && !cubSprites[i].advance(dt)) {
                        savedX = this.world.player.getX();
                        savedY = this.world.player.getY();
                        deathScrollX = this.world.cameraX;
                        deathScrollY = this.world.cameraY;
                        positionSaved = true;
                        syncState((byte) 1);
                        gameState = 3;
                        topLeftLabelId = 8;
                        topRightLabelId = -1;
                        itemData[this.itemIndex][3] = 1;
                        this.id = itemData[this.itemIndex][2];
                        cubSprites[i].setState(6);
                    }
                    // Unlike the other states, state 9 returns to idle without a position reset.
                    if (cubSprites[i].getState() == 9 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setState(5);
                    }
                    int q;
                    // Raider shots are tied to frames: frame 12 of state 3 fires right from x +
                    // 100, y + 191. Frame 8 of state 1 fires left from x, y + 6. Frame 9 of state
                    // 4 fires right from x + 148, y + 6.
                    if (cubSprites[i].getState() == 3) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 12) {
                            playSound(bombSound);
                            int p = cubSprites[i].getX() + 100;
                            q = cubSprites[i].getY() + 191;
                            t = 0;
                            effects.addElement(new Bullet(p, q, 0, t, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setState(5);
                            cubSprites[i].worldX = cubData[i][0];
                            cubSprites[i].worldY = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getState() == 1) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 8) {
                            playSound(bombSound);
                            int p = cubSprites[i].getX();
                            q = cubSprites[i].getY() + 6;
                            t = 1;
                            effects.addElement(new Bullet(p, q, 0, t, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setState(5);
                            cubSprites[i].worldX = cubData[i][0];
                            cubSprites[i].worldY = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getState() == 4) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 9) {
                            playSound(bombSound);
                            int p = cubSprites[i].getX() + 148;
                            q = cubSprites[i].getY() + 6;
                            t = 0;
                            effects.addElement(new Bullet(p, q, 0, t, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setState(5);
                            cubSprites[i].worldX = cubData[i][0];
                            cubSprites[i].worldY = cubData[i][1];
                        }
                    }
                }
            }
        }
    }
}
