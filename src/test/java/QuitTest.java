/*
 * Selects Quit, which Up reaches from the opening item 1. It waits for the emulator to drop this
 * MIDlet, then expects the settings' record store to refuse getNumRecords.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 12: Quit closes the record store and ends the MIDlet. */
public class QuitTest extends MidletDriver {

    /**
     * The test passes only if the final call throws RecordStoreNotOpenException.
     */
    @Test(expected = RecordStoreNotOpenException.class)
    public void quitEndsTheMidletAndClosesTheRecordStore() throws Exception {
        openMenu();
        tapGame(Canvas.UP);
        tap(-7);
        waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        ((RecordStore) field(midlet.settings, "store")).getNumRecords();
    }
}
