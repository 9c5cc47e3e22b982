/*
 * Moves to the sound item (3) and reads midlet.soundOn before and after FIRE, Right and Left, each
 * of which must flip it. It ends false; Quit then saves it, and a restart in the same phone must
 * read false.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 9: FIRE, Left and Right on Sound toggle it; Quit saves it for the next start. */
public class SoundTest extends MidletDriver {

    @Test
    public void soundToggleIsSavedOnQuitAndReadAtTheNextStart() throws Exception {
        openMenu();
        tapGame(Canvas.DOWN, 2);
        boolean[] sound = new boolean[4];
        sound[0] = midlet.soundOn;
        tapGame(Canvas.FIRE);
        sound[1] = midlet.soundOn;
        tapGame(Canvas.RIGHT);
        sound[2] = midlet.soundOn;
        tapGame(Canvas.LEFT);
        sound[3] = midlet.soundOn;
        assertArrayEquals(new boolean[] {true, false, true, false}, sound);
        // Three Downs go from item 3 to item 6, Quit, so FIRE saves the setting and ends the
        // MIDlet.
        tapGame(Canvas.DOWN, 3);
        tapGame(Canvas.FIRE);
        restartMidlet();
        // soundOn is checked only after initialized is true, so the value comes from the saved
        // record.
        waitFor("settings read", () -> (Boolean) field(midlet, "initialized"));
        assertFalse(midlet.soundOn);
    }
}
