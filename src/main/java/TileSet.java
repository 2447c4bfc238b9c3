/*
 * Holds a compact animation description read by load from an ImageLoader stream. Animations
 * (sliceInfo) list cell references with offsets in cellRefs, and cells (spanInfo) list tile
 * references in spanRefs that index the Frame array given to setTiles. Each cell also owns a run
 * of hit pieces in pieceData and pieceFlags. Reference ints pack a 10-bit index in the top bits,
 * signed 10-bit dx and dy below it, and 2 transform bits at the bottom. getCell and
 * getAnimationBounds build AnimatedSprite objects lazily from bounds computed here and cache them
 * per index.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class TileSet {
  int id;
  Frame[] tiles;
  int[] sliceInfo;
  int[] unusedOffsets;
  byte[] frameDurations;
  int[] cellRefs;
  char[] spanStart;
  int[] spanInfo;
  int[] spanRefs;
  int[] pieceData;
  char[] pieceFlags;
  char[] extraData;
  /**
   * Lazy per-index caches, created on first access with lengths cellCount() and animationCount().
   */
  private AnimatedSprite[] cellCache;
  private AnimatedSprite[] animationBounds;
  /**
   * One shared bounds buffer, refilled on every cache miss and passed straight to the
   * AnimatedSprite constructor.
   */
  private static int[] scratch = new int[4];
  private static DataInputStream reader;

  AnimatedSprite getAnimationBounds(int index) {
    if (animationBounds == null) {
      animationBounds = new AnimatedSprite[animationCount()];
    }
    AnimatedSprite cell = animationBounds[index];
    if (cell == null) {
      computeBounds(index, 0, scratch);
      // The animation index is passed negated, while getCell passes cell indices unchanged.
      cell = new AnimatedSprite(this, -index, scratch);
      animationBounds[index] = cell;
    }
    return cell;
  }

  public AnimatedSprite getCell(int index) {
    if (cellCache == null) {
      cellCache = new AnimatedSprite[cellCount()];
    }
    AnimatedSprite cell = cellCache[index];
    if (cell == null) {
      computeSpanBounds(index, 0, scratch);
      cell = new AnimatedSprite(this, index, scratch);
      cellCache[index] = cell;
    }
    return cell;
  }

  /**
   * Merges the boxes of all cells in the animation, each placed at its dx, dy (remapped through
   * pieceX/pieceY when flipped). Cells are fetched through getCell, so this can fill the cell
   * cache. With zero frames, bbox[0] and bbox[1] stay Integer.MAX_VALUE and the size is 0.
   */
  public void computeBounds(int index, int flip, int[] bbox) {
    int size = animFrameCount(index);
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    int start = sliceInfo[index] >>> 16;
    for (int k = 0; k < size; k ++) {
      int ref = cellRefs[start + k];
      int cellIdx = ref >>> 22;
      int dx = ref << 10 >> 22;
      int dy = ref << 20 >> 22;
      AnimatedSprite cell = getCell(cellIdx);
      int cx = cell.getOffsetX(flip);
      int cy = cell.getOffsetY(flip);
      int x, y;
      if (flip != 0) {
        x = cx + pieceX(dx, dy, 0, 0, flip);
        y = cy + pieceY(dx, dy, 0, 0, flip);
      } else {
        x = cx + dx;
        y = cy + dy;
      }
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x + cell.getFrameWidth(flip));
      maxY = Math.max(maxY, y + cell.getFrameHeight(flip));
    }
    bbox[0] = minX;
    bbox[1] = minY;
    bbox[2] = (minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE) ? 0 : maxX - minX;
    bbox[3] = (minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE) ? 0 : maxY - minY;
  }

  /**
   * The cell's own transform (flip) is XORed with each tile's 2 transform bits; bit 2 mirrors x
   * and bit 1 mirrors y. Example: origin 2, dx 3, width 10 gives x 5, and mirrored it becomes -15,
   * so the tile covers -15..-5.
   */
  public void computeSpanBounds(int index, int flip, int[] bbox) {
    int info = spanInfo[index];
    int start = info >>> 16;
    int end = start + (info & 0xff);
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    while (start < end) {
      int ref = spanRefs[start ++];
      int t = flip ^ (ref & 3);
      Frame f = tiles[ref >>> 22];
      int x = f.originX + (ref << 10 >> 22);
      int y = f.originY + (ref << 20 >> 22);
      if ((t & 2) != 0) x = - (x + f.width);
      if ((t & 1) != 0) y = - (y + f.height);
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x + f.width);
      maxY = Math.max(maxY, y + f.height);
    }
    bbox[0] = minX;
    bbox[1] = minY;
    bbox[2] = (minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE) ? 0 : maxX - minX;
    bbox[3] = (minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE) ? 0 : maxY - minY;
  }

  /**
   * Copies the cell's hit pieces into out and returns how many were filled. A negative filter
   * takes every piece, and otherwise only pieces whose group equals filter; p is advanced before
   * the continue, so skipped pieces are consumed. Stops when out is full.
   */
  public int fillPieces(int index, int flip, Hitbox[] out, int filter) {
    int p = spanStart[index];
    int end = p + (spanInfo[index] >> 8 & 0xff);
    int count = 0;
    while (p < end && count < out.length) {
      int data = pieceData[p];
      // pieceData holds x in the top 11 bits, y in the next 11 and width in the low 10. pieceFlags
      // holds height above bit 6, the group in bits 0 to 4 and the shape choice in bit 5.
      int px = data >> 21;
      int py = data << 11 >> 21;
      int w = data & 0x3ff;
      char flags = pieceFlags[p ++];
      int ht = flags >> 6;
      int pieceGroup = flags & 0x1f;
      int shapeBits = flags >> 5;
      if (filter >= 0 && pieceGroup != filter) continue;
      Hitbox h = out[count];
      if (flip != 0) {
        // Flip bit 4 swaps the axes through pieceX/pieceY, so width and height swap as well.
        if ((flip & 4) != 0) {
          h.x = pieceX(px, py, w, ht, flip);
          h.y = pieceY(px, py, w, ht, flip);
          int tmp = w;
          w = ht;
          ht = tmp;
        } else {
          h.x = ((flip & 2) == 0) ? px : - (px + w);
          h.y = ((flip & 1) == 0) ? py : - (py + ht);
        }
      } else {
        h.x = px;
        h.y = py;
      }
      h.width = w;
      h.height = ht;
      h.group = pieceGroup;
      h.shape = (shapeBits & 1) != 0 ? 4 : 3;
      count ++;
    }
    return count;
  }

  public int spanCount(int index) {
    return spanInfo[index] >> 8 & 0xff;
  }

  public int animationCount() {
    return sliceInfo.length;
  }

  public int cellCount() {
    return spanInfo.length;
  }

  public int animFrameCount(int index) {
    return sliceInfo[index] & 0x3ff;
  }

  /**
   * Tile offsets are added to the shared Frame's origin only while it draws, then subtracted,
   * because the same Frame objects serve every cell.
   */
  public void draw(Graphics g, int index, int x, int y, int transform) {
    int info = spanInfo[index];
    int start = info >>> 16;
    int end = start + (info & 0xff);
    while (start < end) {
      int v = spanRefs[start ++];
      int dx = v << 10 >> 22;
      int dy = v << 20 >> 22;
      Frame f = tiles[v >>> 22];
      f.originX += dx;
      f.originY += dy;
      f.draw(g, x, y, transform ^ (v & 3));
      f.originX -= dx;
      f.originY -= dy;
    }
  }

  public void setTiles(Frame[] tiles) {
    this.tiles = tiles;
  }

  /**
   * Stream order: a skipped byte, animation count, per-animation frame counts and 6-bit values,
   * per-frame durations and cell refs, cell count, per-cell tile counts, tile transform bits
   * packed two per bit, tile refs, per-cell piece counts, the five piece columns, then extra data.
   * Any exception is swallowed, and the partly filled set is still returned.
   */
  static TileSet load(int entry) {
    TileSet set = new TileSet();
    try {
      reader = ImageLoader.openStream(entry);
      set.id = entry;
      reader.read(); // the first byte is skipped
      int animCount = reader.readChar();
      set.sliceInfo = new int[animCount];
      set.unusedOffsets = new int[animCount];
      // sliceInfo gets the running start in bits 16 and up and the count in the low bits; the
      // 6-bit values go into bits 10 to 15, which animFrameCount's 0x3ff mask excludes.
      int cellTotal = readOffsets(set.sliceInfo);
      for (int i = 0; i < animCount; i ++) {
        set.sliceInfo[i] |= (0x3f & readSigned()) << 10;
      }
      set.frameDurations = new byte[cellTotal];
      set.cellRefs = new int[cellTotal];
      for (int i = 0; i < cellTotal; i ++) {
        int v = readUnsigned();
        set.frameDurations[i] = (byte) v;
        set.cellRefs[i] = v >> 8;
      }
      readBits(set.cellRefs);
      char spanCount = reader.readChar();
      set.spanStart = new char[spanCount];
      set.spanInfo = new int[spanCount];
      int refTotal = readOffsets(set.spanInfo);
      set.spanRefs = new int[refTotal];
      int bitBuf = 0;
      int bitPos = 0;
      // Each byte read yields four 2-bit transforms, highest pair first.
      for (int i = 0; i < refTotal; i ++) {
        if (bitPos == 0) {
          bitBuf = readUnsigned();
          bitPos = 8;
        }
        bitPos -= 2;
        set.spanRefs[i] = 3 & (bitBuf >> bitPos);
      }
      readBits(set.spanRefs);
      int pieceCount = 0;
      for (int i = 0; i < spanCount; i ++) {
        int v = readUnsigned();
        // The piece count goes into bits 8 to 15 of spanInfo, and spanStart records each cell's
        // first piece as a running total.
        set.spanInfo[i] |= v << 8;
        set.spanStart[i] = (char) pieceCount;
        pieceCount += v;
      }
      set.pieceData = new int[pieceCount];
      set.pieceFlags = new char[pieceCount];
      for (int i = 0; i < pieceCount; i ++) set.pieceData[i] = readSigned() << 21;
      for (int i = 0; i < pieceCount; i ++) set.pieceData[i] |= readSigned() << 21 >>> 11;
      for (int i = 0; i < pieceCount; i ++) set.pieceData[i] |= readUnsigned();
      for (int i = 0; i < pieceCount; i ++) set.pieceFlags[i] = (char) (readUnsigned() << 6);
      for (int i = 0; i < pieceCount; i ++) set.pieceFlags[i] |= (char) readUnsigned();
      int extraCount = reader.readChar();
      set.extraData = new char[extraCount];
      for (int i = 0; i < extraCount; i ++) {
        set.extraData[i] = (char) readUnsigned();
      }
    } catch (Exception e) {
    }
    reader = null;
    return set;
  }

  /**
   * A byte of 0xff escapes to a following 16-bit value: bytes ff 01 2c give 300.
   */
  private static int readUnsigned() throws IOException {
    int b = reader.read();
    return (b == 0xff) ? reader.readChar() : b;
  }

  /**
   * The byte -128 escapes to a following signed 16-bit value.
   */
  private static int readSigned() throws IOException {
    byte b = reader.readByte();
    return (b == -128) ? reader.readShort() : b;
  }

  /**
   * Stores start << 16 | count for each slot and returns the total: counts 3, 2, 4 give starts 0,
   * 3, 5 and return 9.
   */
  private static int readOffsets(int[] out) throws IOException {
    int acc = 0;
    for (int i = 0; i < out.length; i ++) {
      int v = readUnsigned();
      out[i] = acc << 16 | v;
      acc += v;
    }
    return acc;
  }

  /**
   * Three column passes: index into bits 22 and up, dx into bits 12 to 21, dy into bits 2 to 11,
   * each signed value cut to 10 bits by the shift pair.
   */
  private static void readBits(int[] values) throws IOException {
    int n = values.length;
    for (int i = 0; i < n; i ++) {
      values[i] |= readUnsigned() << 22;
    }
    for (int i = 0; i < n; i ++) {
      values[i] |= readSigned() << 22 >>> 10;
    }
    for (int i = 0; i < n; i ++) {
      values[i] |= readSigned() << 22 >>> 20;
    }
  }

  /**
   * With flip bit 4 the axes swap: x comes from y, mirrored if bit 1 is set. Otherwise x is
   * mirrored as -(x + w) when bit 2 is set.
   */
  public static int pieceX(int x, int y, int w, int h, int flip) {
    if ((flip & 4) != 0) {
      return ((flip & 1) == 0) ? y : - (y + h);
    } else {
      return ((flip & 2) == 0) ? x : - (x + w);
    }
  }

  /**
   * With flip bit 4, y comes from x, mirrored if bit 2 is set; otherwise y is mirrored when bit 1
   * is set.
   */
  public static int pieceY(int x, int y, int w, int h, int flip) {
    if ((flip & 4) != 0) {
      return ((flip & 2) == 0) ? x : - (x + w);
    } else {
      return ((flip & 1) == 0) ? y : - (y + h);
    }
  }

  TileSet() {}
}
