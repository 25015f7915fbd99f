package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 3: two of the enemy tanks at the base, before seven are bombed, lose. */
public class TankColumnTest {

    @Test
    public void twoTanksAtTheBaseLose() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(3);
        long end = System.currentTimeMillis() + 150000;
        while (!game.levelLost && System.currentTimeMillis() < end) {
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE); // messages; the tanks roll on
            }
            Thread.sleep(200);
        }
        assertEquals(2, game.killCount);
        assertTrue(game.levelLost);
        assertTrue(game.missionIndex < 7);
    }
}
