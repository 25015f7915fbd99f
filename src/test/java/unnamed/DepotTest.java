package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 5: four bombs on the depot that the Boss draws win; shot down in the flak first loses. */
public class DepotTest {

    /** Flies to the depot's tiles not yet hit, dropping a bomb over the first such tile it reaches, while bombs are in hand. */
    private static void bombingRun(final AirCombatCanvas game, final Boss depot) throws InterruptedException {
        final int tile = game.map.tileWidth * 10000;
        final Tank plane = game.player;
        // Stops at the depot's right end or once the bombs run out.
        for (int c = depot.left; c < depot.left + depot.width && game.map.bombsInHand > 0; c++) {
            // A final copy for the lambdas.
            final int col = c;
            // Only a tile still TARGET is flown at; the flight ends over any TARGET tile of the
            // top row, which can be a column other than col.
            if (game.map.tileAt(col, depot.top) == Camera.TARGET
                    && Phone.fly(game, () -> col * tile + tile / 2, () -> depot.top * tile + tile / 2,
                            () -> plane.gridY() == depot.top && game.map.tileAt(plane.gridX(), depot.top) == Camera.TARGET, false, 20000)) {
                // '7' drops a bomb.
                Phone.press('7');
            }
        }
    }

    @Test
    public void shotDownInTheFlakLosesFourBombsOnTheDepotWin() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(5);
        Phone.intoTheFlak(game, 0);
        // Phase 1 after the loss: the depot still stands.
        assertEquals(1, game.boss.phase);
        Phone.flyAgain(5);
        Boss depot = game.boss;
        // At most eight passes; the loop also ends once the depot leaves phase 1.
        for (int runs = 0; runs < 8 && depot.phase == 1; runs++) {
            if (game.map.bombsInHand == 0) {
                assertTrue(Phone.fly(game, () -> (game.supplyLeft + game.supplyRight) / 2, () -> (game.supplyTop + game.supplyBottom) / 2,
                        () -> game.map.bombsInHand == 3, false, 40000)); // load more at the supply area
            }
            bombingRun(game, depot);
        }
        Phone.waitFor(24);
        assertTrue(game.levelWon);
        assertTrue(depot.isDone());
    }
}
