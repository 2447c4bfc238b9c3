import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image helpers: blank off-screen images, region copies, and the CRC of a PNG chunk rewritten in
 * memory (a recoloured PLTE).
 */
public class ImageTools {
	public static final ImageTools factory = new ImageTools();

	private static int[] crcTable;

	// A mutable w by h image filled with color. MIDP mutable images are always opaque, so the
	// alpha flag has nothing to keep.
	public Image createImage(int width, int height, boolean alpha, int color) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static void drawRegion(Image src, int sx, int sy, int width, int height, Graphics g, int dx, int dy) {
		if ((width <= 0) || (height <= 0)) {
			return;
		}
		g.drawRegion(src, sx, sy, width, height, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The chunk is a PLTE body followed by its four CRC bytes; the CRC-32 of "PLTE" and the body
	 * is written into those four bytes, big-endian.
	 */
	public static void updateChunk(byte[] chunk) {
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
				}
				crcTable[n] = c;
			}
		}
		int crc = 0xFFFFFFFF;
		final byte[] type = {'P', 'L', 'T', 'E'};
		for (int i = 0; i < 4; i++) {
			crc = crcTable[(crc ^ type[i]) & 0xFF] ^ (crc >>> 8);
		}
		int end = chunk.length - 4;
		for (int i = 0; i < end; i++) {
			crc = crcTable[(crc ^ chunk[i]) & 0xFF] ^ (crc >>> 8);
		}
		crc = ~crc;
		chunk[end] = (byte) (crc >>> 24);
		chunk[end + 1] = (byte) (crc >>> 16);
		chunk[end + 2] = (byte) (crc >>> 8);
		chunk[end + 3] = (byte) crc;
	}
}
