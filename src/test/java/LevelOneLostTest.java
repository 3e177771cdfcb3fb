import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelOneLostTest extends GameHarness {

    @Test
    public void lostLivesOrTimeGiveTheRetryScreen() {
        startLevel(0, FIRE);
        tap(FIRE);
        stepUntil("stage one", 60, () -> game.stageOneActive);
        for (int lives = 3; lives > 0; lives--) {
            stepUntil("a candidate off the player", 40, () -> !game.blinking && !game.stageOneAnim.intersects(game.playerAnim));
            tap(FIRE);
            assertEquals(lives - 1, game.livesLeft);
            if (lives > 1) {
                // the candidate picked at the blink's end is the one shown
                stepUntil("the blink's end", 10, () -> !game.blinking);
                assertEquals(game.choiceA, game.stageOneAnim.animIndex);
            }
        }
        stepUntil("the retry screen", 40, () -> MainGameCanvas.screenState == 16);
        assertFalse(game.levelDone);
        assertEquals(5, tune());
        // OK retries: a fresh level, and the clock running out gives the retry screen again
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(3, game.livesLeft);
        assertEquals(60, game.timeLeft);
        tap(FIRE);
        stepUntil("the clock at 0", 700, () -> MainGameCanvas.screenState == 16);
        assertTrue(game.levelDone);
        assertEquals(3, game.livesLeft);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
        // played again: the first candidate shown is the one judged, and stage five, like the
        // others, waits for the last life's animation before the retry screen
        playLevel(0);
        tap(FIRE);
        stepUntil("stage one", 60, () -> game.stageOneActive);
        step(frame);
        assertEquals(game.choiceA, game.stageOneAnim.animIndex);
        LevelOneWinTest.matchStages(4);
        stepUntil("stage five", 60, () -> game.stageFiveActive);
        for (int lives = 3; lives > 0; lives--) {
            stepUntil("a candidate off the player", 40, () -> !game.blinking && !game.stageFiveAnim.intersects(game.playerAnim));
            tap(FIRE);
        }
        assertTrue(game.lifeLossRunning);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        stepUntil("the retry screen", 40, () -> MainGameCanvas.screenState == 16);
    }
}
