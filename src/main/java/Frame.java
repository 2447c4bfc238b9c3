import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One region of a shared image, drawn with its top-left corner at an origin offset from the
 * point it is drawn at. A frames entry (ImageLoader.parseFrames) gives ten values per frame:
 * origin x and y, the region's x, y, width and height in the image; the last four are not used.
 */
public class Frame {
	public int originX;
	public int originY;
	public int width;
	public int height;
	private int srcX;
	private int srcY;
	Image image;

	public void setValues(short[] values) {
		originX = values[0];
		originY = values[1];
		srcX = values[2];
		srcY = values[3];
		width = values[4];
		height = values[5];
	}

	/**
	 * All frames of an entry share the one image the entry names; chunk, when given, is the palette
	 * it is decoded with. The image is read through its id, so the open stream is not needed.
	 */
	public static void attachImages(Frame[] frames, char imageId, byte[] chunk, DataInputStream stream) {
		Image image = ImageLoader.loadImage(imageId, chunk);
		for (int i = 0; i < frames.length; i++) {
			frames[i].image = image;
		}
	}

	// Recolours the images of frames that have no palette to rewrite, pixel by pixel.
	public static void applyMapper(Frame[] frames, ColorMapper mapper) {
		Image[] sources = new Image[frames.length];
		for (int i = 0; i < frames.length; i++) {
			sources[i] = frames[i].image;
		}
		next:
		for (int i = 0; i < frames.length; i++) {
			Image source = sources[i];
			for (int k = 0; k < i; k++) {
				if (sources[k] == source) {
					continue next;
				}
			}
			int w = source.getWidth();
			int h = source.getHeight();
			int[] pixels = new int[w * h];
			source.getRGB(pixels, 0, w, 0, 0, w, h);
			mapper.mapArray(pixels);
			Image mapped = Image.createRGBImage(pixels, w, h, true);
			// Frames sharing the image get the one mapped copy.
			for (int j = i; j < frames.length; j++) {
				if (sources[j] == source) {
					frames[j].image = mapped;
				}
			}
		}
	}

	// Transform t is a MIDP Sprite.TRANS_* code; the origin is mapped with the region.
	public void draw(Graphics g, int x, int y, int t) {
		g.drawRegion(image, srcX, srcY, width, height, t,
				x + TileSet.pieceX(originX, originY, width, height, t),
				y + TileSet.pieceY(originX, originY, width, height, t),
				Graphics.TOP | Graphics.LEFT);
	}
}
