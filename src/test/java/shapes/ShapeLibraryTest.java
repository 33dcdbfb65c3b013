/*
 * Checks that shapeFor gives the same two-row fallback shape for id 0 and for id 57.
 */
package shapes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ShapeLibraryTest {

    @Test
    void anUnknownIdGetsTheDefaultShape() {
        byte[][] fallback = {{1, 1, 0}, {1, 1, 1}};
        assertArrayEquals(fallback, ShapeLibrary.shapeFor((byte) 0));
        assertArrayEquals(fallback, ShapeLibrary.shapeFor((byte) 57));
    }
}
