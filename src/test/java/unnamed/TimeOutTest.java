package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 1: the fighters not shot down in time lose (the win is in MissionEndTest). */
public class TimeOutTest {

    @Test
    public void theTimeRunsOutBeforeTheFightersAreDown() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(1);
        long start = System.currentTimeMillis();
        // Keeps away from the fight for up to 140 s, so only the clock can end the mission.
        Phone.circle(game, -10, 140000); // away from the fight
        assertTrue(game.levelLost);
        // The limit is 110 s, so over 100 s shows the clock ended it, not an early loss.
        assertTrue(System.currentTimeMillis() - start > 100000); // 110 s
        // Lost on time, not shot down.
        assertFalse(game.player.state == 3);
        assertEquals(game.resources.texts[126], game.message);
    }
}
