import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoresTest extends GameHarness {

    @Test
    public void showsTheFiveBestScores() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        MainGameCanvas.levelScores = new int[] {0, 450, 0, 120, 90};
        for (int i = 0; i < 3; i++) {
            tap(DOWN);
        }
        tap(FIRE);
        assertEquals(6, MainGameCanvas.screenState);
        // A score is drawn centred on x 120 at y 100 + 35 k: three digits reach x 111, one does not.
        int[] expectedWide = {0, 1, 0, 1, 0};
        for (int k = 0; k < 5; k++) {
            int ink = pixel(111, 105 + 35 * k) == pixel(60, 105 + 35 * k) ? 0 : 1;
            assertEquals("score row " + k, expectedWide[k], ink);
        }
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
