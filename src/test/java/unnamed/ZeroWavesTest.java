package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 6: shot down before the twelve Zeros are, the mission is lost. */
public class ZeroWavesTest {

    @Test
    public void shotDownLoses() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(6);
        Phone.intoTheFlak(game, 1);
        assertTrue(game.levelLost);
        assertEquals(3, game.player.state);
        assertTrue(game.elapsedSeconds < 1200);
    }
}
