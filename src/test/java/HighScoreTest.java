import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** A final score enters the table by name entry (18) and the table outlives a restart. */
public class HighScoreTest {
    @Test
    public void aNameTypedWithMultiTapIsKeptAcrossRuns() throws Exception {
        final GameScreen g = Game.start();
        Game.toMenu();
        // The credits screen (37) that ends a finished game, with a total score of 1234.
        GameScreen.bonusCount = 1234;
        Display.getDisplay(org.microemu.MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                GameScreen.gameState = 37;
                g.enterState();
            }
        });
        assertTrue("credits", Game.waitState(37, 5));
        Game.press(Game.FIRE);
        assertEquals("a qualifying score asks for a name", 18, GameScreen.gameState);
        Game.press('2');
        Game.press('2'); // the same key again: A becomes B
        Game.press('3'); // another key: B is kept, D starts
        Game.press('4');
        Game.press('4');
        Game.press('4'); // I
        Game.press(Game.RIGHT_SOFT); // deletes the I
        Game.press(Game.FIRE);
        assertEquals("the table", 9, GameScreen.gameState);
        assertEquals("BD", g.highScoreNames[0]);
        assertEquals(1234, g.highScores[0]);
        Game.press(Game.RIGHT_SOFT);

        GameScreen next = Game.restart();
        assertNotSame(g, next);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("high scores from the menu", Game.waitState(9, 5));
        assertEquals("BD", next.highScoreNames[0]);
        assertEquals(1234, next.highScores[0]);
        assertEquals("XXXX", next.highScoreNames[1]);
    }
}
