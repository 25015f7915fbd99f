package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 8: dive onto the carrier that the Boss draws; shot down before, the mission is lost. */
public class KamikazeTest {

    @Test
    public void shotDownInTheFlakLosesDivingOnTheCarrierWins() throws Exception {
        final AirCombatCanvas game = Phone.quickPlay(8);
        Phone.intoTheFlak(game, 1);
        assertEquals(1, game.boss.phase);
        // Screen 24 shows the end message, here texts[126].
        Phone.waitFor(24);
        assertEquals(game.resources.texts[126], game.message);
        Phone.flyAgain(8);
        // One tile in ten-thousandths of a pixel.
        int tile = game.map.tileWidth * 10000;
        Boss carrier = game.boss;
        // Full throttle for the run.
        Phone.press('2');
        // round the flak: up the free column 26, then along row 2 onto the carrier's top row
        assertTrue(Phone.flyTo(game, 26 * tile + tile / 2, 38 * tile, 30000));
        assertTrue(Phone.flyTo(game, 26 * tile + tile / 2, 2 * tile, 30000));
        // Ends when the carrier leaves phase 1, hit by the dive.
        Phone.fly(game, () -> (carrier.left + carrier.width / 2) * tile, () -> carrier.top * tile + tile / 2, () -> carrier.phase != 1, false, 20000);
        Phone.waitFor(24);
        assertTrue(game.levelWon);
        assertTrue(carrier.isDone());
    }
}
