import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a sprite set at (x, y).
 */
public class Animation {

    public SpriteSet spriteSet;
    public int animIndex;
    public int frameIndex;
    public int x;
    public int y;
    private int elapsed;
    private boolean finished;

    /**
     * Starts animation index from its first frame, also when it is already the current one.
     */
    public void setAnimation(int index) {
        animIndex = index;
        frameIndex = 0;
        elapsed = 0;
        finished = false;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Advances by ms. Returns true while the animation runs, false once a play-once animation
     * has shown its last frame for that frame's time.
     */
    public boolean update(int ms) {
        int[] animation = spriteSet.animations[animIndex];
        elapsed += ms;
        while (!finished && elapsed >= animation[3 + 2 * frameIndex]) {
            elapsed -= animation[3 + 2 * frameIndex];
            if (frameIndex < animation[1] - 1) {
                frameIndex++;
            } else if (animation[0] == 1) {
                frameIndex = 0;
            } else {
                finished = true;
            }
        }
        return !finished;
    }

    /**
     * Frames of the current animation after the current one.
     */
    public int framesLeft() {
        return spriteSet.animations[animIndex][1] - 1 - frameIndex;
    }

    private SpriteFrame spriteFrame(int index) {
        return spriteSet.getFrame(spriteSet.animations[animIndex][2 + 2 * index]);
    }

    public void draw(Graphics graphics) {
        spriteFrame(frameIndex).draw(graphics, x, y, 0);
    }

    public int frameWidth(int index) {
        return spriteFrame(index).frame().width;
    }

    public int frameHeight(int index) {
        return spriteFrame(index).frame().height;
    }

    public boolean intersects(Animation other) {
        SpriteFrame frame = other.spriteFrame(other.frameIndex);
        return intersectsRect(new CollisionRect(other.x + frame.dx, other.y + frame.dy, frame.frame().width, frame.frame().height, 0));
    }

    public boolean intersectsRect(CollisionRect rect) {
        SpriteFrame frame = spriteFrame(frameIndex);
        return rect.intersects(x + frame.dx, y + frame.dy, frame.frame().width, frame.frame().height);
    }
}
