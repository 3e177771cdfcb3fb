/*
 * Checks that pauseLoop halts the splash counter introFrame, leaving it unchanged over half a
 * second, and that the MIDlet's startApp sets it counting again by at least three more frames.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseResumeTest extends GameHarness {

    @Test
    public void pauseAppStopsTheLoopAndStartAppResumesIt() throws Exception {
        start();
        waitFor("the splash runs", 5000, () -> MainGameCanvas.introFrame > 3);
        pauseLoop();
        int frame = MainGameCanvas.introFrame;
        Thread.sleep(500);
        assertEquals(frame, MainGameCanvas.introFrame);
        access().startApp();
        waitFor("the splash goes on", 5000, () -> MainGameCanvas.introFrame > frame + 2);
    }
}
