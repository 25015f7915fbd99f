/*
 * Checks quick play's mission list before and after the code. Without the code, FIRE on mission 1
 * leaves the list showing, and the test backs out to the main menu. After 696969, mission 5 goes
 * straight past the day or night choice, by day. Mission 1 shows that choice, where the right soft
 * key returns to the list and '6' then FIRE picks night.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickPlayTest {

    @Test
    public void lockedMissionsAreRefusedUntilTheCodeThenDayOrNight() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.toMissionList();
        assertEquals(1, game.playMode);
        Phone.press(Phone.FIRE); // mission 1 is locked
        Thread.sleep(300);
        assertEquals(7, AirCombatCanvas.screenState);
        // The right soft key leaves the list for state 3, and UP then FIRE reach the main menu
        // (state 2).
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(3);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);

        Phone.type("696969");
        Phone.toMissionList();
        // Four RIGHT presses move from mission 1 to mission 5.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE); // mission 5 has no night
        Phone.waitFor(4);
        assertEquals(5, game.levelId);
        assertFalse(game.nightMode);
        Phone.press(Phone.FIRE);
        Phone.waitFor(6);
        Phone.briefingToMenu();

        Phone.toMissionList();
        Phone.press(Phone.FIRE);
        Phone.waitFor(33);
        Phone.press(Phone.RIGHT_SOFT); // back to the missions
        Phone.waitFor(7);
        Phone.press(Phone.FIRE);
        Phone.waitFor(33);
        Phone.press('6');
        Phone.press(Phone.FIRE); // night
        Phone.waitFor(4);
        assertEquals(1, game.levelId);
        assertTrue(game.nightMode);
    }
}
