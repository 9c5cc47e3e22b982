import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: Load Level starts an unlocked level. */
public class LoadLevelTest extends MidletDriver {

    @Test
    public void rightChoosesTheUnlockedLevelAndFireStartsIt() throws Exception {
        MainMenuCanvas menu = openMenu();
        midlet.settings.saveLevel("1");
        tapGame(Canvas.DOWN);
        tapGame(Canvas.RIGHT);
        assertEquals(2, menu.currentLevel);
        tapGame(Canvas.FIRE);
        assertEquals(2, ((GameScreen) waitForScreen(GameScreen.class)).levelNumber);
    }
}
