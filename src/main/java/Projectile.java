/*
 * Spawns a shot beside (posX, posY) and moves it along its direction. Level 5 or above uses the
 * high asset pair with animation 1, and lower levels use the low pair with animation 0; each pair
 * is loaded once into static fields and bound at load time. After setup only the sprite's
 * coordinates change, so update steps the sprite by 25 per call and paint draws it with no camera
 * offset.
 */
import javax.microedition.lcdui.Graphics;

public class Projectile {
  int posX = 0;
  int posY = 0;
  int offScreen = 0;
  int direction = 0;
  int level = 0;
  Sprite sprite;
  public static Frame[] lowFrames;
  public static TileSet lowSheet;
  public static Frame[] highFrames;
  public static TileSet highSheet;

  public Projectile(int px, int py, int off, int dir, int lev) {
    posX = px;
    posY = py;
    offScreen = off;
    direction = dir;
    level = lev;
    setup();
  }

  public void setup() {
    if (level >= 5) {
      if (highFrames == null) {
        highFrames = ImageLoader.loadFrames(13316);
        highSheet = ImageLoader.loadTileSet(13313);
        highSheet.setTiles(highFrames);
        ImageLoader.clearCache();
      }
      sprite = new Sprite();
      sprite.setTileSet(highSheet);
      sprite.setAnimation(1);
      sprite.setTransform(0);
    } else {
      if (lowFrames == null) {
        lowFrames = ImageLoader.loadFrames(2108);
        lowSheet = ImageLoader.loadTileSet(2068);
        lowSheet.setTiles(lowFrames);
        ImageLoader.clearCache();
      }
      sprite = new Sprite();
      sprite.setTileSet(lowSheet);
      sprite.setAnimation(0);
      sprite.setTransform(0);
    }
    // Direction 0 starts 26 to the right of posX and all others 26 to the left, both 36 above
    // posY; e.g. posX 100, posY 200, direction 1 gives (74, 164).
    if (direction == 0) {
      sprite.setX(posX + 26);
      sprite.setY(posY - 36);
    } else {
      sprite.setX(posX - 26);
      sprite.setY(posY - 36);
    }
  }

  public void paint(Graphics g) {
    sprite.paint(g);
  }

  public void update() {
    sprite.advance(20);
    int inc = 25;
    // Directions 2 and 3 also subtract 25 from y, and unlisted directions do not move.
    switch (direction) {
      case 0:
        sprite.setX(sprite.getX() + inc);
        break;
      case 1:
        sprite.setX(sprite.getX() - inc);
        break;
      case 2:
        sprite.setX(sprite.getX() + inc);
        sprite.setY(sprite.getY() - inc);
        break;
      case 3:
        sprite.setX(sprite.getX() - inc);
        sprite.setY(sprite.getY() - inc);
        break;
    }
    // Only x is tested, so a direction 2 or 3 shot that leaves through the top is flagged only
    // when its x also goes past 240 or -20.
    if ((sprite.getX() > 240) || (sprite.getX() < -20)) {
      offScreen = 1;
      return;
    }
  }
}
