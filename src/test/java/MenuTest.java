import static org.junit.Assert.*;

import org.junit.Test;

/** The main menu, its pages, options and exit, from a game with no save. */
public class MenuTest {
    static GameScreen g;

    /** From the main menu, moves the cursor down to item and selects it; returns the new state. */
    static int open(int item) throws Exception {
        for (int i = 0; i < item; i++) Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        // Waits up to 60 x 50 ms = 3 s for the menu (state 5) to give way; on a timeout, state 5
        // itself comes back.
        for (int i = 0; i < 60 && GameScreen.gameState == 5; i++) Thread.sleep(50);
        return GameScreen.gameState;
    }

    @Test
    public void theMenuOpensEveryItemAndExitSavesTheScores() throws Exception {
        g = Game.start();
        Game.toMenu();
        assertEquals("menu", 5, GameScreen.gameState);
        assertEquals("no save: the list starts at new game, continue is hidden", 17, GameScreen.firstItemIndex);
        Game.press(Game.UP);
        assertEquals("up from the first item wraps to exit", 6, GameScreen.menuIndex);
        Game.press(Game.DOWN);
        assertEquals("down from the last item wraps to the first", 0, GameScreen.menuIndex);

        // Help, about and info pages (texts 71-73, 30 lines each) scroll with up/down and go back with
        // the right soft key.
        int[] pages = {1, 8, 4, 12, 5, 11};
        // pages holds pairs of menu item and the state its page shows: item 1 opens 8, item 4
        // opens 12, item 5 opens 11.
        for (int p = 0; p < pages.length; p += 2) {
            assertEquals("page", pages[p + 1], open(pages[p]));
            Game.press(Game.DOWN);
            Game.press(Game.DOWN);
            // Each down scrolls one line from the top, so two downs leave offset 2.
            assertEquals("scrolled down", 2, GameScreen.cursorOffset);
            Game.press(Game.UP);
            assertEquals("scrolled up", 1, GameScreen.cursorOffset);
            Game.press(Game.RIGHT_SOFT);
            assertEquals("back to the menu", 5, GameScreen.gameState);
        }

        // Options: sound toggles; reset asks first, back keeps the table, yes clears it.
        assertEquals("options", 10, open(2));
        Game.press(Game.FIRE);
        assertFalse("sound off", GameScreen.soundOn);
        Game.press(Game.FIRE);
        assertTrue("sound on", GameScreen.soundOn);
        // A filled top entry shows whether the reset cleared the table.
        g.highScoreNames[0] = "BEST";
        g.highScores[0] = 900;
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals("reset asks", 21, GameScreen.gameState);
        Game.press(Game.RIGHT_SOFT);
        assertEquals("no: back to the menu", 5, GameScreen.gameState);
        assertEquals(900, g.highScores[0]);
        open(2);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        // The first FIRE picks reset, the second answers yes to its prompt.
        Game.press(Game.FIRE);
        assertEquals("yes: the cleared table shows", 9, GameScreen.gameState);
        assertEquals("XXXX", g.highScoreNames[0]);
        assertEquals(0, g.highScores[0]);
        Game.press(Game.RIGHT_SOFT);

        // Exit: no returns to the menu; yes saves the scores and destroys the MIDlet.
        assertEquals("exit asks", 13, open(6));
        Game.press(Game.RIGHT_SOFT);
        assertEquals("no: back to the menu", 5, GameScreen.gameState);
        // Set after the refusal, so only the save on exit can have written them.
        g.highScoreNames[0] = "LAST";
        g.highScores[0] = 700;
        open(6);
        Game.press(Game.FIRE);
        assertFalse("destroyed", org.microemu.MIDletBridge.getCurrentMIDlet() instanceof JungleBookMIDlet);
        // Record 1 holds the score table, a name and then its score first.
        Scene.readBuffer = Scene.readRecordStore(1);
        Scene.readPos = 0;
        assertEquals("scores saved on exit", "LAST", Scene.readString());
        assertEquals(700, Scene.readInt());
    }
}
