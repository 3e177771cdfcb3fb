/*
 * Runs a frame loop on its own thread, started by app state 0, that calls update() about every
 * frameInterval ms with deltaTime set to the real time since the previous frame, then repaints
 * when asked. Key events arrive on another thread and set per-code flags under the object's lock.
 * The loop re-sets held keys before update() and clears released keys after it. Static helpers
 * keep numbered records in one record store and move big-endian ints through shared static
 * buffers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas with the frame loop, key state, app states and record helpers that
 * MainGameCanvas builds on. App state codes: 0 start, 1 resume, 2 pause, 3 stop, 5 shown again.
 */
public abstract class BaseGameCanvas extends GameCanvas implements Runnable {

    private static final String RECORD_STORE = "progress";

    /**
     * readInt takes 4 bytes from readBuffer starting at readPos and advances readPos, so callers
     * set both before reading.
     */
    public static byte[] readBuffer;
    public static int readPos;
    /**
     * writeInt fills writeBuffer from writePos the same way; the buffer must have 4 free bytes per
     * call.
     */
    public static byte[] writeBuffer;
    public static int writePos;

    /**
     * Milliseconds since the previous frame, set before every update().
     */
    public int deltaTime;

    private final MIDlet midlet;
    private Thread loop;
    private volatile boolean running;
    private volatile boolean loopPaused;
    private boolean destroyed;
    private boolean repaintRequested;
    /**
     * Target length of a frame: the loop sleeps whatever the frame's work left of it, at least 1
     * ms.
     */
    private int frameInterval = 100;
    /**
     * A key held this long is reported again by repeatHeldKeys, as if pressed anew.
     */
    private int keyRepeatInterval = 1000;

    // Per key code: what isKeyPressed reports, whether the key is down, whether a query has seen
    // the press, and when it was last set (for key repeat).
    private final boolean[] keySet = new boolean[32];
    private final boolean[] keyDown = new boolean[32];
    private final boolean[] keySeen = new boolean[32];
    private final long[] keyTime = new long[32];

    protected BaseGameCanvas(MIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public abstract void update();

    public abstract void drawScreen(Graphics graphics);

    public void paint(Graphics graphics) {
        drawScreen(graphics);
    }

    /**
     * Final, so every state change goes through onStateChanged, which subclasses can override and
     * extend.
     */
    public final void changeAppState(int stateCode) {
        onStateChanged(stateCode);
    }

    public void onStateChanged(int stateCode) {
        switch (stateCode) {
            case 0:
                // running is set before the thread starts, so the loop's first check passes.
                running = true;
                loopPaused = false;
                loop = new Thread(this);
                loop.start();
                break;
            case 1:
                loopPaused = false;
                break;
            case 2:
                loopPaused = true;
                break;
            case 3:
                // The loop ends at its next check; destroyed makes notifyDestroyed run at most
                // once if state 3 comes twice.
                running = false;
                if (!destroyed) {
                    destroyed = true;
                    midlet.notifyDestroyed();
                }
                break;
            // Codes such as 5 from showNotify change nothing here.
            default:
                break;
        }
    }

    protected void showNotify() {
        changeAppState(5);
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long start = System.currentTimeMillis();
            if (loopPaused) {
                // While paused, last follows the clock, so the first frame after resuming gets a
                // deltaTime of about one interval rather than the whole pause.
                last = start;
            } else {
                deltaTime = (int) (start - last);
                last = start;
                // Repeating before update() lets a held key count in this frame; clearing after it
                // gives each tap exactly one update() to be seen.
                repeatHeldKeys(start);
                update();
                releaseSeenKeys();
                if (repaintRequested) {
                    repaintRequested = false;
                    repaint();
                    // Paints now, before the next frame's timing starts.
                    serviceRepaints();
                }
            }
            // Example: interval 100 and a 30 ms frame sleep 70; a 120 ms frame gives -20 and
            // sleeps 1.
            long wait = frameInterval - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void setFrameInterval(int ms) {
        frameInterval = ms;
    }

    public void setKeyRepeatInterval(int ms) {
        keyRepeatInterval = ms;
    }

    public void requestRepaint() {
        repaintRequested = true;
    }

    // Key codes: game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), 16 + digit, 27 left soft
    // key, 29 right soft key.
    private int keyCodeOf(int keyCode) {
        // Results index the 32-entry key arrays; 0 means no key and is never set. Example: '4'
        // (52) gives 16 + 4 = 20.
        if (keyCode == -6) {
            return 27;
        }
        if (keyCode == -7) {
            return 29;
        }
        if (keyCode >= 48 && keyCode <= 57) {
            return 16 + keyCode - 48;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        // Game actions outside 1..15, or keys with none, map to 0.
        return action > 0 && action < 16 ? action : 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        int code = keyCodeOf(keyCode);
        if (code > 0) {
            keySet[code] = true;
            keyDown[code] = true;
            // Cleared so a release before any query keeps the press pending.
            keySeen[code] = false;
            keyTime[code] = System.currentTimeMillis();
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int code = keyCodeOf(keyCode);
        if (code > 0) {
            keyDown[code] = false;
            // A tap not yet seen by update() stays set until releaseSeenKeys.
            if (keySeen[code]) {
                keySet[code] = false;
            }
        }
    }

    /**
     * A query marks the press seen, so a later release clears it at once; code must be 0..31.
     */
    public synchronized boolean isKeyPressed(byte code) {
        if (keySet[code]) {
            keySeen[code] = true;
            return true;
        }
        return false;
    }

    /**
     * keyDown stays, so a key still held is reported again after keyRepeatInterval.
     */
    public synchronized void resetInput() {
        for (int code = 0; code < keySet.length; code++) {
            keySet[code] = false;
        }
    }

    private synchronized void repeatHeldKeys(long now) {
        for (int code = 0; code < keyDown.length; code++) {
            if (keyDown[code] && now - keyTime[code] >= keyRepeatInterval) {
                keySet[code] = true;
                keyTime[code] = now;
            }
        }
    }

    /**
     * Clears every key that is up, whether or not it was seen.
     */
    private synchronized void releaseSeenKeys() {
        for (int code = 0; code < keyDown.length; code++) {
            if (!keyDown[code]) {
                keySet[code] = false;
            }
        }
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    public static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Record n (from 0) of the game's record store, or null when there is none.
     */
    public static byte[] loadRecord(int n) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE, true);
            // Record index n is record ID n + 1, as the store numbers records from 1. Any failure
            // gives null.
            if (store.getNumRecords() > n) {
                return store.getRecord(n + 1);
            }
        } catch (Exception e) {
            // no record store: nothing saved
        } finally {
            closeStore(store);
        }
        return null;
    }

    /**
     * Writes record n (from 0), adding it the first time.
     */
    public static void saveRecord(int n, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE, true);
            if (store.getNumRecords() > n) {
                store.setRecord(n + 1, data, 0, data.length);
            } else {
                // Appends, taking the store's next record ID.
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            // progress is not stored
        } finally {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public static int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The mask stops sign extension: bytes FF FF FF FE give -2, and 00 00 01 02 give 258.
            value = value << 8 | readBuffer[readPos++] & 0xFF;
        }
        return value;
    }

    public static void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            // Highest byte first; the cast keeps the low 8 bits of each shifted value.
            writeBuffer[writePos++] = (byte) (value >> shift);
        }
    }
}
