package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 10: shot down in the flak before three transports are through, the mission is lost (the win is in CampaignEndTest). */
public class TransportsTest {

    @Test
    public void shotDownInTheFlakLoses() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(10);
        // Flies into the flak without fighting back; state 3 is the plane shot down.
        Phone.intoTheFlak(game, 0);
        assertTrue(game.levelLost);
        assertEquals(3, game.player.state);
        assertTrue(game.unitsThrough < 3);
    }
}
