/*
 * Saves level 2 as reached so that Load Level offers level 3, starts level 3 and clears it. FIRE
 * must then show the win screen, and key 0 must lead back to the menu on item 1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: FIRE after clearing level 3 shows the win screen, then the menu. */
public class WinTest extends MidletDriver {

    @Test
    public void clearingTheLastLevelWinsAndReturnsToNewGame() throws Exception {
        MainMenuCanvas menu = openMenu();
        midlet.settings.saveLevel("2");
        tapGame(Canvas.DOWN);
        // Two Rights go from level 1 to 3, the limit with level 2 saved.
        tapGame(Canvas.RIGHT, 2);
        tapGame(Canvas.FIRE);
        GameScreen game = (GameScreen) waitForScreen(GameScreen.class);
        assertEquals(3, game.levelNumber);
        // -6 leaves the intro card, as newGame does.
        tap(-6);
        holdUntilClear(game, Canvas.UP);
        tapGame(Canvas.FIRE);
        waitForScreen(WinScreen.class);
        tap(Canvas.KEY_NUM0);
        waitForScreen(MainMenuCanvas.class);
        assertEquals(1, menu.menuState);
    }
}
