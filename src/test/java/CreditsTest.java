import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 11: the Credits screen, and Back to a running menu. */
public class CreditsTest extends MidletDriver {

    @Test
    public void creditsBackReturnsToTheMenu() throws Exception {
        MainMenuCanvas menu = openMenu();
        // Two Ups from item 1 wrap past item 6 to item 5, Credits.
        tapGame(Canvas.UP, 2);
        tapGame(Canvas.FIRE);
        back(waitForScreen(CreditsForm.class));
        tapGame(Canvas.DOWN);
        // Down gives 6 only if the menu came back still on item 5.
        assertEquals(6, menu.menuState);
    }
}
