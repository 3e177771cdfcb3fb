/*
 * Lets the level-four clock run from 90 down to 0, which shows screen 22 with levelDone set. OK
 * there restarts play on screen 14 with the clock back at 90, and after a second run-out the right
 * soft key returns to main menu screen 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelFourLostTest extends GameHarness {

    @Test
    public void theClockAtZeroGivesTheRetryScreen() {
        startLevel(3, SOFT_RIGHT);
        tap(FIRE);
        stepUntil("the clock at 0", 1000, () -> MainGameCanvas.screenState == 22);
        assertEquals(0, game.fourLevelTimer);
        assertTrue(game.levelDone);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(90, game.fourLevelTimer);
        tap(FIRE);
        stepUntil("the clock at 0", 1000, () -> MainGameCanvas.screenState == 22);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
