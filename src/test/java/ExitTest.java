/*
 * Reaches the main menu answering the sound prompt with the right soft key, then walks the exit
 * confirmation (screen 12).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {

    @Test
    public void yesStoresProgressAndEndsTheMidletNoGoesBack() {
        startPaused();
        toMainMenu(SOFT_RIGHT);
        tap(UP);
        tap(FIRE);
        assertEquals(12, MainGameCanvas.screenState);
        tap(SOFT_RIGHT);
        assertEquals(3, MainGameCanvas.screenState);
        // Backing out stored nothing.
        assertEquals(null, BaseGameCanvas.loadRecord(0));
        tap(UP);
        tap(FIRE);
        tap(FIRE);
        // Confirming stores record 0.
        assertNotNull(BaseGameCanvas.loadRecord(0));
        // Then the MIDlet is destroyed.
        waitFor("the MIDlet ends", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }
}
