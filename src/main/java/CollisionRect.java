/**
 * A rectangle shrunk by margin on each side.
 */
public class CollisionRect {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    /**
     * Margin 1 on (18, 0, 10, 10) gives x 19 and width 8; a negative margin grows the rectangle.
     */
    public CollisionRect(int x, int y, int width, int height, int margin) {
        this.x = x + margin;
        this.y = y + margin;
        this.width = width - 2 * margin;
        this.height = height - 2 * margin;
    }

    public boolean intersects(int otherX, int otherY, int otherWidth, int otherHeight) {
        // Strict comparisons: rectangles that only share an edge do not intersect.
        return x < otherX + otherWidth && otherX < x + width && y < otherY + otherHeight && otherY < y + height;
    }
}
