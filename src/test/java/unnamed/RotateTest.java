package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class RotateTest {

    /**
     * Resizes the emulated display and tells the canvas, as turning the phone would.
     */
    private static void screen(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        Phone.display().sizeChanged();
    }

    @Test
    public void aLandscapeScreenShowsTheWarningUntilPortraitComesBackThenPausesAFlight() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(18);
        // Landscape on the menu brings up the warning, state 38.
        screen(320, 240);
        Phone.waitFor(38);
        Phone.press(Phone.FIRE); // keys wait for the screen to be turned back
        assertEquals(38, AirCombatCanvas.screenState);
        // Portrait again returns to the screen that was showing, state 18.
        screen(240, 320);
        Phone.waitFor(18);
        assertEquals(0, game.selectedIndex);

        Phone.press(Phone.UP); // back to the main menu, and into a mission
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);
        Phone.press(Phone.UP);
        Phone.flyCampaignMission(false);
        // Time left before turning; the pause that follows must not add to it.
        long left = game.levelDeadline - System.currentTimeMillis();
        screen(320, 240);
        Phone.waitFor(38);
        screen(240, 320);
        Phone.waitFor(28); // turned back in flight: the pause menu
        Phone.press(Phone.FIRE);
        Phone.waitFor(1);
        assertTrue(game.levelDeadline - System.currentTimeMillis() <= left); // the clock goes on from where it stood
    }
}
