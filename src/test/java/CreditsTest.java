import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 11: the Credits screen, and Back to a running menu. */
public class CreditsTest extends MidletDriver {

    @Test
    public void creditsBackReturnsToTheMenu() throws Exception {
        MainMenuCanvas menu = openMenu();
        tapGame(Canvas.UP, 2);
        tapGame(Canvas.FIRE);
        CreditsForm form = (CreditsForm) waitForScreen(CreditsForm.class);
        display.commandAction((Command) field(form, "backCommand"), form);
        waitForScreen(MainMenuCanvas.class);
        tapGame(Canvas.DOWN);
        assertEquals(6, menu.menuState);
    }
}
