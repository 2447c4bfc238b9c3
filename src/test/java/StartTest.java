/*
 * Launches the game and follows its start-up states in order: logo (1), then the sound prompt (2),
 * where the left soft key turns sound on, then the title (4) and the main menu (5).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Splash, logo, sound prompt, title, main menu. */
public class StartTest {
    @Test
    public void theGameStartsAndReachesTheMainMenu() throws Exception {
        assertNotNull(Game.start());
        assertTrue("logo", Game.waitState(1, 20));
        assertTrue("sound prompt", Game.waitState(2, 20));
        Game.press(Game.LEFT_SOFT);
        assertTrue("sound on", GameScreen.soundOn);
        assertTrue("title", Game.waitState(4, 10));
        Thread.sleep(3000);
        Game.press(Game.LEFT_SOFT);
        assertTrue("main menu", Game.waitState(5, 10));
    }
}
