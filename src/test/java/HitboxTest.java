/*
 * Checks Hitbox.intersects on boxes built by hand: rectangle overlap is strict and needs area, and
 * a shape-4 box meets rectangles and other shape-4 boxes only as the asserts show.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The overlap rules that enemy, shot and pickup contact rest on. */
public class HitboxTest {
    /**
     * Sets the public fields directly, so each case fixes position, size and shape with no other
     * setup.
     */
    private static Hitbox box(int x, int y, int w, int h, int shape) {
        Hitbox b = new Hitbox();
        b.x = x; b.y = y; b.width = w; b.height = h; b.shape = shape;
        return b;
    }

    @Test
    public void rectanglesOverlapStrictlyAndNeedArea() {
        assertTrue(box(0, 0, 10, 10, 3).intersects(box(9, 9, 10, 10, 3)));
        // The first box spans x 0 to 9, so a box starting at x 10 only touches it, and touching is
        // not an overlap.
        assertFalse(box(0, 0, 10, 10, 3).intersects(box(10, 0, 10, 10, 3)));
        // A width of 0 has no area, so it never overlaps, even inside the other box.
        assertFalse(box(0, 0, 10, 10, 3).intersects(box(5, 5, 0, 10, 3)));
    }

    @Test
    public void circlesAgainstRectanglesAndCircles() {
        Hitbox circle = box(0, 0, 10, 10, 4);
        assertTrue(circle.intersects(box(8, 4, 10, 2, 3)));
        assertFalse(circle.intersects(box(10, 10, 5, 5, 3)));
        // Shape-4 boxes that abut at x 10 still meet, unlike touching rectangles.
        assertTrue(circle.intersects(box(10, 0, 10, 10, 4)));
        assertFalse(circle.intersects(box(15, 15, 10, 10, 4)));
    }
}
