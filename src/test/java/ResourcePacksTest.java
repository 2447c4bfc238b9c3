/*
 * Loads the placeholder packs through the game's own loaders inside a headless MicroEmulator. It
 * checks the background size, recolouring through a palette, how an animation ends or loops, the
 * hitbox set count, menu row contrast, text ids and glyph count. The shared start method launches
 * the emulator once, and only when no device exists yet, so these tests can run in the same JVM
 * after another class has started it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The placeholder packs (tools/MakePacks.java) load through ImageLoader, TileSet and Scene as the game loads them. */
public class ResourcePacksTest {
    /** Only starts MicroEmulator, whose device decodes the images. */
    public static class IdleMIDlet extends MIDlet {
        public void startApp() {}
        public void pauseApp() {}
        public void destroyApp(boolean unconditional) {}
    }

    @BeforeClass
    public static void start() throws Exception {
        // Skips Headless.main when a device already exists, because a second launch is not needed
        // for the loaders to decode images.
        if (org.microemu.device.DeviceFactory.getDevice() == null) {
            org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                    "ResourcePacksTest$IdleMIDlet"});
        }
    }

    /**
     * Draws the frame into a blank image of its own size, shifted by minus its origin so the
     * frame's top-left lands at 0,0. It then reads the centre pixel with alpha masked off.
     * Sampling the centre keeps the one-pixel edge, which has a darker colour, out of the result.
     */
    static int pixel(Frame f) {
        Image canvas = Image.createImage(f.width, f.height);
        f.draw(canvas.getGraphics(), -f.originX, -f.originY, 0);
        int[] rgb = new int[1];
        canvas.getRGB(rgb, 0, 1, f.width / 2, f.height / 2, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void theBackgroundImageFillsTheScreen() {
        Image background = ImageLoader.getImage(6144);
        assertEquals(240, background.getWidth());
        assertEquals(320, background.getHeight());
    }

    @Test
    public void framesAreRecolouredThroughTheirPalette() {
        Frame[] mapped = ImageLoader.loadMapped(1045, new ColorMapper() {
            public int mapColor(int color) { return 0xFF0000; }
        });
        assertEquals(0xFF0000, pixel(mapped[0]));
        // The palette swapped into the shared pack buffer is swapped back: a plain load keeps its colour.
        assertTrue(pixel(ImageLoader.loadFrames(1045)[0]) != 0xFF0000);
    }

    @Test
    public void theMenuCursorEndsHoldingFrameFourAndTheCheckpointLoops() {
        Sprite cursor = sprite(2058, 2084);
        int steps = 0;
        while (cursor.advance(40)) steps++;
        // Once advance reports the end, the non-looping cursor animation stays on frame 4, and a
        // further advance still returns false.
        assertEquals(4, cursor.getFrame());
        assertFalse(cursor.advance(40));
        assertTrue("frame 4 is reached before the end", steps > 4);
        Sprite checkpoint = sprite(1037, 1058);
        // Fifty steps of 40 all return true, so the checkpoint animation loops instead of ending.
        for (int i = 0; i < 50; i++) assertTrue(checkpoint.advance(40));
        Sprite player = sprite(1035, 1056);
        assertEquals("the player is hit-tested in groups 0 and 1", 2, player.getHitboxSetCount());
    }

    @Test
    public void theSelectedRowOfAMenuStandsOut() {
        Frame[] rows = ImageLoader.loadFrames(5125);
        assertTrue("cells 0 (a row) and 1 (the selected row) differ", pixel(rows[0]) != pixel(rows[1]));
    }

    static Sprite sprite(int tileSet, int frames) {
        TileSet set = ImageLoader.loadTileSet(tileSet);
        // The tile set's cells point at frames, so the frames must be bound before a sprite draws
        // from the set.
        set.setTiles(ImageLoader.loadFrames(frames));
        Sprite s = new Sprite();
        s.setTileSet(set);
        s.setAnimation(0);
        return s;
    }

    @Test
    public void textsNameTheirIdsAndGlyphsCoverTheCharacters() {
        // Each placeholder text is T followed by its id, which shows which entry a lookup read.
        assertEquals("T5", Scene.getText(5));
        assertEquals("T70", Scene.getText(70));
        assertTrue("a page's lines end with its text, not a line break", Scene.getText(71).endsWith("T71"));
        Frame[] glyphs = ImageLoader.loadFrames(1055);
        // The glyphs run from character 126 down to 32, which is 126 - 32 + 1 = 95 glyphs.
        assertEquals("glyph = character - 32, for ' ' to '~'", 95, glyphs.length);
    }
}
