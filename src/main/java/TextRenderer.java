import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Breaks a text at spaces into lines no wider than a width and draws them.
 */
public class TextRenderer {

    /**
     * Width of the widest line of the current text.
     */
    public int width;
    private BitmapFont font;
    private final Vector lines = new Vector();

    public TextRenderer(BaseGameCanvas canvas) {
    }

    public void setText(BitmapFont font, String text, int maxWidth) {
        this.font = font;
        lines.removeAllElements();
        width = 0;
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                addLine(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        addLine(line);
    }

    private void addLine(String line) {
        lines.addElement(line);
        width = Math.max(width, font.stringWidth(line));
    }

    public int lineHeight() {
        return font.height() + 2;
    }

    public int lineCount() {
        return lines.size();
    }

    /**
     * Draws the lines down from (x, y); with HCENTER each line is centred in width.
     */
    public void draw(Graphics graphics, int x, int y, int anchor) {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                lineX += (width - font.stringWidth(line)) / 2;
            }
            font.drawString(graphics, line, lineX, y + i * lineHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
