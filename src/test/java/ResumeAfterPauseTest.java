/*
 * Checks that pausing and restarting the MIDlet during play (screen 14) lands on the in-game menu,
 * screen 13, rather than resuming play.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResumeAfterPauseTest extends GameHarness {

    @Test
    public void pauseAndStartWhilePlayingOpenTheInGameMenu() throws Exception {
        startLevel(0, SOFT_RIGHT);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        access().pauseApp();
        access().startApp();
        assertEquals(13, MainGameCanvas.screenState);
    }
}
