/*
 * Drives the briefing from the main menu. Two confirms and the left soft key lead to a photo whose
 * typed text must end as text 147. The next confirm opens the diary tab, and a further confirm
 * finishes its typing. The three tabs are stepped with RIGHT, '4' and '6'. The third tab holds a
 * menu whose sound item and help entry are tried before the test returns to that tab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BriefingTest {

    @Test
    public void photoWithOrdersThenTheThreeTabs() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        ScreenRenderer screen = game.resources;
        Phone.press(Phone.FIRE);
        Phone.waitFor(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(34);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(4);
        // The fixed sleep lets the typing run to its end before typedText is compared, so a
        // shorter wait could catch a partial string.
        Thread.sleep(2500);
        assertEquals(screen.texts[147], screen.typedText);

        Phone.press(Phone.FIRE);
        Phone.waitFor(6);
        assertEquals(0, game.briefingTab);
        Phone.press(Phone.FIRE); // the diary's typing ends at once
        Thread.sleep(200);
        assertTrue(screen.typingDone);
        assertEquals(screen.texts[47], screen.typedTextB);
        Phone.press(Phone.RIGHT);
        assertEquals(1, game.briefingTab);
        Phone.press('4');
        assertEquals(0, game.briefingTab);
        Phone.press('6');
        Phone.press('6');
        assertEquals(2, game.briefingTab);
        assertEquals(screen.texts[24], screen.menuItems[0]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // sound
        assertTrue(game.soundOn);
        assertEquals(screen.texts[3], screen.menuItems[1]);
        Phone.press('8');
        Phone.press('8');
        Phone.press('8');
        Phone.press(Phone.FIRE); // help
        Phone.waitFor(25);
        Phone.press(Phone.FIRE);
        Phone.waitFor(6);
        assertEquals(2, game.briefingTab);
    }
}
