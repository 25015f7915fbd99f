package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {

    /** The key each guided step waits for: left, right, throttle up and down, dash, spin, fire, bomb. */
    private static final char[] STEPS = {'4', '6', '2', '8', '1', '3', '5', '7'};

    @Test
    public void everyGuidedStepAdvancesOnItsKeyThenMissionOneFollows() throws Exception {
        AirCombatCanvas game = Phone.toMainMenu();
        Phone.press(Phone.FIRE);
        Phone.waitFor(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(34);
        Phone.press(Phone.RIGHT_SOFT); // take the training
        Phone.waitFor(10);
        Phone.press(Phone.FIRE);
        Phone.waitFor(15);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(16); // the plane has flown in
        assertEquals(game.resources.texts[57], game.message);
        for (int step = 0; step < STEPS.length; step++) {
            // Messages (state 16) between steps are cleared with FIRE.
            while (AirCombatCanvas.screenState == 16) {
                Phone.press(Phone.FIRE);
            }
            // State 22 waits for the step's key, and 23 follows once the key is taken.
            assertEquals(22, AirCombatCanvas.screenState);
            assertEquals(step, game.tutorialStep);
            if (STEPS[step] == '7') {
                // The bomb step needs the three bombs loaded.
                assertEquals(3, game.map.bombsInHand);
            }
            // At most twenty presses, so a step that never advances fails on the next assert
            // instead of hanging.
            for (int tries = 0; tries < 20 && AirCombatCanvas.screenState == 22; tries++) {
                Phone.press(STEPS[step]); // taken once the plane is not turning back at an edge
            }
            assertEquals(23, AirCombatCanvas.screenState);
            Phone.waitFor(16);
            assertEquals(step + 1, game.tutorialStep);
        }
        // One of the three bombs has been used.
        assertEquals(2, game.map.bombsInHand); // the bomb dropped
        while (AirCombatCanvas.screenState == 16) {
            Phone.press(Phone.FIRE);
        }
        // Page 29 comes after the eight key steps.
        assertEquals(29, game.tutorialPage); // the last step: shoot the enemy down
        assertTrue(Phone.shootDown(game, game.enemies[0], 60000));
        Phone.waitFor(16);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(9);
        Phone.press(Phone.FIRE);
        Phone.waitFor(4);
        // Finishing the training leads straight into mission 1.
        assertEquals(1, game.levelId);
    }
}
