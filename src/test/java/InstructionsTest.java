import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 10: the Instructions screen, and Back to a running menu. */
public class InstructionsTest extends MidletDriver {

    @Test
    public void instructionsBackReturnsToTheMenu() throws Exception {
        MainMenuCanvas menu = openMenu();
        tapGame(Canvas.DOWN, 3);
        tapGame(Canvas.FIRE);
        back(waitForScreen(InstructionsForm.class));
        tapGame(Canvas.DOWN);
        assertEquals(5, menu.menuState);
    }
}
