/*
 * Checks that the store named aircombatdata exists from the start. It then opens the high-score
 * table two entries down the menu and expects ten rows, each holding "---" with score "0". The
 * right soft key leads back to the menu item with text 8.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void theTableOfTheNewStoreHasTenRowsAndGoesBack() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        assertNotNull(TrigTable.readRecord("aircombatdata"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31);
        assertEquals(10, game.highScores.length);
        for (int i = 0; i < 10; i++) {
            assertEquals("---", game.highScores[i][0]);
            assertEquals("0", game.highScores[i][1]);
        }
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(2);
        assertEquals(game.resources.texts[8], game.resources.menuItems[game.selectedIndex]);
    }
}
