package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptTitleSplashAndMenuWithMusic() throws Exception {
        AirCombatCanvas game = Phone.start();
        Phone.waitFor(26);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.soundOn);
        assertTrue(game.musicOn);
        Phone.waitFor(0);
        Phone.waitFor(5);
        assertTrue(game.cloudX1 != -1 && game.cloudX2 != -1 && game.cloudX3 != -1);
        Phone.waitFor(2);
        assertEquals(game.resources.menuMusicId, game.buttonId);
        assertEquals(game.resources.texts[0], game.resources.menuItems[0]);
    }
}
