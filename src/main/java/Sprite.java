import javax.microedition.lcdui.Graphics;

/**
 * An animated object on a TileSet: it plays one of the set's animations at x, y under a
 * transform (a MIDP Sprite.TRANS_* code; 2 mirrors x). Each frame of an animation names a cell,
 * how long it shows (in the time units passed to advance), a flip of its own and a move (dx, dy).
 * Entering a frame moves the sprite by that frame's move, mirrored by the transform. Past its last
 * frame an animation whose loop value is 0 ends and holds that frame; any other value loops.
 */
public class Sprite extends GameObject {
	public int x;
	public int y;
	private TileSet tileSet;
	private int animation;
	private int frame;
	private int timer;
	private int transform;
	private boolean ended;
	private int dx;
	private int dy;

	public void setTileSet(TileSet set) {
		tileSet = set;
		frame = 0;
		timer = 0;
		ended = false;
	}

	// Always restarts the animation, even when it is the current one.
	public void setAnimation(int index) {
		animation = index;
		frame = 0;
		timer = 0;
		ended = false;
	}

	public int getAnimation() {
		return animation;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int index) {
		frame = index;
		timer = 0;
		ended = false;
	}

	public int getFrameCount() {
		return tileSet.animFrameCount(animation);
	}

	public void setTransform(int t) {
		transform = t;
	}

	public int getDirection() {
		return transform;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	// The move made by the last step
	public int getDx() {
		return dx;
	}

	public int getDy() {
		return dy;
	}

	/**
	 * Passes dt of time; once the frame has shown for its duration the next frame is entered (at
	 * most one per step). Returns whether the animation still runs: false once it has ended.
	 */
	public boolean advance(int dt) {
		dx = 0;
		dy = 0;
		if (ended) {
			return false;
		}
		int start = tileSet.sliceInfo[animation] >>> 16;
		timer += dt;
		if (timer < (tileSet.frameDurations[start + frame] & 0xff)) {
			return true;
		}
		timer = 0;
		if (frame + 1 < getFrameCount()) {
			frame++;
		} else if ((tileSet.sliceInfo[animation] >> 10 & 0x3f) != 0) {
			frame = 0;
		} else {
			ended = true;
			return false;
		}
		int ref = tileSet.cellRefs[start + frame];
		int mx = ref << 10 >> 22;
		int my = ref << 20 >> 22;
		dx = TileSet.pieceX(mx, my, 0, 0, transform);
		dy = TileSet.pieceY(mx, my, 0, 0, transform);
		x += dx;
		y += dy;
		return true;
	}

	// The current frame's reference: cell, move and flip (TileSet.load)
	private int frameRef() {
		return tileSet.cellRefs[(tileSet.sliceInfo[animation] >>> 16) + frame];
	}

	public AnimatedSprite getAnim() {
		return tileSet.getCell(frameRef() >>> 22);
	}

	public int getWidth(int t) {
		return getAnim().getFrameWidth(t);
	}

	// Hitbox groups run from 0 to the largest group among the current cell's pieces.
	public int getHitboxSetCount() {
		int cell = frameRef() >>> 22;
		int count = 0;
		for (int p = tileSet.spanStart[cell], end = p + tileSet.spanCount(cell); p < end; p++) {
			count = Math.max(count, (tileSet.pieceFlags[p] & 0x1f) + 1);
		}
		return count;
	}

	// Fills out with the current cell's hitboxes of the group, relative to x, y; returns the count.
	public int fillHitboxes(Hitbox[] out, int group) {
		int ref = frameRef();
		return tileSet.fillPieces(ref >>> 22, transform ^ (ref & 3), out, group);
	}

	public void paint(Graphics g) {
		int ref = frameRef();
		tileSet.draw(g, ref >>> 22, x, y, transform ^ (ref & 3));
	}
}
