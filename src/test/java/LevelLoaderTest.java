/*
 * Loads level 2 with a new LevelLoader and compares each parsed entry, the fixed-point values
 * beside their text, plus a few cells of the tile array.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** LevelLoader reads the eight entries of a level file. */
public class LevelLoaderTest {

    @Test
    public void readsEveryEntryOfTheReversedGravityLevel() {
        LevelLoader level = new LevelLoader();
        level.loadLevel(2);
        assertEquals(1, level.type);
        assertEquals("0.1", level.gravityText);
        // "0.1" × 65536 is 6553.6, which is kept as 6553.
        assertEquals(6553, level.gravity);
        assertEquals(65536, level.speed);
        assertEquals(52, level.startX);
        assertEquals(200, level.startY);
        assertEquals(0, level.directionX);
        assertEquals(-1, level.directionY);
        assertEquals(0, level.goalX);
        assertEquals(0, level.goalY);
        // tiles is read as row * 8 + column: 12 * 8 is row 12, column 0, and 159 is row 19, column
        // 7.
        assertEquals(3, level.tiles[12 * 8]);
        assertEquals(5, level.tiles[14 * 8 + 1]);
        assertEquals(2, level.tiles[159]);
    }
}
