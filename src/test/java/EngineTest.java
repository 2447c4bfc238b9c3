/*
 * Builds a three-entry resource pack in memory (a tile set, a frames table and a 4x4 palette PNG)
 * and installs it in ImageLoader's pack reader through reflection. start runs once, before any
 * test, and both tests depend on that pack. The first test traces a mirrored sprite animation, its
 * moves and a hitbox. The second checks a palette recolour and the PLTE CRC that is rewritten with
 * it.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tile sets, frames and palettes as the game loads them, from a small pack (number 31) built here. */
public class EngineTest {
    /**
     * The pack number sits above the entry index: PACK is entry 0 (the tile set) and PACK | 1 is
     * entry 1 (the frames).
     */
    static final int PACK = 31 << 10;
    static byte[] png;

    @BeforeClass
    public static void start() throws Exception {
        // A running emulator is needed before Image and Graphics can be used.
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320"});
        byte[] tileSet = bytes(0, 0, 1, /* frame count */ 3, /* loop value */ 0,
                /* durations */ 50, 50, 50, /* cells */ 0, 1, 0, /* dx */ 0, 4, 4, /* dy */ 0, 0, -2,
                0, 2, /* pieces per cell */ 1, 1, /* flips */ 0, /* frames */ 0, 1, /* dx */ 0, 0, /* dy */ 0, 0,
                /* hitboxes per cell */ 1, 1, /* x */ -4, -6, /* y */ -8, -8, /* w */ 8, 8, /* h */ 8, 8, /* group */ 0, 1, 0, 0);
        // Two frames of the image (entry 2): origins (-2,-4) and (0,-4), regions (0,0) and (2,0), 2x4 each.
        int[] channels = {-2, 0, -4, -4, 0, 2, 0, 0, 2, 2, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frames);
        out.writeShort(2); out.writeByte(0); out.writeShort(44); out.writeShort(0); out.writeShort(2);
        // The values are written channel by channel, two frames each: origin x -2 and 0, origin y
        // -4 and -4, source x 0 and 2, source y 0 and 0, width 2 and 2, height 4 and 4, then four
        // unused channels of zeros.
        for (int v : channels) out.writeShort(v);
        // 4x4, left half red, right half blue, as an 8-bit palette PNG.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 2, new byte[] {-1, 0}, new byte[] {0, 0}, new byte[] {0, -1}));
        // x / 2 gives palette index 0 (red) for columns 0 and 1, and index 1 (blue) for columns 2
        // and 3.
        for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) image.getRaster().setSample(x, y, 0, x / 2);
        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", pngOut);
        png = pngOut.toByteArray();

        byte[][] entries = {tileSet, frames.toByteArray(), png};
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        out = new DataOutputStream(pack);
        // Header layout: a byte, the entry count, each entry's length, one byte per entry, and the
        // total payload size, followed by the payloads in entry order.
        out.writeByte(0); out.writeShort(entries.length);
        for (byte[] e : entries) out.writeShort(e.length);
        for (byte[] e : entries) out.writeByte(0);
        out.writeInt(tileSet.length + frames.size() + png.length);
        for (byte[] e : entries) out.write(e);
        // The loader's pack reader takes this pack as the one loaded.
        Field source = ImageLoader.class.getDeclaredField("source");
        source.setAccessible(true);
        ResourcePack reader = (ResourcePack) source.get(null);
        reader.packed = reader.hasPayload = true;
        assertTrue(reader.parseHeader(new DataInputStream(new ByteArrayInputStream(pack.toByteArray()))));
        // Records 31 as the loaded pack, the number that PACK carries.
        ResourcePack.loadedPack = 31;
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void aStepEntersTheNextFrameAfterItsDurationAndMovesByItsMirroredMotion() {
        TileSet set = ImageLoader.loadTileSet(PACK);
        set.setTiles(ImageLoader.loadFrames(PACK | 1));
        Sprite sprite = new Sprite();
        sprite.setTileSet(set);
        sprite.setAnimation(0);
        sprite.setTransform(2);
        sprite.setX(100);
        // 30 of frame 0's 50 units have passed, so frame 0 is kept.
        assertTrue(sprite.advance(30));
        assertEquals("frame 0 shows for 50", 0, sprite.getFrame());
        // The timer reaches 60, which is at least 50, so frame 1 is entered. Its move of +4 is
        // mirrored by transform 2 to -4, taking x from 100 to 96.
        assertTrue(sprite.advance(30));
        assertEquals(1, sprite.getFrame());
        assertEquals("frame 1 moves 4 to the right, mirrored", 96, sprite.getX());
        assertEquals(-4, sprite.getDx());
        Hitbox[] boxes = Hitbox.ensureCapacity(null, 2);
        assertEquals(1, sprite.fillHitboxes(boxes, 1));
        // Mirroring puts the box's left edge at -(-6 + 8) = -2.
        assertEquals("cell 1's box at -6, 8 wide, mirrored", -2, boxes[0].x);
        // Frame 2 moves (4, -2), mirrored to (-4, -2), giving x 92 and y -2.
        assertTrue(sprite.advance(50));
        assertEquals(92, sprite.getX());
        assertEquals(-2, sprite.getY());
        // Frame 2 is the last frame and the loop value is 0, so the animation ends here.
        assertFalse("the last frame ends it", sprite.advance(50));
        assertEquals("and no move is made", 92, sprite.getX());
    }

    @Test
    public void aPaletteIsRecolouredAndItsCrcStaysValid() throws Exception {
        Frame[] frames = ImageLoader.loadMapped(PACK | 1, new LoadParams(5, 0, 255, 0));
        Image canvas = Image.createImage(10, 10);
        frames[1].draw(canvas.getGraphics(), 5, 5, 0);
        int[] pixel = new int[1];
        // Frame 1 has origin (0, -4), so when it is drawn at (5, 5) its top-left pixel lands at
        // (5, 1) and comes from the blue half.
        canvas.getRGB(pixel, 0, 1, 5, 1, 1, 1);
        assertTrue("blue turned green: " + Integer.toHexString(pixel[0]),
                (pixel[0] >> 16 & 0xFF) < 0x40 && (pixel[0] >> 8 & 0xFF) > 0xC0 && (pixel[0] & 0xFF) < 0x40);

        // Skips the 8-byte PNG signature, then walks the chunks (length, type, body, CRC) until it
        // reaches the PLTE type.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(png, 8, png.length - 8));
        int length;
        while (true) {
            length = in.readInt();
            if (in.readInt() == 0x504C5445) break;
            in.skipBytes(length + 4);
        }
        // The body plus its four CRC bytes, the layout that updateChunk rewrites.
        byte[] chunk = new byte[length + 4];
        in.readFully(chunk);
        ImageLoader.remapColors(chunk, new LoadParams(2, 20, 0, 0));
        // Byte 1 is the green of entry 0, which is red. A hue shift of 20 gives it some green.
        assertTrue("red's hue shifted toward green", chunk[1] != 0);
        CRC32 crc = new CRC32();
        crc.update("PLTE".getBytes("ISO-8859-1"));
        crc.update(chunk, 0, length);
        // The rewritten CRC must match CRC32 computed over "PLTE" and the body.
        assertEquals(crc.getValue(), new DataInputStream(new ByteArrayInputStream(chunk, length, 4)).readInt() & 0xFFFFFFFFL);
    }
}
