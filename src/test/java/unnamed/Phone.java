package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs the game in MicroEmulator's headless phone, in this JVM, and presses its keys
 * as a player does. Each test class gets a JVM, and so a phone, of its own.
 */
final class Phone {

    /**
     * Negative codes for the soft keys and the pad; digit keys are pressed as their characters,
     * such as '4'.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Set by start; there is one per JVM, since each test class gets its own.
     */
    static AirCombatCanvas canvas;

    /** Starts the MIDlet, with extra emulator arguments, and waits for its canvas. */
    static AirCombatCanvas start(String... extra) throws Exception {
        // A 240 x 320 screen, with the game loaded by the system class loader in this JVM.
        String[] args = new String[6 + extra.length];
        String[] base = {"--appclassloader", "system", "--resizableDevice", "240", "320", "com.inodesoft.aircombat.GameMIDlet"};
        System.arraycopy(base, 0, args, 0, 6);
        System.arraycopy(extra, 0, args, 6, extra.length);
        // The canvas is then polled every 50 ms, for up to 20 s.
        Headless.main(args);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            DisplayAccess display = MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
            Displayable current = display == null ? null : display.getCurrent();
            if (current instanceof AirCombatCanvas) {
                canvas = (AirCombatCanvas) current;
                return canvas;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not start");
    }

    /** The texts of the messages that the phone shows from now on (a URL it is asked to open among them). */
    static Vector messages() {
        final Vector messages = new Vector();
        // Call this before the game starts to catch every message; nothing here removes the
        // listener.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        return messages;
    }

    /** Starts the game, turns the sound off at the prompt and waits for the main menu. */
    static AirCombatCanvas toMainMenu(String... extra) throws Exception {
        start(extra);
        // Screen 26 is the sound prompt, and RIGHT_SOFT answers no.
        waitFor(26);
        press(RIGHT_SOFT);
        waitFor(2);
        return canvas;
    }

    /**
     * Writes the game's saved record before it reads it (at the splash): the ten rows
     * "name#points#0#", the ten missions' scores ('*' none yet), the saved mission and 0.
     */
    static void saveRecord(String[] rows, String[] missions, String savedMission) throws Exception {
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            // Each row is given as "name#points", so it is stored as "name#points#0#".
            data.append(rows[i]).append("#0#");
        }
        for (int i = 0; i < 10; i++) {
            data.append(missions[i]).append('#');
        }
        data.append(savedMission).append("#0#");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(data.toString());
        RecordStore store = RecordStore.openRecordStore("aircombatdata", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    /**
     * Starts the game over a saved campaign at the mission given, the missions before it
     * won with 500 points and an empty table, and waits for the main menu (sound as asked).
     */
    static AirCombatCanvas startSaved(int mission, boolean sound, String... extra) throws Exception {
        start(extra);
        String[] rows = new String[10];
        String[] missions = new String[10];
        for (int i = 0; i < 10; i++) {
            rows[i] = "---#0";
            // Missions before the one given read 500; that mission and the later ones read '*'.
            missions[i] = i < mission - 1 ? "500" : "*";
        }
        // Written after start, but before the splash at screen 26 reads it.
        saveRecord(rows, missions, String.valueOf(mission));
        waitFor(26);
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor(2);
        return canvas;
    }

    /** The game's saved record as it stands in the store. */
    static String readRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("aircombatdata", false);
        // The game's data is held in record 1.
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new java.io.ByteArrayInputStream(record)).readUTF();
    }

    /** Starts the game, types the code 696969 on the main menu and flies quick play's mission 1-10. */
    static AirCombatCanvas quickPlay(int mission) throws Exception {
        toMainMenu();
        // 696969 unlocks Quick play.
        type("696969");
        flyQuickPlayMission(mission);
        return canvas;
    }

    /** Flies into the middle of the mission's flak zone given until the mission ends. */
    static void intoTheFlak(final AirCombatCanvas game, int zone) throws InterruptedException {
        final int[] flak = game.flakZones[zone];
        // The zone's [0] and [1] bound it across and [2] and [3] down; the plane heads for the
        // middle.
        fly(game, () -> (flak[0] + flak[1]) / 2, () -> (flak[2] + flak[3]) / 2, () -> game.levelLost || game.levelWon, false, 90000);
    }

