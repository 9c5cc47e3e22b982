import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** Tile 1 is removed when the ball hits it; the tiles it has not hit stay. */
public class BreakableTileTest extends MidletDriver {

    @Test
    public void theHitTileBreaksAndTheOthersStay() throws Exception {
        openMenu();
        GameScreen game = newGame();
        TiledLayer board = (TiledLayer) field(game, "board");
        // getCell takes column, then row; cell (4, 6) holds tile 1 before play.
        assertEquals(1, board.getCell(4, 6));
        holdUntil(Canvas.UP, "tile broken", () -> board.getCell(4, 6) == 0);
        // Cells in the same row that the ball did not reach still hold tile 1, and tile 4 at (0,
        // 0) is not breakable.
        assertEquals(1, board.getCell(0, 6));
        assertEquals(1, board.getCell(7, 6));
        assertEquals(4, board.getCell(0, 0));
    }
}
