import javax.microedition.lcdui.Graphics;

/**
 * Text column of a Menu: one line per row, centred in the column. colors holds two
 * {fill, edge} pairs: [0] for the selected row, [1] for the others.
 */
public final class ColorPanel extends ScrollMenu {

    private int[][] colors;

    // Style is always 1 at the call sites.
    public ColorPanel(byte style, int[][] colors) {
        this.colors = colors;
        // With one line per row, the offset in drawRow is 0 until itemHeight is changed.
        itemHeight = DrawUtil.lineHeight;
    }

    public final void addLine(String line) {
        add(line);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        int[] pair = colors[isSelected ? 0 : 1];
        // Centred in the row: itemHeight 20 and lineHeight 14 put the text 3 pixels below rowY.
        DrawUtil.drawOutlinedString(g, (String) items.elementAt(index), x + width / 2,
                rowY + (itemHeight - DrawUtil.lineHeight) / 2, pair[0], pair[1], Graphics.HCENTER | Graphics.TOP);
    }
}
