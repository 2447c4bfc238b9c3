import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes the placeholder resource packs src/main/resources/RP<n>.rp that the game reads through ResourcePack,
 * ImageLoader and TileSet: flat-colour palette PNGs, frames, tile sets, two glyph fonts, the text table (1091)
 * and silent sounds. Run from the repository root with JDK 11 or later: java tools/MakePacks.java
 * Levels (1088, 1089, 2149, 2150, 2151, 3092: stages 0-5) come from LEVELS in the bit-packed format of
 * GameScreen.loadStageData, on the tile sheet 1092.
 */
public class MakePacks {
	/**
	 * Keyed by global id: pack = id >> 10, index = id & 0x3FF, so 1091 is pack 1, index 67. The
	 * map is sorted, so packs and entries come out in order.
	 */
	static final TreeMap<Integer, byte[]> entries = new TreeMap<>();
	static final List<Object[]> frameSpecs = new ArrayList<>(); // {framesId, int[][] cells, glyph colour or null}
	static final Set<Integer> reserved = new HashSet<>(); // frames ids not yet written

	// Tile sets: id, frames id, cells, hitboxes (H: group 0, H2: groups 0 and 1, -: none), animations.
	// Cells: WxH plus an anchor (F feet, B bottom-left, T top-left, C centre, @x:y origin), #n = n cells of that
	// size; a comma list gives one cell per item. Animations: <frames><L loops|E ends>[dx per frame][v<dy per frame>][t<frame>=<cell>]
	// [*repeat]; animation a shows cell a (mod the cell count), except a tagged frame. Enemies that the player's
	// shots must hit (they fly 36 pixels above his feet) stand 44 pixels tall.
	static final String[] TILE_SETS = {
		"1024 1044 24x24F H 2L-4,2L4,2L-4,2L4",
		"1025 1045 64x48B -", "1026 1046 32x32B -", "1027 1047 32x32B#10 -", "1028 1048 32x32B#5 -",
		"1029 1049 24x24F H 2L,4E", "1030 1050 24x44F H 2L,8E,17E", "1031 1051 32x32B#5 -",
		"1032 1052 12x12F H 2L*7", "1033 1053 24x24F H 2L*4",
		"1035 1056 20x32F H2 4L*2,4E,8E,4E*2,4Ev8,20E,4E*6,8E,4E*2,4Ev8,4E*6",
		"1036 1057 24x44F#24 H 2L,4Et2=9,4Et2=10,4Et2=22,4Et2=23",
		"1037 1058 16x16F H 2L*2", "1038 1059 16x16F H 2L*4", "1039 1060 32x32B#4 -", "1040 1061 32x32B#12 -",
		"1041 1062 16x16F - 1L*3", "1042 1063 24x32F H 20E", "1043 1064 16x16F - 2L",
		"2048 2069 32x16F H 2L*2", "2049 2070 16x16F H 2L", "2050 2071 64x48B -", "2051 2072 64x32B -",
		"2052 2073 64x48B -", "2053 2079 8x8C H 2L", "2054 2080 24x44F H 2L*2,4E*2", "2055 2081 24x24F - 4E*6",
		"2056 2082 24x24F H 2L*3,4E",
		"2057 2083 16x16@2:5,240x26T,16x16@2:5,228x60T,240x120T - 1L*5",
		"2058 2084 24x20T - 5E", "2059 2085 24x44F H 2L*2,4E*2", "2061 2089 24x44F H 2L,4E*3,2L-4,2L4,4E",
		"2062 2097 8x8C H 2L*2", "2063 2098 24x24F H 2L-4,2L4",
		"2064 2099 48x64F H 4E*5,2L*2,4E,2L*2,4E*6,2L*2,4E*4", "2065 2100 8x8C H 2L",
		"2066 2101 200x60@20:100 - 4E", "2067 2107 16x16F - 2L", "2068 2108 8x8C H 2L",
		"3072 3077 32x32B#2 -", "3073 3078 32x32B#3 -", "3074 3079 32x32B -", "3075 3080 24x16F H 2L*2",
		"3076 3081 240x40B -", "4096 4098 32x24F - 4L8", "4097 4099 120x80T -",
		"5120 5124 240x320T,8x8T,230x26T,230x26T,8x8T,220x300@-110:0 - 1L,1L,2L,2L,1L,1L",
		"5121 5125 230x26T,230x26T,230x26T,180x18@-90:0,60x20@-30:0 - 1L*5", "5122 5126 80x12T - 1L*17",
		"5123 5127 48x64F H 13E,9E,4E,13E,10E,2L,2L,4E*3,2L,4Et1=6", "7168 7169 8x8C H 2L",
		"10240 10241 16x16F - 2L", "13312 13315 24x24F - 2L-4,2L4", "13313 13316 16x16F H 2L*2",
		"13314 13319 16x16F H 2L",
	};
	// Frames without a tile set (drawn with Frame.draw), one 16x16 frame each.
	static final int[] PLAIN_FRAMES = {2074, 2075, 2076, 2077, 2078, 2087, 2088, 2090, 2091, 2092, 2093, 2094, 2095,
		2096, 2102, 2103, 2104, 2106};
	// Images drawn with drawImage: id, width, height.
	static final int[] IMAGES = {1076, 120, 60, 3086, 176, 140, 3087, 176, 140, 3088, 176, 140, 3089, 176, 140,
		3090, 176, 140, 4102, 200, 30, 6144, 240, 320, 7170, 200, 160, 7172, 220, 130, 7173, 220, 130, 11268, 9, 6,
		11269, 220, 22, 13322, 16, 16, 13323, 70, 30, 13324, 28, 28, 13325, 56, 26, 13326, 176, 140, 13327, 176, 140,
		13328, 176, 140, 13329, 176, 140, 15360, 9, 6, 15361, 160, 80, 15362, 176, 140};
	static final int[] SOUNDS = {9216, 12289, 13331, 13332, 13333, 13334, 13335, 13336, 13337, 13338, 13339};
	static final int TEXTS = 1091, TEXT_COUNT = 74;
	/**
	 * These text ids get empty strings.
	 */
	static final int[] UNUSED_TEXT_IDS = {0, 10, 25, 61};
	// 3x5 glyphs: the character, then its five rows as octal digits (bit 2 = left column).
	static final String GLYPHS = "075557126227271747371717455711574717674757771111875757975717A25755B65656C34443"
		+ "D65556E74647F74644G34553H55755I72227J11152K55655L44447M57755N65555O25552P65644Q25563R65655S34216T72222"
		+ "U55557V55552W55775X55255Y55222Z71247.00002,00024:02020!22202?71202-00700_00007/11244'22000(12221)42224"
		+ "+02720*52500=07070~03600^25000#57575%51245\"55000";

