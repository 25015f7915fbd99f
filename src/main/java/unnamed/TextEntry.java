package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextEntry {
    // --- public fields (read directly by the game) ---
    public int     boxWidth   = 0;
    public int     boxHeight  = 0;

    // --- internals ---
    private int        _border   = 2;
    private int        _fgColor  = 0x000000;
    private int        _bgColor  = 0xFFFFFF;
    private BitmapFont _font     = null;
    private StringBuffer _buf    = null;

    // multi-tap key cycling state
    private long  _lastTime  = 0L;   // last key was pressed (ms)
    private int   _cycle     = 0;    // which letter in the current tap group
    private int   _lastKey   = 0;    // digit of last key pressed
    private char[][] _keys   = null; // _keys[0]=key '0', _keys[1]=key '1', etc.

    // visible window
    private int    _maxLen     = 0;
    private int    _visLen     = 0;
    private int    _charWidth  = 0;

    private int    _scrollStart = 0;
    private String _visText     = "";


    /**
     * Construct a text entry box.
     * @param font     the font used to render the text
     * @param maxChars maximum characters allowed
     * @param minChars minimum visible characters (box will be at least this wide)
     */
    public TextEntry(BitmapFont font, int maxChars, int minChars) {
        _font     = font;
        _buf      = new StringBuffer(maxChars);
        _maxLen   = maxChars;
        _visLen   = minChars;

        // width of one character + spacing
        _charWidth = _font.measure("W".toCharArray()) + _font.spacing;
        // outer width = inner visible width + 4 character slots + padding
        boxWidth  = _charWidth * (_visLen + 4) + _border * 5;
        // One text line plus two borders above and two below, e.g. a line height of 12 gives 20
        // px.
        boxHeight = _font.lineHeight + _border * 4;

        // default multi-tap character sets (one set per digit, 0-9)
        // key 0 = space/punctuation, keys 1-9 = letters + digit
        setKeyChars(
            " 0+()[]", "1.,@!?", "abc2ABC", "def3DEF", "ghi4GHI",
            "jkl5JKL", "mno6MNO", "pqrs7PQRS", "tuv8TUV", "wxyz9WXYZ");
    }

    /**
     * Sets the multi-tap character set for each key.
     * The first character of each string is what appears on the FIRST press.
     */
    private void setKeyChars(String k0, String k1, String k2, String k3, String k4,
                            String k5, String k6, String k7, String k8, String k9) {
        _keys = new char[10][];
        _keys[0] = k0.toCharArray();
        _keys[1] = k1.toCharArray();
        _keys[2] = k2.toCharArray();
        _keys[3] = k3.toCharArray();
        _keys[4] = k4.toCharArray();
        _keys[5] = k5.toCharArray();
        _keys[6] = k6.toCharArray();
        _keys[7] = k7.toCharArray();
        _keys[8] = k8.toCharArray();
        _keys[9] = k9.toCharArray();
    }


    // -----------------------------------------------------------------------
    // access
    // -----------------------------------------------------------------------

    /** Return the entered string. Returns "" if nothing typed. */
    public final String getText() {
        return _buf.toString();
    }


    // -----------------------------------------------------------------------
    // input handling
    // -----------------------------------------------------------------------

    private static final int MULTITAP_TIMEOUT = 1000; // ms before character is committed

    /** Call once per key event (KEY_PRESSED). */
    public final void handleKey(char ch) {
        // Non-digits (control values 3, 4, 7, and '*', '#') give a negative d. It is clamped to 0
        // but only indexes _keys when ch is a digit.
        int d = ch - '0';
        if (d < 0) d = 0;

        // New characters are added only below _maxLen; at the limit, the next branch still lets
        // the last character cycle.
        if (ch >= '0' && ch <= '9' && _buf.length() < _maxLen) {
            // The same key again within 1000 ms replaces the last character with the next one in
            // its set. Three taps on 2 give 'c', and the eighth wraps back to 'a' ("abc2ABC" has
            // 7). With _lastTime 0 this is never true, so the first press always appends.
            if (System.currentTimeMillis() < _lastTime + MULTITAP_TIMEOUT && d == _lastKey) {
                // same key within timeout — cycle through its characters
                _cycle = (_cycle + 1) % _keys[d].length;
                _buf.setCharAt(_buf.length() - 1, _keys[d][_cycle]);
            } else {
                // new key or timed out — commit previous, append new
                _lastKey = d;
                _cycle   = 0;
                _buf.append(_keys[d][_cycle]);
            }
            _lastTime = System.currentTimeMillis();
        } else if (ch >= '0' && ch <= '9' && _buf.length() == _maxLen
                && System.currentTimeMillis() < _lastTime + MULTITAP_TIMEOUT
                && d == _lastKey) {
            // buffer full but still in the same multi-tap — allow cycling
            _cycle = (_cycle + 1) % _keys[d].length;
            // At the length limit only the last character may change; a different key or an
            // expired timeout does nothing here.
            _buf.setCharAt(_buf.length() - 1, _keys[d][_cycle]);
            _lastTime = System.currentTimeMillis();
        } else if (ch == 3 || ch == 7) {
            // backspace
            if (_buf.length() > 0) {
                _buf.deleteCharAt(_buf.length() - 1);
            }
            // Clearing the time forces the next digit to append, so it cannot overwrite the
            // character before the deleted one.
            _lastTime = 0;
        } else if (ch == 4) {
            // commit any pending multi-tap
            _lastTime = 0;
        }

        // recompute the visible tail when the text overflows the box
        int fullW = _font.measure(_buf.toString().toCharArray());
        // _visText stays null unless the text overflows; paint reads it only when _scrollStart >
        // _visLen, which only the branch below can produce.
        _visText = null;
        // Once the text would leave less than two slots free, only a tail of the buffer is shown.
        if (fullW >= boxWidth - 2 * _charWidth) {
            // Grow the tail from _visLen characters until it is at least as wide as the limit.
            // This expects the buffer to hold at least _visLen characters. It stops at the whole
            // buffer at the latest, since the full width already meets the limit.
            _scrollStart = _visLen;
            while (_font.measure(_buf.toString().substring(
                    _buf.length() - _scrollStart, _buf.length()).toCharArray())
                    < boxWidth - 2 * _charWidth) {
                _scrollStart++;
            }
            _visText = _buf.toString().substring(
                _buf.length() - _scrollStart, _buf.length());
        } else {
            _scrollStart = 0;
        }
    }


    // -----------------------------------------------------------------------
    // rendering
    // -----------------------------------------------------------------------

    /** Draw the text entry at (x, y); the cursor blinks only when focused. */
    public final void paint(Graphics g, int x, int y, boolean hasFocus) {
        g.setClip(x, y, boxWidth + 1, boxHeight + 1);
        // box background
        g.setColor(_fgColor);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(_bgColor);
        g.fillRect(x + _border, y + _border, boxWidth - 2 * _border, boxHeight - 2 * _border);

        // cursor: blink only when focused
        if (hasFocus && System.currentTimeMillis() / 500L % 2 == 0) {
            g.setColor(_fgColor);
            // Same test as the text drawing below, so the cursor sits just after what is drawn:
            // the text starts at 2 borders, the cursor at its width plus 3 borders.
            if (_scrollStart > _visLen) {
                g.fillRect(x + _font.measure(_visText.toCharArray()) + 3 * _border,
                    y + 2 * _border, _border, boxHeight - 4 * _border);
            } else {
                g.fillRect(x + _font.measure(_buf.toString().toCharArray()) + 3 * _border,
                    y + 2 * _border, _border, boxHeight - 4 * _border);
            }
        }

        // text content (drawn last, on top of background)
        if (_scrollStart > _visLen) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            _font.drawText(g, _visText.toCharArray(), x + 2 * _border, y + 2 * _border, 20);
        } else {
            _font.drawText(g, _buf.toString().toCharArray(), x + 2 * _border, y + 2 * _border, 20);
        }
    }
}
