/*
 * Saves level 1 as reached, moves to Load Level and records menu.currentLevel after Left, Right,
 * Right. Left stays at 1, Right reaches 2 (the saved level + 1) and a further Right stays there;
 * FIRE then opens level 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: Load Level offers levels 1 to the saved level + 1 and starts the chosen one. */
public class LoadLevelTest extends MidletDriver {

    @Test
    public void leftAndRightStopAtTheUnlockedLevelsAndFireStartsOne() throws Exception {
        MainMenuCanvas menu = openMenu();
        // Saved after the menu is open; the upper limit of 2 in the expected values comes from
        // this 1.
        midlet.settings.saveLevel("1");
        tapGame(Canvas.DOWN);
        int[] keys = {Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT};
        int[] levels = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            tapGame(keys[i]);
            levels[i] = menu.currentLevel;
        }
        assertArrayEquals(new int[] {1, 2, 2}, levels);
        tapGame(Canvas.FIRE);
        assertEquals(2, ((GameScreen) waitForScreen(GameScreen.class)).levelNumber);
    }
}
