import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game's tunes: slot n plays <soundId>.mid with its loop count. One tune plays at a time.
 */
public class TunePlayer {

    private final int[] soundIds;
    private final int[] loopCounts;
    private boolean enabled;
    private Player player;
    /**
     * Slot of the tune that plays, -1 for none.
     */
    int currentSlot = -1;

    public TunePlayer(BaseGameCanvas canvas, int slots) {
        soundIds = new int[slots];
        loopCounts = new int[slots];
    }

    /**
     * loopCount -1 repeats forever. Every tune is MIDI (type 0).
     */
    public void addTune(int slot, int soundId, int loopCount, int type) {
        soundIds[slot] = soundId;
        loopCounts[slot] = loopCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stops what plays and starts the tune of slot.
     */
    public void play(int slot) {
        stop();
        if (!enabled) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream("/" + soundIds[slot] + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(loopCounts[slot]);
            player.start();
            currentSlot = slot;
        } catch (MediaException e) {
            stop();
        } catch (IOException e) {
            stop();
        }
    }

    /**
     * Stops the tune and frees its player.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                // already stopped
            }
            player.close();
            player = null;
        }
        currentSlot = -1;
    }
}
