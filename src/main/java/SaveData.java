/*
 * Keeps the sound setting and the saved level as text in the record store "spacedata", with record
 * 1 for sound and record 2 for the level. The constructor opens or creates the store, and on an
 * empty store adds the sound record before the level record. Record stores number new records
 * upward from 1, so that order is what puts them at IDs 1 and 2. The store handle is static, so
 * every instance uses the last one opened. Failures are printed and otherwise ignored.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Utility class for saving game data to a record store.
 */
public final class SaveData {

    private static RecordStore store = null;

    public SaveData() {
        try {
            store = RecordStore.openRecordStore("spacedata", true);
            if (store.getNumRecords() == 0) {
                initSoundRecord();
                initLevelRecord();
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    // Sound Save
    public final void initSoundRecord() {
        try {
            final byte[] by = "true".getBytes();
            store.addRecord(by, 0, by.length);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final void saveSound(final String sound) {
        try {
            final byte[] by = sound.getBytes();
            store.setRecord(1, by, 0, by.length);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final boolean loadSound() {
        try {
            // Five bytes hold "true" or "false"; longer records get a buffer of their exact size,
            // and getRecord returns the number of bytes copied.
            byte[] by = new byte[5];
            if (store.getRecordSize(1) > by.length)
                by = new byte[store.getRecordSize(1)];

            int len = store.getRecord(1, by, 0);

            final String sound = new String(by, 0, len);

            // Only a case-insensitive "true" counts; any other text, or any exception, yields
            // false.
            if (sound.equalsIgnoreCase("true"))
                return true;
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return false;
    }

    // Level Save
    public final void initLevelRecord() {
        try {
            final byte[] by = "0".getBytes();
            store.addRecord(by, 0, by.length);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

    }

    public final void saveLevel(final String level) {
        try {
            final byte[] by = level.getBytes();
            store.setRecord(2, by, 0, by.length);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final String loadLevel() {
        try {
            byte[] by = new byte[5];
            if (store.getRecordSize(2) > by.length)
                by = new byte[store.getRecordSize(2)];

            int len = store.getRecord(2, by, 0);

            // Callers pass this to Integer.parseInt, so the fallback "0" keeps that parse working
            // after a read failure.
            return new String(by, 0, len);
        } catch (Exception e) {
            System.err.println(e.toString());
            return "0";
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

}
