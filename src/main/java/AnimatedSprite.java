import javax.microedition.lcdui.Graphics;

/**
 * One cell of a TileSet with its bounding box (x, y relative to the point it is drawn at, width,
 * height). A negative index marks the bounds of a whole animation (TileSet.getAnimationBounds).
 */
public class AnimatedSprite {
	private final TileSet tileSet;
	private final int index;
	public int x;
	public int y;
	public int width;
	public int height;

	// The box is copied: the tile set passes a shared scratch array.
	public AnimatedSprite(TileSet set, int index, int[] bbox) {
		tileSet = set;
		this.index = index;
		x = bbox[0];
		y = bbox[1];
		width = bbox[2];
		height = bbox[3];
	}

	// The box's top-left corner under transform t
	public int getOffsetX(int t) {
		return TileSet.pieceX(x, y, width, height, t);
	}

	public int getOffsetY(int t) {
		return TileSet.pieceY(x, y, width, height, t);
	}

	// Transform bit 4 swaps the axes
	public int getFrameWidth(int t) {
		return ((t & 4) != 0) ? height : width;
	}

	public int getFrameHeight(int t) {
		return ((t & 4) != 0) ? width : height;
	}

	public void draw(Graphics g, int x, int y, int t) {
		tileSet.draw(g, index, x, y, t);
	}

	// The cell's number in its tile set
	public int getTag() {
		return index;
	}
}
