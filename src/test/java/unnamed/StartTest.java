/*
 * Answers the sound prompt with the left soft key, which turns sound and music on. It then waits
 * through states 0 and 5, where all three crack positions are set, to the main menu playing the
 * menu music.
 */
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
        assertTrue(game.crackX1 != -1 && game.crackX2 != -1 && game.crackX3 != -1);
        Phone.waitFor(2);
        assertEquals(game.resources.menuMusicId, game.musicId);
        assertEquals(game.resources.texts[0], game.resources.menuItems[0]);
    }
}
