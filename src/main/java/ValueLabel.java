import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Number column of a Menu: one value per row, drawn right-aligned with a digit strip of
 * glyphCount glyphs side by side, or as text when there is no strip.
 */
public final class ValueLabel extends ScrollMenu {

    private int glyphCount;

    private Image digits;

    // Style is always 1 at the call sites.
    public ValueLabel(byte style, int glyphCount, Image digits) {
        this.glyphCount = glyphCount;
        this.digits = digits;
        // No padding, unlike the other lists, so the value rows are one text line tall.
        itemHeight = DrawUtil.lineHeight;
    }

    /**
     * Adds a row; the line is a decimal number.
     */
    public final void addLine(String line) {
        add(line);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        // The glyph width is the strip width over glyphCount: a 60 px strip of 10 glyphs gives 6
        // px digits. Without a strip both sizes are passed as 0.
        DrawUtil.drawNumber(g, DrawUtil.parseInt((String) items.elementAt(index)), x + width - 2,
                rowY + itemHeight / 2, digits, digits == null ? 0 : digits.getWidth() / glyphCount, digits == null ? 0 : digits.getHeight(),
                Graphics.RIGHT | Graphics.VCENTER);
    }
}
