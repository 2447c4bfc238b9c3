/**
 * Recolors packed 0xRRGGBB pixels: a subclass supplies mapColor for one color, and mapArray
 * applies it in place to a whole array. The static helpers convert between RGB and a packed HSL
 * triple, with hue, saturation and lightness each 0..255 in the byte slots red, green and blue
 * use. That lets a mapper move to HSL, change a component and convert back. Both directions work
 * in 0.14 fixed point, where 0x4000 is 1.0, and fromHsl gets each channel from hueToChannel.
 */
public abstract class ColorMapper {
	public abstract int mapColor(int color);

	/**
	 * Rewrites each element in place through mapColor; only an element whose full int equals
	 * 0xFF00FF is left as it is.
	 */
	public final void mapArray(int[] array) {
		for (int i = array.length - 1; i >= 0; i--) {
			int color = array[i];
			if (color != 0xFF00FF) {
				array[i] = mapColor(color);
			}
		}
	}

	public static int toHsl(int rgb) {
		final int MIDPOINT = 0x2000; // 1/2 in 0.14 fixed point
		// An 8-bit channel v becomes v << 6 in 0.14 fixed point, and a nonzero channel also gains
		// 63, so 255 lands on 16383, just under 1.0; for 0xFF0000, r is 16383 and g and b are 0.
		int r = (rgb & 0x00FF0000) >> 10;
		int g = (rgb & 0x0000FF00) >> 2;
		int b = (rgb & 0x000000FF) << 6;
		int lowBits = 63;
		if (r != 0) r += lowBits;
		if (g != 0) g += lowBits;
		if (b != 0) b += lowBits;
		final int maxComponent = Math.max(r, Math.max(g, b));
		final int minComponent = Math.min(r, Math.min(g, b));
		// Equal extremes have no hue and would divide by zero below, so gray returns 0xFFFFFFFF,
		// which lies outside the 24-bit range packHsl produces.
		if (maxComponent == minComponent) {
			// A gray pixel
			return 0xFFFFFFFF;
		}

		// Determine hue
		int hue;
		if (maxComponent == r) {
			// Primary component is R
			hue = 2730 * (g - b) / (maxComponent - minComponent);
			if (g < b) {
				hue += 0x4000;
			}
		} else if (maxComponent == g) {
			// Primary component is G
			hue = 2730 * (b - r) / (maxComponent - minComponent) + 0x1555;
		} else {
			// Primary component is B
			hue = 2730 * (r - g) / (maxComponent - minComponent) + 0x2AAA;
		}

		// Determine lightness
		int sum = maxComponent + minComponent;
		int lightness = sum >> 1;
		// Continuing 0xFF0000: sum is 16383 and lightness 8191, below the midpoint, so sum stays;
		// saturation is (16383 << 14) / 16383 = 16384, which >> 6 gives 256, clamped to 255, so
		// the result is hue 0, saturation 255, lightness 127.
		if (lightness >= MIDPOINT) {
			sum = (1 << 15) - sum; // 2 - sum (0.14 fixed point)
		}

		// Determine saturation
		int saturation = ((maxComponent - minComponent) << 14) / sum;

		return packHsl(
				Math.min(255, (hue >> 6)),
				Math.min(255, (saturation >> 6)),
				Math.min(255, (lightness >> 6)));
	}

	public static int fromHsl(int hslColor) {
		final int F_H_TOTAL = 0x4000; // 1 in 0.14 fixed point
		final int F_H_1_3 = 0x1555; // 1/3 in 0.14 fixed point
		int h = (hslColor & 0x00FF0000) >> 10;
		int s = (hslColor & 0x0000FF00) >> 2;
		int l = (hslColor & 0x000000FF) << 6;
		int lowBits = 63;
		if (h != 0) h += lowBits;
		if (s != 0) s += lowBits;
		if (l != 0) l += lowBits;

		int maxChannel;
		// The usual HSL split: below half lightness maxChannel is l times 1 plus s, otherwise l plus s
		// minus l times s.
		if (l < 0x2000) {
			maxChannel = (l * (F_H_TOTAL + s)) >> 14;
		} else {
			maxChannel = l + s - ((l * s) >> 14);
		}
		int minChannel = (2 * l) - maxChannel;

		// Red component
		int tempHue = h + F_H_1_3;
		int compRed = hueToChannel(tempHue, maxChannel, minChannel);

		// Green component
		tempHue = h;
		int compGreen = hueToChannel(tempHue, maxChannel, minChannel);

		// Blue component
		tempHue = h - F_H_1_3;
		int compBlue = hueToChannel(tempHue, maxChannel, minChannel);

		return packColor(
				Math.min(255, compRed),
				Math.min(255, compGreen),
				Math.min(255, compBlue));
	}

	private static int hueToChannel(int hue, int maxChannel, int minChannel) {
		final int F_H_TOTAL = 0x4000; // 1 in 0.14 fixed point
		final int F_H_1_2 = 0x2000; // 1/2 in 0.14 fixed point
		final int F_H_1_6 = 0x0AAA; // 1/6 in 0.14 fixed point
		final int F_H_2_3 = 0x2AAA; // 2/3 in 0.14 fixed point
		// Red and blue arrive offset by a third, so the hue is wrapped once into range; up to 1/6
		// the channel ramps up, up to 1/2 it holds maxChannel, up to 2/3 it ramps down, and past
		// that it stays at minChannel.
		if (hue < 0) {
			hue += F_H_TOTAL;
		}
		else if (hue > F_H_TOTAL) {
			hue -= F_H_TOTAL;
		}
		int channel = minChannel;
		if (hue < F_H_1_6) {
			channel = minChannel + (((maxChannel - minChannel) * (6 * hue)) >> 14);
		}
		else if (hue < F_H_1_2) {
			channel = maxChannel;
		}
		else if (hue < F_H_2_3) {
			channel = minChannel + (((maxChannel - minChannel) * (6 * (F_H_2_3 - hue))) >> 14);
		}
		return channel >> 6;
	}

	public static int packHsl(int r, int g, int b) {
		return ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
	}

	public static int packColor(int r, int g, int b) {
		return ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
	}

	public static int packArgb(int a, int r, int g, int b) {
		return ((a & 0xff) << 24) + ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
	}

	public static int getAlpha(int pixel) {
		return pixel >>> 24;
	}

	public static int getRed(int pixel) {
		return (pixel >> 16) & 0xFF;
	}

	public static int getGreen(int pixel) {
		return (pixel >> 8) & 0xFF;
	}

	public static int getBlue(int pixel) {
		return pixel & 0xFF;
	}

	public static int getRedChannel(int pixel) {
		return (pixel >> 16) & 0xFF;
	}

	public static int getGreenChannel(int pixel) {
		return (pixel >> 8) & 0xFF;
	}

	public static int getBlueChannel(int pixel) {
		return pixel & 0xFF;
	}
}
