package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Shot down in a campaign mission: the damage states, then the name for the high scores. */
public class HighScoreEntryTest {

    @Test
    public void aLostCampaignWithPointsAsksForANameForTheTable() throws Exception {
        // Mission 1 is saved as won with 500 points; the sound is off.
        final AirCombatCanvas game = Phone.startSaved(2, false);
        Phone.flyCampaignMission(true); // mission 2: airships over flak
        Unit nearest = null;
        // The nearest unit of kind 1 by Manhattan distance; if there is none, the fly below fails.
        for (int i = 0; i < game.units.length; i++) {
            Unit u = game.units[i];
            if (u.kind == 1 && (nearest == null
                    || Math.abs(u.x - game.player.posX) + Math.abs(u.y - game.player.posY)
                    < Math.abs(nearest.x - game.player.posX) + Math.abs(nearest.y - game.player.posY))) {
                nearest = u;
            }
        }
        final Unit airship = nearest;
        // Shoots it down, state 3, before heading for the flak.
        assertTrue(Phone.fly(game, () -> airship.x, () -> airship.y, () -> airship.state == 3, true, 60000));
        final int[] zone = game.flakZones[0]; // flak: fly into it until shot down
        Phone.press('2');
        // '2' raises the throttle to 6 for the flak run.
        assertTrue(game.player.speed == 6);
        final Tank plane = game.player;
        final boolean[] smoked = {false};
        Phone.fly(game, () -> (zone[0] + zone[1]) / 2, () -> (zone[2] + zone[3]) / 2, () -> {
            smoked[0] |= plane.state == 2; // hit three times: smoking
            return plane.state == 1; // more: the engine is failing
        }, false, 60000);
        assertTrue(smoked[0]);
        // Tile 40, 45 in ten-thousandths of a pixel: a point out of the flak.
        final int awayX = 40 * game.map.tileWidth * 10000;
        final int awayY = 45 * game.map.tileHeight * 10000;
        // At most 8 s; this also ends if the plane's state moves on, so the speed check below runs
        // only while it is still 1.
        Phone.fly(game, () -> awayX, () -> awayY, () -> plane.speed == 4 || plane.state != 1, false, 8000);
        if (plane.state == 1) {
            assertEquals(4, plane.speed); // out of the flak, the engine sputters: the throttle drops back
        }
        final boolean[] blownUp = {false};
        Phone.fly(game, () -> (zone[0] + zone[1]) / 2, () -> (zone[2] + zone[3]) / 2, () -> {
            blownUp[0] |= plane.state == 4;
            return game.levelLost;
        }, false, 60000);
        assertTrue(blownUp[0]);
        assertTrue(game.player.glassCracked); // the cracked glass
        Phone.throughTheReport();
        Phone.waitFor(30); // the name entry
        Phone.type("2");
        // After more than a second's pause, the next '2' begins a new letter instead of cycling
        // the key.
        Thread.sleep(1100);
        Phone.type("2");
        Phone.press(Phone.LEFT); // back a letter
        Phone.type("3");
        Phone.press(Phone.LEFT);
        Phone.type("3"); // the same key at once after going back: a new letter, not the next on the key
        Phone.press(Phone.FIRE);
        Phone.waitFor(31);
        // The new row goes to the top of the table and is stored as name#points#0#.
        assertArrayEquals(new String[] {"ad", "150", "0"}, game.highScores[0]);
        assertTrue(Phone.readRecord().startsWith("ad#150#0#"));
    }
}
