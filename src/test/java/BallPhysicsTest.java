/*
 * Drives one shared Ball2 directly, without a game screen: each test resets it through launch,
 * then calls reflectOff or update and checks its speed and position. GameScreen.gravity is a
 * static field, so each test sets it before moving the ball and the tests do not depend on each
 * other's order.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Ball2's reflection off a surface and the level's gravity in update. */
public class BallPhysicsTest extends MidletDriver {

    private static Ball2 ball;

    @BeforeClass
    public static void phone() throws Exception {
        startMidlet();
        // Created once for all tests, after startMidlet; launch puts back position, velocity and
        // speed, so each case starts from a known state.
        ball = new Ball2(Image.createImage(8, 8), 8, 8);
    }

    private static void launch(int vx, int vy, int speed) {
        ball.placeAt(50, 50);
        ball.setVelocity(vx, vy);
        ball.setSpeedInt(speed);
    }

    @Test
    public void reflectOffTurnsTheNormalComponentAndScalesTheSpeed() {
        GameScreen.gravity = 0;
        launch(1, 1, 4);
        Vec2 floor = new Vec2();
        floor.set(0, -1);
        // 32768 is 0.5 in 16.16 fixed point, and the assertion expects speed 4 to become 2; three
        // updates then move the ball from (50, 50) to (54, 45).
        ball.reflectOff(floor, 32768);
        assertEquals(2, ball.getSpeed());
        ball.update();
        ball.update();
        ball.update();
        assertEquals(54, ball.getX());
        assertEquals(45, ball.getY());
        launch(-1, 0, 4);
        Vec2 corner = new Vec2();
        corner.set(1, -1);
        // 65536 is 1.0, so the speed is kept; the ball coming in at (-1, 0) off the (1, -1)
        // surface is expected to leave straight up, with x staying 50 and y dropping 12 in three
        // updates.
        ball.reflectOff(corner, 65536);
        ball.update();
        ball.update();
        ball.update();
        assertEquals(50, ball.getX());
        assertEquals(38, ball.getY());
    }

    @Test
    public void gravityPullsASlowBallAndReversedGravityLiftsIt() {
        // 0.5 of gravity moves a resting ball down 3 pixels in four updates; the negated value
        // moves it up by the same amount.
        GameScreen.gravity = 32768;
        launch(0, 0, 0);
        for (int i = 0; i < 4; i++)
            ball.update();
        assertEquals(53, ball.getY());
        GameScreen.gravity = -32768;
        launch(0, 0, 0);
        for (int i = 0; i < 4; i++)
            ball.update();
        assertEquals(47, ball.getY());
    }

    @Test
    public void gravityStopsAtSpeedFive() {
        // A ball at speed 6 moving sideways is expected to keep y at 50, so gravity does not act
        // above speed five.
        GameScreen.gravity = 32768;
        launch(1, 0, 6);
        ball.update();
        ball.update();
        assertEquals(50, ball.getY());
    }
}