	public static void main(String[] args) throws IOException {
		for (int i = 0; i < IMAGES.length; i += 3) {
			// One full-size box per image in the id's own colours, with palette index 0 left
			// opaque.
			put(IMAGES[i], png(IMAGES[i + 1], IMAGES[i + 2], colours(IMAGES[i]), false, boxes(new int[][] {{0, 0, IMAGES[i + 1], IMAGES[i + 2]}}, IMAGES[i + 1], IMAGES[i + 2])));
		}
		for (int id : SOUNDS) put(id, wav());
		put(TEXTS, texts());
		// Fixed ids go in first: a frames image takes a free index only after every fixed id is in
		// entries.
		levels();
		for (String spec : TILE_SETS) tileSet(spec);
		for (int id : PLAIN_FRAMES) frameSpecs.add(new Object[] {id, new int[][] {{0, 0, 16, 16}}, null});
		// The two glyph fonts, white and yellow, have no cells of their own.
		frameSpecs.add(new Object[] {1055, null, 0xFFFFFF});
		frameSpecs.add(new Object[] {1090, null, 0xFFFF40});
		// Every frames id is reserved before any is written, so no image lands on an id that a
		// later frames entry needs.
		for (Object[] f : frameSpecs) reserved.add((Integer) f[0]);
		for (Object[] f : frameSpecs) writeFrames((Integer) f[0], (int[][]) f[1], (Integer) f[2]);
		writePacks(Path.of(args.length > 0 ? args[0] : "src/main/resources"));
	}

