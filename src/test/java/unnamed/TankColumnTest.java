package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 3: seven of the enemy tanks bombed win; two of them at the base, before seven are bombed, lose. */
public class TankColumnTest {

    @Test
    public void sevenTanksBombedWinTwoAtTheBaseLose() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(3);
        final Tank plane = game.player;
        // One tile in position units: positions are tile widths times 10000.
        final int tile = game.map.tileWidth * 10000;
        long end = System.currentTimeMillis() + 150000;
        // The 150 s cap makes a stuck run fail instead of hanging.
        while (!game.levelWon && !game.levelLost && System.currentTimeMillis() < end) {
            Tank fighter = null;
            // Enemies in state 3 or 4 are left out, as hunt stops on them too.
            for (Tank enemy : game.enemies) {
                if (enemy.state != 3 && enemy.state != 4 && Math.abs(enemy.posX - plane.posX) + Math.abs(enemy.posY - plane.posY) < 8 * tile && enemy.posY < 44 * tile) {
                    fighter = enemy; // near, north of the flak: it would shoot the plane down
                }
            }
            Unit tank = null;
            // Only the first ten units are searched. bomb goes after units in state 0 and stops
            // once the state changes.
            for (int i = 0; i < 10; i++) {
                Unit next = game.units[i];
                if (next.state == 0 && next.y / tile < 42 && next.y / tile > 1 && (tank == null || next.y < tank.y)) {
                    tank = next; // the first on its way, with room behind it north of the flak at rows 48-57
                }
            }
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE); // a message holds the game: read it
                continue;
            }
            // Back to speed level 1 each round, since bomb leaves the plane at 0.
            setSpeed(plane, 1);
            if (fighter != null) {
                hunt(game, fighter);
            } else if (game.map.bombsInHand == 0) { // load bombs at the supply area
                // Waits for three bombs in hand, for up to 30 s.
                Phone.fly(game, () -> (game.supplyLeft + game.supplyRight) / 2, () -> (game.supplyTop + game.supplyBottom) / 2, () -> game.map.bombsInHand == 3, false, 30000);
            } else if (tank == null) {
                // No tank to bomb: holds north of the flak for half a second, then looks again.
                Phone.fly(game, () -> 18 * tile, () -> 35 * tile, () -> false, false, 500);
            } else {
                bomb(game, tank);
            }
        }
        assertTrue("bombed " + game.targetsDestroyed + ", plane " + plane.state + "/" + plane.lives, game.levelWon);
        assertTrue(game.targetsDestroyed >= 7);
        assertTrue(game.unitsThrough < 2);

        // Second run: the plane does nothing, and the tanks roll through to the base.
        Phone.flyAgain(3);
        end = System.currentTimeMillis() + 150000;
        while (!game.levelLost && System.currentTimeMillis() < end) {
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE); // messages; the tanks roll on
            }
            Thread.sleep(200);
        }
        // Exactly two through end the mission.
        assertEquals(2, game.unitsThrough);
        assertTrue(game.levelLost);
        assertTrue(game.targetsDestroyed < 7);
    }

    /** Comes in behind the tank, slows, flies up its column and drops a bomb over it with 7. */
    private static void bomb(AirCombatCanvas game, final Unit tank) throws InterruptedException {
        final Tank plane = game.player;
        final int tile = game.map.tileWidth * 10000;
        // Aims half a tile into the tank's column and five tiles past it in y, so the plane comes
        // up the column behind it.
        Phone.fly(game, () -> tank.x + tile / 2, () -> tank.y + 5 * tile,
                () -> Math.abs(plane.posX - tank.x - tile / 2) < tile && Math.abs(plane.posY - tank.y - 5 * tile) < 2 * tile || tank.state != 0, false, 15000);
        // Slowest speed, so the plane does not overfly the tank before their squares match.
        setSpeed(plane, 0);
        long end = System.currentTimeMillis() + 12000;
        while (tank.state == 0 && System.currentTimeMillis() < end && !game.levelLost) {
            int column = tank.x / tile, row = tank.y / tile;
            int x = plane.gridX(), y = plane.gridY();
            if (y < row - 1 && plane.heading == 270 || Math.abs(x - column) + Math.abs(y - row) > 12) {
                return; // passed it, or lost it: come round again
            }
            // Headings are in degrees: 90 turns back behind the tank, 300 and 240 drift into its
            // column, and 270 flies straight up it.
            int heading = y < row ? 90 : x < column ? 300 : x > column ? 240 : 270;
            int turn = Phone.turn(plane.heading, heading);
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE);
            } else if (x == column && y == row) {
                // The bomb goes only when the plane's grid square is the tank's.
                Phone.press('7');
            } else if (turn != 0) {
                Phone.press(turn < 0 ? '4' : '6');
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** Shoots the fighter down at square headings, where the guns hit what is ahead, north of the flak; for 6 s at most. */
    private static void hunt(AirCombatCanvas game, Tank fighter) throws InterruptedException {
        final Tank plane = game.player;
        final int tile = game.map.tileWidth * 10000;
        long end = System.currentTimeMillis() + 6000;
        while (fighter.state != 3 && fighter.state != 4 && plane.posY < 46 * tile && !game.levelLost && System.currentTimeMillis() < end) {
            int dx = fighter.posX - plane.posX, dy = fighter.posY - plane.posY;
            // Guns' reach: 200 position units across plus down, at the scale of 10000.
            boolean inReach = Math.abs(dx) + Math.abs(dy) < 200 * 10000;
            // Keeps the heading while the fighter is in reach and ahead, and otherwise turns to
            // the square heading toward it.
            int heading = inReach && Phone.ahead(plane.heading, dx, dy) ? plane.heading
                    : Phone.squareHeading(dx, dy);
            int turn = Phone.turn(plane.heading, heading);
            if (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE);
            } else if (turn != 0) {
                Phone.tap(turn < 0 ? '4' : '6');
            } else if (inReach) {
                Phone.tap('5');
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** Brakes with 8 or speeds up with 2 to the speed level given. */
    private static void setSpeed(Tank plane, int level) throws InterruptedException {
        // Acts only in state 1, so a message on screen ends the loop instead of spinning it.
        while (plane.speedLevel != level && AirCombatCanvas.screenState == 1) {
            Phone.press(plane.speedLevel > level ? '8' : '2');
        }
    }
}
