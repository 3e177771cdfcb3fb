/*
 * Checks both ways of losing level five. Pressing OK while the card is off the pin counts a miss
 * and shows screen 24, and so does the clock running out, which also sets levelDone. On that
 * screen only the left soft key retries, and the right soft key returns to main menu screen 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelFiveLostTest extends GameHarness {

    @Test
    public void fireOffThePinOrTheClockGiveTheRetryScreen() {
        startLevel(4, SOFT_RIGHT);
        tap(FIRE);
        // The first FIRE starts play, so this second one comes before the card has reached the pin
        // and counts as the miss.
        tap(FIRE);
        assertEquals(1, game.missCount);
        assertEquals(24, MainGameCanvas.screenState);
        // OK (FIRE) does not retry here; the left soft key does
        tap(FIRE);
        assertEquals(24, MainGameCanvas.screenState);
        tap(SOFT_LEFT);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(0, game.missCount);
        tap(FIRE);
        assertFalse(game.paused);
        stepUntil("the clock at 0", 700, () -> MainGameCanvas.screenState == 24);
        assertTrue(game.levelDone);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
