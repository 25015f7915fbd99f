package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Fixed ring of 50 key events filled by press/release and drained by next(); every public
 * operation is synchronized so head, tail and hasEvent always change together.
 */
public final class KeyQueue {

    // ---- Fields -------------------------------------------------------------

    private byte[] kinds;  // event types: 0 = pressed, 1 = released
    private char[] chars;  // translated character for each event
    private int[]  codes;  // raw java key code for each event

    private int head;  // read index  (next event to dequeue)
    private int tail;  // write index (next slot to fill)

    /**
     * Read after next() to tell whether the returned character came from a press (0) or a release
     * (1).
     */
    public int  currentKind;  // type of the most-recently dequeued event
    private char currentChar; // character of the most-recently dequeued event

    /**
     * head == tail alone is ambiguous: the queue is either empty or holds 50 unread events. This
     * flag tells the two apart.
     */
    public boolean hasEvent;

    // ---- Constructor --------------------------------------------------------

    public KeyQueue() {
        super();
        kinds    = new byte[50];
        chars    = new char[50];
        codes    = new int[50];
        tail     = 0;
        head     = 0;
        hasEvent = false;
    }

    // ---- Accessors ----------------------------------------------------------

    /**
     * Pops and returns the next event in the queue.
     * Returns '\uffff' if the queue is empty.
     */
    public final synchronized char next() {
        if (!hasEvent) {
            return '\uffff';
        } else {
            currentKind = kinds[head];
            currentChar = chars[head];
            head++;
            if (head == 50) {
                head = 0;
            }
            // The queue becomes empty when the reader catches up with the writer.
            hasEvent = head != tail;
            return currentChar;
        }
    }

    // ---- Lifecycle ----------------------------------------------------------

    /** Discards all pending events, resetting the queue to empty. */
    public final synchronized void reset() {
        head     = tail;
        hasEvent = false;
    }

    // ---- Event recording ----------------------------------------------------

    /**
     * Writes a (kind, chars, code) triple into the current tail slot
     * and advances the tail index.
     */
    private void enqueue(byte kind, char ch, int code)
    {
        chars[tail] = ch;
        kinds[tail] = kind;
        codes[tail] = code;

        System.out.println("1. keyCode: " + code + " char: " + (char)code);

        tail++;
        if (tail == 50) {
            tail = 0;
        }

        // Set after advancing: with 50 pending events tail now equals head, and only this flag
        // keeps the queue from looking empty.
        hasEvent = true;
    }

    /**
     * Records a key-press event into the circular queue.
     */
    public final synchronized void press(int keyCode) {
        // Keypad keys are stored as their printable character, e.g. KEY_STAR becomes '*'. Other
        // keys become control values 0-7 or are ignored.
        int digit = digitIndex(keyCode);
        if (digit != -1) {
            enqueue((byte)0, "0123456789*#".charAt(digit), keyCode);
        } else {
            char ch = softKeyChar(keyCode);
            if (ch != '\uffff') {
                enqueue((byte)0, ch, keyCode);
            }
        }
    }

    /**
     * Records a key-release event into the circular queue.
     */
    public final synchronized void release(int keyCode) {
        int digit = digitIndex(keyCode);
        if (digit != -1) {
            enqueue((byte)1, "0123456789*#".charAt(digit), keyCode);
        } else {
            char ch = softKeyChar(keyCode);
            if (ch != '\uffff') {
                enqueue((byte)1, ch, keyCode);
            }
        }
    }

    // ---- Key translation ----------------------------------------------------

    /**
     * Maps a physical keypad (digit / star / hash) to a char index 0-11
     * in "0123456789*#".
     * Returns -1 for any non-digit key.
     */
    private static int digitIndex(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM0: return 0;
            case Canvas.KEY_NUM1: return 1;
            case Canvas.KEY_NUM2: return 2;
            case Canvas.KEY_NUM3: return 3;
            case Canvas.KEY_NUM4: return 4;
            case Canvas.KEY_NUM5: return 5;
            case Canvas.KEY_NUM6: return 6;
            case Canvas.KEY_NUM7: return 7;
            case Canvas.KEY_NUM8: return 8;
            case Canvas.KEY_NUM9: return 9;
            case Canvas.KEY_STAR: return 10;
            case Canvas.KEY_POUND: return 11;
            default:  return -1;
        }
    }

    /**
     * Maps soft keys, arrow keys, fire, and hardware keys to their
     * dedicated control character constants.  Returns '\uffff' for unknown keys.
     */
    private static char softKeyChar(int keyCode) {
        switch (keyCode) {
            // Of these values, TextEntry.handleKey treats 3 and 7 as backspace and 4 as commit.
            case -6: return  0;   // left soft key
            case -7: return  1;   // right soft key
            case -1: return  5;   // arrow up   / D-pad
            case -2: return  6;   // arrow down / D-pad
            case -3: return  3;   // arrow left / D-pad
            case -4: return  4;   // arrow right/ D-pad
            case -5: return  2;   // fire
            case -8: return  7;   // hardware key
            default: return '\uffff';
        }
    }
}
