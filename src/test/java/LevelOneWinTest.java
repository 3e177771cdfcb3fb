/*
 * Wins level one by pressing OK each time a stage's matching candidate overlaps the player, for
 * all five stages. It then checks win screen 15, a score of timeLeft * 10 in levelScores[0], and
 * the unlocking of level two, shown as screen 27 for index 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelOneWinTest extends GameHarness {

    // The matching candidate of each stage for poseChoice 1, 2 and 3.
    static final int[][] MATCHES = {{11, 8, 16, 4, 13}, {12, 7, 17, 5, 14}, {10, 9, 18, 6, 15}};

    /** Paused, in level one: presses OK on the matching candidate of the first count stages. */
    static void matchStages(int count) {
        Animation[] stages = {game.stageOneAnim, game.stageTwoAnim, game.stageThreeAnim, game.stageFourAnim, game.stageFiveAnim};
        for (int stage = 0; stage < count; stage++) {
            Animation candidate = stages[stage];
            // poseChoice runs from 1 to 3, hence the minus one. For example, poseChoice 2 in the
            // third stage (index 2) waits for candidate 17.
            int match = MATCHES[game.poseChoice - 1][stage];
            stepUntil("candidate " + match + " over the player", 400,
                    () -> candidate.animIndex == match && candidate.intersects(game.playerAnim));
            tap(FIRE);
            // A correct press keeps all three lives.
            assertEquals(3, game.livesLeft);
        }
    }

    @Test
    public void fiveMatchesWinTheLevelAndUnlockLevelTwo() {
        startLevel(0, FIRE);
        assertEquals(1, tune());
        tap(FIRE);
        assertFalse(game.paused);
        // The player's pose is drawn with the animation index equal to poseChoice.
        assertEquals(game.poseChoice, game.playerAnim.animIndex);
        matchStages(5);
        assertTrue(game.stageFiveEnded);
        step(100);
        assertEquals(15, MainGameCanvas.screenState);
        assertEquals(4, tune());
        int score = game.timeLeft * 10;
        assertTrue(score > 0);
        assertEquals(score, MainGameCanvas.levelScores[0]);
        tap(FIRE);
        assertEquals(2, MainGameCanvas.unlockedLevels);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(1, MainGameCanvas.levelIndex);
    }
}
