import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of word-wrapped text; each added text keeps its own colour. The callers clear and
 * refill it every frame, then set its bounds and draw it.
 */
public class InfoBox {

    /** The wrapped lines, null while the box is empty. */
    public String[] lines;
    private int[] colors;
    private int x;
    private int y;
    private int width;
    private int height;
    private int visibleLines;

    /**
     * Wraps text to wrapWidth pixels and adds its lines in color. The third argument is null at
     * every call: the text is measured in DrawUtil.font.
     */
    public void addText(String text, int wrapWidth, Font unused, int color) {
        String[] wrapped = DrawUtil.wrapText(text, wrapWidth);
        // A null result from wrapText adds nothing.
        for (int i = 0; wrapped != null && i < wrapped.length; i++) {
            // lines and colors always grow together, so index i of one matches index i of the
            // other.
            lines = DrawUtil.append(lines, wrapped[i]);
            colors = DrawUtil.append(colors, color);
        }
    }

    public void setBounds(int x, int y, int w, int h, int visibleLines) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.visibleLines = visibleLines;
    }

    public void clear() {
        lines = null;
        colors = null;
    }

    /**
     * Draws the first visibleLines lines of box, DrawUtil.lineHeight apart, inset pixels inside
     * its top-left corner; clip keeps them inside the bounds. The callers pass
     * (itself, 1, true, false); the last flag changes nothing.
     */
    public void draw(Graphics g, InfoBox box, int inset, boolean clip, boolean unused) {
        // An empty box draws nothing and leaves the clip as it was.
        if (box.lines == null) return;
        // clipRect can only shrink the clip, so the caller's clip is saved and restored at the
        // end; without this, later drawing would stay cut to this box.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        if (clip) g.clipRect(box.x, box.y, box.width, box.height);
        g.setFont(DrawUtil.font);
        // Lines past visibleLines are dropped; there is no scrolling.
        for (int i = 0; i < box.lines.length && i < box.visibleLines; i++) {
            g.setColor(box.colors[i]);
            g.drawString(box.lines[i], box.x + inset, box.y + inset + i * DrawUtil.lineHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
