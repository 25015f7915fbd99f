package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** With URL_ECAP_GMG in the JAD and no saved campaign, More games asks the phone to open the URL, and the game goes on. */
public class MoreGamesTest {

    @Test
    public void moreGamesWithoutASavedCampaignAsksThePhoneToOpenTheUrl() throws Exception {
        // The listener is added before the game starts, so the request to open the URL is caught.
        Vector messages = Phone.messages();
        AirCombatCanvas game = Phone.toMainMenu("--propertiesjad", new File("src/test/resources/moregames.jad").getAbsolutePath());
        // Without a saved campaign, More games is the second item.
        assertEquals(game.resources.texts[173], game.resources.menuItems[1]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertTrue(messages.toString(), messages.toString().indexOf("http://localhost/games") != -1);
        // The MIDlet is still running after the request.
        assertTrue(game.midlet.running);
        assertEquals(2, AirCombatCanvas.screenState);
    }
}
