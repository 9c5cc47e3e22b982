/*
 * Holds arrow keys in a running level. Left alone must move the bat left of x 48 while y stays
 * 288. Right and Up together must then move it right and up at once. Over the whole test the
 * ball's y must grow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Job 4: the arrows move the bat, two at once diagonally; the ball falls. */
public class PlayTest extends MidletDriver {

    @Test
    public void arrowsMoveTheBatWhileTheBallFalls() throws Exception {
        openMenu();
        GameScreen game = newGame();
        Sprite bat = (Sprite) field(game, "bat"), ball = (Sprite) field(game, "ball");
        int ballY = ball.getY();

        // Press and release are sent separately, so the key is held for the full 300 ms rather
        // than tap's 120 ms.
        display.keyPressed(code(Canvas.LEFT));
        Thread.sleep(300);
        display.keyReleased(code(Canvas.LEFT));
        int x = bat.getX(), y = bat.getY();
        assertTrue(x < 48);
        assertEquals(288, y);

        display.keyPressed(code(Canvas.RIGHT));
        display.keyPressed(code(Canvas.UP));
        Thread.sleep(300);
        display.keyReleased(code(Canvas.UP));
        display.keyReleased(code(Canvas.RIGHT));
        assertTrue(bat.getX() > x);
        assertTrue(bat.getY() < y);
        // ballY was read before any key was pressed, so this covers about 600 ms of falling.
        assertTrue(ball.getY() > ballY);
    }
}
