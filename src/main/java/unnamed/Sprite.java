package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from a picture and the animations that play them (*.lqa: the picture's
 * name; each frame's x, y, width, height in it; each animation's steps, each a frame,
 * its top-left corner from the point drawn at, and its time in ms). Transforms 0-3 are
 * lcdui's: none, mirrored top to bottom, mirrored left to right, turned half round.
 */
public final class Sprite {

    private Image image;
    private short[][] frames;
    private short[][][] animations;
    private int[] durations;

    public Sprite(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            image = ResourceLoader.loadImage(in.readUTF());
            frames = new short[in.readByte()][4];
            for (int i = 0; i < frames.length; i++) {
                for (int j = 0; j < 4; j++) {
                    frames[i][j] = in.readShort();
                }
            }
            animations = new short[in.readByte()][][];
            durations = new int[animations.length];
            for (int i = 0; i < animations.length; i++) {
                animations[i] = new short[in.readByte()][4];
                for (int j = 0; j < animations[i].length; j++) {
                    animations[i][j][0] = in.readByte();
                    for (int k = 1; k < 4; k++) {
                        animations[i][j][k] = in.readShort();
                    }
                    durations[i] += animations[i][j][3];
                }
            }
        } catch (IOException e) {
            System.out.println("bad sprite data: " + e);
        }
    }

    public final int frameWidth(int frame) {
        return frames[frame][2];
    }

    public final int frameHeight(int frame) {
        return frames[frame][3];
    }

    /** Draws the frame with its top-left corner at (x, y). */
    public final void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        short[] f = frames[frame];
        g.drawRegion(image, f[0], f[1], f[2], f[3], transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the step of the animation that plays at the given time since it began: looped,
     * or else held on its last step once it has played through.
     */
    public final void draw(Graphics g, int animation, long time, int x, int y, boolean loop, int transform) {
        short[][] steps = animations[animation];
        long t = Math.max(0, loop ? time % durations[animation] : Math.min(time, durations[animation] - 1));
        int i = 0;
        while (i < steps.length - 1 && t >= steps[i][3]) {
            t -= steps[i][3];
            i++;
        }
        short[] f = frames[steps[i][0]];
        int dx = (transform & 2) != 0 ? -steps[i][1] - f[2] : steps[i][1];
        int dy = (transform == 1 || transform == 3) ? -steps[i][2] - f[3] : steps[i][2];
        drawFrame(g, steps[i][0], x + dx, y + dy, transform);
    }
}
