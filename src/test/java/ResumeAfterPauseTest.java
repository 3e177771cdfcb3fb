import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResumeAfterPauseTest extends GameHarness {

    @Test
    public void pauseAndStartWhilePlayingOpenTheInGameMenu() throws Exception {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        playLevel(0);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        access().pauseApp();
        access().startApp();
        assertEquals(13, MainGameCanvas.screenState);
    }
}
