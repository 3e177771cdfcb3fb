/*
 * Wins level three by stopping the moving lines when barA2 is 44 and barB1 is 189, the hit point.
 * The hit shows animation 1 and the bars then stay put. The score is timeLeft * 10, and level four
 * unlocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LevelThreeWinTest extends GameHarness {

    @Test
    public void stoppingTheLinesOnTheHitPointWins() {
        startLevel(2, SOFT_RIGHT);
        tap(FIRE);
        int[] start = {game.barA2, game.barB1};
        step(100);
        // Folding both bars into one number, barA2 + barB1 * 1000, shows that at least one of them
        // moved during the step.
        assertNotEquals(start[0] + start[1] * 1000, game.barA2 + game.barB1 * 1000);
        stepUntil("the lines on the hit point", 200, () -> game.barA2 == 44 && game.barB1 == 189);
        tap(FIRE);
        assertEquals(1, game.levelThreeAnim.animIndex);
        step(100);
        assertEquals(44, game.barA2);
        stepUntil("the win", 20, () -> MainGameCanvas.screenState == 19);
        step(100);
        assertEquals(game.timeLeft * 10, MainGameCanvas.levelScores[2]);
        tap(FIRE);
        assertEquals(4, MainGameCanvas.unlockedLevels);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(3, MainGameCanvas.levelIndex);
    }
}
