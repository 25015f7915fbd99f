package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class RotateTest {

    private static void screen(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        Phone.display().sizeChanged();
    }

    @Test
    public void aLandscapeScreenShowsTheWarningUntilPortraitComesBack() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(18);
        screen(320, 240);
        Phone.waitFor(38);
        Phone.press(Phone.FIRE); // keys wait for the screen to be turned back
        assertEquals(38, AirCombatCanvas.screenState);
        screen(240, 320);
        Phone.waitFor(18);
        assertEquals(0, game.selectedIndex);
    }
}
