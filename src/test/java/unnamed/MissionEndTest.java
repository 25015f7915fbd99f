/*
 * Wins mission 1 by shooting down its four enemies one after another, pressing FIRE whenever
 * screenState is 16. After the report it expects mission 2 and a total above 400 kept as the
 * campaign score. It also expects the first level unlocked and that score saved in the record
 * between '#' separators.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionEndTest {

    @Test
    public void missionOneWonThenTheReportTheVictoryAndMissionTwo() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.flyCampaignMission(false);
        for (int i = 0; i < 4; i++) {
            Tank enemy = game.enemies[i];
            long end = System.currentTimeMillis() + 15000;
            // The 15 s bound stops an enemy that stays in state 5 from hanging the loop; the
            // assertion after it then names the failing index.
            while (enemy.state == 5 && System.currentTimeMillis() < end) {
                Thread.sleep(100); // the next one takes off 4 s after the last is down
                if (AirCombatCanvas.screenState == 16) {
                    Phone.press(Phone.FIRE);
                }
            }
            assertTrue("enemy " + i, Phone.shootDown(game, enemy, 60000));
        }
        Phone.waitFor(24);
        assertTrue(game.levelWon);
        assertEquals(game.resources.texts[125], game.message);
        Phone.throughTheReport();
        Phone.waitFor(4); // mission 2's briefing
        int score = game.totalScore;
        assertTrue(score > 400);
        assertEquals(2, game.levelId);
        assertFalse(game.levelLocked[0]);
        assertEquals(score, game.campaignScore);
        assertTrue(Phone.readRecord().indexOf("#" + score + "#*#") != -1);
    }
}
