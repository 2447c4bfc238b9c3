import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * By keys alone, as a player plays them: new game, the first chapter, then every stage from its
 * start to its end (stage 4's ride carries on to stage 5) up to the fall of the final boss, the ending, credits, name
 * entry and scores. The player watches the screen: he walks up to an obstacle and jumps it, stops before an enemy
 * and fires until it falls.
 */
public class PlayThroughTest {
    static void walkTo(int worldX) throws Exception {
        // Holds right for up to 20 s, until the world x passes worldX.
        assertTrue("walks to " + worldX, StageTest.hold(Game.RIGHT, 20, () -> StageTest.x() > worldX));
    }

    static void walkOn(String until, Callable<Boolean> condition) throws Exception {
        assertTrue(until, StageTest.hold(Game.RIGHT, 40, condition));
    }

    /** Presses 3 (jump right) again when a press is not taken, then waits for the landing. */
    static void jump() throws Exception {
        int y0 = StageTest.y();
        boolean jumped = false;
        // Up to three 1 s holds of '3'; a jump shows as the feet rising more than 10 pixels.
        for (int i = 0; i < 3 && !jumped; i++) jumped = StageTest.hold('3', 1, () -> StageTest.y() < y0 - 10);
        assertTrue("jumps", jumped);
        // Lets the jump land before the next key.
        Thread.sleep(1000);
    }

    static void fireUntil(String falls, Callable<Boolean> condition) throws Exception {
        assertTrue(falls, StageTest.fireUntil(30, condition));
    }

    /** Reads the stage's sign: walks into it and closes it. */
    static void readSign() throws Exception {
        // State 3 is the sign's dialogue; FIRE closes it.
        walkOn("the sign speaks", () -> GameScreen.gameState == 3);
        Game.press(Game.FIRE);
    }

    /** From the stage-clear screen: the next chapter's intro, then play. */
    static void nextChapter(int stage) throws Exception {
        assertEquals(stage, GameScreen.stage);
        Game.press(Game.FIRE);
        // State 34 is the chapter intro, reached from the stage-clear screen.
        assertTrue("intro", Game.waitState(34, 5));
        Game.press(Game.FIRE);
        StageTest.play();
    }

    @Test
    public void aNewGameIsPlayedThroughEveryStageByKeys() throws Exception {
        Game.start();
        Game.toMenu();
        Game.toChapterIntro();
        Game.press(Game.FIRE);
        StageTest.play();

        readSign();
        walkTo(400);
        // Column 7 of an enemy's row turns 10 when it is beaten.
        fireUntil("the walker falls", () -> GameScreen.walkerData[0][7] == 10);
        walkTo(600);
        jump();
        walkTo(820);
        fireUntil("the ambusher falls", () -> GameScreen.ambusherData[0][7] == 10);
        walkTo(990);
        jump();
        walkTo(1100);
        fireUntil("the turret falls", () -> GameScreen.hazardData[0][7] == 10);
        walkTo(1480);
        jump();
        assertEquals("hangs on the climbable", 9, StageTest.w.player.getAnimation());
        // Down lets go of the climbable; the test waits for y 271.
        assertTrue("lets go", StageTest.hold(Game.DOWN, 3, () -> StageTest.y() == 271));
        int score = GameScreen.score;
        walkOn("the exit clears stage 0", () -> GameScreen.gameState == 25);
        // Clearing the stage adds 1000 to the score.
        assertEquals("the stage bonus", score + 1000, GameScreen.score);
        assertEquals("unlocked", 1, GameScreen.healthCurrent);
        // Zeroed before syncState(0): reading 1 afterwards shows that the unlock came back from
        // what was saved.
        GameScreen.healthCurrent = 0;
        Game.screen.syncState((byte) 0);
        assertEquals("saved", 1, GameScreen.healthCurrent);

        nextChapter(1);
        readSign();
        walkTo(560);
        fireUntil("the hopper falls", () -> GameScreen.hopperData[0][7] == 10);
        walkTo(610);
        jump();
        walkTo(900);
        fireUntil("the bomber falls", () -> GameScreen.bomberData[0][7] == 10);
        walkTo(1170);
        jump();
        walkOn("stage 1 clear", () -> GameScreen.gameState == 25);

        nextChapter(2);
        readSign();
        walkTo(300);
        jump();
        walkTo(520);
        jump();
        walkTo(770);
        jump();
        walkTo(1060);
        jump();
        if (StageTest.w.player.getAnimation() == 7) jump(); // the hunter holds him: a jump frees him
        walkOn("stage 2 clear", () -> GameScreen.gameState == 25);

        nextChapter(3);
        walkTo(250);
        fireUntil("the walker falls", () -> GameScreen.walkerData[0][7] == 10);
        walkTo(440);
        jump();
        readSign();
        // 131 is the barrier closed across the arena, 150 the barrier opened once the boss falls.
        assertEquals("the arena closes", 131, GameScreen.barrierY);
        fireUntil("the boss falls", () -> GameScreen.cubData[0][7] == 10);
        assertEquals("the way on opens", 150, GameScreen.barrierY);
        walkOn("the exit wakes and clears stage 3", () -> GameScreen.gameState == 25);

        nextChapter(4);
        readSign();
        walkTo(570);
        jump();
        walkTo(950);
        fireUntil("the turret falls", () -> GameScreen.hazardData[0][7] == 10);
        walkTo(1250);
        fireUntil("the ambusher falls", () -> GameScreen.ambusherData[0][7] == 10);
        // State 15 (loading), not 25: the ride skips stage 4's clear screen and loads stage 5.
        walkOn("the ride carries on to stage 5", () -> GameScreen.gameState == 15);
        StageTest.play();

        assertEquals(5, GameScreen.stage);
        assertEquals("the final boss's stage starts without ammo", 0, StageTest.w.ammo);
        readSign();
        walkTo(500);
        // Every shot is spent, so the ammo pickups must be taken.
        fireUntil("out of shots", () -> StageTest.w.ammo == 0);
        // Back left of x 365: the pickups on row 13 stand at columns 22-26, x 360 to 424, above
        // the floor.
        assertTrue(StageTest.hold(Game.LEFT, 20, () -> StageTest.x() < 365));
        Game.press(Game.UP); // a hop takes the ammo above the floor
        Thread.sleep(1500);
        walkTo(500);
        fireUntil("the final boss falls", () -> GameScreen.gameState == 25);
        assertEquals(5, GameScreen.stage);

        // After the final boss come the ending (32), credits (37), name entry (18) and high scores
        // (9), each left with FIRE.
        Game.press(Game.FIRE);
        assertTrue("ending", Game.waitState(32, 5));
        Game.press(Game.FIRE);
        assertTrue("credits", Game.waitState(37, 5));
        Game.press(Game.FIRE);
        assertTrue("name entry", Game.waitState(18, 5));
        Game.press(Game.FIRE);
        assertTrue("high scores", Game.waitState(9, 5));
    }
}