	// Level records: code -> header bits / number of 16-bit fields, as GameScreen.parseRecord reads them.
	static final String RECORDS = "1:1/2 2:4/8 3:3/8 4:2/8 5:0/3 6:0/3 7:0/3 8:0/6 12:0/0 13:0/3 14:0/3 15:0/3 16:0/3 17:0/3 "
		+ "18:0/3 19:0/3 20:0/3 21:0/3 22:0/3 23:0/3 24:0/3 25:0/3 26:0/3 27:0/3 28:0/3 29:0/3 30:0/3 31:0/3 32:0/3 33:0/3 "
		+ "34:0/3 35:4/10 36:0/3 37:0/3 38:0/3 39:0/3 40:0/3 41:0/3 42:0/3 43:2/10 44:4/8 45:6/10 46:4/10 47:0/3 48:0/3 "
		+ "49:6/10 50:0/0 51:0/0 52:0/0 53:0/0 54:6/10 55:4/11 56:7/10 57:2/0 58:0/3 59:0/3 60:0/3 61:0/3 63:0/3 64:3/3 "
		+ "65:0/3 66:0/3 67:0/0 69:0/0 70:2/0 71:0/0 72:0/0 73:0/0 74:0/0 75:0/0 76:0/0 77:2/8 78:3/0 79:6/0 80:3/1 81:3/1 "
		+ "82:0/0 83:0/0 84:0/0 85:0/0 86:0/0 87:5/0 88:0/0 89:0/0 90:0/0 91:0/0 92:0/0 93:0/0 94:3/3";
	// Scenery per stage (appended to its records): the sky bands and layers, the block layers, the decor frames.
	static final String[] SCENERY = {
		"5@4,16/40,60,90 6@20,8/200,220,250 8@36,6/30,120,40,20,80,30 19@8 25@14 20@20 26@26 21@32 27@38 22@44 "
			+ "23@50 24@56 28@62",
		"5@26,32 29@30 30@34 31@38 32@42 34@46 36@56 37@60 38@64 39@68 40@72 58@78 59@82 60@86 61@90",
		"7@4,10/60,140,60 12@6,12 13@10,12/0,0,0 14@16 15@20 16@24 17@28/20,0,0 18@32/0,20,0 33@44 47@52 48@56 "
			+ "63@62 65@66 66@70 41@74,15 42@76,15 64@78,15",
		"50@10,12 51@16 52@22,6 53@28,5 71@34 72@36 73@40 74@42 75@46 76@50 82@54 83@56 84@60 85@62 86@66",
		"89@10 90@14 91@18 92@20 93@24 70@30 88@34 81@44/0",
		"6@8,6/0,0,0 71@20 73@24",
	};
	// Levels: entry, columns, rows, start column, ground row | terrain | records. The ground (tile 2) fills every
	// column from the ground row down, walls (tile 3) close both ends. Terrain: pA-B a pit over columns A..B,
	// bA-B:R a ledge of columns A..B on row R, wC:H a wall at column C, H tiles high on the ground. Records:
	// code@column[,row][:header][/fields] at x = column * 16 + 8, y = row * 16 (the ground row when left out: feet
	// on the ground); unlisted fields are 0. Enemy rows: field 7 = hit points (column 9), field 5 = 10 asleep or
	// beaten (column 7); fields 1, 2 = patrol columns (3, 4). 79 pickups: the header is the kind (0 life, 7 health,
	// 15/23/30/34 score, 38 ammo); one on row 13 is taken by a hop. 1 is a sign (dialogue id: 1-6 show texts
	// 44-49, 44 starts the stage-3 boss), 77 the exit that a touch passes (on stage 3 asleep until the boss, 45,
	// falls), 56 the final boss of stage 5. A ride (69) that lands sends the game to stage 5: on row 16 it lands at
	// a touch and ends stage 4; stage 1, whose retry resets its ride too, holds one out of reach. A climbable (57)
	// hangs on row 14, where a jump reaches it; a swing (55) no lower, so that a standing player passes under it.
	static final String[] LEVELS = {
		"1088 120 30 3 17 | p40-42 b46-51:14 w64:2 | 1@7/1 79@12 79@14:7 79@16:15 79@18:23 79@20:30 79@22:34 79@24:38 "
			+ "54@30/0,0,0,0,0,0,0,10 35@56/0,0,0,0,0,0,0,10 49@72/0,69,76,0,0,0,0,10 55@82,14/0,79,86 87@90 57@96,14:1 "
			+ "7@60/0,0,0 71@100 77@112",
		"1089 120 44 24 35 | p40-42 b50-54:32 | 1@27/2 79@30:38 79@32:7 79@34:0 43@46/0,44,49,0,0,0,0,10 "
			+ "46@60/0,0,0,0,0,0,0,10 4@76 87@84 80@92,31/0 77@112 69@114,20",
		"2149 120 30 3 17 | p34-36 w50:2 | 1@7/3 79@12:15 79@14:38 2@26/0,22,30,0,0,0,0,10 3@40/0,38,44 "
			+ "44@58/0,0,0,0,0,0,0,10 67@70 78@80 87@86 94@96/0,0,0 77@112",
		"2150 150 30 3 17 | p30-32 | 79@12:7 79@14:38 54@24/0,0,0,0,0,0,0,10 87@40 1@120/44 "
			+ "45@126/0,0,0,0,0,0,0,60 77@140/0,0,0,0,0,10",
		"2151 120 30 3 17 | p38-40 b60-66:14 | 1@7/5 79@12:38 79@14:23 55@26,14/0,24,30 55@48,14/0,46,52 "
			+ "49@70/0,67,76,0,0,0,0,10 35@86/0,0,0,0,0,0,0,10 87@94 69@104,16",
		"3092 60 30 3 17 | | 1@7/6 79@10:38 79@22,13:38 79@24,13:7 79@26,13:38 56@44/0,0,0,0,0,0,0,100 79@56:38",
	};


