/*
 * Keeps the alarm settings in static arrays that the rest of the program reads and edits, and
 * copies them to and from the record store "ALARMA". save rewrites the store as a single record
 * holding the two time strings' bytes followed by the three flag bytes. load reads that record
 * back by ID 1, taking 2 bytes per time and the flags from offset 4. Both methods return quietly
 * on any record-store error.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData {
    /**
     * The alarm hour and minute as the alarm screen's lists show them; "__" means no alarm.
     */
    public static String[] alarmTimes = {"__", "__"};

    /**
     * [0] sound when ringing, [1] vibration when ringing, [2] the prize is still to be downloaded.
     */
    public static byte[] alarmFlags = {1, 1, 1};

    /**
     * One record: the two 2-character times, then the three flags. As in
     * LanguageStrings.saveLanguage, the store is deleted first so the record gets ID 1.
     */
    public static void save()
    {
        RecordStore rs = null;
        // Deleting fails when no store exists yet, and that failure is ignored.
        try
        { RecordStore.deleteRecordStore( "ALARMA" ); } catch ( Exception err ) {}

        // Any failure is swallowed; the alarm is then simply not saved.
        try {
            rs = RecordStore.openRecordStore( "ALARMA", true );
            // These are bytes in the default charset. load reads back exactly 2 bytes per time, so
            // each value is expected to be two characters long.
            byte[] times = ( alarmTimes[0] + alarmTimes[1] ).getBytes();
            byte[] b = new byte[times.length + alarmFlags.length];
            System.arraycopy( times, 0, b, 0, times.length );
            System.arraycopy( alarmFlags, 0, b, times.length, alarmFlags.length );

            rs.addRecord( b, 0, b.length );
        } catch ( Exception err ) {}
        finally
        {
            // When opening failed, rs is still null, and the exception from closing it is
            // swallowed like the rest.
            try { rs.closeRecordStore(); } catch ( Exception err ) {}
        }
    }

    /**
     * Reads record 1 back; with none, the values stay as they are.
     */
    public static void load()
    {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore( "ALARMA", false );
            // ID 1 holds only because save deletes the store before adding its single record.
            byte[] b = rs.getRecord( 1 );
            alarmTimes[0] = new String( b, 0, 2 );
            alarmTimes[1] = new String( b, 2, 2 );
            // The flags are copied into the existing array, not a new one, from offset 4 of the
            // record.
            System.arraycopy( b, 4, alarmFlags, 0, alarmFlags.length );
        } catch ( Exception e ) {}
        finally
        {
            try { rs.closeRecordStore(); } catch ( Exception err ) {}
        }
    }
}
