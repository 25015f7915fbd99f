package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 7: two of the four bombers through to the top of the map win; shot down in the flak first loses. */
public class EscortTest {

    @Test
    public void shotDownInTheFlakLosesTwoBombersThroughWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(7);
        Phone.intoTheFlak(game, 1);
        assertTrue(game.levelLost);
        Phone.flyAgain(7);
        // Minus ten rows: the point circled lies ten rows above the plane, where the bombers are
        // headed.
        Phone.circle(game, -10, 150000); // the bombers fly on
        assertTrue(game.levelWon);
        assertTrue(game.unitsThrough >= 2);
    }
}
