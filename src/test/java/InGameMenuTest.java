/*
 * Clears level 1, leaves it with the right soft key and checks that the menu opens on Continue
 * (item 0) with level 1 saved. FIRE must then bring back the same GameScreen object, not a new
 * one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: the right soft key leaves a cleared game, saving; Continue resumes it. */
public class InGameMenuTest extends MidletDriver {

    @Test
    public void softKeyShowsContinueAndContinueResumesTheGame() throws Exception {
        MainMenuCanvas menu = openMenu();
        GameScreen game = newGame();
        holdUntilClear(game, Canvas.UP);
        tap(-7);
        waitForScreen(MainMenuCanvas.class);
        assertEquals(0, menu.menuState);
        assertEquals("1", new SaveData().loadLevel());
        tapGame(Canvas.FIRE);
        waitForScreen(GameScreen.class);
        assertSame(game, current());
    }
}
