/**
 * The colour change a set of frames is loaded with. Mode 2 shifts hue, saturation and lightness
 * by a, b and c; mode 5 recolours toward the RGB colour (a, b, c), keeping each colour's
 * lightness. Other modes leave colours as they are.
 */
public class LoadParams extends ColorMapper {
	private final int mode;
	private final int a;
	private final int b;
	private final int c;

	public LoadParams(int mode, int a, int b, int c) {
		this.mode = mode;
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public int mapColor(int color) {
		int alpha = color & 0xFF000000;
		int hsl = toHsl(color);
		// toHsl gives all ones for a grey: it has no hue or saturation, its lightness is any channel.
		int h = (hsl == 0xFFFFFFFF) ? 0 : (hsl >> 16) & 0xFF;
		int s = (hsl == 0xFFFFFFFF) ? 0 : (hsl >> 8) & 0xFF;
		int l = (hsl == 0xFFFFFFFF) ? (color & 0xFF) : hsl & 0xFF;
		if (mode == 2) {
			h = (h + a) & 0xFF;
			s = (hsl == 0xFFFFFFFF) ? 0 : clamp(s + b);
			l = clamp(l + c);
		} else if (mode == 5) {
			int target = toHsl(packColor(a, b, c));
			h = (target == 0xFFFFFFFF) ? 0 : (target >> 16) & 0xFF;
			s = (target == 0xFFFFFFFF) ? 0 : (target >> 8) & 0xFF;
		} else {
			return color;
		}
		if (s == 0) {
			return alpha | packColor(l, l, l);
		}
		return alpha | fromHsl(packHsl(h, s, l));
	}

	private static int clamp(int v) {
		return (v < 0) ? 0 : ((v > 255) ? 255 : v);
	}
}
