import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One rectangle of a sheet image.
 */
public class Frame {

    public final Image sheet;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Frame(Image sheet, int x, int y, int width, int height) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the rectangle with its top-left at (x, y); transform is a MIDP Sprite transform.
     */
    public void draw(Graphics graphics, int x, int y, int transform) {
        graphics.drawRegion(sheet, this.x, this.y, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
