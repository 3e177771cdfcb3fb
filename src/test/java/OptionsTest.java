/*
 * Walks options screen 8. OK on its first row flips soundEnabled each time. OK on the reset row
 * opens confirmation screen 7, where the right soft key answers no and returns to the main menu
 * with the scores kept, and the left soft key answers yes, clears all five scores and opens scores
 * screen 6.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest extends GameHarness {

    @Test
    public void soundRowTogglesAndResetAsksFirst() {
        startPaused();
        toMainMenu(FIRE);
        tap(DOWN);
        tap(DOWN);
        tap(FIRE);
        assertEquals(8, MainGameCanvas.screenState);
        tap(FIRE);
        assertEquals(false, MainGameCanvas.soundEnabled);
        tap(FIRE);
        assertEquals(true, MainGameCanvas.soundEnabled);
        MainGameCanvas.levelScores[2] = 250;
        // no keeps the scores and goes back
        tap(DOWN);
        tap(FIRE);
        assertEquals(7, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
        assertEquals(250, MainGameCanvas.levelScores[2]);
        // yes clears them and shows the scores
        tap(DOWN);
        tap(DOWN);
        tap(FIRE);
        // From the sound row, UP reaches the reset row just as DOWN did above.
        tap(UP);
        tap(FIRE);
        tap(SOFT_LEFT);
        assertEquals(6, MainGameCanvas.screenState);
        assertArrayEquals(new int[5], MainGameCanvas.levelScores);
    }
}
