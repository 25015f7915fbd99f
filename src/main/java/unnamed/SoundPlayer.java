package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's clips, each known by the id that load returns. A clip that the phone
 * cannot play keeps its id and stays silent: no exception leaves this class.
 */
public final class SoundPlayer {

    private Player[] players = new Player[16];
    private boolean[] started = new boolean[16];
    private int count = 0;

    /** Loads a clip of the given type (0 MIDI, 3 WAV, 4 video) and returns its id. */
    public final int load(InputStream in, int type) {
        if (count == players.length) {
            // Capacity doubles, 16 to 32 on the 17th clip, and ids already given stay valid.
            Player[] more = new Player[count * 2];
            boolean[] moreStarted = new boolean[count * 2];
            System.arraycopy(players, 0, more, 0, count);
            System.arraycopy(started, 0, moreStarted, 0, count);
            players = more;
            started = moreStarted;
        }
        // The id is taken before the player is made, so a clip that fails still holds its id and
        // get returns null for it.
        int id = count++;
        Player player = null;
        try {
            // Every type but 0 and 3 is opened as 3GPP video.
            String mime = type == 0 ? "audio/midi" : type == 3 ? "audio/x-wav" : "video/3gpp";
            player = Manager.createPlayer(in, mime);
            if (player != null) {
                player.realize();
                player.prefetch();
            }
            players[id] = player;
        } catch (Throwable t) {
            System.out.println("sound " + id + " stays silent: " + t);
            if (player != null) {
                player.close();
            }
        }
        return id;
    }

    private Player get(int id) {
        return id >= 0 && id < count ? players[id] : null;
    }

    /** Plays the clip from its start, unless it is playing already. */
    public final void play(int id) {
        Player player = get(id);
        if (player == null || player.getState() == Player.STARTED) {
            return;
        }
        try {
            // Rewinds, so a clip that ended plays again from its start.
            player.setMediaTime(0);
            player.start();
            // Stays true after the clip ends; pollTouch relies on it to tell "not yet started"
            // from "ended".
            started[id] = true;
        } catch (Throwable t) {
            // A clip that fails to start stays silent from then on.
            players[id] = null;
        }
    }

    public final void stop(int id) {
        Player player = get(id);
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable t) {
            players[id] = null;
        }
    }

    public final boolean isPlaying(int id) {
        Player player = get(id);
        return player != null && player.getState() == Player.STARTED;
    }

    public final void stopAll() {
        for (int i = 0; i < count; i++) {
            stop(i);
        }
    }

    /** Stops every clip but the one given when pause is true. */
    public final void pauseAll(int keep, boolean pause) {
        // With pause false the loop does not run.
        for (int i = 0; i < count && pause; i++) {
            if (i != keep) {
                stop(i);
            }
        }
    }

    /**
     * Plays a clip shown in the canvas area (x, y, w, h): starts it on the first call,
     * then returns 0 while it plays and -1 once it has ended or cannot be played.
     */
    public final int pollTouch(Canvas canvas, int id, int x, int y, int w, int h) {
        Player player = get(id);
        if (player == null) {
            return -1;
        }
        if (!started[id]) {
            play(id);
            canvas.repaint(x, y, w, h);
            return 0;
        }
        return isPlaying(id) ? 0 : -1;
    }

    public final void deallocate(int id) {
        Player player = get(id);
        if (player != null) {
            player.deallocate();
        }
    }

    public final void close(int id) {
        Player player = get(id);
        if (player != null) {
            player.close();
            // After close the id stays silent. deallocate, by contrast, leaves the player to be
            // played again.
            players[id] = null;
        }
    }
}
