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
    }
}
