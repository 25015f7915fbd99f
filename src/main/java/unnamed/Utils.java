package unnamed;

import java.io.InputStream;

/** Text helpers for the game's data files. */
public final class Utils {

    /** Splits the data into its first count lines ('\n' ends a line, '\r' is dropped). */
    public static String[] readLines(byte[] data, int count) {
        String[] lines = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = start;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            int length = end - start;
            if (length > 0 && data[end - 1] == '\r') {
                length--;
            }
            lines[i] = start < data.length ? new String(data, start, length) : "";
            start = end + 1;
        }
        return lines;
    }

    /** Replaces every occurrence of from in text with to. */
    public static String replace(String text, String from, String to) {
        StringBuffer out = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) != -1) {
            out.append(text.substring(start, found)).append(to);
            start = found + from.length();
        }
        return out.append(text.substring(start)).toString();
    }

    /** Opens a file of the jar by its absolute path. */
    public static InputStream openStream(String path) {
        return Utils.class.getResourceAsStream(path);
    }
}
