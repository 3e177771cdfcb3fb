/*
 * Lets the app run unpaused through the splash frames to sound prompt screen 1, and checks that
 * the title string id is still 0 there.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameHarness {

    @Test
    public void splashRunsItsStepsAndReachesTheSoundPrompt() {
        start();
        waitFor("the splash runs", 5000, () -> MainGameCanvas.introFrame > 30);
        waitFor("the splash shows the logo", 5000, () -> MainGameCanvas.introFrame > 60);
        waitFor("the sound prompt", 8000, () -> MainGameCanvas.screenState == 1);
        assertEquals(0, MainGameCanvas.titleStringId);
    }
}
