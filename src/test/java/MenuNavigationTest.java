/*
 * With no game to continue, the menu opens on item 1. Six Downs step through 2 to 6 and wrap to 1,
 * skipping item 0, and one Up wraps back to 6.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: Up/Down cycle the menu items, the right soft key selects. */
public class MenuNavigationTest extends MidletDriver {

    @Test
    public void downCyclesTheItemsWithoutContinueAndSoftKeySelects() throws Exception {
        MainMenuCanvas menu = openMenu();
        int[] items = new int[7];
        for (int i = 0; i < items.length; i++) {
            tapGame(i < 6 ? Canvas.DOWN : Canvas.UP);
            items[i] = menu.menuState;
        }
        assertArrayEquals(new int[] {2, 3, 4, 5, 6, 1, 6}, items);
        // Up from 6 moves to item 5, which the soft key opens as the credits form.
        tapGame(Canvas.UP);
        tap(-7);
        waitForScreen(CreditsForm.class);
    }
}
