/*
 * Opens the help two UP presses from the main menu and scrolls it, first with five '8' presses,
 * then with '8' held through the display for three seconds. scrollLine must stop growing at the
 * end, and '2' must move it back. The test then returns to the menu on item text 7, opens the
 * entry above it and leaves with the right soft key to item text 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void helpScrollsWithinItsTextAndAboutShowsThenBothGoBack() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(19);
        for (int i = 0; i < 5; i++) {
            Phone.press('8');
        }
        int scrolled = game.scrollLine;
        assertTrue(scrolled > 0);
        Phone.display().keyPressed('8'); // held down: scrolls to the end, no further
        Thread.sleep(3000);
        Phone.display().keyReleased('8');
        int end = game.scrollLine;
        // A second read 200 ms after the key is released checks that the held key stopped at the
        // end rather than still moving.
        Thread.sleep(200);
        assertTrue(end > scrolled);
        assertEquals(end, game.scrollLine);
        Phone.press('2');
        assertTrue(game.scrollLine < end);
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);
        assertEquals(game.resources.texts[7], game.resources.menuItems[game.selectedIndex]);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(32);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(2);
        assertEquals(game.resources.texts[9], game.resources.menuItems[game.selectedIndex]);
    }
}
