package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** With URL_ECAP_GMG in the JAD and a saved campaign, More games asks the phone to open the URL. */
public class MoreGamesSavedTest {

    @Test
    public void moreGamesAsksThePhoneToOpenTheUrl() throws Exception {
        // The listener is added before the game starts, so the request to open the URL is caught.
        Vector messages = Phone.messages();
        AirCombatCanvas game = Phone.startSaved(3, true, "--propertiesjad", new File("src/test/resources/moregames.jad").getAbsolutePath());
        // With a saved campaign, More games is the third menu item.
        assertEquals(game.resources.texts[173], game.resources.menuItems[2]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertTrue(messages.toString(), messages.toString().indexOf("http://localhost/games") != -1);
        assertEquals(false, game.musicOn);
        // Screen 2: the main menu stays up.
        assertEquals(2, AirCombatCanvas.screenState);
    }
}
