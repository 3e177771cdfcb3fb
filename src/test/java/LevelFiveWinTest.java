/*
 * Plays level five through to its ending. Holding an arrow slides the card, the pin hops between
 * slots but never onto the card, and chasePin steers the card until dragLocked is set, after which
 * FIRE wins. The win stores timeLeft * 10 as the level's score, and two more OK presses run the
 * ending and then open scores screen 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class LevelFiveWinTest extends GameHarness {

    /** Paused, in level five: one frame with the arrow towards the pin held, if any. */
    static void chasePin() {
        int dx = game.pinAnim.x - game.cardSprite.x;
        int dy = game.pinAnim.y - game.cardSprite.y;
        // The horizontal gap is closed first while it exceeds 10 pixels, then the vertical one
        // while it exceeds 9. For example dx -25 and dy 40 give LEFT, dx 4 and dy 40 give DOWN,
        // and a gap inside both limits gives 0, so only a frame passes.
        int key = Math.abs(dx) > 10 ? (dx < 0 ? LEFT : RIGHT) : Math.abs(dy) > 9 ? (dy < 0 ? UP : DOWN) : 0;
        if (key == 0) {
            step(frame);
        } else {
            tap(key);
        }
    }

    @Test
    public void theCardMeetsThePinAndFireWins() {
        startLevel(4, FIRE);
        assertEquals(2, tune());
        // A fixed seed makes the game's random choices repeat on every run, so the bounded chase
        // below ends the same way each time.
        MainGameCanvas.random = new Random(5);
        tap(FIRE);
        // a held arrow keeps the card moving
        int x = game.cardSprite.x;
        hold(LEFT, 3);
        // Holding LEFT across 3 moves the card 10 pixels per move, 30 in all.
        assertEquals(x - 30, game.cardSprite.x);
        step(100);
        // Once released, the card stays where the hold left it.
        assertEquals(x - 30, game.cardSprite.x);
        // the pin jumps between its slots, never onto the card
        for (int jump = 0; jump < 4; jump++) {
            step(100);
            stepUntil("a pin jump", 25, () -> game.slotTimer == 1);
            // The rectangle is the card's 40 by 56 box at its current position.
            assertFalse(game.pinAnim.intersectsRect(new CollisionRect(game.cardSprite.x, game.cardSprite.y, 40, 56, 3)));
        }
        for (int i = 0; i < 400 && !game.dragLocked; i++) {
            chasePin();
        }
        assertTrue(game.dragLocked);
        assertEquals(1, game.cardSprite.animIndex);
        tap(FIRE);
        assertTrue(game.finishTriggered);
        stepUntil("the win", 40, () -> MainGameCanvas.screenState == 23);
        step(100);
        assertEquals(game.timeLeft * 10, MainGameCanvas.levelScores[4]);
        // the ending, its message, then the scores
        tap(FIRE);
        assertEquals(26, MainGameCanvas.screenState);
        assertEquals(6, tune());
        assertTrue(game.endingAnimRunning);
        tap(FIRE);
        assertEquals(26, MainGameCanvas.screenState);
        stepUntil("the ending's message", 40, () -> !game.endingAnimRunning);
        tap(FIRE);
        assertEquals(6, MainGameCanvas.screenState);
    }
}
