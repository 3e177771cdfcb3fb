/**
 * Sprite frames and animations read from a sprite set file; callers set frames after loading.
 */
public class SpriteSet {

    public Frame[] frames;
    private final SpriteFrame[] spriteFrames;
    /**
     * One row per animation: loop (1 repeats, 0 plays once), frame count, then a sprite frame
     * index and its milliseconds for each frame.
     */
    final int[][] animations;

    /**
     * frameData holds module, dx and dy for each sprite frame in turn.
     */
    SpriteSet(int[] frameData, int[][] animations) {
        spriteFrames = new SpriteFrame[frameData.length / 3];
        for (int i = 0; i < spriteFrames.length; i++) {
            spriteFrames[i] = new SpriteFrame(this, frameData[3 * i], frameData[3 * i + 1], frameData[3 * i + 2]);
        }
        this.animations = animations;
    }

    public SpriteFrame getFrame(int index) {
        return spriteFrames[index];
    }
}
