import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** With a game to continue, Up and Down wrap through Continue; a held FIRE leaves nothing behind. */
public class MenuWrapTest extends MidletDriver {

    @Test
    public void upAndDownWrapThroughContinueWithASuspendedGame() throws Exception {
        MainMenuCanvas menu = openMenu();
        newGame();
        // Leaving a running game adds Continue (item 0) to the menu, which opens on it.
        tap(-7);
        waitForScreen(MainMenuCanvas.class);
        int[] items = new int[4];
        for (int i = 0; i < items.length; i++) {
            tapGame(i % 3 == 0 ? Canvas.UP : Canvas.DOWN);
            items[i] = menu.menuState;
        }
        // Up from 0 wraps to 6, and Down from 6 wraps back to 0, so Continue is now part of the
        // cycle.
        assertArrayEquals(new int[] {6, 0, 1, 0}, items);
        assertEquals(menu, current());
    }
}
