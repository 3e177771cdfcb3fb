import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InGameMenuTest extends GameHarness {

    @Test
    public void menuResumesTogglesSoundAndQuitsOnYes() {
        startLevel(0, SOFT_RIGHT);
        tap(FIRE);
        tap(SOFT_RIGHT);
        assertEquals(13, MainGameCanvas.screenState);
        int startDelay = game.startDelay;
        step(100);
        step(100);
        // the level stands still behind the menu
        assertEquals(startDelay, game.startDelay);
        tap(DOWN);
        tap(FIRE);
        assertEquals(true, MainGameCanvas.soundEnabled);
        tap(UP);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        step(100);
        assertEquals(startDelay - 1, game.startDelay);
        assertEquals(1, tune());
        // back asks to quit: no returns to the menu, yes to the main menu
        tap(SOFT_RIGHT);
        tap(SOFT_RIGHT);
        assertEquals(28, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        assertEquals(13, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        tap(FIRE);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
