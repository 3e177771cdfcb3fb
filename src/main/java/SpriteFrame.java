import javax.microedition.lcdui.Graphics;

/**
 * One frame of a sprite set: frame `module` of the set's frames, offset by (dx, dy).
 */
public class SpriteFrame {

    private final SpriteSet set;
    public final int module;
    public final int dx;
    public final int dy;

    public SpriteFrame(SpriteSet set, int module, int dx, int dy) {
        this.set = set;
        this.module = module;
        this.dx = dx;
        this.dy = dy;
    }

    public Frame frame() {
        return set.frames[module];
    }

    public void draw(Graphics graphics, int x, int y, int flags) {
        frame().draw(graphics, x + dx, y + dy, flags);
    }
}
