/*
 * Drives the game with key taps and checks MainGameCanvas state. Past the sound prompt the tune is
 * 0 and then -1. Switching sound off in options leaves screen 14 silent.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TunesTest extends GameHarness {

    @Test
    public void cardScreenTunePlaysOnlyWithSoundOn() {
        startPaused();
        // Waits at most 200 steps so the first tap lands on the sound prompt.
        stepUntil("the sound prompt", 200, () -> MainGameCanvas.screenState == 1);
        tap(FIRE);
        assertEquals(2, MainGameCanvas.screenState);
        assertEquals(0, tune());
        tap(FIRE);
        assertEquals(-1, tune());
        // options, sound row: off; then level one from the level list plays nothing
        tap(DOWN);
        tap(DOWN);
        tap(FIRE);
        tap(FIRE);
        assertEquals(false, MainGameCanvas.soundEnabled);
        tap(SOFT_RIGHT);
        tap(FIRE);
        tap(FIRE);
        tap(FIRE);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        assertEquals(-1, tune());
    }
}
