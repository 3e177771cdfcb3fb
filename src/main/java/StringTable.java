/*
 * Reads a whole text resource, decodes it as UTF-8 (falling back to the default encoding) and
 * splits it at newlines into an array, so get(n) returns line n.
 */
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The game's strings: line n of <id>.txt, UTF-8.
 */
public class StringTable {

    private final String[] strings;

    public StringTable(int id) {
        byte[] bytes = ResourceLoader.readBytes("/" + id + ".txt");
        String text;
        try {
            text = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            text = new String(bytes);
        }
        Vector lines = new Vector();
        int start = 0;
        for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
            // A trailing \r is dropped so CRLF text gives the same strings; empty lines stay,
            // keeping later indexes.
            lines.addElement(text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end));
            start = end + 1;
        }
        // A last line without a newline is kept; a final newline adds no empty string.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    public String get(int id) {
        return strings[id];
    }
}
