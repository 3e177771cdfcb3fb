/*
 * Checks that the level list, screen 4, offers only unlocked levels. With one level unlocked the
 * selection stays at 0 whichever way it moves; with three it wraps between 0 and 2. Choosing a row
 * opens screen 27 for that level, and the right soft key steps back once per press.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelListTest extends GameHarness {

    @Test
    public void onlyUnlockedLevelsCanBeChosen() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        // The first OK opens the text shown before the list and the second opens the list itself.
        tap(FIRE);
        tap(FIRE);
        assertEquals(4, MainGameCanvas.screenState);
        assertEquals(1, MainGameCanvas.unlockedLevels);
        tap(DOWN);
        assertEquals(0, MainGameCanvas.selectedIndex);
        tap(UP);
        assertEquals(0, MainGameCanvas.selectedIndex);
        MainGameCanvas.unlockedLevels = 3;
        tap(UP);
        assertEquals(2, MainGameCanvas.selectedIndex);
        tap(DOWN);
        assertEquals(0, MainGameCanvas.selectedIndex);
        tap(DOWN);
        tap(FIRE);
        assertEquals(27, MainGameCanvas.screenState);
        assertEquals(1, MainGameCanvas.levelIndex);
        assertEquals(54, MainGameCanvas.titleStringId);
        tap(SOFT_RIGHT);
        assertEquals(4, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
