/*
 * Loses level two by firing whenever the aim is off a freshly placed target. Each shot's animation
 * plays out before the life goes, and the third loss ends on retry screen 18 with levelDone false.
 * OK restarts with three lives and 60 seconds, and waiting out the clock shows screen 18 again,
 * this time with levelDone set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTwoLostTest extends GameHarness {

    @Test
    public void missesCostLivesThenTheClockRunsOut() {
        startLevel(1, SOFT_RIGHT);
        frame = 40;
        tap(FIRE);
        for (int lives = 3; lives > 0; lives--) {
            stepUntil("a fresh target", 25, () -> game.holdTicks == 1);
            assertTrue(game.hitAnim.animIndex != game.targetIndex);
            tap(FIRE);
            stepUntil("the shot lands", 10, () -> game.hitAnim.framesLeft() == 0);
            assertEquals(lives, game.livesLeft);
            int left = lives - 1;
            // The wait also accepts screen 18, because the last life's loss can lead straight to
            // the retry screen instead of a restart.
            stepUntil("the round restarts", 30, () -> game.livesLeft == left || MainGameCanvas.screenState == 18);
            assertFalse(game.fireRequested);
        }
        stepUntil("the retry screen", 5, () -> MainGameCanvas.screenState == 18);
        assertFalse(game.levelDone);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(3, game.livesLeft);
        assertEquals(60, game.timeLeft);
        stepUntil("the title animation ends", 50, () -> !game.titleAnimRunning);
        tap(FIRE);
        stepUntil("the clock at 0", 700, () -> MainGameCanvas.screenState == 18);
        assertTrue(game.levelDone);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