	/** The level streams, MSB-first bits as GameScreen.loadStageData reads them, and their tile sheet 1092. */
	static void levels() throws IOException {
		// Three 16x16 tiles side by side: the first stays at index 0, clear through tRNS; the
		// others are filled with palette 1 and 2, with their top row and left column in 3.
		byte[] px = new byte[48 * 16]; // tile 1 air (clear), 2 ground, 3 wall
		for (int y = 0; y < 16; y++) for (int x = 16; x < 48; x++) px[y * 48 + x] = (byte) (y == 0 || x % 16 == 0 ? 3 : x / 16);
		put(1092, png(48, 16, new int[] {0, 0x6B4A20, 0x606060, 0x2E8B2E}, true, px));
		Map<Integer, int[]> format = new TreeMap<>();
		for (String f : RECORDS.split(" ")) {
			// For example, "12:0/0" splits into code 12, 0 header bits and 0 fields.
			String[] p = f.split("[:/]");
			format.put(Integer.parseInt(p[0]), new int[] {Integer.parseInt(p[1]), Integer.parseInt(p[2])});
		}
		for (int stage = 0; stage < LEVELS.length; stage++) {
			String level = LEVELS[stage];
			String[] part = level.split("\\|");
			String[] head = part[0].trim().split(" ");
			int id = Integer.parseInt(head[0]), cols = Integer.parseInt(head[1]), rows = Integer.parseInt(head[2]);
			int ground = Integer.parseInt(head[4]);
			int[][] map = new int[rows][cols];
			// Walls fill the first and last column of every row, ground fills from the ground row
			// down, and air lies above.
			for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) map[r][c] = c == 0 || c == cols - 1 ? 3 : r >= ground ? 2 : 1;
			for (String t : part[1].trim().split(" ")) {
				// A level without terrain ("| |") splits into one empty token.
				if (t.isEmpty()) continue;
				int[] n = ints(t.substring(1), "[-:]");
				// A pit clears only the ground rows and leaves any ledge above it.
				if (t.charAt(0) == 'p') for (int r = ground; r < rows; r++) for (int c = n[0]; c <= n[1]; c++) map[r][c] = 1;
				if (t.charAt(0) == 'b') for (int c = n[0]; c <= n[1]; c++) map[n[2]][c] = 2;
				// A wall rises from the ground: w64:2 on ground 17 fills rows 15 and 16 of column
				// 64.
				if (t.charAt(0) == 'w') for (int r = ground - n[1]; r < ground; r++) map[r][n[0]] = 3;
			}
			Bits out = new Bits();
			// For example, start column 3 and row 16 on ground row 17.
			out.put(16, Integer.parseInt(head[3])).put(16, ground - 1); // start column and row: the air above the ground
			out.put(8, 16).put(8, 3).put(16, 1092).put(8, 16).put(8, 16).put(8, 3).put(8, 1); // tile sheet
			out.put(2, 0).put(2, 2).put(2, 2); // tiles 1-3: solid, sign flag
			out.put(16, cols).put(16, rows);
			// Row-major, one byte per tile: 120 x 30 gives 3600 bytes.
			for (int[] row : map) for (int tile : row) out.put(8, tile);
			TreeMap<Integer, List<String>> groups = new TreeMap<>();
			// Records are grouped by code in ascending order; splitting on " +" lets double spaces
			// pass.
			for (String rec : (part[2].trim() + " " + SCENERY[stage]).split(" +")) groups.computeIfAbsent(Integer.parseInt(rec.split("@")[0]), k -> new ArrayList<>()).add(rec);
			// 8 bits allow at most 255 record codes per level.
			out.put(8, groups.size());
			for (Map.Entry<Integer, List<String>> g : groups.entrySet()) {
				// A code not listed in RECORDS has no format and stops the build here.
				int[] f = format.get(g.getKey());
				out.put(8, g.getKey()).put(16, g.getValue().size());
				for (String rec : g.getValue()) {
					Matcher m = match(RECORD, rec);
					int[] fields = m.group(4) == null ? new int[0] : ints(m.group(4), ",");
					// For example, 1@7 on ground 17 gives x = 7 * 16 + 8 = 120 and y = 17 * 16 =
					// 272.
					out.put(16, Integer.parseInt(m.group(1)) * 16 + 8).put(16, (m.group(2) == null ? ground : Integer.parseInt(m.group(2))) * 16);
					// A format with 0 header bits writes nothing here, whatever the header.
					out.put(f[0], m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
					// Missing fields become 0; fields beyond the format's count are dropped.
					for (int i = 0; i < f[1]; i++) out.put(16, i < fields.length ? fields[i] : 0);
				}
			}
			put(id, out.toByteArray());
		}
	}

