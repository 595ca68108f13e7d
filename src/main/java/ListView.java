import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of id/name rows. Each row shows its id with the digit strip, then its name.
 */
public final class ListView extends ScrollMenu {

    // 6x7 digit strip for the row ids.
    private Image digits;

    // Whether the map page shows the list; the other lists are drawn by their pages directly.
    boolean visible;

    public ListView() {
        // Four pixels above the text line; drawRow centres the digits and the name on itemHeight /
        // 2.
        itemHeight = DrawUtil.lineHeight + 4;
    }

    public final void addRow(int id, String name) {
        add(new Object[]{new int[]{id}, name});
    }

    /**
     * Sets the cursor image (null shows none) and the digit strip.
     */
    public final void setCursor(Image cursor, Image digits) {
        cursorImage = cursor;
        this.digits = digits;
    }

    /**
     * Called once the rows and bounds are set: the window starts at the top with the first row
     * selected.
     */
    public final void build() {
        first = 0;
        // With no rows the selection is -1, so getSelectedId must not be called on an empty list.
        selected = items.size() > 0 ? 0 : -1;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getSelectedId() {
        // Reads back the id that addRow packed; the selection must be a valid row.
        return ((int[]) ((Object[]) items.elementAt(selected))[0])[0];
    }

    public final void paint(Graphics g) {
        drawRows(g);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        int midY = rowY + itemHeight / 2;
        // The 6x7 id glyphs start at x + 18, after the cursor; the name starts at x + 44, leaving
        // room for the digits.
        DrawUtil.drawNumber(g, ((int[]) row[0])[0], x + 18, midY, digits, 6, 7, Graphics.LEFT | Graphics.VCENTER);
        g.setColor(isSelected ? 0xFFFF00 : 0xFFFFFF);
        // The text top sits half a line above the row middle, so the name is centred on the row.
        g.drawString((String) row[1], x + 44, midY - DrawUtil.lineHeight / 2, Graphics.LEFT | Graphics.TOP);
    }
}
