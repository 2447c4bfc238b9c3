/*
 * Collision shapes kept as a top-left corner, a width and a height, plus a group tag. intersects
 * chooses a box or circle test from the two shapes and calls the static circle helpers for the
 * circle cases. paint outlines the shape, while ensureCapacity and copyIfMatch fill pooled hitbox
 * arrays.
 */
import javax.microedition.lcdui.Graphics;

public class Hitbox extends GameObject {
	// Coordinates and size
	public int x, y;
	public int width, height;
	public int shape = 3;
	public int group;

	public static final Hitbox EMPTY = new Hitbox();

	// Copies this hitbox's values into the given one
	public void copyTo(Hitbox other) {
		other.x = x;
		other.y = y;
		other.width = width;
		other.height = height;
		other.group = group;
		other.shape = shape;
	}

	public boolean intersects(Hitbox other) {
		// Shape 3 is tested as a box; any other value is a circle of radius width >> 1 centred at
		// x + radius, y + radius. Only the box-and-box test rejects boxes without positive width
		// and height.
		if (shape == 3) {
			if (other.shape == 3) {
				if ((((((!((other.width + other.x) > x) || !((other.height + other.y) > y))) || !((x + width) > other.x))
						|| !((y + height) > other.y))
						|| !(other.width > 0)) || !(other.height > 0) || !(width > 0) || !(height > 0)) {
					return false;
				}
			} else {
				int radius = other.width >> 1;
				return (circleHitsRect(other.x + radius, other.y + radius, radius, this));
			}
		} else if (other.shape == 3) {
			int radius = width >> 1;
			return (circleHitsRect(x + radius, y + radius, radius, other));
		} else {
			int radius = width >> 1;
			int centerX = x + radius;
			int centerY = y + radius;
			int otherRadius = other.width >> 1;
			return (circlesOverlap(centerX, centerY, radius, other.x + otherRadius, other.y + otherRadius, otherRadius));
		}

		return true;
	}

	public String toString() {
		return "x,y:" + x + "," + y + ", WxH:" + width + "," + height;
	}

	// Paints the hitbox shifted by ix,iy
	public void paintAt(Graphics g, int ix, int iy, int c) {
		// The hitbox is moved in place and moved back after painting, so its stored position is
		// unchanged on return.
		x += ix;
		y += iy;
		paint(g);
		x -= ix;
		y -= iy;
	}

	public void paint(Graphics g) {
		if ((width > 0) && (height > 0)) {
			if (shape == 4) {
				g.drawArc(x, y, width - 1, height - 1, 0, 360);
			} else {
				g.drawRect(x, y, width - 1, height - 1);
			}
		}
	}

	public static boolean circlesOverlap(
			int x1,
			int y1,
			int r1,
			int x2,
			int y2,
			int r2) {
		// Circle and circle
		return (((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= (r1 + r2) * (r1 + r2)));
	}

	public static boolean circleHitsRect(int cX, int cY, int r, Hitbox rect) {
		int rectHalfW = rect.width >> 1;
		int rectHalfH = rect.height >> 1;
		// Distances from the circle centre to the box centre: beyond half-size plus radius on
		// either axis they cannot touch, within half-size on one axis they must, and otherwise the
		// corner gap is compared with r squared.
		int dx = Math.abs(cX - rect.x - rectHalfW);
		int dy = Math.abs(cY - rect.y - rectHalfH);
		if (dx > rectHalfW + r) {
			return false;
		}
		if (dy > rectHalfH + r) {
			return false;
		}
		if (dx <= rectHalfW) {
			return true;
		}
		if (dy <= rectHalfH) {
			return true;
		}
		dx -= rectHalfW;
		dy -= rectHalfH;
		return ((dx * dx + dy * dy <= r * r));
	}

	public static Hitbox[] ensureCapacity(Hitbox[] array, int size) {
		if ((array == null) || (array.length < size)) {
			// A new array gets at least 4 slots, only the first size slots get hitboxes, and
			// nothing is copied from the old array; an array already large enough comes back
			// untouched.
			array = (new Hitbox[Math.max(4, size)]);
			for (int nextInsertIndex = 0; nextInsertIndex < size; nextInsertIndex++) {
				array[nextInsertIndex] = (new Hitbox());
			}
			return (array);
		}
		return (array);
	}

	public int hasArea() {
		return ((width > 0) && (height > 0) ? 1 : 0);
	}

	public int copyIfMatch(int ignored, Hitbox[] dst, int group) {
		// A negative group accepts every group; on a match only dst[0] is written, and the result
		// is 1 or 0.
		int accept = ((width > 0) && (height > 0) && ((group < 0) || (group == this.group)) ? 1 : 0);
		if ((accept == 1) && (dst.length > 0)) {
			// Copies this hitbox into dst[0].
			copyTo(dst[0]);
		}
		return accept;
	}
}
