import javax.microedition.lcdui.Graphics;

/**
 * Bitmap-font text: one glyph frame per character from ' ' on (glyph = character - 32). A
 * visible character advances 8 pixels and a space 7, the widths drawScrollText measures lines
 * with.
 */
public class HudPanel {
	private Frame[] glyphs;

	public void setFrames(Frame[] frames) {
		glyphs = frames;
	}

	/**
	 * Anchor bits as in Graphics: HCENTER centres the text on x and RIGHT ends it at x; y is the
	 * top. Anchor 1001 centres, as drawScrollText reads it.
	 */
	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		if (anchor == 1001) {
			anchor = Graphics.TOP | Graphics.HCENTER;
		}
		int length = s.length();
		int width = 0;
		for (int i = 0; i < length; i++) {
			width += (s.charAt(i) == ' ') ? 7 : 8;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			int glyph = c - 32;
			if ((c != ' ') && (glyph >= 0) && (glyph < glyphs.length)) {
				glyphs[glyph].draw(g, x, y, 0);
			}
			x += (c == ' ') ? 7 : 8;
		}
	}
}