	/**
	 * The groups are the column, then an optional row, header and field list; the code before @ is
	 * read separately.
	 */
	static final Pattern RECORD = Pattern.compile("\\d+@(\\d+)(?:,(\\d+))?(?::(\\d+))?(?:/([\\d,]+))?");

	static int[] ints(String s, String sep) {
		String[] p = s.split(sep);
		int[] n = new int[p.length];
		for (int i = 0; i < p.length; i++) n[i] = Integer.parseInt(p[i]);
		return n;
	}

	/** A bit stream, most significant bit first. */
	static class Bits {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int acc, count;

		Bits put(int n, int value) {
			// MSB first: put(3, 5) adds the bits 1, 0, 1. Bits above n are dropped.
			for (int i = n - 1; i >= 0; i--) {
				acc = acc << 1 | (value >> i & 1);
				if (++count == 8) { bytes.write(acc); acc = 0; count = 0; }
			}
			return this;
		}

		byte[] toByteArray() {
			// Pads the last byte with zero bits.
			if (count > 0) put(8 - count, 0);
			return bytes.toByteArray();
		}
	}

	static void put(int id, byte[] data) {
		// Every id is written once; a clash stops the build.
		if (entries.put(id, data) != null) throw new IllegalStateException("entry " + id + " written twice");
	}

	// ---- tile sets (TileSet.load) ----

	static final Pattern ANIM = Pattern.compile("(\\d+)([LE])(-?\\d+)?(?:v(-?\\d+))?(?:t(\\d+)=(\\d+))?(?:\\*(\\d+))?");
	static final Pattern CELL = Pattern.compile("(\\d+)x(\\d+)(?:([FBTC])|@(-?\\d+):(-?\\d+))(?:#(\\d+))?");

