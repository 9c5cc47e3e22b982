/*
 * Starts the MIDlet from scratch and times the splash. The menu must appear no sooner than 2.9 s,
 * open on item 1, and the sound manager must then hold a player for the intro music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash screen, then the main menu and the intro music. */
public class LaunchTest extends MidletDriver {

    @Test
    public void splashGivesWayToTheMenuAfterThreeSeconds() throws Exception {
        // Read before startMidlet, so the measured time includes start-up.
        long start = System.currentTimeMillis();
        startMidlet();
        MainMenuCanvas menu = (MainMenuCanvas) waitForScreen(MainMenuCanvas.class);
        assertTrue(System.currentTimeMillis() - start >= 2900);
        assertEquals(1, menu.menuState);
        waitFor("intro music", () -> field(SoundManager.getInstance(), "player") != null);
    }
}
