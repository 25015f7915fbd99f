/*
 * With a campaign saved at mission 2, picks Campaign three times. The right soft key declines the
 * overwrite prompt and the left one starts a new campaign. After that, the left soft key skips the
 * training to mission 1 in play mode 0, while the right one shows the scrolling diary first and
 * then mission 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignTest {

    @Test
    public void overwritePromptThenSkipOrTakeTheTraining() throws Exception {
        AirCombatCanvas game = Phone.startSaved(2, false);

        Phone.press(Phone.FIRE);
        Phone.waitFor(3);
        Phone.press(Phone.FIRE); // Campaign, with one saved
        Phone.waitFor(37);
        Phone.press(Phone.RIGHT_SOFT); // no
        Phone.waitFor(2);

        // Declining returned to the menu, so the same two confirms reach the overwrite prompt
        // again.
        Phone.press(Phone.FIRE);
        Phone.waitFor(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(37);
        Phone.press(Phone.LEFT_SOFT); // yes: a new campaign
        Phone.waitFor(34);
        Phone.press(Phone.LEFT_SOFT); // skip the training
        Phone.waitFor(4);
        assertEquals(1, game.levelId);
        assertEquals(0, game.playMode);
        Phone.press(Phone.FIRE);
        Phone.waitFor(6);
        Phone.briefingToMenu();

        Phone.press(Phone.FIRE);
        Phone.waitFor(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(37);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(34);
        Phone.press(Phone.RIGHT_SOFT); // take the training: the diary scrolls first
        Phone.waitFor(10);
        assertTrue(game.introShown);
        // textY is read twice, 300 ms apart; a smaller second value shows the diary text moving
        // up.
        int y = game.resources.textY;
        Thread.sleep(300);
        assertTrue(game.resources.textY < y);
        Phone.press(Phone.FIRE);
        Phone.waitFor(15);
        assertEquals(0, game.levelId);
    }
}