    /** Circles a point the rows given below the plane (above, when negative) until the mission ends. */
    static void circle(final AirCombatCanvas game, int rows, long millis) throws InterruptedException {
        // The point is fixed at the call, from where the plane is then.
        final int x = game.player.posX;
        final int y = game.player.posY + rows * game.map.tileHeight * 10000;
        fly(game, () -> x, () -> y, () -> game.levelLost || game.levelWon, false, millis);
    }

    /** From the main menu: Continue the saved campaign, or a new one skipping the training, into the flight. */
    static void flyCampaignMission(boolean saved) throws InterruptedException {
        if (saved) {
            press(DOWN);
            press(FIRE);
        } else {
            // New campaign: Play, then the training prompt at screen 34, skipped with LEFT_SOFT.
            press(FIRE);
            waitFor(3);
            press(FIRE);
            waitFor(34);
            press(LEFT_SOFT);
        }
        waitFor(4);
        press(FIRE);
        waitFor(6);
        press(LEFT_SOFT); // start at once
        waitFor(15);
        startFlight();
    }

    /** From the main menu: Quick play, mission 1-10 by day, into the flight (the code 696969 typed first unlocks it). */
    static void flyQuickPlayMission(int mission) throws InterruptedException {
        toMissionList();
        flyListedMission(mission);
    }

    /** From the main menu: Play, then Quick play's list of missions. */
    static void toMissionList() throws InterruptedException {
        press(FIRE);
        waitFor(3);
        press(DOWN);
        press(FIRE);
        waitFor(7);
    }

    /** From a quick-play mission's end message: the report, back to the list of missions, and the mission again. */
    static void flyAgain(int mission) throws InterruptedException {
        throughTheReport();
        waitFor(7);
        flyListedMission(mission);
    }

    /** From the list of missions: mission 1-10 by day, into the flight. */
    static void flyListedMission(int mission) throws InterruptedException {
        for (int i = 1; i < mission; i++) {
            press(RIGHT);
        }
        press(FIRE);
        // Missions 5 and 6 have no day-or-night choice at screen 33.
        if (mission != 5 && mission != 6) {
            waitFor(33);
            press(FIRE); // by day
        }
        waitFor(4);
        press(FIRE);
        waitFor(6);
        press(LEFT_SOFT);
        waitFor(15);
        startFlight();
    }

    /** From a briefing's tabs: its options' last, back to the main menu. */
    static void briefingToMenu() throws InterruptedException {
        press(RIGHT);
        press(RIGHT);
        press(UP);
        press(FIRE);
        waitFor(2);
    }

    /** From the mission's end message: the report, the victory or defeat screen, and on. */
    static void throughTheReport() throws InterruptedException {
        waitFor(24);
        press(FIRE);
        waitFor(27);
        press(FIRE);
        waitFor(9);
        press(FIRE);
    }

    /** At the mission's title: on to the entry flight, and past the start message where there is one. */
    static void startFlight() throws InterruptedException {
        // Two presses reach the entry flight; screen 17 is then waited out, for up to 15 s.
        press(FIRE);
        press(FIRE);
        long end = System.currentTimeMillis() + 15000;
        while (AirCombatCanvas.screenState == 17 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (AirCombatCanvas.screenState == 16) {
            press(FIRE);
        }
        waitFor(1);
    }

    /** Flies to the point (x, y), within a tile of it. */
    static boolean flyTo(final AirCombatCanvas game, final int x, final int y, long millis) throws InterruptedException {
        // 320000 is 32 pixels of Manhattan distance.
        return fly(game, () -> x, () -> y, () -> Math.abs(game.player.posX - x) + Math.abs(game.player.posY - y) < 320000, false, millis);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, leaving the game a few frames to take it. */
    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        // The gaps let the game take the press and the release as two separate events.
        Thread.sleep(60);
        display().keyReleased(key);
        Thread.sleep(120);
    }

    /** A quick press, held over a frame. */
    static void tap(int key) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(50);
        display().keyReleased(key);
        Thread.sleep(50);
    }

