package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of the game (*.ssf: the device font's size and style, the spacing between
 * letters and between lines, and the font's colour). The glyph art is missing, so each
 * letter is drawn with the device font in the palette's colour; measuring, wrapping,
 * lines, scrolling and anchors are worked out here. Each call clips the drawing to what
 * it draws: a line of text to its own bounds, wrapped text to its box.
 */
public final class BitmapFont {

    public int lineHeight;
    public int spacing;
    public int lineSpacing;
    public int charWidth;

    private Font font;
    private int ownColour;
    private int colour;
    private int[][] palettes;

    public BitmapFont(byte[] data, int[][] palettes) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Reads eight bytes in order: size, style, spacing, line spacing, then a four-byte
            // colour. Short data falls back to the default font, and any spacing already read
            // keeps its value.
            int size = in.readByte();
            int style = in.readByte();
            spacing = in.readByte();
            lineSpacing = in.readByte();
            ownColour = in.readInt();
            font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        } catch (IOException e) {
            font = Font.getDefaultFont();
        }
        colour = ownColour;
        lineHeight = font.getHeight();
        charWidth = font.charWidth('W');
        this.palettes = palettes;
    }

    /** 0 draws in the font's own colour, 1 and 2 in the constructor's palettes. */
    public final void setPalette(int palette) {
        // Palette 1 reads palettes[0][0] and palette 2 reads palettes[1][0]. With no palettes
        // given, every palette draws in the font's own colour.
        colour = palette == 0 || palettes == null ? ownColour : palettes[palette - 1][0];
    }

    /** Width in pixels of the text, spacing between letters included. */
    public final int measure(char[] chars) {
        return measure(chars, 0, chars.length);
    }

    private int measure(char[] chars, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            width += font.charWidth(chars[i]) + spacing;
        }
        // Spacing is added after every letter and the last one is taken back, so widths 5, 6, 7
        // with spacing 1 give 20. Empty text gives 0, not minus the spacing.
        return length > 0 ? width - spacing : 0;
    }

    /**
     * Breaks the text into lines no wider than width, at spaces where it can and at
     * '\n' always: each line is {first char, end char (excluded)}.
     */
    public final short[][] wrapLines(char[] chars, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = start;
            int lineWidth = 0;
            int lastSpace = -1;
            boolean full = false;
            while (end < chars.length && chars[end] != '\n') {
                if (chars[end] == ' ') {
                    lastSpace = end;
                }
                // Spacing counts only between letters, so a line's first letter carries no gap
                // before it.
                lineWidth += font.charWidth(chars[end]) + (end > start ? spacing : 0);
                // A line is only full once it holds a letter, so a letter wider than the box still
                // takes a line of its own and the loop always moves on.
                if (lineWidth > width && end > start) {
                    full = true;
                    break;
                }
                end++;
            }
            // Skips the '\n' that ended the line, or steps past the end of the text.
            int next = end + 1;
            // A break at a space leaves the space out of both lines. A space at the line's very
            // start does not count. With no usable space, the letter that overflowed starts the
            // next line.
            if (full && lastSpace > start) {
                end = lastSpace;
                next = end + 1;
            } else if (full) {
                next = end;
            }
            // Positions are kept as shorts, so text beyond 32767 characters wraps to wrong
            // positions.
            lines.addElement(new short[] {(short) start, (short) end});
            // Empty text gives one empty line, and a text ending in '\n' ends with an empty line.
            if (end >= chars.length) {
                break;
            }
            start = next;
        }
        short[][] result = new short[lines.size()][];
        lines.copyInto(result);
        return result;
    }

    /** Draws one line of text at (x, y), placed by the lcdui anchor. */
    public final void drawText(Graphics g, char[] chars, int x, int y, int anchor) {
        drawRun(g, chars, 0, chars.length, x, y, anchor, true);
    }

    private void drawRun(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor, boolean clip) {
        int width = measure(chars, offset, length);
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= lineHeight;
        }
        if (clip) {
            g.setClip(x, y, width + 1, lineHeight);
        }
        g.setFont(font);
        g.setColor(colour);
        for (int i = offset; i < offset + length; i++) {
            // Letters are drawn one by one so the font file's spacing applies between them.
            g.drawChar(chars[i], x, y, Graphics.TOP | Graphics.LEFT);
            x += font.charWidth(chars[i]) + spacing;
        }
    }

    /** Wraps the text to the box (x, y, w, h) and draws all its lines, placed by the anchor. */
    public final void drawWrapped(Graphics g, char[] chars, int x, int y, int w, int h, int anchor) {
        short[][] lines = wrapLines(chars, w);
        drawLines(g, chars, lines, x, y, w, h, anchor, 0, lines.length);
    }

    /** Wraps the text to the box and draws lineCount of its lines from firstLine on. */
    public final void drawLines(Graphics g, char[] chars, int x, int y, int w, int h, int anchor, int firstLine, int lineCount) {
        drawLines(g, chars, wrapLines(chars, w), x, y, w, h, anchor, firstLine, lineCount);
    }

    private void drawLines(Graphics g, char[] chars, short[][] lines, int x, int y, int w, int h, int anchor, int firstLine, int lineCount) {
        // The box is clipped once here; the runs pass false so they do not replace this clip.
        g.setClip(x, y, w, h);
        int step = lineHeight + lineSpacing;
        int last = Math.min(lines.length, firstLine + lineCount);
        // With 3 lines, line height 12 and line spacing 2: 3 * 14 - 2 = 40, with no gap after the
        // last line.
        int blockHeight = (last - firstLine) * step - lineSpacing;
        if ((anchor & Graphics.VCENTER) != 0) {
            y += (h - blockHeight) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y += h - blockHeight;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
        }
        // The block was already placed vertically above, so each line keeps only the horizontal
        // part of the anchor and hangs from its top.
        int lineAnchor = Graphics.TOP | (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT));
        for (int i = firstLine; i < last; i++) {
            drawRun(g, chars, lines[i][0], lines[i][1] - lines[i][0], x, y + (i - firstLine) * step, lineAnchor, false);
        }
    }

    /**
     * Draws the lines of the text that fit in the box from firstLine on, with a scroll
     * bar (barWidth wide, in barColour) beside the box when the text is taller than it.
     * Returns the first line drawn: firstLine, kept within the text.
     */
    public final int drawScrolling(Graphics g, char[] chars, int x, int y, int w, int h, int anchor, int firstLine, int barWidth, int barColour) {
        short[][] lines = wrapLines(chars, w);
        int total = lines.length;
        // Counts the lines n where n * lineHeight + (n - 1) * lineSpacing fits: h 40, height 12,
        // spacing 2 gives 42 / 14 = 3. It is never below one, even in a shorter box.
        int visible = Math.max(1, (h + lineSpacing) / (lineHeight + lineSpacing));
        // Limited first to the last full page, then to 0 when the text is shorter than the box.
        int first = Math.max(0, Math.min(firstLine, total - visible));
        drawLines(g, chars, lines, x, y, w, h, anchor, first, visible);
        if (total > visible) {
            int barHeight = h * visible / total;
            g.setClip(x + w + 2, y, barWidth, h);
            g.setColor(barColour);
            g.fillRect(x + w + 2, y + (h - barHeight) * first / (total - visible), barWidth, barHeight);
        }
        return first;
    }
}
