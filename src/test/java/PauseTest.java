import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In play: the pause menu, a host pause and resume, and continue after a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    static GameScreen g;

    /** From the main menu: new game, story pages, the first chapter, its intro; waits for play. */
    static void newGame() throws Exception {
        Game.toChapterIntro();
        Game.press(Game.FIRE);
        assertTrue("loading", Game.waitState(15, 5));
        GameScreen.score = 250; // as if won before the checkpoint that the start of play saves
        waitPlay();
    }

    /** Waits for play (17) past the loading overlay, when the right soft key can pause. */
    static void waitPlay() throws Exception {
        assertTrue("play", Game.waitState(17, 30));
        // Waits up to 100 x 50 ms = 5 s for loadTicks to reach 74, where the overlay ends.
        for (int i = 0; i < 100 && GameScreen.loadTicks < 74; i++) Thread.sleep(50);
    }

    @Test
    public void aPauseMenuResumesTogglesSoundAndQuits() throws Exception {
        g = Game.start();
        Game.toMenu();
        newGame();
        Game.press(Game.RIGHT_SOFT);
        assertEquals("pause menu", 14, GameScreen.gameState);
        // The second item toggles sound; up returns to the first item, resume.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertFalse("sound off", GameScreen.soundOn);
        Game.press(Game.FIRE);
        assertTrue("sound on", GameScreen.soundOn);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertEquals("resumed", 17, GameScreen.gameState);

        // The host pauses the MIDlet: the pause menu shows; its resume keeps the same game.
        MIDlet midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        PlayerController world = GameScreen.world;
        // World x is the camera offset plus the player's screen x; resume must give the same sum.
        int x = world.player.getX() + world.cameraX;
        ((JungleBookMIDlet) midlet).pauseApp();
        assertEquals("paused by the host", 14, GameScreen.gameState);
        ((JungleBookMIDlet) midlet).startApp();
        Game.press(Game.FIRE);
        assertEquals("resumed", 17, GameScreen.gameState);
        // Resuming keeps the existing world rather than loading the stage again.
        assertSame(world, GameScreen.world);
        assertEquals(x, world.player.getX() + world.cameraX);

        Game.press(Game.RIGHT_SOFT);
        // Two downs reach the third item, quit.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals("quit to the main menu", 5, GameScreen.gameState);
        assertNull("the stage is released", GameScreen.camera);
    }

    @Test
    public void bContinueRestoresTheSavedStageScoreAndCheckpoint() throws Exception {
        // The start of play saved stage 0 and its checkpoint (record 0); the next run offers continue.
        int x = GameScreen.savedX, y = GameScreen.savedY;
        int camX = GameScreen.deathScrollX, camY = GameScreen.deathScrollY;
        // Every saved value is spoiled first, so the asserts below pass only if continue reads
        // them back from record 0.
        GameScreen.stage = 4;
        GameScreen.score = GameScreen.savedX = GameScreen.savedY = GameScreen.deathScrollX = GameScreen.deathScrollY = -1;
        // Cleared, so only the restart reading the save can set it again.
        GameScreen.isSecondPass = false;
        Game.restart();
        assertTrue("a save exists", GameScreen.isSecondPass);
        assertEquals("continue is the first item", 16, GameScreen.firstItemIndex);
        Game.press(Game.FIRE);
        waitPlay();
        // The stage 4 set above must give way to the saved stage 0.
        assertEquals(0, GameScreen.stage);
        assertEquals(250, GameScreen.score);
        assertEquals("checkpoint x", x, GameScreen.savedX);
        assertEquals("checkpoint y", y, GameScreen.savedY);
        assertEquals("camera x", camX, GameScreen.deathScrollX);
        assertEquals("camera y", camY, GameScreen.deathScrollY);
    }
}
