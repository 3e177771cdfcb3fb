import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet on MicroEmulator headless (large 240x320 device, memory RMS) and drives
 * it by key presses, either through the running frame loop or, after pauseLoop(), frame by frame
 * the way the loop does it. Each test class runs in its own JVM (see the pom).
 */
public abstract class GameHarness {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    static GameMIDlet midlet;
    static MainGameCanvas game;
    static DisplayAccess display;
    private static Image offscreen;
    /** Milliseconds of a frame in stepUntil, tap and hold: 100, or 40 in level two. */
    static int frame = 100;

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet; deviceArgs default to the large device with memory RMS. */
    static void start(String... deviceArgs) {
        String[] args = deviceArgs.length > 0 ? deviceArgs
                : new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory"};
        String[] all = new String[args.length + 3];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(new String[] {"--appclassloader", "system", "GameMIDlet"}, 0, all, args.length, 3);
        Headless.main(all);
        waitFor("the MIDlet shows the game", 10000, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
                && access().getDisplayAccess() != null && access().getDisplayAccess().getCurrent() instanceof MainGameCanvas);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        display = access().getDisplayAccess();
        game = (MainGameCanvas) display.getCurrent();
    }

    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
    }

    static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            Thread.yield();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Live: taps a key while the frame loop runs. */
    static void press(int key) {
        display.keyPressed(key);
        display.keyReleased(key);
    }

    /** Pauses the frame loop the way the phone does and waits until it sleeps. */
    static void pauseLoop() {
        access().pauseApp();
        waitFor("the frame loop is idle", 5000, () -> {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = entry.getValue();
                for (StackTraceElement element : stack) {
                    if (element.getClassName().equals("BaseGameCanvas") && element.getMethodName().equals("run")) {
                        return entry.getKey().getState() == Thread.State.TIMED_WAITING
                                && stack[0].getMethodName().equals("sleep");
                    }
                }
            }
            return false;
        });
    }

    /** Paused: one frame as the loop runs it, ms long. */
    static void step(int ms) {
        game.deltaTime = ms;
        game.update();
        if (offscreen == null) {
            offscreen = Image.createImage(240, 320);
        }
        Graphics graphics = offscreen.getGraphics();
        graphics.setClip(0, 0, 240, 320);
        game.paint(graphics);
    }

    /** Colour (0xRRGGBB) at (x, y) of the last frame step painted. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        offscreen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Paused: frames until the condition holds. */
    static void stepUntil(String what, int maxFrames, Condition condition) {
        for (int i = 0; !condition.holds(); i++) {
            assertTrue("no " + what + " after " + maxFrames + " frames", i < maxFrames);
            step(frame);
        }
    }

    /** Starts the MIDlet and pauses its frame loop at once. */
    static void startPaused(String... deviceArgs) {
        start(deviceArgs);
        pauseLoop();
    }

    /** Paused: runs the splash and answers the sound prompt with soundKey, then OK. */
    static void toMainMenu(int soundKey) {
        stepUntil("the sound prompt", 200, () -> MainGameCanvas.screenState == 1);
        tap(soundKey);
        tap(FIRE);
        assertEquals(3, MainGameCanvas.screenState);
    }

    /** Paused: presses key, runs one frame, releases it. */
    static void tap(int key) {
        hold(key, 1);
    }

    /** Paused: holds key down for frames frames. */
    static void hold(int key, int frames) {
        game.keyPressed(key);
        for (int i = 0; i < frames; i++) {
            step(frame);
        }
        game.keyReleased(key);
    }

    /**
     * Starts paused, answers the sound prompt with soundKey, unlocks the levels up to level and
     * opens it as playLevel does.
     */
    static void startLevel(int level, int soundKey) {
        startPaused();
        toMainMenu(soundKey);
        MainGameCanvas.unlockedLevels = level + 1;
        playLevel(level);
    }

    /**
     * Paused, on the main menu: opens row of the level list (as unlocked by the caller), shows
     * its intro, starts it and waits out the title animation.
     */
    static void playLevel(int row) {
        tap(FIRE);
        tap(FIRE);
        for (int i = 0; i < row; i++) {
            tap(DOWN);
        }
        tap(FIRE);
        assertEquals(27, MainGameCanvas.screenState);
        tap(FIRE);
        assertEquals(14, MainGameCanvas.screenState);
        stepUntil("the title animation ends", 50, () -> !game.titleAnimRunning);
        assertTrue(game.paused);
    }

    /** The TunePlayer slot whose tune plays, -1 for none. */
    static int tune() {
        try {
            Field player = MainGameCanvas.class.getDeclaredField("tunePlayer");
            player.setAccessible(true);
            return ((TunePlayer) player.get(null)).currentSlot;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
