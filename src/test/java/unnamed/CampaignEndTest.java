package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 10 won in the campaign: the transports get through, then the outro and the high-score entry (its loss is in TransportsTest). */
public class CampaignEndTest {

    @Test
    public void threeTransportsThroughWinTheWarThenTheOutroAndTheTable() throws Exception {
        final AirCombatCanvas game = Phone.startSaved(10, false);
        Phone.flyCampaignMission(true);
        final int tile = game.map.tileWidth * 10000;
        long end = System.currentTimeMillis() + 150000;
        while (!game.levelWon && !game.levelLost && System.currentTimeMillis() < end) {
            // Aims again every 3 seconds, for up to 150 seconds in all.
            Phone.fly(game, () -> 33 * tile, () -> 42 * tile, () -> game.levelWon || game.levelLost, false, 3000); // clear of the flak
        }
        assertTrue(game.levelWon);
        assertTrue(game.unitsThrough >= 3);
        Phone.throughTheReport();
        Phone.waitFor(35); // the outro scrolls
        // The level after the last mission.
        assertEquals(11, game.levelId);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30); // a score for the table
        // One press of key 8 enters the name "t".
        Phone.type("8");
        Phone.press(Phone.FIRE);
        Phone.waitFor(31);
        assertEquals("t", game.highScores[0][0]);
        assertTrue(Phone.readRecord().endsWith("#*#0#")); // the campaign is over: nothing to continue
    }
}
