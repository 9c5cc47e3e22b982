import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 5: the ball in the portal clears the level; FIRE saves and goes on. */
public class LevelClearTest extends MidletDriver {

    @Test
    public void fireAfterLevelClearSavesAndStartsTheNextLevel() throws Exception {
        openMenu();
        GameScreen game = newGame();
        holdUntilClear(game, Canvas.UP);
        assertTrue("song played", game.musicStarted);
        tapGame(Canvas.FIRE);
        // The next level is a new GameScreen, so wait until the current screen changes.
        waitFor("level 2", () -> current() != game);
        assertEquals(2, ((GameScreen) current()).levelNumber);
        // The saved level is the one just cleared, not the one being started.
        assertEquals("1", new SaveData().loadLevel());
    }
}