	static void tileSet(String spec) throws IOException {
		String[] p = spec.split(" ");
		int id = Integer.parseInt(p[0]);
		List<int[]> anims = new ArrayList<>(); // {frames, loops, dx, tagFrame, tagCell, dy}
		int tagMax = -1;
		if (p.length > 4) {
			for (String a : p[4].split(",")) {
				Matcher m = match(ANIM, a);
				// Stored as {frames, loops, dx, tagFrame, tagCell, dy}: dy comes last, though the
				// pattern reads it fourth.
				int[] anim = {Integer.parseInt(m.group(1)), m.group(2).equals("L") ? 1 : 0, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)),
					m.group(5) == null ? -1 : Integer.parseInt(m.group(5)), m.group(6) == null ? -1 : Integer.parseInt(m.group(6)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4))};
				tagMax = Math.max(tagMax, anim[4]);
				// *n adds the same animation n times.
				for (int r = m.group(7) == null ? 1 : Integer.parseInt(m.group(7)); r > 0; r--) anims.add(anim);
			}
		}
		List<int[]> cells = new ArrayList<>(); // {originX, originY, w, h}
		for (String c : p[2].split(",")) {
			Matcher m = match(CELL, c);
			int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
			int[] cell = {0, 0, w, h};
			if (m.group(3) == null) {
				cell[0] = Integer.parseInt(m.group(4));
				cell[1] = Integer.parseInt(m.group(5));
			} else {
				String anchor = m.group(3);
				// For example, 24x24F gives the origin (-12, -24), the feet at the cell's bottom
				// centre; 8x8C gives (-4, -4).
				cell[0] = anchor.equals("F") || anchor.equals("C") ? -w / 2 : 0;
				cell[1] = anchor.equals("F") || anchor.equals("B") ? -h : anchor.equals("C") ? -h / 2 : 0;
			}
			int n = m.group(6) == null ? 1 : Integer.parseInt(m.group(6));
			// A single-size spec grows to one cell per animation and per tagged cell: 1036, with
			// #24, 5 animations and tag cell 23, gets 24 cells.
			if (p[2].indexOf(',') < 0) n = Math.max(n, Math.max(anims.size(), tagMax + 1));
			for (int i = 0; i < n; i++) cells.add(cell);
		}
		// H2 gives two hit groups, H one and - none.
		int hitGroups = p[3].equals("H2") ? 2 : p[3].equals("H") ? 1 : 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(0);
		out.writeShort(anims.size());
		for (int[] a : anims) u(out, a[0]);
		for (int[] a : anims) s(out, a[1]);
		List<int[]> frames = new ArrayList<>(); // {cell, dx, dy}
		for (int i = 0; i < anims.size(); i++) {
			int[] a = anims.get(i);
			// Animation i shows cell i mod the cell count, except on its tagged frame: "4Et2=9"
			// shows cell 9 on frame 2.
			for (int k = 0; k < a[0]; k++) frames.add(new int[] {k == a[3] ? a[4] : i % cells.size(), a[2], a[5]});
		}
		// Every frame lasts 100.
		for (int[] f : frames) u(out, 100); // duration; frame flip 0
		for (int[] f : frames) u(out, f[0]);
		for (int[] f : frames) s(out, f[1]);
		for (int[] f : frames) s(out, f[2]);
		int c = cells.size();
		out.writeShort(c);
		for (int i = 0; i < c; i++) u(out, 1); // one image piece per cell: frame i
		// Piece flips are packed four to a byte, so 5 cells need 2 bytes.
		for (int i = 0; i < (c + 3) / 4; i++) u(out, 0); // piece flips
		for (int i = 0; i < c; i++) u(out, i);
		for (int i = 0; i < 2 * c; i++) s(out, 0);
		for (int i = 0; i < c; i++) u(out, hitGroups);
		// Each hitbox is the cell's own rectangle, written once per group, so H2 repeats it for
		// groups 0 and 1.
		for (int[] cell : cells) for (int g = 0; g < hitGroups; g++) s(out, cell[0]);
		for (int[] cell : cells) for (int g = 0; g < hitGroups; g++) s(out, cell[1]);
		for (int[] cell : cells) for (int g = 0; g < hitGroups; g++) u(out, cell[2]);
		for (int[] cell : cells) for (int g = 0; g < hitGroups; g++) u(out, cell[3]);
		for (int[] cell : cells) for (int g = 0; g < hitGroups; g++) u(out, g); // group g, rectangle
		out.writeShort(c);
		for (int i = 0; i < c; i++) u(out, i); // extraData: a cell's tag is its index
		put(id, bytes.toByteArray());
		// The tile set's cells are queued here; their image is written later with the other
		// frames.
		frameSpecs.add(new Object[] {Integer.parseInt(p[1]), cells.toArray(new int[0][]), null});
	}

	static Matcher match(Pattern pattern, String s) {
		Matcher m = pattern.matcher(s);
		if (!m.matches()) throw new IllegalArgumentException(s);
		return m;
	}

	/** U: a byte, 0xFF escaping to a following u16. */
	static void u(DataOutputStream out, int v) throws IOException {
		// Values 0..254 fit in one byte; 300 becomes FF 01 2C.
		if (v < 0xFF) out.write(v);
		else { out.write(0xFF); out.writeShort(v); }
	}

	/** S: a signed byte, -128 escaping to a following s16. */
	static void s(DataOutputStream out, int v) throws IOException {
		// Values -127..127 fit in one byte; -128 itself must escape, since 0x80 marks the escape.
		if (v > -128 && v < 128) out.write(v);
		else { out.write(0x80); out.writeShort(v); }
	}

	// ---- frames (ImageLoader.parseFrames) and their images ----

	/** Cells {originX, originY, w, h}, or null for the 95 glyphs of ASCII 32..126 in the given colour. */
	static void writeFrames(int id, int[][] cells, Integer glyphColour) throws IOException {
		// Glyph fonts ignore cells and always have 95 frames.
		int m = glyphColour != null ? 95 : cells.length;
		int[][] f = new int[m][];
		int w = 0, h = 0;
		for (int n = 0; n < m; n++) {
			// Each frame is {originX, originY, x, y, w, h}: glyph n sits at x = 7n and is 7 wide
			// (the space 6) and 10 high.
			if (glyphColour != null) f[n] = new int[] {0, 0, n * 7, 0, n == 0 ? 6 : 7, 10};
			else f[n] = new int[] {cells[n][0], cells[n][1], w, 0, cells[n][2], cells[n][3]};
			// Cells sit left to right in one strip, each starting where the widest so far ends;
			// the image is as tall as the tallest cell.
			w = Math.max(w, f[n][2] + f[n][4]);
			h = Math.max(h, f[n][5]);
		}
		int image = id; // the first free index in its pack after the pack's first frames entry
		// The search starts at the pack's lowest frames id and steps past taken or reserved ids;
		// the first frames image of pack 1 lands on 1054, the first gap after 1044-1053.
		for (Object[] o : frameSpecs) if ((Integer) o[0] >> 10 == id >> 10) image = Math.min(image, (Integer) o[0]);
		while (entries.containsKey(image) || reserved.contains(image)) image++;
		if (glyphColour != null) put(image, png(w, h, new int[] {0, glyphColour}, true, glyphs(w, h)));
		else {
			int[][] regions = new int[m][];
			for (int n = 0; n < m; n++) regions[n] = new int[] {f[n][2], 0, f[n][4], f[n][5]};
			int[] palette = new int[2 * m];
			for (int n = 0; n < m; n++) System.arraycopy(colours(id, n), 0, palette, 2 * n, 2);
			put(image, png(w, h, palette, false, boxes(regions, w, h)));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Only the image's index within its pack is stored.
		out.writeShort(image & 0x3FF);
		out.write(0);
		// 10 channels x 2 bytes per frame, plus 4: one frame gives 24.
		out.writeShort(20 * m + 4);
		out.writeShort(0); // every channel present, two bytes each
		out.writeShort(m);
		// Written channel by channel, each across all frames; channels 6-9 are 0.
		for (int t = 0; t < 10; t++) for (int n = 0; n < m; n++) out.writeShort(t < 6 ? f[n][t] : 0);
		put(id, bytes.toByteArray());
	}

	static int[] colours(int id) {
		return colours(id, 0);
	}

	/** Fill and edge of cell n: ids spread over the hues, cells over shades (cell 1, a selected row, the brightest). */
	static int[] colours(int id, int n) {
		float[] shade = {0.75f, 0.95f, 0.55f, 0.4f};
		// The hue steps by the golden-ratio fraction per id and by 0.08 every four cells; the
		// shade cycles with the cell.
		int fill = java.awt.Color.HSBtoRGB((id * 0.618034f + n / 4 * 0.08f) % 1, 0.55f, shade[n % 4]) & 0xFFFFFF;
		// The edge is the fill halved per channel: 0xFF8040 gives 0x7F4020, and the mask stops a
		// bit crossing into the next channel.
		return new int[] {fill, (fill >> 1) & 0x7F7F7F};
	}

	/** Palette indices: 2n inside region n, 2n + 1 on its one-pixel edge. */
	static byte[] boxes(int[][] regions, int w, int h) {
		byte[] px = new byte[w * h];
		for (int n = 0; n < regions.length; n++) {
			int[] r = regions[n];
			for (int y = 0; y < r[3]; y++) for (int x = 0; x < r[2]; x++) {
				// Region n uses palette entries 2n and 2n + 1, so a palette of 2m entries covers m
				// regions.
				px[(r[1] + y) * w + r[0] + x] = (byte) (2 * n + (x == 0 || y == 0 || x == r[2] - 1 || y == r[3] - 1 ? 1 : 0));
			}
		}
		return px;
	}

	/** Glyph n (character 32 + n) at x = 7n: its 3x5 shape doubled, lower case drawn as upper case. */
	static byte[] glyphs(int w, int h) {
		byte[] px = new byte[w * h];
		for (int n = 0; n < 95; n++) {
			// Digits in the row data also match, so only a hit at a multiple of 6 is the
			// character's own entry; a character not listed stays blank.
			int at = GLYPHS.indexOf(Character.toUpperCase((char) (32 + n)));
			for (; at >= 0 && at % 6 != 0; at = GLYPHS.indexOf(Character.toUpperCase((char) (32 + n)), at + 1)) ;
			if (at < 0) continue;
			for (int row = 0; row < 5; row++) {
				int bits = GLYPHS.charAt(at + 1 + row) - '0';
				for (int col = 0; col < 3; col++) {
					if ((bits >> (2 - col) & 1) == 0) continue;
					// Each set bit becomes a 2x2 block, so 3x5 grows to 6x10 in a 7-pixel slot.
					for (int k = 0; k < 4; k++) px[(row * 2 + k / 2) * w + n * 7 + col * 2 + k % 2] = 1;
				}
			}
		}
		return px;
	}

	/** An 8-bit palette PNG (colour type 3) with IHDR, PLTE, tRNS (index 0 clear) if asked, IDAT and IEND. */
	static byte[] png(int w, int h, int[] palette, boolean clear, byte[] px) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(0x89504E470D0A1A0AL);
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(hdr);
		d.writeInt(w);
		d.writeInt(h);
		// Bit depth 8, colour type 3 (palette), then compression, filter and interlace 0.
		d.write(new byte[] {8, 3, 0, 0, 0});
		chunk(out, "IHDR", hdr.toByteArray());
		byte[] plte = new byte[palette.length * 3];
		for (int i = 0; i < palette.length; i++) {
			plte[3 * i] = (byte) (palette[i] >> 16);
			plte[3 * i + 1] = (byte) (palette[i] >> 8);
			plte[3 * i + 2] = (byte) palette[i];
		}
		chunk(out, "PLTE", plte);
		// One alpha entry: index 0 is clear and every other index opaque.
		if (clear) chunk(out, "tRNS", new byte[] {0});
		byte[] raw = new byte[(w + 1) * h];
		// Each row starts with filter byte 0 (none), hence w + 1 bytes a row.
		for (int y = 0; y < h; y++) System.arraycopy(px, y * w, raw, y * (w + 1) + 1, w);
		Deflater deflater = new Deflater(9);
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		out.writeInt(body.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		// The CRC covers the type and the body, not the length.
		out.writeInt((int) crc.getValue());
	}

	// ---- text table and sounds ----

	/**
	 * u16 count, then one writeUTF string per text id: "T<id>", "" for the ids the code never shows. The
	 * long texts of the help and info pages (71-73) are "T<id>" on 30 lines ('^' breaks a line), so
	 * that they scroll.
	 */
	static byte[] texts() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(TEXT_COUNT);
		for (int i = 0; i < TEXT_COUNT; i++) {
			boolean unused = false;
			for (int u : UNUSED_TEXT_IDS) unused |= u == i;
			String text = unused ? "" : "T" + i;
			// 30 copies joined by '^', so the page ends with its text, not with a break.
			if (i >= 71 && i <= 73) text = String.join("^", java.util.Collections.nCopies(30, text));
			out.writeUTF(text);
		}
		return bytes.toByteArray();
	}

	/** 0.1 s of silence: RIFF WAVE, PCM, 8 kHz, mono, 8 bits. */
	static byte[] wav() {
		int n = 800;
		byte[] b = new byte[44 + n];
		String head = "RIFF....WAVEfmt ";
		for (int i = 0; i < 16; i++) b[i] = (byte) head.charAt(i);
		// Little-endian {offset, value, size}: RIFF size 36 + n, fmt size 16, PCM 1, one channel,
		// 8000 Hz, 8000 bytes/s, block 1, 8 bits, data n.
		int[][] le = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4}, {28, 8000, 4}, {32, 1, 2}, {34, 8, 2}, {40, n, 4}};
		for (int[] f : le) for (int k = 0; k < f[2]; k++) b[f[0] + k] = (byte) (f[1] >> (8 * k));
		b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
		// 8-bit PCM is unsigned, so 0x80 is the silent midpoint.
		for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80;
		return b;
	}

	// ---- packs (ResourcePack.parseHeader) ----

	/** u8 1 (four-byte sizes), u16 count, count sizes, count flags (0), s32 payload length, the entries in order. */
	static void writePacks(Path dir) throws IOException {
		Files.createDirectories(dir);
		Map<Integer, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
		for (Map.Entry<Integer, byte[]> e : entries.entrySet()) {
			packs.computeIfAbsent(e.getKey() >> 10, k -> new TreeMap<>()).put(e.getKey() & 0x3FF, e.getValue());
		}
		for (Map.Entry<Integer, TreeMap<Integer, byte[]>> pack : packs.entrySet()) {
			// Indices run up to the highest one used; gaps become zero-length entries.
			int count = pack.getValue().lastKey() + 1;
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(1);
			out.writeShort(count);
			for (int i = 0; i < count; i++) {
				byte[] data = pack.getValue().getOrDefault(i, new byte[0]);
				out.writeInt(data.length);
				payload.write(data);
			}
			// One flag byte per entry, all 0.
			out.write(new byte[count]);
			out.writeInt(payload.size());
			payload.writeTo(out);
			Files.write(dir.resolve("RP" + pack.getKey() + ".rp"), bytes.toByteArray());
			System.out.println("RP" + pack.getKey() + ".rp: " + count + " entries, " + bytes.size() + " bytes");
		}
	}
}
