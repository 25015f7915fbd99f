package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 4: three of the five tanks at the end of the road win while the fighters attack them. */
public class ConvoyTest {

    @Test
    public void threeTanksThroughWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(4);
        final Tank fighter = game.enemies[0];
        assertTrue(Phone.shootDown(game, fighter, 60000));
        Phone.circle(game, 0, 120000);
        assertTrue(game.levelWon);
        assertTrue(game.killCount >= 3);
        assertTrue(game.missionIndex < 3);
    }
}
