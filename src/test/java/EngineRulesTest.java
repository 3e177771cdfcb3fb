/*
 * Checks engine rules on the MIDlet that GameHarness starts with its frame loop paused, so no
 * update() or releaseSeenKeys runs between calls and every step is driven by the test itself.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on the running MIDlet's canvas and resources.
 */
public class EngineRulesTest extends GameHarness {

    @BeforeClass
    public static void startGame() {
        startPaused();
    }

    /**
     * Sprite set 4096 drawn with the frames of 4097, at (0, 0).
     */
    static Animation lifeLoss() {
        Animation animation = new Animation();
        animation.spriteSet = ResourceLoader.loadSpriteSet(4096);
        animation.spriteSet.frames = ResourceLoader.loadFrames(4097);
        return animation;
    }

    @Test
    public void aTapIsSeenOnceAndAHeldKeyStaysUntilReleased() {
        // Clears presses left set by earlier tests.
        game.resetInput();
        game.keyPressed(FIRE);
        game.keyReleased(FIRE);
        assertTrue(game.isKeyPressed((byte) 8));
        // Released before any frame: the tap stays set and keeps answering true, because
        // releaseSeenKeys never runs while paused.
        assertTrue(game.isKeyPressed((byte) 8));
        game.keyPressed(FIRE);
        game.keyReleased(FIRE);
        assertTrue(game.isKeyPressed((byte) 8));
        game.keyPressed(FIRE);
        assertTrue(game.isKeyPressed((byte) 8));
        game.keyReleased(FIRE);
        // The release came after a query had seen the press, so it cleared the key at once.
        assertFalse(game.isKeyPressed((byte) 8));
        // digits, soft keys and arrows map to their codes
        game.keyPressed('4');
        game.keyPressed(SOFT_RIGHT);
        game.keyPressed(LEFT);
        assertTrue(game.isKeyPressed((byte) 20));
        assertTrue(game.isKeyPressed((byte) 29));
        assertTrue(game.isKeyPressed((byte) 2));
        // The left soft key (27) was never pressed.
        assertFalse(game.isKeyPressed((byte) 27));
        game.resetInput();
        assertFalse(game.isKeyPressed((byte) 20));
        // Releases the keys so keyDown does not carry into later tests.
        game.keyReleased('4');
        game.keyReleased(SOFT_RIGHT);
        game.keyReleased(LEFT);
    }

    @Test
    public void playOnceRunsOutOnItsLastFrameAndLoopsRepeat() {
        Animation animation = lifeLoss();
        animation.setAnimation(0);
        assertEquals(2, animation.framesLeft());
        // Each update adds ms to elapsed and steps past every frame whose time has run out.
        assertTrue(animation.update(100));
        assertTrue(animation.update(100));
        assertEquals(1, animation.framesLeft());
        assertTrue(animation.update(150));
        assertEquals(0, animation.framesLeft());
        // After the last frame's time, a play-once animation returns false and stays on that
        // frame.
        assertFalse(animation.update(150));
        assertFalse(animation.update(1000));
        assertEquals(0, animation.framesLeft());
        // setAnimation restarts the same animation
        animation.setAnimation(0);
        // setAnimation cleared finished, so the same animation runs again from frame 0.
        assertTrue(animation.update(10));
        assertEquals(2, animation.framesLeft());
        animation.setAnimation(1);
        // One long update can pass many frames; a looping animation wraps back to frame 0.
        assertTrue(animation.update(5000));
        assertEquals(0, animation.frameIndex);
    }

    @Test
    public void rectanglesOverlapOnlyWhenTheyShareArea() {
        Animation first = lifeLoss();
        Animation second = lifeLoss();
        second.setX(19);
        // Both frames are 20 wide: x 19 overlaps by one pixel, while x 20 only touches the edge.
        assertTrue(first.intersects(second));
        second.setX(20);
        assertFalse(first.intersects(second));
        // Margin 1 puts the left edge at 19 and margin 3 puts it at 21, on either side of the
        // frame's right edge.
        assertTrue(first.intersectsRect(new CollisionRect(18, 0, 10, 10, 1)));
        assertFalse(first.intersectsRect(new CollisionRect(18, 0, 10, 10, 3)));
        assertEquals(20, first.frameWidth(0));
    }

    @Test
    public void textBreaksAtSpacesWithinTheWidth() {
        BitmapFont font = BitmapFont.create(ResourceLoader.loadFrames(1029));
        TextRenderer text = new TextRenderer(game);
        // The numbers imply 8-pixel glyphs: "AB CD" is 40 wide, over 39, so each word gets its own
        // line.
        text.setText(font, "AB CD EF", 39);
        assertEquals(3, text.lineCount());
        assertEquals(16, text.width);
        text.setText(font, "AB CD EF", 48);
        assertEquals(2, text.lineCount());
        assertEquals(40, text.width);
        // A first word is never split, so "ABCDEFGH" stays one 64-wide line over the 40 limit.
        text.setText(font, "ABCDEFGH I", 40);
        assertEquals(2, text.lineCount());
        assertEquals(64, text.width);
        // Font height 12 plus the 2 pixels lineHeight adds.
        assertEquals(14, text.lineHeight());
        StringTable strings = new StringTable(2049);
        assertEquals("0", strings.get(0));
        assertEquals("57", strings.get(57));
    }

    @Test
    public void recordsAreAddedOnceThenRewritten() {
        // Each test class has its own JVM with memory RMS, so nothing is stored yet.
        assertNull(BaseGameCanvas.loadRecord(0));
        BaseGameCanvas.saveRecord(0, new byte[] {1, 2});
        // Record ID 1 already exists, so this save rewrites it instead of adding one.
        BaseGameCanvas.saveRecord(0, new byte[] {3});
        assertArrayEquals(new byte[] {3}, BaseGameCanvas.loadRecord(0));
        assertNull(BaseGameCanvas.loadRecord(1));
        BaseGameCanvas.writeBuffer = new byte[8];
        BaseGameCanvas.writePos = 0;
        BaseGameCanvas.writeInt(-2);
        BaseGameCanvas.writeInt(258);
        // -2 and 258 as big-endian bytes, shown as signed Java bytes.
        assertArrayEquals(new byte[] {-1, -1, -1, -2, 0, 0, 1, 2}, BaseGameCanvas.writeBuffer);
        BaseGameCanvas.readBuffer = BaseGameCanvas.writeBuffer;
        BaseGameCanvas.readPos = 0;
        assertEquals(-2, BaseGameCanvas.readInt());
        assertEquals(258, BaseGameCanvas.readInt());
    }

    @Test
    public void spriteSetsSkipCommentsAndKeepSignedOffsets() {
        SpriteSet title = ResourceLoader.loadSpriteSet(6145);
        assertEquals(-160, title.getFrame(0).dy);
        assertEquals(70, title.getFrame(4).dy);
        // Play once, 5 frames: sprite frames 0 to 4 at 200 ms each.
        assertArrayEquals(new int[] {0, 5, 0, 200, 1, 200, 2, 200, 3, 200, 4, 200}, title.animations[0]);
        // One frame per four integers of 1025.txt.
        assertEquals(95, ResourceLoader.loadFrames(1025).length);
    }
}
