import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text, data and drawing helpers.
 *
 * Data files are UTF-8 text. A section marker stands alone on its line and matches the whole
 * trimmed line; values are "key=value" lines; table rows are one per line, cells split on a
 * separator (TAB by default) with empty cells kept. Every reader returns null, 0 or false on
 * null text.
 */
public final class DrawUtil {

    /** The font of all text the game draws and measures. */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Pitch of one text line. */
    public static short lineHeight;
    /** Half the width of a filter label (one CJK character, the labels being two wide). */
    public static int labelHalfWidth;

    static {
        // Font metrics need a display device; without one they stay 0 and the text readers
        // still work.
        try {
            // Both metrics are read once here, so assigning another font later leaves them as they
            // were.
            lineHeight = (short) font.getHeight();
            // One wide character, which is half of a two-character label.
            labelHalfWidth = font.stringWidth("田");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private DrawUtil() {
    }

    // ---------------------------------------------------------------- text resources

    /** The UTF-8 text of a resource in the jar, or null when it is missing. */
    public static String readText(String path) {
        // Paths starting with "/" resolve from the jar root.
        InputStream in = DrawUtil.class.getResourceAsStream(path);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Decoded only after every chunk is in, so a multi-byte character cut at a 1024-byte
            // boundary still decodes whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // In finally, so the stream is closed both on success and on a read error.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text between the line holding begin and the next line holding end (both whole trimmed
     * lines, end searched after begin); null when either is missing.
     */
    public static String between(String text, String begin, String end) {
        if (text == null) return null;
        int b = findLine(text, begin, 0);
        if (b < 0) return null;
        // The body starts after begin's line end. A begin line that ends the text without '\n'
        // gives null.
        int start = text.indexOf('\n', b);
        if (start < 0) return null;
        start++;
        // Searched only after begin's line, so begin and end may be the same marker.
        int e = findLine(text, end, start);
        if (e < 0) return null;
        // The body keeps the line end of its last line, and is "" when end directly follows begin.
        return text.substring(start, e);
    }

    /** Start of the first line at or after from whose trimmed text equals marker, or -1. */
    private static int findLine(String text, String marker, int from) {
        int len = text.length();
        while (from < len) {
            int next = text.indexOf('\n', from);
            if (next < 0) next = len;
            // trim also removes a trailing '\r', so CRLF files match.
            if (text.substring(from, next).trim().equals(marker)) return from;
            // On the last line next is len, so from passes len and the loop ends.
            from = next + 1;
        }
        return -1;
    }

    /** The lines of text, without their line ends. */
    private static String[] lines(String text) {
        Vector v = new Vector();
        int len = text.length();
        int from = 0;
        while (from < len) {
            int next = text.indexOf('\n', from);
            if (next < 0) next = len;
            int stop = next;
            // Drops the '\r' of CRLF line ends.
            if (stop > from && text.charAt(stop - 1) == '\r') stop--;
            v.addElement(text.substring(from, stop));
            // A trailing '\n' adds no empty last line, but empty lines in between are kept.
            from = next + 1;
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    /** The value of the first "key=value" line, trimmed; null when there is none. */
    private static String valueOf(String text, String key) {
        if (text == null) return null;
        String[] ls = lines(text);
        for (int i = 0; i < ls.length; i++) {
            int eq = ls[i].indexOf('=');
            // eq > 0 skips lines starting with '='. Only the first '=' splits, so "a = b=c" gives
            // key "a" and value "b=c". The first matching line wins.
            if (eq > 0 && ls[i].substring(0, eq).trim().equals(key)) {
                return ls[i].substring(eq + 1).trim();
            }
        }
        return null;
    }

    public static short readShort(String text, String key) {
        // A missing key reads as 0, the same as an empty value.
        return parseShort(valueOf(text, key));
    }

    public static int readValue(String text, String key) {
        return parseInt(valueOf(text, key));
    }

    public static String readString(String text, String key) {
        return valueOf(text, key);
    }

    public static byte readByte(String text, String key) {
        return parseByte(valueOf(text, key));
    }

    /** Comma-separated list value; null when the key is missing. */
    public static short[] readShortArray(String text, String key) {
        return splitShorts(valueOf(text, key), ",");
    }

    /** Comma-separated list value; null when the key is missing. */
    public static int[] readIntArray(String text, String key) {
        return splitToInts(valueOf(text, key), ",");
    }

    /** "key=true" is true; anything else, or no key, is false. */
    public static boolean readBoolean(String text, String key) {
        // Needs an exact, case-sensitive "true" after trimming.
        return "true".equals(valueOf(text, key));
    }

    /**
     * The rows between the markers, one per non-blank line, cells split on sep (null = TAB),
     * empty cells kept. Null when the section is missing.
     */
    public static String[][] readStringTable(String text, String begin, String end, String sep) {
        String body = between(text, begin, end);
        if (body == null) return null;
        if (sep == null) sep = "\t";
        String[] ls = lines(body);
        Vector rows = new Vector();
        for (int i = 0; i < ls.length; i++) {
            // Blank lines are dropped, but empty cells stay: "a\t\tb" gives {"a", "", "b"}.
            if (ls[i].trim().length() > 0) rows.addElement(split(ls[i], sep));
        }
        String[][] out = new String[rows.size()][];
        rows.copyInto(out);
        return out;
    }

    /** A tab table ("\t" in colSep) between the markers; the 4th argument is not used. */
    public static String[][] parseTable(String text, String begin, String end, String unused, String colSep) {
        return readStringTable(text, begin, end, colSep);
    }

    /** Numeric rows between the markers, cells split on sep (null = TAB); null when missing. */
    public static short[][] readShortTable(String text, String begin, String end, String sep) {
        String[][] cells = readStringTable(text, begin, end, sep);
        if (cells == null) return null;
        short[][] out = new short[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            out[i] = new short[cells[i].length];
            // Empty cells become 0. A cell that is not a decimal number throws
            // NumberFormatException.
            for (int j = 0; j < cells[i].length; j++) out[i][j] = parseShort(cells[i][j]);
        }
        return out;
    }

    // ---------------------------------------------------------------- numbers and splitting

    /** Decimal value of the trimmed text; 0 for null or empty text. */
    public static int parseInt(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.length() == 0) return 0;
        return Integer.parseInt(s);
    }

    public static short parseShort(String s) {
        // Narrowing keeps the low 16 bits: 40000 becomes -25536.
        return (short) parseInt(s);
    }

    public static byte parseByte(String s) {
        // Keeps the low 8 bits: 200 becomes -56.
        return (byte) parseInt(s);
    }

    /** Splits on sep, keeping empty cells; null for null text. */
    public static String[] split(String text, String sep) {
        // sep must not be empty, or indexOf would find it at from every time and from would never
        // advance.
        if (text == null) return null;
        Vector v = new Vector();
        int from = 0;
        int at;
        while ((at = text.indexOf(sep, from)) >= 0) {
            v.addElement(text.substring(from, at));
            from = at + sep.length();
        }
        // The last cell is always added: "" gives {""} and "a," gives {"a", ""}.
        v.addElement(text.substring(from));
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    public static short[] splitShorts(String text, String sep) {
        String[] cells = split(text, sep);
        if (cells == null) return null;
        short[] out = new short[cells.length];
        for (int i = 0; i < cells.length; i++) out[i] = parseShort(cells[i]);
        return out;
    }

    public static byte[] splitToBytes(String text, String sep) {
        String[] cells = split(text, sep);
        if (cells == null) return null;
        byte[] out = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) out[i] = parseByte(cells[i]);
        return out;
    }

    public static int[] splitToInts(String text, String sep) {
        String[] cells = split(text, sep);
        if (cells == null) return null;
        int[] out = new int[cells.length];
        for (int i = 0; i < cells.length; i++) out[i] = parseInt(cells[i]);
        return out;
    }

    // ---------------------------------------------------------------- growing arrays (null = empty)

    public static String[] append(String[] array, String s) {
        // A null array counts as empty, and the result is always a new array.
        int n = array == null ? 0 : array.length;
        String[] out = new String[n + 1];
        if (n > 0) System.arraycopy(array, 0, out, 0, n);
        out[n] = s;
        return out;
    }

    public static byte[] append(byte[] array, int b) {
        int n = array == null ? 0 : array.length;
        byte[] out = new byte[n + 1];
        if (n > 0) System.arraycopy(array, 0, out, 0, n);
        out[n] = (byte) b;
        return out;
    }

    public static short[] append(short[] array, int s) {
        int n = array == null ? 0 : array.length;
        short[] out = new short[n + 1];
        if (n > 0) System.arraycopy(array, 0, out, 0, n);
        out[n] = (short) s;
        return out;
    }

    /** Concatenation; null when both are null. */
    public static short[] append(short[] array, short[] more) {
        // May return an argument itself rather than a new array, so the result can share storage
        // with it.
        if (more == null) return array;
        if (array == null) return more;
        short[] out = new short[array.length + more.length];
        System.arraycopy(array, 0, out, 0, array.length);
        System.arraycopy(more, 0, out, array.length, more.length);
        return out;
    }

    public static int[] append(int[] array, int value) {
        int n = array == null ? 0 : array.length;
        int[] out = new int[n + 1];
        if (n > 0) System.arraycopy(array, 0, out, 0, n);
        out[n] = value;
        return out;
    }

    public static short[][] appendRow(short[][] rows, short[] row) {
        int n = rows == null ? 0 : rows.length;
        short[][] out = new short[n + 1][];
        if (n > 0) System.arraycopy(rows, 0, out, 0, n);
        out[n] = row;
        return out;
    }

    // ---------------------------------------------------------------- tests

    public static boolean contains(short[] array, int value) {
        for (int i = 0; array != null && i < array.length; i++) {
            if (array[i] == value) return true;
        }
        return false;
    }

    public static boolean containsInt(int[] array, int value) {
        for (int i = 0; array != null && i < array.length; i++) {
            if (array[i] == value) return true;
        }
        return false;
    }

    /** True when flag id (1-based) is set: flags[id - 1] != 0. */
    public static boolean hasFlag(byte[] flags, int id) {
        // Flag ids are 1-based. 0, negative ids and ids past the end read as unset.
        return flags != null && id >= 1 && id <= flags.length && flags[id - 1] != 0;
    }

    /** True when the rectangles (x, y, w, h) overlap. */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict comparisons mean rectangles that only touch do not overlap, e.g. (0, 0, 10, 10)
        // and (10, 0, 5, 5).
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws value with digit glyphs cut from a strip (digit d at x = d * w); the anchor places
     * the whole number. With no strip the value is plain white text in the font, placed alike.
     */
    public static void drawNumber(Graphics g, int value, int x, int y, Image digits, int w, int h, int anchor) {
        String s = String.valueOf(value);
        int width = digits == null ? font.stringWidth(s) : s.length() * w;
        // The anchor is applied here because the glyphs are drawn with TOP | LEFT. HCENTER with
        // 123 and w 8 moves x left by 12.
        if ((anchor & Graphics.HCENTER) != 0) x -= width / 2;
        else if ((anchor & Graphics.RIGHT) != 0) x -= width;
        if ((anchor & Graphics.VCENTER) != 0) y -= h / 2;
        else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) y -= h;
        if (digits == null) {
            g.setFont(font);
            g.setColor(0xFFFFFF);
            // Centres the text in h: h 16 and a font 12 high put it 2 pixels lower.
            g.drawString(s, x, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            // The strip holds only digits. A negative value gives '-' as d = -3 and a negative
            // source x, which drawRegion rejects.
            int d = s.charAt(i) - '0';
            g.drawRegion(digits, d * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws frame f of a sheet of fw x fh cells, numbered row by row. */
    public static void drawFrame(Graphics g, Image img, int fw, int fh, int f, int x, int y, int anchor, int transform) {
        // A sheet 64 wide with fw 16 has 4 columns, so frame 5 is cut at (16, 16).
        int cols = img.getWidth() / fw;
        g.drawRegion(img, (f % cols) * fw, (f / cols) * fh, fw, fh, transform, x, y, anchor);
    }

    /** Text in color with an edge of color edge around it. */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
        g.setFont(font);
        g.setColor(edge);
        // The edge is drawn at four one-pixel offsets, then the text is drawn last so it stays on
        // top.
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Text in color over a copy in color edge one pixel down and right. */
    public static void drawShadowText(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
        g.setFont(font);
        g.setColor(edge);
        // The shadow goes first so the text covers it.
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Wraps text to lines no wider than maxWidth in font: breaks at the last space that fits,
     * else between characters, and at every '\n'. Null for null text.
     */
    public static String[] wrapText(String text, int maxWidth) {
        if (text == null) return null;
        String[] out = new String[0];
        int len = text.length();
        int start = 0;
        int space = -1;
        int width = 0;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                out = append(out, text.substring(start, i));
                start = i + 1;
                space = -1;
                width = 0;
                continue;
            }
            // Summed charWidth can differ from the width of the whole run, so the width is
            // measured again after each break.
            width += font.charWidth(c);
            // i > start keeps at least one character on every line, even one wider than maxWidth,
            // so the loop always advances.
            if (width > maxWidth && i > start) {
                // A space at start is never used as a break. Breaking at a space drops that space.
                if (space > start) {
                    out = append(out, text.substring(start, space));
                    start = space + 1;
                } else {
                    out = append(out, text.substring(start, i));
                    start = i;
                }
                space = -1;
                // The new line's width up to and including character i.
                width = font.substringWidth(text, start, i + 1 - start);
            }
            if (c == ' ') space = i;
        }
        // Text ending in '\n' adds no empty last line, and "" gives an empty array.
        if (start < len) out = append(out, text.substring(start));
        return out;
    }
}
