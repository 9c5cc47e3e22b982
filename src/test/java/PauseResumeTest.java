/*
 * Pauses a running level through the MIDlet access and checks that the ball's y stays the same
 * over 400 ms. It then resumes the MIDlet and waits for the ball to move, on the same screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Job 13: pauseApp stops the game loop, startApp restarts it on the same screen. */
public class PauseResumeTest extends MidletDriver {

    @Test
    public void pausedGameStandsStillAndResumes() throws Exception {
        openMenu();
        GameScreen game = newGame();
        Sprite ball = (Sprite) field(game, "ball");
        access.pauseApp();
        // The 100 ms wait gives the loop time to stop before the reference y is read.
        Thread.sleep(100);
        int y = ball.getY();
        Thread.sleep(400);
        assertEquals(y, ball.getY());
        access.startApp();
        waitFor("the ball to move", () -> ball.getY() != y);
        assertSame(game, current());
    }
}
