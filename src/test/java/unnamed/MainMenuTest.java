/*
 * Moves the main menu selection with DOWN/'8' and UP/'2', where going up from the first item wraps
 * to the last, itemCount - 1. Confirming there asks first, and the right soft key returns to the
 * top item. Choosing the last item again and pressing the left soft key stops the midlet, and the
 * display then shows something other than the canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import com.inodesoft.aircombat.GameMIDlet;

public class MainMenuTest {

    @Test
    public void keysMoveTheSelectionAndExitAsksFirst() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        assertEquals(0, game.selectedIndex);
        Phone.press(Phone.DOWN);
        Phone.press('8');
        assertEquals(2, game.selectedIndex);
        Phone.press(Phone.UP);
        Phone.press('2');
        Phone.press('2');
        assertEquals(game.itemCount - 1, game.selectedIndex); // up from the first wraps to Exit
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(2);
        assertEquals(0, game.selectedIndex);
        Phone.press('2');
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        GameMIDlet midlet = game.midlet;
        Phone.press(Phone.LEFT_SOFT);
        Thread.sleep(500);
        assertFalse(midlet.running);
        assertNotSame(game, Phone.display().getCurrent());
    }
}
