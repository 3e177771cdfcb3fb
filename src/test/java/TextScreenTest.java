/*
 * Scrolls the long texts of main-menu rows 2, 5 and 6 and the text before the level list, reading
 * the scroll marks from screen pixels. Each DOWN raises scrollOffset by one and moves the drawn
 * scrollPosition up. The offset stops at textHeightTotal minus visibleLines, where the more-below
 * mark disappears, and going UP back to 0 restores the first position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextScreenTest extends GameHarness {

    // The more-below mark's top row and the more-above mark's bottom row, under a text box at
    // y 95 and 150 high on screens 9 to 11.
    static boolean moreBelow() {
        // A pixel value of 0 at that spot counts as the mark being drawn.
        return pixel(110, 255) == 0;
    }

    static boolean moreAbove() {
        return pixel(120, 260) == 0;
    }

    @Test
    public void longTextScrollsWithItsMarks() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        // Each pass starts from the main menu at row 0, so the number of DOWN taps equals the row
        // index.
        for (int row : new int[] {1, 4, 5}) {
            for (int i = 0; i < row; i++) {
                tap(DOWN);
            }
            tap(FIRE);
            step(100);
            assertTrue(moreBelow());
            assertEquals(false, moreAbove());
            int top = MainGameCanvas.scrollPosition;
            tap(DOWN);
            step(100);
            assertEquals(1, MainGameCanvas.scrollOffset);
            assertTrue(MainGameCanvas.scrollPosition < top);
            assertTrue(moreAbove());
            while (MainGameCanvas.textHeightTotal > MainGameCanvas.visibleLines + MainGameCanvas.scrollOffset) {
                tap(DOWN);
            }
            step(100);
            assertEquals(false, moreBelow());
            // One more DOWN past the end leaves the offset at its limit.
            tap(DOWN);
            assertEquals(MainGameCanvas.textHeightTotal - MainGameCanvas.visibleLines, MainGameCanvas.scrollOffset);
            while (MainGameCanvas.scrollOffset > 0) {
                tap(UP);
            }
            step(100);
            assertEquals(top, MainGameCanvas.scrollPosition);
            assertEquals(false, moreAbove());
            tap(SOFT_RIGHT);
        }
        // the text before the level list
        tap(FIRE);
        assertEquals(5, MainGameCanvas.screenState);
        step(100);
        tap(DOWN);
        assertEquals(1, MainGameCanvas.scrollOffset);
    }
}
