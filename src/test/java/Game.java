import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/** Runs the real JungleBookMIDlet in MicroEmulator's Headless mode and plays keys into it. */
public class Game {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static GameScreen screen;

    static GameScreen start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "JungleBookMIDlet"});
        return waitScreen();
    }

    /** Waits for the MIDlet's canvas. */
    static GameScreen waitScreen() throws InterruptedException {
        for (int i = 0; i < 200 && screen == null; i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() == null) continue;
            Object current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (current instanceof GameScreen) screen = (GameScreen) current;
        }
        return screen;
    }

    /** Starts the game and answers the sound prompt and the title: ends on the main menu (5). */
    static GameScreen toMenu() throws Exception {
        waitState(2, 20);
        press(LEFT_SOFT);
        waitState(4, 10);
        for (int i = 0; i < 20 && GameScreen.gameState != 5; i++) press(LEFT_SOFT);
        return screen;
    }

    /** Answers new game (or the overwrite prompt) and the story pages, takes the first chapter: ends on its intro (34). */
    static void toChapterIntro() throws Exception {
        press(FIRE);
        assertTrue("story", waitState(7, 5));
        for (int i = 0; i < 5 && GameScreen.gameState == 7; i++) press(FIRE);
        assertTrue("chapters", waitState(6, 5));
        press(FIRE);
        assertTrue("chapter intro", waitState(34, 5));
    }

    /**
     * Exits the running game (as the exit menu does) and starts the MIDlet again in the same
     * emulator, whose "memory" record stores live on. Statics outlive the run: state goes back to 0.
     */
    static GameScreen restart() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() instanceof JungleBookMIDlet) screen.notifyStateChange(3);
        screen = null;
        GameScreen.gameState = 0;
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitScreen();
        return toMenu();
    }

    /** Waits until the game is in the given state; false on timeout. */
    static boolean waitState(int state, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && GameScreen.gameState != state; i++) Thread.sleep(50);
        return GameScreen.gameState == state;
    }

    /** Presses and releases a key, giving the game loop a few ticks to see it. */
    static void press(int keyCode) throws InterruptedException {
        screen.keyPressed(keyCode);
        Thread.sleep(250);
        screen.keyReleased(keyCode);
        Thread.sleep(250);
    }
}
