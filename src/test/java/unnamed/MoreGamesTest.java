package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

import com.inodesoft.aircombat.GameMIDlet;

/** With URL_ECAP_GMG in the JAD and no saved campaign, More games ends the game. */
public class MoreGamesTest {

    @Test
    public void moreGamesWithoutASavedCampaignEndsTheGame() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu("--propertiesjad", new File("src/test/resources/moregames.jad").getAbsolutePath());
        assertEquals(game.resources.texts[173], game.resources.menuItems[1]);
        GameMIDlet midlet = game.midlet;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertFalse(midlet.running);
    }
}
