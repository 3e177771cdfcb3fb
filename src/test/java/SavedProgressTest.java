/*
 * Checks that progress survives a restart through file-backed record storage. With user.home
 * pointed at a fresh temp folder, it sets three unlocked levels and two scores and exits through
 * the main menu's last row. It then resets the static fields and starts again, expecting the saved
 * values back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SavedProgressTest extends GameHarness {

    /**
     * These MicroEmulator options pick a device description and store records in files, so they
     * outlive the MIDlet.
     */
    static final String[] FILE_RMS = {"--device", "org/microemu/device/large/device.xml", "--rms", "file"};

    @Test
    public void progressWrittenOnExitComesBackOnTheNextStart() throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "rms").toFile();
        System.setProperty("user.home", home.getPath());
        startPaused(FILE_RMS);
        toMainMenu(SOFT_RIGHT);
        assertEquals(1, MainGameCanvas.unlockedLevels);
        MainGameCanvas.unlockedLevels = 3;
        MainGameCanvas.levelScores = new int[] {310, 420, 0, 0, 0};
        tap(UP);
        tap(FIRE);
        tap(FIRE);
        // The MIDlet counts as ended once the bridge no longer reports a GameMIDlet as current.
        waitFor("the MIDlet ends", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));

        // a new start, with the state a fresh class load has
        MainGameCanvas.screenState = 0;
        MainGameCanvas.unlockedLevels = 0;
        MainGameCanvas.levelScores = new int[5];
        startPaused(FILE_RMS);
        assertEquals(3, MainGameCanvas.unlockedLevels);
        assertArrayEquals(new int[] {310, 420, 0, 0, 0}, MainGameCanvas.levelScores);
    }
}
