package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Reads the game's pictures and data files from the root of the jar. */
public final class ResourceLoader {

    /** Loads a picture; null (and a line on the console) when it cannot be read. */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (IOException e) {
            System.out.println("missing picture " + name);
            return null;
        }
    }

    /** Opens a data file as a stream; null when there is none. */
    public static InputStream openResource(String name) {
        return ResourceLoader.class.getResourceAsStream("/" + name);
    }

    /** Reads a whole data file; null when it cannot be read. */
    public final byte[] loadAsset(String name) {
        InputStream in = openResource(name);
        if (in == null) {
            System.out.println("missing data " + name);
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            System.out.println("error reading " + name);
            return null;
        }
    }
}
