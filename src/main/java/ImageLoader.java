/*
 * Loads animation frames and images from resource entries addressed by int id through one shared
 * ResourcePack. parseFrames turns a frame-table entry into Frame objects and hands the image entry
 * to Frame.attachImages. loadMapped recolors that image first, either by rewriting a palette PNG's
 * PLTE chunk before the frames are built or by applying the mapper to the finished frames.
 * openStream marks each stream's start so rewind can reset it between passes, and bitFlags,
 * channelKinds, channelValues, frameImageId and chunkOffset are static scratch state overwritten
 * by each call.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader {
	private static final ResourcePack source = new ResourcePack();

	static boolean[] bitFlags;
	static byte[] channelKinds;
	static short[] channelValues;
	private static char frameImageId;
	private static int chunkOffset;

	private ImageLoader() {}

	private static int readIndex(int entryId, DataInputStream stream) {
		int value;
		try {
			// The stored 16-bit value is ORed with bits 10 to 15 of entryId, so the referenced id
			// shares those upper bits unless the value sets them; a failed read gives -1.
			value = (((stream.readChar()) | (entryId & 0xFC00)));
		}
		catch (Exception ignored) {
			value = -1;
		}
		return value;
	}

	public static Frame[] loadFrames(int entryId) {
		return loadFramesWithData(entryId, null);
	}

	private static boolean isPng(DataInputStream stream) {
		boolean result = false;
		try {
			final long PNG_SIG = (0x89L << 56) | (0x50L << 48) | (0x4EL << 40) | (0x47L << 32) |
					(0x0DL << 24) | (0x0AL << 16) | (0x1AL << 8) | 0x0AL;
			final long IHDR = 0x49484452L;
			// Reads the signature, IHDR length, type and size from the stream, which is why
			// callers rewind it afterwards; any short read or mismatch leaves the result false.
			if (stream.readLong() != PNG_SIG) {
				throw new Exception("PNG signature not found!");
			}
			stream.readInt(); // IHDR len
			if (stream.readInt() == IHDR) {
				stream.readLong(); // Width+Height
				int bitDepth = stream.read();
				int colorType = stream.read();
				result = (bitDepth <= 8) && (colorType == 3); // Palette mode
			}
		}
		catch (Throwable ignored) {}
		return result;
	}

	public static Frame[] loadMapped(int entryId, ColorMapper mapper) {
		DataInputStream header = openStream(entryId);
		int dataId = readIndex(entryId, header);
		DataInputStream frameStream = rewind(entryId, header);
		DataInputStream dataStream = openStream(dataId);
		boolean isPng = isPng(dataStream);
		dataStream = rewind(dataId, dataStream);
		Frame[] frames;
		if (isPng) {
			// readChunk leaves the data stream past the PLTE chunk, so it is rewound before
			// parseFrames, and the palette is recolored first so attachImages receives the mapped
			// bytes.
			byte[] bytes = readChunk(dataId, dataStream);
			DataInputStream streamWithData = rewind(dataId, dataStream);

			remapColors(bytes, mapper);
			frames = parseFrames(entryId, bytes, frameStream, streamWithData);
		}
		else {
			frames = parseFrames(entryId, null, frameStream, dataStream);

			Frame.applyMapper(frames, mapper);
		}
		return frames;
	}

	private static DataInputStream rewind(int entryId, DataInputStream stream) {
		try {
			if (stream.markSupported()) {
				stream.reset(); // Rewind stream
			} else {
				stream = openStream(entryId); // To start
			}
		}
		catch (Exception ignored) {
			stream = openStream(entryId); // To start
		}
		return stream;
	}

	public static void remapColors(byte[] chunkData, ColorMapper mapper) {
		// Steps through the bytes three at a time as RGB triples, packing, mapping and writing
		// each back in place, then passes the buffer to ImageTools.updateChunk.
		int last = chunkData.length - 4;
		for (int p = 0; p <= last; p += 3) {
			int color = ColorMapper.packColor(chunkData[p] & 0xFF, chunkData[p + 1] & 0xFF, chunkData[p + 2] & 0xFF);
			color = mapper.mapColor(color);
			chunkData[p] = (byte)((color >> 16) & 0xFF);
			chunkData[p + 1] = (byte)((color >> 8) & 0xFF);
			chunkData[p + 2] = (byte)((color) & 0xFF);
		}
		ImageTools.updateChunk(chunkData);
	}

	public static Frame[] loadFramesWithData(int entryId, byte[] chunkData) {
		return parseFrames(entryId, chunkData, openStream(entryId), null);
	}

	private static Frame[] parseFrames(int entryId, byte[] chunkData,
												DataInputStream frameStream, DataInputStream imageStream) {
		Frame[] frames;
		// Entry layout: a 16-bit image id with high bits taken from entryId as in readIndex, one
		// skipped byte, a 16-bit size of which 4 bytes come before the register data, a mode word,
		// a count word, then the register bytes.
		try {
			// Addressing
			frameImageId = ((char) (((frameStream.readChar()) | (entryId & 0xFC00))));
			// Skip a byte
			frameStream.readByte();
			// Read the data registers size
			final byte[] registers = new byte[frameStream.readShort() - 4];
			// Init the mode bits
			char modeWord = frameStream.readChar();
			char countWord = frameStream.readChar();
			// Read the data
			frameStream.readFully(registers);
			// Prepare
			if (bitFlags == null) {
				barrier();
				bitFlags = new boolean[20];
				channelKinds = new byte[10];
				channelValues = new short[10];
			}
			// Init the extra mode bits
			for (int i = 0, mask = 1 << 15; i < 4; i++) {
				// The top four bits of countWord, highest first, become bitFlags 16 to 19; its low
				// 12 bits give the frame count, so at most 4095 frames.
				bitFlags[16 + i] = ((countWord & mask) != 0);
				mask >>= 1;
			}
			// Get the number of frames M
			final int frameCount = countWord & 0x0FFF;
			// Init the primary mode bits
			for (int i = 0; i < 16; i++) {
				// Mode bits are stored inverted: a clear bit in modeWord sets the flag.
				bitFlags[i] = !((((modeWord) >> i) & 1) != 0);
			}
			// Now use them to determine the size of each data register (absent 0, one byte 1, two bytes 2)
			for (int register = 0, modeBitIndex = 5, i = 0; register < 3; register++) {
				// Ten channels in groups of 2, 4 and 4 fill the ten slots of channelKinds; an
				// enabled group reads one width flag per channel from bitFlags[5] onward, and a
				// disabled group consumes none.
				final int limit = ((register == 0) ? 2 : 4);
				for (int j = 0; j < limit; ++j) {
					if (bitFlags[register]) {
						if (bitFlags[modeBitIndex++]) {
							channelKinds[i++] = 2;
						} else {
							channelKinds[i++] = 1;
						}
					} else {
						channelKinds[i++] = 0;
					}
				}
			}
			barrier();
			frames = new Frame[frameCount];
			for (int j = 0; j < frameCount; j++) {
				frames[j] = new Frame();
			}
			Frame.attachImages(frames, frameImageId, chunkData, imageStream);
			// Init the frames' primary data
			for (int n = 0; n < frameCount; ++n) {
				// Each register is stored as a column of M values
				for (int t = 0, i = 0; t < channelValues.length; t++) {
					final int channel = channelKinds[t] - 1;
					int value = 0;
					if (channel >= 0) {
						// channel is 0 for one-byte and 1 for two-byte values, so the shift scales
						// by byte width; with three one-byte frames from i = 0, frame 1 reads
						// index 1 and i moves to 1 + 2 = 3, the start of the next column.
						int index = i + (n << channel);
						if (channel == 0) {
							value = (registers[index]);
							// One-byte values in slots 0, 1, 6 and 7 keep Java's sign extension;
							// the rest are read unsigned, and two-byte values are big-endian.
							if ((t > 1) && (t != 6) && (t != 7)) {
								value &= 0xFF;
							}
						} else {
							value = ((registers[index] & 0xFF) << 8) | (registers[index + 1] & 0xFF);
						}
						i = index + ((frameCount - n) << channel);
					}
					channelValues[t] = (short) value;
				}
				frames[n].setValues(channelValues);
			}
		}
		// Malformed data yields no frames
		catch (Exception ignored) {
			frames = null;
		}
		return frames;
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		barrier();
		Image image = Image.createImage(imageData, imageOffset, imageLength);
		barrier();
		return image;
	}

	public static void barrier() {
	}

	public static Image getImage(int entryId) {
		return loadImage(entryId, null);
	}

	public static Image loadImage(int entryId, byte[] chunkData) {
		return source.loadImage(entryId, chunkData);
	}

	/**
	 * Exchanges the PLTE bytes in imageData with chunkData in place, starting where findChunk
	 * records the chunk data; a second call with the same arrays restores both.
	 */
	public static void swapChunk(byte[] imageData, int imageOffset, byte[] chunkData) {
		if (chunkData != null) {
			DataInputStream stream = streamOf(imageData, imageOffset, imageData.length - imageOffset);
			try {
				int chunkSize = findChunk(stream);
				if (chunkSize != -1) {
					// Swap data
					for (int i = 0, pos = imageOffset + chunkOffset; i < chunkData.length; i++, pos++) {
						byte swapData = imageData[pos];
						imageData[pos] = chunkData[i];
						chunkData[i] = swapData;
					}
				}
			}
			catch (Exception ignored) {}
		}
	}

	private static byte[] readChunk(int dataId, DataInputStream stream) {
		byte[] chunkData = null;
		try {
			int chunkSize = findChunk(stream);
			if (chunkSize >= 0) {
				// findChunk leaves the stream at the chunk data, and the extra 4 bytes take the
				// CRC after it.
				chunkData = new byte[chunkSize + 4];
				stream.readFully(chunkData);
			}
		}
		catch (Exception ignored) {}
		return chunkData;
	}

	// Returns the length of the PLTE chunk, or -1 if IEND comes first
	private static int findChunk(DataInputStream stream) throws IOException {
		final int IEND = 0x49454E44;
		final int PLTE = 0x504C5445;
		int chunkSize = -1;
		// After the 8-byte signature each chunk's length and type are read; for a PLTE right after
		// a 13-byte IHDR, chunkOffset goes 8, 16, 33, 41, so palette data starts at byte 41. A
		// stream ending before PLTE or IEND throws from readInt.
		stream.skipBytes(8);
		int chunkSig;
		chunkOffset = 8;
		while (true) {
			int length = stream.readInt();
			chunkSig = stream.readInt();
			chunkOffset += 8;
			if (PLTE == chunkSig) {
				chunkSize = length;
				break;
			} else if (IEND == chunkSig) {
				break;
			} else {
				stream.skipBytes(length + 4); // +CRC
				chunkOffset += (length + 4);
			}
		}
		return chunkSize;
	}

	public static byte[] loadBytes(int entryId) {
		return source.readBytes(entryId);
	}

	public static DataInputStream openStream(int entryId) {
		DataInputStream stream = source.openEntry(entryId);
		// Marks the start so rewind can reset instead of reopening the entry.
		if (stream.markSupported()) {
			stream.mark(0);
		}
		return stream;
	}

	public static byte getByte(int entryId) {
		return source.flagOf(entryId);
	}

	public static int getSize(int entryId) {
		return source.sizeOf(entryId);
	}

	public static void clearCache() {
		source.clear();
	}

	public static TileSet loadTileSet(int entryId) {
		return TileSet.load(entryId);
	}

	public static DataInputStream streamOf(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}
}
