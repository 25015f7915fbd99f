package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Mission 9: three landing boats on the beach win; shot down over the beach's flak loses.
 * The shore guns hit the boats by chance: the landing left to the boats ends either way, by its rule.
 */
public class LandingTest {

    @Test
    public void shotDownOverTheBeachLosesTheLandingEndsByItsRule() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(9);
        Phone.intoTheFlak(game, 0);
        assertTrue(game.levelLost);
        Phone.flyAgain(9);
        Phone.circle(game, -10, 120000); // the boats sail on
        // Either ending is allowed; the two asserts below tie each one to its count.
        assertTrue(game.levelWon || game.levelLost);
        // Won exactly when at least three boats are through; lost exactly when four or more are
        // destroyed.
        assertTrue(game.levelWon == game.unitsThrough >= 3);
        assertTrue(game.levelLost == game.targetsDestroyed >= 4);
    }
}
