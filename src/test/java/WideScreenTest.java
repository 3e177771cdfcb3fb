/*
 * Runs the game on a 320 by 240 resizable device and checks that it only sets the size notice
 * flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WideScreenTest extends GameHarness {

    @Test
    public void wideDeviceShowsOnlyTheNotice() {
        startPaused("--resizableDevice", "320", "240", "--rms", "memory");
        // A hundred steps of 100 each, after which screen and intro frame must still be 0.
        for (int i = 0; i < 100; i++) {
            step(100);
        }
        assertTrue(MainGameCanvas.sizeWarningShown);
        assertEquals(0, MainGameCanvas.screenState);
        assertEquals(0, MainGameCanvas.introFrame);
    }
}
