package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/** Trigonometry of whole degrees scaled by 10000, hit boxes, and the saved record. */
public final class TrigTable {

    private static final int[] SINES = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            // Rounds half up: sin 30 = 0.5 gives 5000.
            SINES[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 10000 + 0.5);
        }
    }

    private static int normal(int degrees) {
        int d = degrees % 360;
        // Java's % keeps the sign of the dividend: -90 % 360 is -90, and adding 360 gives 270.
        return d < 0 ? d + 360 : d;
    }

    public static int sin(int degrees) {
        return SINES[normal(degrees)];
    }

    public static int cos(int degrees) {
        // cos x = sin(x + 90).
        return SINES[normal(degrees + 90)];
    }

    /** Tangent scaled by 10000; at 90 and 270 degrees the largest int of the sine's sign. */
    public static int tan(int degrees) {
        int c = cos(degrees);
        if (c == 0) {
            // -MAX_VALUE keeps the two results each other's negation. Elsewhere 45 degrees gives
            // 7071 * 10000 / 7071 = 10000, and the product stays within 10^8.
            return sin(degrees) > 0 ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
        }
        return sin(degrees) * 10000 / c;
    }

    /** True when (x, y) lies in the box, edges included. */
    public static boolean inBox(int x, int y, int left, int right, int top, int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** The store's first record, or null when the store does not exist or cannot be read. */
    public static InputStream readRecord(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                // Record ids start at 1; the store is closed even after the return.
                return new ByteArrayInputStream(rs.getRecord(1));
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the data as the store's first record, creating the store when needed. */
    public static void writeRecord(String store, ByteArrayOutputStream data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                byte[] bytes = data.toByteArray();
                // In an empty store the added record becomes record 1, which later writes
                // overwrite.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(bytes, 0, bytes.length);
                } else {
                    rs.setRecord(1, bytes, 0, bytes.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
