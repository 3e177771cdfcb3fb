import javax.microedition.lcdui.Graphics;

/**
 * A font whose glyph i is the frame of character 32 + i.
 */
public class BitmapFont {

    private final Frame[] glyphs;

    private BitmapFont(Frame[] glyphs) {
        this.glyphs = glyphs;
    }

    public static BitmapFont create(Frame[] glyphs) {
        return new BitmapFont(glyphs);
    }

    public int height() {
        return glyphs[0].height;
    }

    // Characters without a glyph take the space's.
    private Frame glyph(char c) {
        return c > 32 && c - 32 < glyphs.length ? glyphs[c - 32] : glyphs[0];
    }

    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += glyph(text.charAt(i)).width;
        }
        return width;
    }

    /**
     * anchor: TOP with LEFT, HCENTER or RIGHT.
     */
    public void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        for (int i = 0; i < text.length(); i++) {
            Frame frame = glyph(text.charAt(i));
            frame.draw(graphics, x, y, 0);
            x += frame.width;
        }
    }
}
