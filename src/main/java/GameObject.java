/**
 * Base class of the objects a TileMap holds and hit-tests (Hitbox extends it).
 */
public class GameObject {
}
