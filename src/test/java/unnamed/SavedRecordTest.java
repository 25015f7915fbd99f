/*
 * Writes the record right after start, before the splash reads it, then takes the sound prompt to
 * the main menu. It checks that the table is sorted and which missions are unlocked, then
 * continues the campaign. Leaving the briefing saves, and the test reads back the exact string.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The saved record: read and sorted at the start, Continue from it, written back whole. */
public class SavedRecordTest {

    @Test
    public void continueResumesTheSavedMissionAndTheRecordComesBackSorted() throws Exception {
        Phone.start();
        // The rows are out of order on purpose: 900, 500 and 100 must come back highest first.
        String[] rows = {"ann#100", "bob#900", "---#0", "cid#500", "---#0", "---#0", "---#0", "---#0", "---#0", "---#0"};
        // Only mission 1 has a score, so only its lock is open.
        String[] missions = {"700", "*", "*", "*", "*", "*", "*", "*", "*", "*"};
        Phone.saveRecord(rows, missions, "2");
        Phone.waitFor(26);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(2);
        AirCombatCanvas game = Phone.canvas;
        assertArrayEquals(new String[] {"bob", "900", "0"}, game.highScores[0]);
        assertArrayEquals(new String[] {"cid", "500", "0"}, game.highScores[1]);
        assertArrayEquals(new String[] {"ann", "100", "0"}, game.highScores[2]);
        assertFalse(game.levelLocked[0]);
        assertTrue(game.levelLocked[1]);
        assertEquals(game.resources.texts[1], game.resources.menuItems[1]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Continue
        Phone.waitFor(4);
        assertEquals(2, game.levelId);
        assertEquals(0, game.playMode);
        Phone.press(Phone.FIRE);
        Phone.waitFor(6);
        Phone.briefingToMenu(); // saving
        // The same layout saveRecord writes: the three sorted rows, seven empty rows each given
        // its "#0#", 700 and nine '*', then mission 2 and 0.
        assertEquals("bob#900#0#cid#500#0#ann#100#0#" + repeat("---#0#0#", 7) + "700#" + repeat("*#", 9) + "2#0#", Phone.readRecord());
    }

    /**
     * Joins n copies of s; an n of 0 gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < n; i++) {
            out.append(s);
        }
        return out.toString();
    }
}
