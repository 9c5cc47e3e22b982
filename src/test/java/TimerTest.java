import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The timer behind the intro card and the goal's pause. */
public class TimerTest {

    @Test
    public void expiresAfterItsIntervalThenStartsAgain() throws InterruptedException {
        Timer timer = new Timer(150);
        assertFalse(timer.isExpired());
        Thread.sleep(50);
        assertFalse(timer.isExpired());
        // At 200 ms the 150 ms interval has passed.
        Thread.sleep(150);
        assertTrue(timer.isExpired());
        // isExpired is true once and then restarts the interval, so an immediate second call is
        // false.
        assertFalse(timer.isExpired());
    }
}
