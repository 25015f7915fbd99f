package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** With URL_ECAP_GMG in the JAD and a saved campaign, More games asks the phone to open the URL. */
public class MoreGamesSavedTest {

    @Test
    public void moreGamesAsksThePhoneToOpenTheUrl() throws Exception {
        final Vector messages = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Phone.start("--propertiesjad", new File("src/test/resources/moregames.jad").getAbsolutePath());
        String[] rows = new String[10];
        String[] missions = new String[10];
        for (int i = 0; i < 10; i++) {
            rows[i] = "---#0";
            missions[i] = "*";
        }
        Phone.saveRecord(rows, missions, "3");
        Phone.waitFor(26);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(2);
        AirCombatCanvas game = Phone.canvas;
        assertEquals(game.resources.texts[173], game.resources.menuItems[2]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertTrue(messages.toString(), messages.toString().indexOf("http://localhost/games") != -1);
        assertEquals(false, game.musicOn);
        assertEquals(2, AirCombatCanvas.screenState);
    }
}
