package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each setting is one text record "#key#value". Lookups walk record ids 1 to getNumRecords, which
 * only lines up while no record is deleted; this class never deletes any.
 */
public final class SettingsStore {

    private SettingsStore() {
    }
    /** name of the record store holding the "#key#value" settings */
    private static String storeName = "loveSMS_11";
    private static RecordStore recordStore;

    public static String getValue(String key) {
        String value = "";
        try {
            // open the records store
            recordStore = RecordStore.openRecordStore(storeName, true);
            // get records in the record store and search for the key
            for (int itemIndex = 1; itemIndex <= recordStore.getNumRecords(); itemIndex++) {
                String searchKey = "#" + key + "#";
                // get the next record
                byte[] input = recordStore.getRecord(itemIndex);
                // convert from byte data to string
                String record = new String(input);
                // indexOf matches anywhere in the record text; when several records match, the
                // last one's value is returned.
                if (record.indexOf(searchKey) >= 0) {
                    value = record.substring(record.indexOf(searchKey) + searchKey.length());
                }
            }
            recordStore.closeRecordStore();
            return (value);
        } catch (RecordStoreException rsex) {
            // null means the store failed, while an empty string means no record held the key.
            return (null);
        }
    }

    /**
     * Returns an empty string on success, otherwise the store exception's message.
     */
    public static String setValue(String key, String value) {
        String returnValue = "";
        try {
            // open the records store
            recordStore = RecordStore.openRecordStore(storeName, true);
            // get records in the record store and search for the key
            for (int itemIndex = 1; itemIndex <= recordStore.getNumRecords(); itemIndex++) {
                String searchKey = "#" + key + "#";
                // get the next record
                byte[] input = recordStore.getRecord(itemIndex);
                // convert from byte data to string
                String record = new String(input);
                if (record.indexOf(searchKey) >= 0) {
                    returnValue = "#" + key + "#" + value;
                    // Every record containing the key is rewritten, not just the first.
                    recordStore.setRecord(itemIndex, returnValue.getBytes(), 0, returnValue.getBytes().length);
                }
            }
            recordStore.closeRecordStore();
            // Both empty literals are the same interned string, so this reference check is true
            // only when no record matched.
            if (returnValue == "") {
                return addValue(key, value);
            }
            return ("");
        } catch (RecordStoreException rsex) {
            return (rsex.getMessage());
        }
    }

    private static String addValue(String key, String value) {
        try {
            // open the records store
            recordStore = RecordStore.openRecordStore(storeName, true);

            String record = "#" + key + "#" + value;
            // add a record
            recordStore.addRecord(record.getBytes(), 0, record.getBytes().length);
            recordStore.closeRecordStore();
            return ("");
        } catch (RecordStoreException rsex) {
            return (rsex.getMessage());
        }
    }
}
