package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Mission 2: the fourteen airships shot down win (its loss, shot down in the flak, is in HighScoreEntryTest). */
public class AirshipsTest {

    @Test
    public void fourteenAirshipsDownWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(2);
        // Up to three tours, flying again after each loss.
        for (int flight = 1; !tour(game) && flight < 3; flight++) {
            Phone.flyAgain(2); // shot down on the way by the two fighters that hunt the plane: fly again
        }
        Phone.circle(game, 0, 10000); // the last one burns, the messages read
        Phone.waitFor(24);
        assertTrue(game.levelWon);
        assertEquals(14, game.targetsDestroyed);
    }

    /** Shoots the fourteen airships down, round the flak; false when the plane is shot down first. */
    private static boolean tour(final AirCombatCanvas game) throws InterruptedException {
        // tileWidth serves both axes, so the waypoints assume square tiles.
        final int tile = game.map.tileWidth * 10000;
        // round the two flak zones (columns 15-26 rows 21-36, columns 37-49 rows 6-20); -1 a waypoint
        int[][] tour = {{8}, {0}, {3}, {-1, 34, 23}, {5}, {10}, {12}, {-1, 33, 2}, {13}, {6}, {-1, 28, 17}, {4}, {11}, {-1, 12, 18}, {9}, {1}, {7}, {2}};
        Phone.press('2');
        for (int[] leg : tour) {
            boolean reached;
            if (leg[0] == -1) {
                final int x = leg[1] * tile, y = leg[2] * tile; // a guide: within three tiles will do
                // Manhattan distance in world units.
                reached = Phone.fly(game, () -> x, () -> y, () -> Math.abs(game.player.posX - x) + Math.abs(game.player.posY - y) < 3 * tile, false, 20000);
            } else {
                final Unit airship = game.units[leg[0]];
                reached = Phone.fly(game, () -> airship.x, () -> airship.y, () -> airship.state == 3, true, 30000);
            }
            // Checked before the assert, so being shot down returns false for another flight
            // rather than failing the test.
            if (game.levelLost) {
                return false;
            }
            assertTrue("leg " + Arrays.toString(leg), reached);
        }
        return true;
    }
}
