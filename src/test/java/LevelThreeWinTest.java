import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelThreeWinTest extends GameHarness {

    @Test
    public void stoppingTheLinesOnTheHitPointWins() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        MainGameCanvas.unlockedLevels = 3;
        playLevel(2);
        tap(FIRE);
        int start = game.barA2;
        step(100);
        assertEquals(start + 4, game.barA2);
        stepUntil("the lines on the hit point", 20, () -> game.barA2 == 44 && game.barB1 == 189);
        tap(FIRE);
        assertEquals(1, game.levelThreeAnim.animIndex);
        step(100);
        assertEquals(44, game.barA2);
        stepUntil("the win", 20, () -> MainGameCanvas.screenState == 19);
        step(100);
        assertEquals(3, game.livesLeftB);
        assertEquals(game.timeLeft * 10, MainGameCanvas.levelScores[2]);
        tap(FIRE);
        assertEquals(4, MainGameCanvas.unlockedLevels);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(3, MainGameCanvas.levelIndex);
    }
}
