/*
 * Reads numbered resource entries from pack files. An entry id carries the pack number in its bits
 * above 10 and the index within the pack in its low 10 bits. Every accessor calls selectPack
 * first, which loads that pack's header (sizes, flags and, when present, payload) into this
 * instance and records the pack in the static loadedPack; pack 0 or the pack already loaded is a
 * no-op. For packed files an entry's bytes are found in the shared payload by summing the sizes
 * before it; otherwise readInto reads a separate part file.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack {
  /**
   * -1 means no pack is loaded; parseHeader sets it to 0 and selectPack then sets the real pack
   * number.
   */
  protected static int loadedPack = -1;
  protected boolean hasPayload;
  protected boolean packed;
  protected int[] sizes;
  protected byte[] data;
  protected byte[] flags;
  private static StringBuffer pathBuilder = new StringBuffer(8);

  /**
   * The same swapChunk call brackets createImage, and the Image is made from the entry's byte
   * range within srcData.
   */
  public Image loadImage(int entry, byte[] chunkData) {
    selectPack(entry);
    entry &= 0x3ff;
    byte[] srcData = dataOf(entry);
    int offset = offsetOf(entry);
    ImageLoader.swapChunk(srcData, offset, chunkData);
    Image image = ImageLoader.createImage(srcData, offset, sizes[entry]);
    ImageLoader.swapChunk(srcData, offset, chunkData);
    return image;
  }

  public byte[] readBytes(int entry) {
    selectPack(entry);
    entry &= 0x3ff;
    ImageLoader.barrier();
    byte[] buffer = new byte[sizes[entry]];
    if (packed) {
      System.arraycopy(data, offsetOf(entry), buffer, 0, buffer.length);
    } else {
      readInto(entry, buffer);
    }
    return buffer;
  }

  protected void readInto(int entry, byte[] buffer) {
    DataInputStream din = openStream(pathFor(loadedPack, entry));
    try { din.readFully(buffer, 0, buffer.length); }
     catch (Exception e){ throw new RuntimeException(e.toString());}
     finally {
      try { din.close(); } catch (Exception fe) {}
    }
  }

  public DataInputStream openEntry(int entry) {
    selectPack(entry);
    entry &= 0x3ff;
    return ImageLoader.streamOf(dataOf(entry), offsetOf(entry), sizes[entry]);
  }

  /**
   * Sums the sizes of all earlier entries: sizes {10, 20, 5} give offset 30 for index 2. For
   * unpacked packs it returns 0, because dataOf then returns the entry alone.
   */
  public int offsetOf(int entry) {
    selectPack(entry);
    entry &= 0x3ff;
    int off = 0;
    if (packed) {
      while (--entry >= 0) off += sizes[entry];
    }
    return off;
  }

  public byte flagOf(int entry) {
    selectPack(entry);
    return flags[entry & 0x3ff];
  }

  public int sizeOf(int entry) {
    selectPack(entry);
    return sizes[entry & 0x3ff];
  }

  /**
   * Packed packs return the whole payload, to be used with offsetOf; otherwise a fresh array
   * holding only the entry.
   */
  public byte[] dataOf(int entry) {
    selectPack(entry);
    return packed ? data : readBytes(entry);
  }

  /**
   * Example: entry 3075 selects pack 3, index 3. loadedPack is set even if opening or parsing
   * throws or the file is missing, so later calls for that pack return at once and the arrays stay
   * as clear() or parseHeader left them.
   */
  public void selectPack(int entry) {
    int pack = entry >> 10;
    if (pack == 0 || pack == loadedPack) {
      return;
    }
    clear();
    if (pack > 0) {
      try {
        ImageLoader.barrier();
        DataInputStream in = openPackFile(pack);
        if (in != null) {
          parseHeader(in);
          in.close();
        }
        in = null;
        ImageLoader.barrier();
        ImageLoader.barrier();
      } catch (Exception err) {}
      loadedPack = pack;
    }
  }

  void onReset() {}

  /**
   * Header layout: a byte whose low bit selects the size width, a 16-bit entry count, that many
   * big-endian sizes, one flag byte per entry, then, when hasPayload is true, a 32-bit length and
   * the payload. Any exception clears the state and returns false.
   */
  public boolean parseHeader(DataInputStream in) {
    clear();
    loadedPack = 0;
    boolean ok = true;
    try {
      int packageTotal = 0;
      // Addition binds tighter than the shift, so the result is (1 + bit) << 1: 2 bytes when the
      // bit is 0, 4 when it is 1.
      int width = 1 + (in.read() & 1) << 1;
      int count = in.readChar();
      byte[] tmp = new byte[width * count];
      in.readFully(tmp);
      sizes = new int[count];
      int pos = 0;
      for (int i = 0; i < count; i ++) {
        for (int j = width - 1; j >= 0; j --) {
          // Big-endian assembly: with width 2, bytes 0x01 0x2C give 300.
          sizes[i] |= (0xff & tmp[pos ++]) << (j << 3);
        }
        packageTotal += sizes[i];
      }
      flags = new byte[count];
      in.readFully(flags);
      if (hasPayload) {
        data = new byte[in.readInt()];
        in.readFully(data);
      }
    } catch (Exception e) {
      clear();
      ok = false;
    }
    return ok;
  }

  /**
   * Resetting loadedPack to -1 makes the next selectPack for any nonzero pack reload.
   */
  public void clear() {
    sizes = null;
    flags = null;
    data = null;
    loadedPack = -1;
    onReset();
    ImageLoader.barrier();
  }

  public DataInputStream openStream(String key) {
    InputStream in = this.getClass().getResourceAsStream(key);
    if (in != null) {
      return new DataInputStream(in);
    } else {
      return null;
    }
  }

  /**
   * Sets packed and hasPayload before opening, so the following parseHeader reads the payload.
   */
  public DataInputStream openPackFile(int pack) {
    packed = true;
    hasPayload = true;
    return openStream(pathFor(pack, -1));
  }

  protected String pathFor(int group, int part) {
    return pathFor(group, part, null);
  }

  /**
   * Builds "/RP" followed by the group, then "part" and the part number unless part is -1, then
   * "." and the extension, "rp" by default. The StringBuffer is static and is reset on every call.
   */
  protected String pathFor(int group, int part, String ext) {
    pathBuilder.setLength(0);
    pathBuilder.append('/');
    pathBuilder.append("RP");
    Scene.appendInt(pathBuilder, group);
    if (part != -1) {
      pathBuilder.append("part");
      Scene.appendInt(pathBuilder, part);
    }
    pathBuilder.append('.');
    if (ext == null) ext = "rp";
    pathBuilder.append(ext);
    return pathBuilder.toString();
  }

  public ResourcePack() {}
}
