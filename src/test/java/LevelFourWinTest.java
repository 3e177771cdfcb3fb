import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelFourWinTest extends GameHarness {

    static int cursorSlot() {
        return (game.cursorRow - game.boardTop) / game.tileH * 3 + (game.cursorCol - game.boardLeft) / game.tileW;
    }

    /** Paused, in level four: moves the cursor to slot with the arrows. */
    static void moveCursor(int slot) {
        while (cursorSlot() % 3 < slot % 3) {
            tap(RIGHT);
        }
        while (cursorSlot() % 3 > slot % 3) {
            tap(LEFT);
        }
        while (cursorSlot() / 3 < slot / 3) {
            tap(DOWN);
        }
        while (cursorSlot() / 3 > slot / 3) {
            tap(UP);
        }
        assertEquals(slot, game.swapSlotB);
    }

    /** Paused, in level four: picks the tile on from and swaps it with its neighbour to. */
    static void swap(int from, int to) {
        moveCursor(from);
        tap(FIRE);
        assertTrue(game.tileSelected);
        moveCursor(to);
        tap(FIRE);
        assertFalse(game.tileSelected);
    }

    @Test
    public void swappingNeighboursIntoOrderWins() {
        startLevel(3, FIRE);
        assertEquals(1, tune());
        tap(FIRE);
        assertFalse(game.tilesRevealed);
        stepUntil("the shuffled picture", 40, () -> game.tilesRevealed);
        assertTrue(game.matchedPairs < 9);
        // a held tile takes only its neighbours: the cursor does not move two cells away
        moveCursor(0);
        tap(FIRE);
        tap(RIGHT);
        tap(RIGHT);
        assertEquals(1, game.swapSlotB);
        tap(DOWN);
        assertEquals(1, game.swapSlotB);
        tap(LEFT);
        tap(FIRE);
        assertFalse(game.tileSelected);
        // bring type t to slot t, along its row, then up its column
        for (int type = 0; type < 9; type++) {
            int at = 0;
            while (game.slotTypes[at] != type) {
                at++;
            }
            while (at % 3 != type % 3) {
                int next = at % 3 < type % 3 ? at + 1 : at - 1;
                swap(at, next);
                at = next;
            }
            while (at != type) {
                swap(at, at - 3);
                at -= 3;
            }
            assertEquals(type, game.slotTypes[type]);
        }
        assertEquals(9, game.matchedPairs);
        stepUntil("the win", 20, () -> MainGameCanvas.screenState == 21);
        step(100);
        assertEquals(game.fourLevelTimer * 10, MainGameCanvas.levelScores[3]);
        assertTrue(MainGameCanvas.levelScores[3] > 0);
        tap(FIRE);
        assertEquals(5, MainGameCanvas.unlockedLevels);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(4, MainGameCanvas.levelIndex);
    }
}
