package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BombTest {

    @Test
    public void threeBombsAMessageWhenOutAndRefillsInTheBoxUntilFifteenAreUsed() throws Exception {
        final AirCombatCanvas game = Phone.startSaved(3, false);
        Phone.flyCampaignMission(true); // mission 3: bomb the tanks
        Camera map = game.map;
        assertTrue(game.carriesBombs);
        assertEquals(3, map.bombsInHand);
        for (int i = 0; i < 3; i++) {
            // One press drops one bomb; the pause lets each press register.
            Phone.press('7');
            Thread.sleep(300);
        }
        assertEquals(0, map.bombsInHand);
        // bombsDropped counts slots used, and refills do not reset it.
        assertEquals(3, map.bombsDropped);
        Phone.press('9');
        Phone.waitFor(16);
        assertEquals(game.resources.texts[132], game.message);
        Phone.press(Phone.FIRE);
        Phone.waitFor(1);

        // the supply box loads three bombs each time the plane flies in, until fifteen are used
        final int awayX = 30 * map.tileWidth * 10000;
        final int awayY = 12 * map.tileHeight * 10000;
        Phone.press('2'); // full throttle: two tanks at the base end the mission
        Phone.press('2');
        for (int load = 1; load <= 4; load++) {
            assertTrue(Phone.fly(game, () -> (game.supplyLeft + game.supplyRight) / 2, () -> (game.supplyTop + game.supplyBottom) / 2,
                    () -> game.map.bombsInHand == 3, false, 30000));
            // Flying 40 pixels from this row clear of the box lets the next approach count as
            // flying in again.
            Phone.fly(game, () -> awayX, () -> awayY, () -> Math.abs(game.player.posY - awayY) < 400000, false, 30000);
            for (int tries = 0; tries < 30 && map.bombsInHand > 0; tries++) {
                Phone.press('7'); // taken when the plane is not turning
            }
            // The fourth load brings the total to 15, every slot used.
            assertEquals(3 + 3 * load, map.bombsDropped);
        }
        // A fifth visit: with every slot used, the box must give nothing.
        Phone.fly(game, () -> (game.supplyLeft + game.supplyRight) / 2, () -> (game.supplyTop + game.supplyBottom) / 2,
                () -> TrigTable.inBox(game.player.posX, game.player.posY, game.supplyLeft, game.supplyRight, game.supplyTop, game.supplyBottom), false, 30000);
        // Leaves time for a refill to show if one came.
        Thread.sleep(2500);
        assertEquals(0, map.bombsInHand); // no more refills
    }
}
