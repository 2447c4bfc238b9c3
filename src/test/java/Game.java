import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/** Runs the real JungleBookMIDlet in MicroEmulator's Headless mode and plays keys into it. */
public class Game {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static GameScreen screen;

    static GameScreen start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "JungleBookMIDlet"});
        for (int i = 0; i < 200 && screen == null; i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() != null)
                screen = (GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return screen;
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
