import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** On the placeholder levels: new game over a save, play, death; PlayThroughTest plays on to the end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    /**
     * Set by play(); the tests share this world and run in name order, each going on from where
     * the last one left off.
     */
    static PlayerController w;

    /**
     * From the main menu: new game (the second item, after an overwrite prompt, when a save exists), then
     * story, chapters, the intro (where the stage is set), loading and play.
     */
    static void newGame(int stage) throws Exception {
        // With a save, new game is the second item and asks before overwriting (state 22).
        if (GameScreen.isSecondPass) {
            Game.press(Game.DOWN);
            Game.press(Game.FIRE);
            assertTrue("overwrite prompt", Game.waitState(22, 5));
        }
        Game.toChapterIntro();
        // The stage is set at the intro, before FIRE starts loading it.
        GameScreen.stage = stage;
        Game.press(Game.FIRE);
        assertTrue("loading", Game.waitState(15, 5));
        play();
    }

    /** Waits for play past the loading overlay. */
    static void play() throws Exception {
        assertTrue("play", Game.waitState(17, 30));
        for (int i = 0; i < 100 && GameScreen.loadTicks < 74; i++) Thread.sleep(50);
        w = GameScreen.world;
    }

    static int x() {
        // World x is the camera offset plus the player's screen x; y() does the same for height.
        return w.cameraX + w.player.getX();
    }

    static int y() {
        return w.cameraY + w.player.getY();
    }

    /** Holds a key until the condition holds (true: it held) or the time runs out. */
    static boolean hold(int key, int seconds, java.util.concurrent.Callable<Boolean> until) throws Exception {
        Game.screen.keyPressed(key);
        // Checked once before any wait, so a condition that is already true returns at once.
        boolean seen = until.call();
        // seconds * 20 polls of 50 ms each: 3 s gives 60 polls.
        for (int i = 0; i < seconds * 20 && !seen; i++) {
            Thread.sleep(50);
            seen = until.call();
        }
        // The key is released whether or not the condition held; 200 ms lets the release take
        // effect.
        Game.screen.keyReleased(key);
        Thread.sleep(200);
        return seen;
    }

    /** Puts the player on the ground at world x, facing right, the camera 100 pixels to its left. */
    static void placeAt(int worldX) throws InterruptedException {
        // The camera at worldX - 100 plus screen x 100 adds up to worldX.
        w.cameraX = worldX - 100;
        GameScreen.camera.setOffset(w.cameraX, w.cameraY);
        w.player.setX(100);
        // Gives the game frames to settle on the new position.
        Thread.sleep(300);
    }

    /** Fires up to n shots until the condition holds. */
    static boolean fireUntil(int n, java.util.concurrent.Callable<Boolean> until) throws Exception {
        // Stops pressing as soon as the condition holds, then waits up to 3 s for the last shot to
        // land.
        for (int i = 0; i < n && !until.call(); i++) Game.press(Game.FIRE);
        for (int i = 0; i < 60 && !until.call(); i++) Thread.sleep(50);
        return until.call();
    }

    static void quitToMenu() throws InterruptedException {
        // Right soft opens the pause menu; its third item quits.
        Game.press(Game.RIGHT_SOFT);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.waitState(5, 5));
    }

    @Test
    public void aNewGameOverASaveAsksFirst() throws Exception {
        Game.start();
        Game.toMenu();
        assertFalse(GameScreen.isSecondPass);
        newGame(0); // the start of play saves its checkpoint
        quitToMenu();
        assertTrue("a save exists", GameScreen.isSecondPass);
        newGame(0);
        assertEquals(0, GameScreen.stage);
        assertNotNull(GameScreen.camera);
    }

    @Test
    public void bPlayWalksJumpsFiresClimbsTakesPickupsAndMeetsAnEnemy() throws Exception {
        int x0 = x();
        assertTrue("walks", hold(Game.RIGHT, 3, () -> x() > x0 + 20));
        // Sign record 1@7: x = 7 * 16 + 8 = 120.
        assertTrue("the sign at column 7 speaks", hold(Game.RIGHT, 3, () -> GameScreen.gameState == 3));
        assertEquals("with a text that drawHint shows (ids 1-14)", 1, Game.screen.dialogueId);
        Game.press(Game.FIRE);
        assertEquals(17, GameScreen.gameState);
        int y0 = y();
        assertTrue("jumps", hold('3', 1, () -> y() < y0 - 10));
        Thread.sleep(1000);
        assertEquals("lands", y0, y());
        assertTrue("pickups", hold(Game.RIGHT, 5, () -> x() > 400));
        // At least 150 from the score pickups passed on the way.
        assertTrue("score pickups", GameScreen.score >= 50 + 30 + 10 + 20 + 30 + 10);
        assertTrue("a walker hurts", hold(Game.RIGHT, 5, () -> w.health < 100));
        placeAt(380); // shots start 26 pixels ahead: back off to aim
        for (int i = 0; i < 5 && GameScreen.walkerData[0][7] != 10; i++) Game.press(Game.FIRE);
        assertEquals("the walker is beaten", 10, GameScreen.walkerData[0][7]);
        assertTrue("shots cost ammo", w.ammo < 30);
        // The swing 55@82,14 stands at x = 82 * 16 + 8 = 1320.
        placeAt(1320);
        boolean climbed = false;
        for (int i = 0; i < 8 && !climbed; i++) climbed = hold(Game.UP, 1, () -> w.climbing);
        assertTrue("jumps onto the swinging climbable (record 55)", climbed);
        // The climbable 57@96,14 is at x 1544; starting 60 pixels short leaves room for the jump.
        placeAt(1484);
        assertTrue("a jump catches the climbable (record 57)", hold('3', 2, () -> w.player.getAnimation() == 9));
        assertTrue("down lets go", hold(Game.DOWN, 2, () -> y() == 271));
    }

    @Test
    public void cDeathShowsTheCurtainThenRetryOrGameOver() throws Exception {
        placeAt(600);
        // Pit columns 40-42 span x 640 to 687; placing at 600 leaves the pit just ahead.
        assertTrue("falls into the pit at columns 40-42", hold(Game.RIGHT, 5, () -> GameScreen.gameState == 36));
        assertTrue("retry", Game.waitState(29, 5));
        Game.press(Game.FIRE);
        assertEquals(17, GameScreen.gameState);
        assertEquals("a life is gone", 4, PlayerController.lives);
        Thread.sleep(1000);
        // One life left and health below zero force a death with no retry: the curtain (36), then
        // game over (20).
        PlayerController.lives = 1;
        w.health = -1;
        assertTrue("curtain", Game.waitState(36, 5));
        assertTrue("game over", Game.waitState(20, 5));
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.waitState(5, 5));
    }

    /** A second attacker and a second exit entry, set up while paused: a shot and a touch go to the entry they meet. */
    @Test
    public void dShotsAndTouchesCountForTheEntryTheyMeet() throws Exception {
        newGame(5);
        // Paused, the game runs no frames while the test edits its tables.
        Game.press(Game.RIGHT_SOFT);
        assertEquals("pause menu", 14, GameScreen.gameState);
        TileSet set = ImageLoader.loadTileSet(2064);
        set.setTiles(ImageLoader.loadFrames(2099));
        Sprite effectSprite = GameScreen.attackers[0], second = new Sprite();
        second.setTileSet(set);
        second.setAnimation(6);
        // The offset turns screen x 150 into a world x.
        second.setX(GameScreen.camera.getOffsetX() + 150); // the boss stands out of the tested range
        second.setY(effectSprite.getY());
        // A copy of row 0 gives the second attacker the same layout.
        short[] row = (short[]) GameScreen.attackerData[0].clone();
        row[0] = (short) second.getX();
        row[9] = 3; // one shot left
        GameScreen.attackerData = new short[][] {GameScreen.attackerData[0], row};
        GameScreen.attackers = new Sprite[] {effectSprite, second};
        // Only the test's shot stays in flight.
        PlayerController.bullets.removeAllElements();
        Projectile shot = new Projectile(0, 0, 0, 0, 5);
        shot.sprite.setX(150 - 25); // it moves 25 before the hit test
        shot.sprite.setY(second.getY() - GameScreen.camera.getOffsetY());
        PlayerController.bullets.addElement(shot);
        // Called directly, so one step of the shot runs while the game is paused.
        w.updateBullets();
        assertTrue("the attacker shot falls", second.getAnimation() == 18 || second.getAnimation() == 19);
        assertTrue("the boss does not", effectSprite.getAnimation() != 18 && effectSprite.getAnimation() != 19);
        int score = GameScreen.score;
        Game.press(Game.FIRE);
        assertEquals("resumed", 17, GameScreen.gameState);
        // Up to 5 s after resuming for the fallen attacker to be marked 10.
        for (int i = 0; i < 100 && GameScreen.attackerData[1][7] != 10; i++) Thread.sleep(50);
        assertEquals("the fallen attacker is finished", 10, GameScreen.attackerData[1][7]);
        Thread.sleep(500);
        // Counting the same attacker twice would show as more than 500.
        assertEquals("once", score + 500, GameScreen.score);
        assertEquals("the boss is not, and the stage goes on", 17, GameScreen.gameState);

        // Paused again while the exits are replaced.
        Game.press(Game.RIGHT_SOFT);
        Sprite asleep = new Sprite(), exit = new Sprite();
        asleep.setTileSet(set);
        exit.setTileSet(set);
        // The awake exit stands on the player's own spot.
        exit.setX(x());
        exit.setY(y());
        short[][] data = new short[2][10];
        data[0][7] = 10; // asleep, far from the player
        GameScreen.exitData = data;
        GameScreen.exits = new Sprite[] {asleep, exit};
        // One pass over the exits, run while the game is paused.
        Game.screen.updateExits(0);
        assertEquals("touching the awake exit clears the stage", 25, GameScreen.gameState);
    }
}
