/*
 * Checks level two's aim and target. RIGHT steps the aim from index 2 through 3 and 4, then wraps
 * to 0, and LEFT wraps back to 4, with missAnim following targetXs each time. The target jumps
 * about every 20 frames but never onto the aim, and aiming at it and firing wins, scores timeLeft
 * * 10 and unlocks level three.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTwoWinTest extends GameHarness {

    /** Paused, in level two: taps RIGHT until the aim is on spot. */
    static void aimAt(int spot) {
        // Only RIGHT is needed because the aim wraps, so at most four taps reach any of the five
        // spots.
        while (game.hitAnim.animIndex != spot) {
            tap(RIGHT);
        }
    }

    @Test
    public void aimStepsAndWrapsTargetAvoidsItAndAHitWins() {
        startLevel(1, SOFT_RIGHT);
        frame = 40;
        tap(FIRE);
        assertEquals(2, game.hitAnim.animIndex);
        int[] rightSteps = {3, 4, 0};
        for (int spot : rightSteps) {
            tap(RIGHT);
            assertEquals(spot, game.hitAnim.animIndex);
            assertEquals(game.targetXs[spot], game.missAnim.x);
        }
        tap(LEFT);
        assertEquals(4, game.hitAnim.animIndex);
        // the target jumps about every 20 frames, never onto the aim
        for (int jump = 0; jump < 5; jump++) {
            step(frame);
            // holdTicks equal to 1 marks the frame just after a jump.
            stepUntil("a jump", 25, () -> game.holdTicks == 1);
            assertNotEquals(game.hitAnim.animIndex, game.targetIndex);
            assertEquals(game.targetXs[game.targetIndex], game.targetAnim.x);
        }
        aimAt(game.targetIndex);
        tap(FIRE);
        assertTrue(game.fireRequested);
        stepUntil("the win", 20, () -> MainGameCanvas.screenState == 17);
        step(frame);
        int score = game.timeLeft * 10;
        assertEquals(score, MainGameCanvas.levelScores[1]);
        tap(FIRE);
        assertEquals(3, MainGameCanvas.unlockedLevels);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(2, MainGameCanvas.levelIndex);
    }
}
