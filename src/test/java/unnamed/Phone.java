package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless phone, in this JVM, and presses its keys
 * as a player does. Each test class gets a JVM, and so a phone, of its own.
 */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static AirCombatCanvas canvas;

    /** Starts the MIDlet, with extra emulator arguments, and waits for its canvas. */
    static AirCombatCanvas start(String... extra) throws Exception {
        String[] args = new String[6 + extra.length];
        String[] base = {"--appclassloader", "system", "--resizableDevice", "240", "320", "com.inodesoft.aircombat.GameMIDlet"};
        System.arraycopy(base, 0, args, 0, 6);
        System.arraycopy(extra, 0, args, 6, extra.length);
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

    /** Starts the game, turns the sound off at the prompt and waits for the main menu. */
    static AirCombatCanvas toMainMenu(String... extra) throws Exception {
        start(extra);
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

    /** The game's saved record as it stands in the store. */
    static String readRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("aircombatdata", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new java.io.ByteArrayInputStream(record)).readUTF();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, leaving the game a few frames to take it. */
    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(60);
        display().keyReleased(key);
        Thread.sleep(120);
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
        while (AirCombatCanvas.screenState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + state + " expected, the game shows " + AirCombatCanvas.screenState);
            }
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }
}
