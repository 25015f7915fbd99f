/*
 * First flies into flak zone 1 and is shot down, with fewer than 1200 kill points. Then it flies
 * the mission again as a player would. Each pass scans the enemies for the nearest live Zero on
 * the map, for any target ahead within gun reach, and for any Zero facing the plane whose next
 * burst is near. It then sends one key, in this order: FIRE for a message, 1 to dash when a burst
 * is due, 5 when a target is ahead and none is aiming, else a turn toward a square heading. A win
 * must score exactly 1200.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 6: shot down before the twelve Zeros are, the mission is lost; the twelve down in the two minutes win. */
public class ZeroWavesTest {

    @Test
    public void shotDownLosesTwelveZerosDownWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(6);
        Phone.intoTheFlak(game, 1);
        assertTrue(game.levelLost);
        assertEquals(3, game.player.state);
        assertTrue(game.killPoints < 1200);

        Phone.flyAgain(6);
        final Tank plane = game.player;
        // Positions are in units of 1/10000 pixel, so this is 200 pixels as a sum of the x and y
        // gaps.
        final int reach = 200 * 10000; // the guns' reach, across plus down
        long end = System.currentTimeMillis() + 125000;
        while (!game.levelWon && !game.levelLost && System.currentTimeMillis() < end) {
            Tank zero = null;
            int nearest = 0;
            boolean inSight = false, aimedAt = false, firedAt = false;
            for (Tank enemy : game.enemies) {
                int dx = enemy.posX - plane.posX, dy = enemy.posY - plane.posY, distance = Math.abs(dx) + Math.abs(dy);
                // States 3, 4 and 5 are skipped, so such planes count neither as targets nor as
                // threats.
                if (enemy.state == 3 || enemy.state == 4 || enemy.state == 5) {
                    continue;
                }
                // Only planes with a position inside the map's left, top and right edges are
                // chosen.
                if (enemy.posX > 0 && enemy.posY > 0 && enemy.posX < game.map.cols * game.map.tileWidth * 10000 && (zero == null || distance < nearest)) {
                    zero = enemy; // the nearest on the map
                    nearest = distance;
                }
                inSight |= distance < reach && Phone.ahead(plane.heading, dx, dy);
                double heading = Math.toRadians(enemy.heading);
                // A dot product of its heading with (dx, dy) at or below 0 means the plane lies
                // before its nose. For example, an enemy 100 to the east heading 180 gives -100.
                if (distance < reach && enemy.aiState == 2 && !enemy.shooting && Math.cos(heading) * dx + Math.sin(heading) * dy <= 0) {
                    // The milliseconds until its cooldown ends, measured on the game's frame
                    // clock.
                    long left = enemy.cooldownUntil - game.frameTime; // its next burst, at the plane
                    aimedAt |= left < 900;
                    firedAt |= left < 200;
                }
            }
            int heading = plane.heading;
            if (plane.gridY() < 21) {
                heading = 90; // the flak is north of row 20
            } else if (zero != null) {
                int dx = zero.posX - plane.posX, dy = zero.posY - plane.posY;
                heading = Phone.squareHeading(dx, dy);
                // Runs only when the nearest Zero is within reach. It picks the square heading
                // that has the Zero ahead with the least turn. At heading 0 with dx -50, dy 30, 90
                // (a 90° turn) beats 180 (a 180° turn).
                for (int least = 360, side = 0; nearest < reach && side < 360; side += 90) {
                    int turn = Math.abs(Phone.turn(plane.heading, side));
                    if (Phone.ahead(side, dx, dy) && turn < least) {
                        least = turn; // near: the square heading that has it ahead soonest
                        heading = side;
                    }
                }
            }
            int turn = Phone.turn(plane.heading, heading);
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE);
            } else if (firedAt && !plane.shooting && !plane.dashing) {
                Phone.tap('1'); // dash: the burst misses
            } else if (inSight && !aimedAt) {
                Phone.tap('5');
            } else if (turn != 0) {
                Phone.tap(turn < 0 ? '4' : '6');
            } else {
                Thread.sleep(20);
            }
        }
        assertTrue(game.levelWon);
        assertEquals(1200, game.killPoints);
    }
}
