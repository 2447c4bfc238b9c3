import javax.microedition.lcdui.Graphics;

/**
 * A drifting speck of colour in world coordinates (blank placeholder art: a small rectangle
 * coloured by kind). It falls speed pixels per draw, swaying sideways, and is finished (status 1)
 * once it has fallen below the view.
 */
public class Particle {
	private static final int[] COLORS = {0xFFFFFF, 0x9CD65A, 0xE8C040, 0xC07830};

	final GameScreen game;
	int x;
	int y;
	int kind;
	int speed;
	int age;
	public int status;

	public Particle(GameScreen game, int x, int y, int status, int kind, int speed) {
		this.game = game;
		this.x = x;
		this.y = y;
		this.status = status;
		this.kind = kind;
		this.speed = speed;
	}

	// Draws and then moves; there is no separate update.
	public void draw(Graphics g) {
		int sx = x - GameScreen.camera.getOffsetX();
		int sy = y - GameScreen.camera.getOffsetY();
		g.setColor(COLORS[kind & 3]);
		g.fillRect(sx, sy, 2, 2);
		age++;
		y += speed;
		x += ((age >> 2) & 1) == 0 ? 1 : -1;
		if (sy > 320) {
			status = 1;
		}
	}
}
