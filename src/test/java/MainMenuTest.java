import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends GameHarness {

    @Test
    public void sevenRowsWrapAndOpenTheirScreens() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        tap(UP);
        assertEquals(6, MainGameCanvas.selectedIndex);
        tap(DOWN);
        assertEquals(0, MainGameCanvas.selectedIndex);
        // rows 2 to 7 and the screens they open; the right soft key goes back
        int[] screens = {9, 8, 6, 10, 11, 12};
        for (int row = 1; row <= 6; row++) {
            for (int i = 0; i < row; i++) {
                tap(DOWN);
            }
            tap(FIRE);
            assertEquals(screens[row - 1], MainGameCanvas.screenState);
            tap(SOFT_RIGHT);
            assertEquals(3, MainGameCanvas.screenState);
            assertEquals(0, MainGameCanvas.selectedIndex);
        }
        // row 1 leads through its text to the level list
        tap(FIRE);
        assertEquals(5, MainGameCanvas.screenState);
        tap(FIRE);
        assertEquals(4, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
    }
}
