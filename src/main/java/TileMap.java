/*
 * Scrolls a tile grid through an off-screen image the size of the view, used as a wrap-around
 * buffer in which world pixel (wx, wy) sits at buffer position (wx % viewWidth, wy % viewHeight).
 * Each draw first lets updateBuffer repaint only the bands uncovered since the last offset,
 * through redrawRegion, drawClipped and drawTileRegion, and then drawTiles copies the buffer to
 * the screen in up to four pieces. Tiles appear only after setup, and setTile and allocSprites set
 * dirty to force a full repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	// Properties

	private final boolean buffered, useClip, skipDraw;
	private final int viewWidth;
	private final int viewHeight;
	private int offsetX;
	private int offsetY;

	// Buffer

	private Image buffer;
	private Graphics bufferGraphics;
	private int lastX;
	private int lastY;
	private boolean dirty;

	// Tile map

	private int mapWidth;
	private int startRow;
	private short[] tileIndices;
	private char[] emptyChars;

	// Tile type

	private Image tileSheet;
	private char[] tileSrcX;
	private char[] tileSrcY;
	private int tileWidth;
	private int tileHeight;

	// Animation

	private boolean[] visibility;
	private int spriteCount;
	private GameObject[] sprites;
	private short[] spriteX;
	private short[] spriteY;
	private short[] spriteFrame;
	private short[] spriteAnim;
	private short[] spriteLayer;
	private short[] spriteFlags;
	private byte[] spriteType;
	private int[] spriteIds;
	private int spriteIndex;
	private boolean spritesReady;
	private boolean spriteFlag;
	private int[] spriteOrder;

	// Construction

	public static TileMap create(int swidth, int sheight) {
		// Buffered, not managed and not in editor mode, so tiles are drawn and the overlay clip
		// stays off.
		return (new TileMap(true, false, false, swidth, sheight));
	}

	private TileMap(boolean buffered, boolean managed, boolean editor, int swidth, int sheight) {
		this.buffered = buffered;
		viewWidth = swidth;
		viewHeight = sheight;
		if (buffered && (buffer == null)) {
			buffer = ImageTools.factory.createImage(swidth, sheight, editor, 0);
			bufferGraphics = buffer.getGraphics();
		}
		useClip = buffered && editor;
		this.skipDraw = managed;
	}

	// View offset

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	// Display

	public void draw(Graphics g) {
		if (buffered) {
			drawBuffered(g);
		}
	}

	private void drawBuffered(Graphics g) {
		updateBuffer();
		drawTiles(g);
	}

	private void drawTiles(Graphics g) {
		// The view starts at buffer column x and row y; with viewWidth 240 and offsetX 250, buffer
		// columns 10 to 239 go to screen x 0 and columns 0 to 9 to screen x 230. Offsets are
		// expected non-negative, since % keeps the dividend's sign.
		int x = offsetX % viewWidth, y = offsetY % viewHeight;
		if (x == 0) {
			if (y == 0) {
				// No wrap
				ImageTools.drawRegion(buffer, 0, 0, viewWidth, viewHeight, g, 0, 0);
			} else {
				// Wrap vertically
				ImageTools.drawRegion(buffer, 0, y, viewWidth, viewHeight - y, g, 0, 0);
				ImageTools.drawRegion(buffer, 0, 0, viewWidth, y, g, 0, viewHeight - y);
			}
		} else {
			if (y == 0) {
				// Wrap horizontally
				ImageTools.drawRegion(buffer, x, 0, viewWidth - x, viewHeight, g, 0, 0);
				ImageTools.drawRegion(buffer, 0, 0, x, viewHeight, g, viewWidth - x, 0);
			} else {
				// Wrap both ways
				ImageTools.drawRegion(buffer, x, y, viewWidth - x, viewHeight - y, g, 0, 0);
				ImageTools.drawRegion(buffer, 0, y, x, viewHeight - y, g, viewWidth - x, 0);
				ImageTools.drawRegion(buffer, x, 0, viewWidth - x, y, g, 0, viewHeight - y);
				ImageTools.drawRegion(buffer, 0, 0, x, y, g, viewWidth - x, viewHeight - y);
			}
		}
	}

	private void updateBuffer() {
		// Reset means previous reference is 1 screen away
		if (dirty) {
			// Treating the last offset as a full view away makes skipX and skipY equal the view
			// size, which takes the full-repaint branch.
			dirty = false;
			lastX = offsetX - viewWidth;
			lastY = offsetY - viewHeight;
		}

		// Draw stuff
		if ((lastX != offsetX) || (lastY != offsetY)) {
			int dX = offsetX;
			// Only the newly exposed strip is redrawn: with viewWidth 240, lastX 100 and offsetX
			// 130, skipX is 30 and dX becomes 130 + 210 = 340, the columns entering on the right;
			// scrolling left to 70 gives dX 70. Moves of a view or more are capped to a full
			// repaint.
			int skipX = Math.min(viewWidth, Math.abs(lastX - offsetX));
			if (lastX < offsetX) {
				dX += (viewWidth - skipX);
			}
			lastX = offsetX;

			int dY = offsetY;
			int skipY = Math.min(viewHeight, Math.abs(lastY - offsetY));
			if (lastY < offsetY) {
				dY += (viewHeight - skipY);
			}
			lastY = offsetY;

			if ((skipX == viewWidth) && (skipY == viewHeight)) { // All dirty
				redrawRegion(offsetX, offsetY, skipX, skipY);
			} else {
				// On a diagonal move both bands are redrawn and their shared corner is painted
				// twice.
				if (skipX > 0) { // Vertical band
					redrawRegion(dX, offsetY, skipX, viewHeight);
				}
				if (skipY > 0) { // Horizontal band
					redrawRegion(offsetX, dY, viewWidth, skipY);
				}
			}
		}
	}

	private void redrawRegion(int dX, int dY, int skipX, int skipY) {
		// dbX and dbY are how far the buffer rectangle runs past the right and bottom edges, and
		// the overflow wraps to buffer column or row 0; for dX 470 and skipX 30 on a 240-wide
		// view, sX is 230 and dbX 20, so 10 columns are drawn at 230 and 20 at 0.
		int sX = dX % viewWidth, sY = dY % viewHeight;
		int dbX = (sX + skipX) - viewWidth, dbY = (sY + skipY) - viewHeight;
		if (dbX <= 0) { // not overflowing X
			if (dbY <= 0) {
				// Full draw
				drawClipped(bufferGraphics, dX, dY, sX, sY, skipX, skipY);
			} else {
				// Draw up
				int hu = skipY - dbY;
				drawClipped(bufferGraphics, dX, dY, sX, sY, skipX, hu);
				// Draw down
				drawClipped(bufferGraphics, dX, dY + hu, sX, 0, skipX, dbY);
			}
		} else { // Overflowing X
			int wl = skipX - dbX;
			if (dbY <= 0) {
				// Draw left
				drawClipped(bufferGraphics, dX, dY, sX, sY, wl, skipY);
				// Draw right
				drawClipped(bufferGraphics, dX + wl, dY, 0, sY, dbX, skipY);
			} else {
				// Draw top-left
				int hu = skipY - dbY;
				drawClipped(bufferGraphics, dX, dY, sX, sY, wl, hu);
				// Draw bottom-left
				drawClipped(bufferGraphics, dX, dY + hu, sX, 0, wl, dbY);
				// Draw bottom-right
				drawClipped(bufferGraphics, dX + wl, dY + hu, 0, 0, dbX, dbY);
				// Draw top-right
				drawClipped(bufferGraphics, dX + wl, dY, 0, sY, dbX, hu);
			}
		}
	}

	private void drawClipped(Graphics g, int dX, int dY, int sX, int sY, int skipX, int skipY) {
		// The clip is in buffer coordinates and keeps tiles inside this piece, while dX and dY
		// stay in world coordinates to select tiles.
		g.setClip(sX, sY, skipX, skipY);
		if (useClip) {
			drawOverlay(g, sX, sY, skipX, skipY);
		}
		if (tileIndices != null) {
			drawTileRegion(g, dX, dY, sX, sY, skipX, skipY);
		}
	}

	private void drawOverlay(Graphics g, int sX, int sY, int skipX, int skipY) {
	}

	private void drawTileRegion(
			Graphics surface, int dX, int dY, int sX, int sY, int skipX, int skipY) {
		// Last visible column and row, and how many more lie before them
		int lastColumn = (dX + skipX - 1) / tileWidth;
		// columns and rows count the tiles before the last visible one, and tileIndex starts at
		// the bottom-right tile of the row-major map.
		int columns = lastColumn - dX / tileWidth;
		int lastRow = (dY + skipY - 1) / tileHeight;
		int tileIndex = lastColumn + lastRow * mapWidth;
		int rows = lastRow - dY / tileHeight;
		// Parts of the edge tiles that lie outside the region
		int clipLeft = dX % tileWidth;
		int clipTop = dY % tileHeight;
		// For tileWidth 16, dX 20 and skipX 30, clipLeft is 4 and -(34) % 16 = -2 becomes 14, so
		// the last tile shows only world columns 48 and 49.
		int clipRight = -(clipLeft + skipX) % tileWidth;
		if (clipRight < 0) {
			clipRight += tileWidth;
		}
		int clipBottom = -(clipTop + skipY) % tileHeight;
		if (clipBottom < 0) {
			clipBottom += tileHeight;
		}
		int x = sX - clipLeft + tileWidth * columns;
		int y = sY - clipTop + tileHeight * rows;
		// Walk the tiles from the bottom right corner
		for (int row = rows; row >= 0; row--) {
			for (int column = columns; column >= 0; column--) {
				// Only the low 12 bits hold the tile number; 0 is empty and other values are
				// 1-based into tileSrcX and tileSrcY.
				int renderedId = tileIndices[tileIndex--] & 0xFFF;
				if (renderedId > 0) {
					renderedId--;
					int clipOffsetX = 0, clipOffsetY = 0, clipSkipX = 0, clipSkipY = 0;
					if (column == 0) {
						clipOffsetX = clipLeft;
					}
					if (column == columns) {
						clipSkipX = clipRight;
					}
					if (row == 0) {
						clipOffsetY = clipTop;
					}
					if (row == rows) {
						clipSkipY = clipBottom;
					}
					if (!skipDraw) { // Actually draw
						surface.drawRegion(
								tileSheet,
								tileSrcX[renderedId] + clipOffsetX,
								tileSrcY[renderedId] + clipOffsetY,
								tileWidth - clipOffsetX - clipSkipX,
								tileHeight - clipOffsetY - clipSkipY,
								0,
								x + clipOffsetX,
								y + clipOffsetY,
								Graphics.TOP | Graphics.LEFT);
					}
				}
				x -= tileWidth;
			}
			// The inner loop stepped tileIndex back columns + 1, so this moves it up one map row
			// to the last column, and x returns to the rightmost tile.
			tileIndex += 1 + columns - mapWidth;
			x += tileWidth * (columns + 1);
			y -= tileHeight;
		}
	}

	public void setup(int gwidth, int gheight, Image image, int swidth, int sheight) {
		int sheetWidth = image.getWidth(), sheetHeight = image.getHeight();
		// The grid starts all zero, so every cell is empty until setTile; source rectangles are
		// listed left to right, top to bottom, so tile number n + 1 draws sheet cell n.
		release();
		mapWidth = gwidth;
		startRow = gheight;
		tileIndices = new short[(mapWidth * startRow)];
		emptyChars = (new char[0]);
		tileWidth = swidth;
		tileHeight = sheight;
		final int frameCount = sheetWidth / tileWidth * (sheetHeight / tileHeight);
		final int fwidth = sheetWidth - tileWidth;
		final int fheight = sheetHeight - tileHeight;
		if (!skipDraw) {
			tileSheet = image;
			tileSrcX = new char[frameCount];
			tileSrcY = new char[frameCount];
			int index = 0, x, y;
			for (y = 0; y <= fheight; y += tileHeight) {
				for (x = 0; x <= fwidth; x += tileWidth) {
					tileSrcX[index] = ((char) (0 + x));
					tileSrcY[index] = ((char) (0 + y));
					++index;
				}
			}
		}
		visibility = (new boolean[0]);
	}

	public void release() {
		tileIndices = (null);
		if (!skipDraw) {
			tileSheet = (null);
			tileSrcX = (null);
			tileSrcY = (null);
		}
		visibility = (null);
	}

	// Tiles

	public void setTile(int column, int row, int tileid) {
		// Setting dirty makes the next draw repaint the whole buffer rather than only scrolled
		// bands.
		tileIndices[(row * mapWidth + column)] = ((short) tileid);
		dirty = true;
	}

	// Map

	public int getMapWidth() {
		return (mapWidth);
	}

	public int getMapHeight() {
		return (startRow);
	}

	// Sprites

	public void allocSprites(int spriteCount, boolean sortable) {
		this.spriteCount = 0;
		sprites = (null);
		spriteX = (null);
		spriteY = (null);
		spriteFrame = (null);
		spriteAnim = (null);
		spriteLayer = (null);
		spriteFlags = (null);
		spriteType = (null);
		spriteIds = (null);
		spriteIndex = 0;
		spritesReady = true;
		spriteOrder = (null);

		dirty = true;

		// A count of zero or less leaves every sprite array null.
		if (spriteCount > 0) {
			spriteFlag = sortable;
			sprites = (new GameObject[spriteCount]);
			spriteX = (new short[spriteCount]);
			spriteY = (new short[spriteCount]);
			spriteFrame = (new short[spriteCount]);
			spriteAnim = (new short[spriteCount]);
			spriteLayer = (new short[spriteCount]);
			spriteFlags = (new short[spriteCount]);
			spriteType = (new byte[spriteCount]);
			spriteIds = (new int[spriteCount]);
			spriteOrder = (new int[spriteCount]);
		}
	}
}
