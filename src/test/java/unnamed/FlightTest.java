/*
 * Flies mission 1 and checks the controls in order. One '4' takes heading 90 to 60, and two RIGHT
 * presses raise it to 120. Throttle keys set the speed, and '7' drops nothing. Firing until the
 * gun heat reaches 90 brings a warning, and the heat then falls. '3' and '1' start a spin and a
 * dash. Finally, at full throttle towards heading 0, the plane reverses at the map's edge while
 * the view stays inside the map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlightTest {

    @Test
    public void turnsThrottleGunHeatSpinDashAndTheMapEdge() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.flyCampaignMission(false);
        Tank plane = game.player;
        assertEquals(90, plane.heading);
        Thread.sleep(1000);
        assertTrue(game.timeDialAngle < 405); // the mission's clock runs: the time dial's needle moves
        Phone.press('4');
        assertEquals(60, plane.heading);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(120, plane.heading);

        Phone.press('2');
        Phone.press(Phone.UP);
        assertEquals(6, plane.speed);
        // From speed 6, two '8' presses reach 2, so each press lowers the speed by 2.
        Phone.press('8');
        Phone.press('8');
        assertEquals(2, plane.speed);
        Phone.press('7'); // mission 1 carries no bombs
        assertEquals(3, game.map.bombsInHand);

        // The loop ends at 40 presses, at heat 90, or once screenState is no longer 1, so it
        // cannot run on if the gun stops heating.
        for (int shots = 0; shots < 40 && game.gunHeat < 90 && AirCombatCanvas.screenState == 1; shots++) {
            Phone.press('5');
        }
        Phone.press('5'); // too hot: no shot, and a warning
        Phone.waitFor(16);
        assertEquals(game.resources.texts[128], game.message);
        Phone.press(Phone.FIRE);
        Phone.waitFor(1);
        int heat = game.gunHeat;
        Thread.sleep(1500);
        assertTrue(game.gunHeat < heat);

        Phone.press('3');
        assertTrue(plane.spinning);
        Thread.sleep(800);
        Phone.press('1');
        assertTrue(plane.dashing);
        Thread.sleep(800);

        Phone.press('2');
        Phone.press('2');
        // The loop allows 20 presses, enough to turn from any heading to 0 in steps of 30 degrees.
        for (int turns = 0; turns < 20 && plane.heading != 0; turns++) {
            Phone.press('4'); // head for the map's right edge
        }
        // The map width uses the same scale as posX, tile size times 10000, so the two can be
        // compared directly.
        int mapWidth = game.map.cols * game.map.tileWidth * 10000;
        long end = System.currentTimeMillis() + 30000;
        while (!plane.reversing && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(plane.reversing);
        assertTrue(game.map.originX >= 0 && game.map.originX <= mapWidth - 2400000); // the view stops at the map's edges
        Thread.sleep(1500);
        assertTrue(plane.posX > 0 && plane.posX < mapWidth);
    }
}
