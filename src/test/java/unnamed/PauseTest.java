/*
 * Pauses mission 1 four times with the right soft key. Resuming after 1.5 s pushes levelDeadline
 * back by at least that much. The settings rows flip the sound, music and vibration labels, and
 * help and a declined quit both return to the game. Restart replays the briefing. A confirmed quit
 * saves the campaign, so the record ends with "#1#0#" and the menu's second item reads text 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    /**
     * Each later step counts DOWN presses from the top, so the pause menu must open with the
     * selection at 0.
     */
    private static void pause(AirCombatCanvas game) throws InterruptedException {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(28);
        assertEquals(0, game.selectedIndex);
    }

    @Test
    public void resumeWithoutTheClockRestartSettingsHelpAndQuitSaving() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        String[] texts = game.resources.texts;
        Phone.flyCampaignMission(false);
        pause(game);
        // The deadline is read before the sleep, so the difference after resuming shows that the
        // paused time was added to it.
        long deadline = game.levelDeadline;
        Thread.sleep(1500);
        Phone.press(Phone.FIRE); // resume
        Phone.waitFor(1);
        assertTrue(game.levelDeadline - deadline >= 1500);

        pause(game);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(game.soundOn);
        assertEquals(texts[3], game.resources.menuItems[2]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(texts[16], game.resources.menuItems[3]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(texts[6], game.resources.menuItems[4]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(29); // help
        Phone.press(Phone.FIRE);
        Phone.waitFor(28);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(36); // quit?
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(1);

        pause(game);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // restart: the briefing again
        Phone.waitFor(6);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(15);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(16);
        Phone.press(Phone.FIRE);
        Phone.waitFor(1);

        pause(game);
        // UP from the first item wraps round to the last entry, the quit prompt.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(36);
        Phone.press(Phone.LEFT_SOFT); // quit, saving the campaign
        Phone.waitFor(2);
        assertEquals(texts[1], game.resources.menuItems[1]);
        assertTrue(Phone.readRecord().endsWith("#1#0#"));
    }
}
