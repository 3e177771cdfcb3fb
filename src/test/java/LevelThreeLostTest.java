/*
 * Loses level three. A FIRE with the lines off the hit point shows animation 2 or 3 and costs a
 * life, and letting the waiting animation run out costs another. The third loss shows retry screen
 * 20 with roundsWon at 0. OK restarts with three lives and 60 seconds, and cutting timeLeft to 2
 * makes the clock run out within a few steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelThreeLostTest extends GameHarness {

    @Test
    public void missesAndTimeOutsCostLivesThenTheClockRunsOut() {
        startLevel(2, SOFT_RIGHT);
        tap(FIRE);
        // stopped elsewhere
        tap(FIRE);
        assertTrue(game.levelThreeAnim.animIndex == 2 || game.levelThreeAnim.animIndex == 3);
        stepUntil("a life lost", 20, () -> game.levelThreeLives == 2);
        // After the lost life the animation is back at 0 and the sweep is moving again.
        assertEquals(0, game.levelThreeAnim.animIndex);
        assertFalse(game.sweepStopped);
        // the waiting animation running out
        stepUntil("a life lost", 100, () -> game.levelThreeLives == 1);
        step(100);
        tap(FIRE);
        stepUntil("the retry screen", 20, () -> MainGameCanvas.screenState == 20);
        assertEquals(0, game.levelThreeLives);
        assertEquals(0, game.roundsWon);
        assertFalse(game.levelDone);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(3, game.levelThreeLives);
        assertEquals(60, game.timeLeft);
        stepUntil("the title animation ends", 50, () -> !game.titleAnimRunning);
        tap(FIRE);
        game.timeLeft = 2;
        stepUntil("the clock at 0", 40, () -> MainGameCanvas.screenState == 20);
        assertTrue(game.levelDone);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
