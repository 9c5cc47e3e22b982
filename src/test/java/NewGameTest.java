/*
 * Starts a new game and samples introShowing twice, true after 1 s and false after 2.5 s, on
 * either side of the two-second intro card.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: New Game starts level 1 behind its intro card for 2 s. */
public class NewGameTest extends MidletDriver {

    @Test
    public void newGameStartsLevelOneWithItsIntroCard() throws Exception {
        openMenu();
        tapGame(Canvas.FIRE);
        GameScreen game = (GameScreen) waitForScreen(GameScreen.class);
        assertEquals(1, game.levelNumber);
        // The sleeps count from when the GameScreen is first seen, so each check is about half a
        // second from the 2 s mark.
        Thread.sleep(1000);
        assertTrue(game.introShowing);
        Thread.sleep(1500);
        assertFalse(game.introShowing);
    }
}
