/*
 * startMidlet gives a new home, so both records start at their defaults. The test then writes each
 * record and checks, through a second SaveData, that writing one left the other as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The record store's two records: sound (default on) and the saved level (default 0). */
public class SaveDataTest extends MidletDriver {

    @Test
    public void twoRecordsKeepTheirOwnValues() throws Exception {
        startMidlet();
        SaveData data = new SaveData();
        assertTrue(data.loadSound());
        assertEquals("0", data.loadLevel());
        data.saveLevel("2");
        // Saving the level must not change the sound record.
        assertTrue(data.loadSound());
        data.saveSound("false");
        SaveData reopened = new SaveData();
        assertFalse(reopened.loadSound());
        assertEquals("2", reopened.loadLevel());
    }
}