    /** True when (dx, dy) lies ahead of a plane flying the square heading given: where its guns hit, within 200 pixels. */
    static boolean ahead(int heading, int dx, int dy) {
        // Any heading other than the four square ones gives false.
        return heading == 0 ? dx >= 0 : heading == 90 ? dy >= 0 : heading == 180 ? dx <= 0 : heading == 270 && dy <= 0;
    }

    /** The square heading (0, 90, 180 or 270) nearest the bearing of (dx, dy). */
    static int squareHeading(int dx, int dy) {
        // Ties go horizontal: (5, -5) gives 0, and (0, 0) gives 180.
        return Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 0 : 180) : (dy > 0 ? 90 : 270);
    }

    /** The turn, in degrees from -180 to 180, from one heading to another: below 0 to the left. */
    static int turn(int from, int to) {
        // Java's % keeps the sign of (to - from), so +540 makes it positive before the second %.
        // From 350 to 10 gives 20, from 10 to 350 gives -20, and opposite headings give -180.
        return ((to - from) % 360 + 540) % 360 - 180;
    }

    /** Presses digit keys, one after another. */
    static void type(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    /** Waits until the game shows the screen state, failing after 15 s. */
    static void waitFor(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Reads the static state, so it follows whichever canvas is current.
        while (AirCombatCanvas.screenState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + state + " expected, the game shows " + AirCombatCanvas.screenState);
            }
            Thread.sleep(20);
        }
        // A short settle after the screen appears, before the next key.
        Thread.sleep(100);
    }

    /**
     * Flies at the target as a player does: turns toward it with 4 and 6 and, when shoot,
     * fires with 5 once it is near, until it is down or the time runs out. True when it is down.
     */
    static boolean shootDown(AirCombatCanvas game, final Tank target, long millis) throws InterruptedException {
        return fly(game, () -> target.posX, () -> target.posY, () -> target.state == 3 || target.state == 4, true, millis);
    }

    /** Flies toward (x, y), shooting when asked, until done() or the time runs out; true when done. */
    static boolean fly(AirCombatCanvas game, IntSupplier x, IntSupplier y, BooleanSupplier done, boolean shoot, long millis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            int state = AirCombatCanvas.screenState;
            // Screen 16 shows a message; FIRE clears it and the loop checks again.
            if (state == 16) {
                press(FIRE); // a message: read, go on
                continue;
            }
            // Any screen but 1 and 22 ends the flight here, with done() read once more.
            if (state != 1 && state != 22) {
                return done.getAsBoolean();
            }
            Tank plane = game.player;
            // Offsets in pixels, since positions are ten-thousandths of a pixel.
            int dx = (x.getAsInt() - plane.posX) / 10000;
            int dy = (y.getAsInt() - plane.posY) / 10000;
            // Heading 90 points toward +y, as atan2 gives here. Rounding to 30 degrees matches the
            // turn step: dx 10, dy 10 gives 45, and 45 / 30 = 1.5 rounds to 2, so 60.
            int bearing = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 30) * 30;
            int turn = turn(plane.heading, bearing);
            // Within 100 pixels and 90 degrees or more off, the plane flies on to open the range
            // instead of turning onto a target behind it.
            boolean tooClose = shoot && Math.abs(dx) + Math.abs(dy) < 100 && Math.abs(turn) >= 90; // fly on, then come round
            // Turns only when 30 degrees or more off, and not while reversing at the map's edge.
            if (Math.abs(turn) >= 30 && !plane.reversing && !tooClose) {
                press(turn < 0 ? '4' : '6');
            } else if (shoot && Math.abs(dx) + Math.abs(dy) < 180 && game.gunHeat < 80) {
                press('5');
            } else {
                Thread.sleep(100);
            }
        }
        return done.getAsBoolean();
    }
}
