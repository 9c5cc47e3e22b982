import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Load Level offers levels 1 to the saved level + 1, no more. */
public class LoadLevelBoundsTest extends MidletDriver {

    @Test
    public void leftAndRightStopAtTheUnlockedLevels() throws Exception {
        MainMenuCanvas menu = openMenu();
        midlet.settings.saveLevel("1");
        tapGame(Canvas.DOWN);
        int[] levels = new int[4];
        int[] keys = {Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT};
        for (int i = 0; i < keys.length; i++) {
            tapGame(keys[i]);
            levels[i] = menu.currentLevel;
        }
        assertArrayEquals(new int[] {1, 2, 2, 1}, levels);
    }
}
