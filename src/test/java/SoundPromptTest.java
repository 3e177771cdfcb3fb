/*
 * Waits for sound prompt screen 1, where the right soft key turns sound off and shows screen 2;
 * from there the left soft key opens main menu screen 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundPromptTest extends GameHarness {

    @Test
    public void rightSoftKeyTurnsSoundOffAndOkLeadsToTheMainMenu() {
        startPaused();
        stepUntil("the sound prompt", 200, () -> MainGameCanvas.screenState == 1);
        tap(SOFT_RIGHT);
        assertFalse(MainGameCanvas.soundEnabled);
        assertEquals(2, MainGameCanvas.screenState);
        tap(SOFT_LEFT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
