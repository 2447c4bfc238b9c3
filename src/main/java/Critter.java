/*
 * Moves a sprite that jitters around an anchor point (baseX, baseY). The constructor records
 * position, anchor and X limits, sets range to 30 for mode 1 and 50 otherwise, and builds the
 * sprite from frames cached in static fields on GameScreen. Each update advances the animation; in
 * mode 1 it first patrols the anchor between fixed limits, then every mode applies a random offset
 * that is kept only if it stays inside range of the anchor. paint draws through the camera offset
 * and leaves the stored position unchanged.
 */
import javax.microedition.lcdui.Graphics;

public class Critter {
  int baseX;
  int baseY;
  int posX;
  int posY;
  int speed;
  int mode;
  int variant;
  int startY;
  int range;
  int minX;
  int maxX;
  int timer;
  boolean movingDown;
  boolean movingUp;
  boolean movingRight;
  boolean movingLeft;
  Sprite sprite;
  final GameScreen game;

  public Critter(GameScreen scr, int px, int py, int var, int speed, int mode,
  	int anchorX, int anchorY, int minX, int maxX) {
    game = scr;
    baseX = 0;
    baseY = 0;
    posX = 0;
    posY = 0;
    this.speed = 0;
    this.mode = 0;
    variant = 0;
    startY = 0;
    range = 0;
    this.minX = 0;
    this.maxX = 0;
    timer = 0;
    movingDown = false;
    movingUp = false;
    movingRight = true;
    movingLeft = false;
    posX = px;
    posY = py;
    this.speed = speed;
    this.mode = mode;
    variant = var;
    baseX = anchorX;
    baseY = anchorY;
    // startY keeps the initial anchor Y and bounds the mode-1 vertical patrol to
    // startY..startY+50.
    startY = anchorY;
    this.minX = minX;
    this.maxX = maxX;
    if (mode == 1) {
      range = 30;
    } else {
      range = 50;
    }
    initSprite();
  }

  public void initSprite() {
    // The first Critter loads the shared assets; later ones reuse them.
    if (GameScreen.critterFrames == null) {
      GameScreen.critterFrames = ImageLoader.loadFrames(2070);
      GameScreen.critterSheet = ImageLoader.loadTileSet(2049);
      ImageLoader.clearCache();
    }
    GameScreen.critterSheet.setTiles(GameScreen.critterFrames);
    sprite = new Sprite();
    sprite.setTileSet(GameScreen.critterSheet);
    sprite.setAnimation(0);
    sprite.setX(posX);
    sprite.setY(posY);
  }

  public void update() {
    sprite.advance(30);
    if (mode == 1) {
      // In mode 1, baseY moves 4 per call between startY and startY+50: movingUp adds 4 and
      // movingDown subtracts 4, and the flags flip at each limit.
      if (baseY <= startY) {
        movingUp = true;
        movingDown = false;
      }
      if (baseY >= startY + 50) {
        movingUp = false;
        movingDown = true;
      }
      if (movingUp) {
        baseY += 4;
      }
      if (movingDown) {
        baseY -= 4;
      }
      // Horizontal patrol at 4 per call: on reaching maxX the first block switches to left, and
      // the second block then subtracts 4 in the same call; it turns back at minX the same way.
      if ((baseX < maxX) && (movingRight == true)) {
        baseX += 4;
      } else {
        movingRight = false;
        movingLeft = true;
      }
      if ((baseX > minX) && (movingLeft == true)) {
        baseX -= 4;
      } else {
        movingRight = true;
        movingLeft = false;
      }
      // Offsets come from GameScreen.randomInRange between -range/5 and range/5, e.g. -6..6 for
      // mode 1 with range 30.
      posX = baseX + GameScreen.randomInRange(-(range / 5), range / 5, 10);
      posY = baseY + GameScreen.randomInRange(-(range / 5), range / 5, 10);
      sprite.setX(posX);
      sprite.setY(posY);
    }
    // Runs for every mode, after the mode-1 block too: the sprite's current position is jittered
    // again, and the move is kept only if it lies strictly within range of the anchor on both
    // axes. Example: range 50 and baseX 100 reject a candidate x of 150, so the sprite stays put
    // for that call.
    posX = sprite.getX() + GameScreen.randomInRange(-(range / 5), range / 5, 10);
    posY = sprite.getY() + GameScreen.randomInRange(-(range / 5), range / 5, 10);
    if ((posX < baseX + range) && (posX > baseX - range) && (posY < baseY + range) && (posY > baseY - range)) {
      sprite.setX(posX);
      sprite.setY(posY);
    }
  }

  public void paint(Graphics g) {
    // Same camera shift and restore as Bullet, so the sprite keeps world coordinates between
    // frames.
    sprite.setX(sprite.getX() - GameScreen.camera.getOffsetX());
    sprite.setY(sprite.getY() - GameScreen.camera.getOffsetY());
    sprite.paint(g);
    sprite.setX(sprite.getX() + GameScreen.camera.getOffsetX());
    sprite.setY(sprite.getY() + GameScreen.camera.getOffsetY());
  }
}
