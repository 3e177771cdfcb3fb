import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads resources from the jar root, named by id:
 * - <id>.png: an image (loadImage).
 * - frame set <id>: sheet <id>.png and <id>.txt with one frame a line, "x y w h" (loadFrames).
 * - sprite set <id>.txt (loadSpriteSet): integers, a line starting with # is a comment. N, then
 *   N sprite frames "module dx dy" (module indexes the frames the caller sets); M, then M
 *   animations, one a line, "loop count f1 ms1 f2 ms2 ..." (loop 1 repeats, 0 plays once).
 * - 2049.txt: the string table, one UTF-8 string a line (StringTable).
 * - <id>.mid: the tunes (TunePlayer).
 * Images are kept for reuse until clearCache.
 */
public final class ResourceLoader {

    private static Hashtable images = new Hashtable();

    private ResourceLoader() {
    }

    public static Image loadImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/" + id + ".png");
            } catch (IOException e) {
                throw new RuntimeException("missing image " + id);
            }
            images.put(key, image);
        }
        return image;
    }

    public static Frame[] loadFrames(int id) {
        Image sheet = loadImage(id);
        int[] values = readInts(id);
        Frame[] frames = new Frame[values.length / 4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new Frame(sheet, values[4 * i], values[4 * i + 1], values[4 * i + 2], values[4 * i + 3]);
        }
        return frames;
    }

    public static SpriteSet loadSpriteSet(int id) {
        int[] values = readInts(id);
        int pos = 0;
        int[] frameData = new int[3 * values[pos++]];
        for (int i = 0; i < frameData.length; i++) {
            frameData[i] = values[pos++];
        }
        int[][] animations = new int[values[pos++]][];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = new int[2 + 2 * values[pos + 1]];
            for (int j = 0; j < animations[i].length; j++) {
                animations[i][j] = values[pos++];
            }
        }
        return new SpriteSet(frameData, animations);
    }

    public static void clearCache() {
        images.clear();
    }

    /**
     * The bytes of resource name, or null when it is missing.
     */
    static byte[] readBytes(String name) {
        InputStream in = ResourceLoader.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    // The integers of <id>.txt, skipping comment lines.
    private static int[] readInts(int id) {
        byte[] text = readBytes("/" + id + ".txt");
        if (text == null) {
            throw new RuntimeException("missing data " + id);
        }
        int[] values = new int[text.length / 2 + 1];
        int count = 0;
        int i = 0;
        while (i < text.length) {
            int c = text[i];
            if (c == '#') {
                while (i < text.length && text[i] != '\n') {
                    i++;
                }
            } else if (c == '-' || c >= '0' && c <= '9') {
                int sign = 1;
                if (c == '-') {
                    sign = -1;
                    i++;
                }
                int value = 0;
                while (i < text.length && text[i] >= '0' && text[i] <= '9') {
                    value = value * 10 + text[i++] - '0';
                }
                values[count++] = sign * value;
            } else {
                i++;
            }
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }
}
