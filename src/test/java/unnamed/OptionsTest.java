/*
 * Opens the options screen, one entry down the main menu, and confirms each row in turn. Sound
 * switches on and its label becomes text 3. Music switches on with the menu's music id, then off
 * again, swapping labels 16 and 17. Vibration switches off with label 6. The last row returns to
 * the menu on item text 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void eachOptionFlipsItsLabelAndSetting() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        String[] texts = game.resources.texts;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(18);
        assertEquals(texts[4], game.resources.menuItems[0]);
        Phone.press(Phone.FIRE);
        assertTrue(game.soundOn);
        assertEquals(texts[3], game.resources.menuItems[0]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(game.musicOn);
        assertEquals(texts[16], game.resources.menuItems[1]);
        assertEquals(game.resources.menuMusicId, game.musicId);
        Phone.press(Phone.FIRE);
        assertFalse(game.musicOn);
        assertEquals(texts[17], game.resources.menuItems[1]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(game.vibrationEnabled);
        assertEquals(texts[6], game.resources.menuItems[2]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);
        assertEquals(texts[2], game.resources.menuItems[game.selectedIndex]);
    }
}
