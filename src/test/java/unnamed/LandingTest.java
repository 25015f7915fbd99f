package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Mission 9: three landing boats on the beach win; shot down over the beach's flak loses.
 * The shore guns hit the boats by chance, so the landing is flown again, up to three times, until it wins.
 */
public class LandingTest {

    @Test
    public void shotDownOverTheBeachLosesThreeBoatsAshoreWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(9);
        Phone.intoTheFlak(game, 0);
        assertTrue(game.levelLost);
        for (int tries = 0; tries < 3 && !game.levelWon; tries++) {
            Phone.throughTheReport();
            Phone.waitFor(7);
            Phone.flyListedMission(9);
            Phone.circle(game, -10, 120000); // the boats sail on
            assertTrue(game.levelWon == game.killCount >= 3);
            assertTrue(game.levelLost == game.missionIndex >= 4);
        }
        assertTrue(game.levelWon);
    }
}
