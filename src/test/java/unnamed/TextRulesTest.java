/*
 * Starts the phone once for the whole class to get the title font. It then calls wrapLines and
 * TextEntry directly, not through key events on the display. Each line is a [start, end) pair of
 * character indices.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the game's text screens: wrapping, and the name entry's multi-tap. */
public class TextRulesTest {

    private static BitmapFont font;

    @BeforeClass
    public static void phone() throws Exception {
        font = Phone.start().resources.titleFont; // the phone's fonts draw the letters
    }

    @Test
    public void linesBreakAtSpacesAtNewLinesAndInsideWordsTooLong() {
        int width = font.measure("aaa bbb".toCharArray());
        // The width fits "aaa bbb" exactly, so the break falls at the space at index 7, and the
        // next line starts after it at 8.
        assertArrayEquals(new short[][] {{0, 7}, {8, 11}}, font.wrapLines("aaa bbb ccc".toCharArray(), width));
        // The newline at index 2 ends the first line even though more would fit.
        assertArrayEquals(new short[][] {{0, 2}, {3, 5}}, font.wrapLines("ab\ncd".toCharArray(), width));
        // Four letters' width cannot hold the twelve-letter word, so it is cut; each piece must
        // start where the last ended, up to 12.
        short[][] cut = font.wrapLines("abcdefghijkl".toCharArray(), font.measure("abcd".toCharArray()));
        assertEquals(0, cut[0][0]);
        assertEquals(cut[0][1], cut[1][0]);
        assertEquals(12, cut[cut.length - 1][1]);
    }

    @Test
    public void multiTapCyclesAKeyCommitsOnAnotherOrAfterASecondAndStopsWhenFull() throws Exception {
        TextEntry entry = new TextEntry(font, 4, 4);
        // Two quick presses of '2' cycle a to b; pressing '3' commits the b and starts d.
        entry.handleKey('2');
        entry.handleKey('2');
        assertEquals("b", entry.getText());
        entry.handleKey('3');
        assertEquals("bd", entry.getText());
        entry.handleKey((char) 3); // left: back a letter
        assertEquals("b", entry.getText());
        // More than a second's pause commits the letter, so the next '2' starts a new a rather
        // than cycling.
        Thread.sleep(1100);
        entry.handleKey('2');
        assertEquals("ba", entry.getText());
        entry.handleKey('3');
        entry.handleKey('4');
        entry.handleKey('5');
        assertEquals("badg", entry.getText());
    }
}
