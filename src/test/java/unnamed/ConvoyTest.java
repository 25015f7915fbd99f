package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Mission 4: shot down by the fighters, the mission is lost; three of the five tanks at the end
 * of the road win while the fighters attack them.
 */
public class ConvoyTest {

    /**
     * Two flights of mission 4 by quick play: first led on until lost, then one fighter down and
     * the convoy left to finish.
     */
    @Test
    public void shotDownLosesThreeTanksThroughWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(4);
        // leadOn runs before the count check, so this flies up to three times, and a loss on any
        // flight stops the loop.
        for (int flight = 1; !leadOn(game) && flight < 3; flight++) {
            Phone.flyAgain(4); // three tanks through first: the fighters hit by chance, fly again
        }
        assertTrue(game.levelLost);
        // Player state 3 is the same state shootDown counts as down.
        assertEquals(3, game.player.state);
        assertTrue(game.unitsThrough < 3);

        Phone.flyAgain(4);
        final Tank fighter = game.enemies[0];
        assertTrue(Phone.shootDown(game, fighter, 60000));
        // Zero rows: the plane circles where it is until the mission ends.
        Phone.circle(game, 0, 120000);
        assertTrue(game.levelWon);
        assertTrue(game.unitsThrough >= 3);
        assertTrue(game.targetsDestroyed < 3);
    }

    /**
     * Leads the nearer of the two fighters that attack a plane within 150 pixels (0 and 3) on
     * the plane's tail, where its bursts hit, never shooting back, until the mission ends; true
     * when it ends lost.
     */
    private static boolean leadOn(AirCombatCanvas game) throws InterruptedException {
        final Tank plane = game.player;
        // Positions are in ten-thousandths of a pixel, so the map's size and the 60-pixel edge
        // margin are scaled by 10000.
        final int width = game.map.cols * game.map.tileWidth * 10000, height = game.map.rows * game.map.tileHeight * 10000, edge = 60 * 10000;
        long end = System.currentTimeMillis() + 90000, again = 0;
        Tank fighter = null;
        while (!game.levelLost && !game.levelWon && System.currentTimeMillis() < end) {
            Tank first = game.enemies[0], other = game.enemies[3];
            if (System.currentTimeMillis() > again) {
                // Nearer by Manhattan distance; choosing only once a second keeps the plane from
                // swinging between two fighters at nearly equal range.
                fighter = Math.abs(other.posX - plane.posX) + Math.abs(other.posY - plane.posY) < Math.abs(first.posX - plane.posX) + Math.abs(first.posY - plane.posY) ? other : first;
                again = System.currentTimeMillis() + 1000; // the nearer, once a second
            }
            int dx = fighter.posX - plane.posX, dy = fighter.posY - plane.posY;
            int heading = Phone.squareHeading(dx, dy);
            // Within 140 pixels the plane turns its tail to the fighter.
            if (Math.abs(dx) + Math.abs(dy) < 140 * 10000) {
                heading = (heading + 180) % 360; // near: lead it on
            }
            // Heading into a side edge within 60 pixels of it turns the plane along the edge,
            // toward the map's middle row.
            if (heading == 0 && plane.posX > width - edge || heading == 180 && plane.posX < edge) {
                heading = plane.posY > height / 2 ? 270 : 90; // along the map's edge
            }
            if (heading == 90 && plane.posY > height - edge || heading == 270 && plane.posY < edge) {
                heading = plane.posX > width / 2 ? 180 : 0;
            }
            int turn = Phone.turn(plane.heading, heading);
            boolean due = false;
            for (Tank attacker : new Tank[] {first, other}) {
                // A burst is due when a fighter in aiState 2 is within 200 pixels, not firing, and
                // its cooldown ends within 500 ms of the frame time.
                due |= attacker.aiState == 2 && !attacker.shooting && attacker.cooldownUntil - game.frameTime < 500
                        && Math.abs(attacker.posX - plane.posX) + Math.abs(attacker.posY - plane.posY) < 200 * 10000;
            }
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE);
            } else if (turn != 0 && !due) { // not while a burst is due: it hits a plane that flies on
                Phone.press(turn < 0 ? '4' : '6');
            } else {
                Thread.sleep(20);
            }
        }
        return game.levelLost;
    }
}
