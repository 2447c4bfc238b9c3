/*
 * Moves and draws one shot in world coordinates. The constructor stores position, direction and
 * kind, then builds a sprite from a frame array and tile set kept per kind in static fields and
 * loaded on first use. Each updateAndPaint call draws the sprite shifted by the camera offset,
 * advances its animation, steps the position by a fixed amount per direction, and sets offScreen
 * to 1 once the camera-relative position leaves a margin around a 240 by 320 area.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet {
  int posX = 0;
  int posY = 0;
  int offScreen = 0;
  int direction = 0;
  int kind = 0;
  Sprite sprite;
  /**
   * Static asset caches shared by every Bullet: one frame array and tile set per handled kind (4,
   * 8, 12), plus a default pair used by every other kind.
   */
  public static Frame[] defaultFrames;
  public static TileSet defaultSheet;
  public static Frame[] kind4Frames;
  public static TileSet kind4Sheet;
  public static Frame[] kind8Frames;
  public static TileSet kind8Sheet;
  public static Frame[] kind12Frames;
  public static TileSet kind12Sheet;

  public Bullet(int px, int py, int off, int dir, int bulletKind) {
    posX = px;
    posY = py;
    offScreen = off;
    direction = dir;
    kind = bulletKind;
    initSprite();
  }

  /**
   * Chooses the asset pair by kind, and any kind other than 12, 8 or 4 falls through to the
   * default branch. Frames are bound to the sheet on every call, not only on first load.
   */
  public void initSprite() {
    if (kind == 12) {
      if (kind12Frames == null) {
        kind12Frames = ImageLoader.loadFrames(7169);
        kind12Sheet = ImageLoader.loadTileSet(7168);
      }
      kind12Sheet.setTiles(kind12Frames);
      sprite = new Sprite();
      sprite.setTileSet(kind12Sheet);
      sprite.setAnimation(0);
      sprite.setTransform(0);
      sprite.setX(posX);
      sprite.setY(posY);
      return;
    }
    if (kind == 8) {
      if (kind8Frames == null) {
        kind8Frames = ImageLoader.loadFrames(2097);
        kind8Sheet = ImageLoader.loadTileSet(2062);
      }
      kind8Sheet.setTiles(kind8Frames);
      sprite = new Sprite();
      sprite.setTileSet(kind8Sheet);
      // For kind 8, animation 1 is used for directions 44 and 45 (the two that decrease posY), and
      // transform 2 for directions 0 and 45 (the two that increase posX along a horizontal or
      // upward path).
      if ((direction == 45) || (direction == 44)) {
        sprite.setAnimation(1);
      } else {
        sprite.setAnimation(0);
      }
      if ((direction == 0) || (direction == 45)) {
        sprite.setTransform(2);
      } else {
        sprite.setTransform(0);
      }
      sprite.setX(posX);
      sprite.setY(posY);
      return;
    }
    if (kind == 4) {
      if (kind4Frames == null) {
        kind4Frames = ImageLoader.loadFrames(2079);
        kind4Sheet = ImageLoader.loadTileSet(2053);
      }
      kind4Sheet.setTiles(kind4Frames);
      sprite = new Sprite();
      sprite.setTileSet(kind4Sheet);
      sprite.setAnimation(0);
      if (direction == 1) {
        sprite.setTransform(2);
      } else {
        sprite.setTransform(0);
      }
      sprite.setX(posX);
      sprite.setY(posY);
      return;
    }
    if (defaultFrames == null) {
      defaultFrames = ImageLoader.loadFrames(2100);
      defaultSheet = ImageLoader.loadTileSet(2065);
      // Only the default branch clears the ImageLoader cache after loading.
      ImageLoader.clearCache();
    }
    defaultSheet.setTiles(defaultFrames);
    sprite = new Sprite();
    sprite.setTileSet(defaultSheet);
    sprite.setAnimation(0);
    if (direction == 1) {
      sprite.setTransform(2);
    } else {
      sprite.setTransform(0);
    }
    sprite.setX(posX);
    sprite.setY(posY);
  }

  public void updateAndPaint(Graphics g) {
    // The sprite holds world coordinates; it is moved into camera space just for paint and moved
    // back, so the net change before the step below is zero.
    sprite.setX(sprite.getX() - GameScreen.camera.getOffsetX());
    sprite.setY(sprite.getY() - GameScreen.camera.getOffsetY());
    sprite.paint(g);
    sprite.setX(sprite.getX() + GameScreen.camera.getOffsetX());
    sprite.setY(sprite.getY() + GameScreen.camera.getOffsetY());
    sprite.advance(30);
    int inc = 20;
    // Directions 0 and 1 move 20 horizontally; 2 to 8 add 10 to posY with x steps of -3, -10, -6,
    // 0, 3, 10, 6; 44 and 45 subtract 5 from posY with x steps of -6 and +6. Any other direction
    // leaves the position unchanged.
    switch (direction) {
      case 0:
        posX += inc;
        break;
      case 1:
        posX -= inc;
        break;
      case 2:
        posX -= 3;
        posY += 10;
        break;
      case 3:
        posX -= 10;
        posY += 10;
        break;
      case 4:
        posX -= 6;
        posY += 10;
        break;
      case 5:
        posX -= 0;
        posY += 10;
        break;
      case 6:
        posX += 3;
        posY += 10;
        break;
      case 7:
        posX += 10;
        posY += 10;
        break;
      case 8:
        posX += 6;
        posY += 10;
        break;
      case 44:
        posX -= 6;
        posY -= 5;
        break;
      case 45:
        posX += 6;
        posY -= 5;
        break;
    }
    sprite.setX(posX);
    sprite.setY(posY);
    // Example: camera offset x 100 and posX 345 give 245, which is over 240, so the bullet is
    // flagged. offScreen is only ever set to 1 here, never back to 0.
    if ((posX - GameScreen.camera.getOffsetX() > 240) || (posX - GameScreen.camera.getOffsetX() < -20)) {
      offScreen = 1;
    }
    if ((posY - GameScreen.camera.getOffsetY() > 320) || (posY - GameScreen.camera.getOffsetY() < -20)) {
      offScreen = 1;
    }
  }

  public void release() {}
}
