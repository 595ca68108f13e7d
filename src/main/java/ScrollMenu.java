import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the scrolling lists: bounds, rows, selection and the visible window.
 * The lists draw their rows through drawRows, each row with its own drawRow.
 */
public class ScrollMenu {

    int x;

    int y;

    int width;

    int height;

    int itemHeight;

    int itemWidth;

    int visibleCount;

    // One element per row.
    Vector items;

    // Index of the selected row, -1 while there is none.
    int selected;

    // Index of the first visible row.
    int first;

    int indent;

    // Drawn at the selected row when set; null shows no cursor.
    public Image cursorImage;

    public ScrollMenu() {
        items = new Vector();
        // -1 until the first add, so an empty list has no selection.
        selected = -1;
    }

    public final int[] getBounds() {
        return new int[]{x, y, width, height};
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setLineHeight(int lineHeight) {
        itemHeight = lineHeight;
    }

    public final int size() {
        return items.size();
    }

    /**
     * Selects a row and moves the window so that the row is visible.
     */
    public final void select(int index) {
        selected = index;
        // itemHeight must be set before select or drawRows; at 0 the division throws
        // ArithmeticException.
        int rows = height / itemHeight;
        // Height 60 and itemHeight 20 give a 3-row window; selecting row 4 from first 0 moves
        // first to 2.
        if (selected < first) {
            first = selected;
        } else if (selected >= first + rows) {
            first = selected - rows + 1;
        }
    }

    public final void clear() {
        items.removeAllElements();
        selected = -1;
        first = 0;
    }

    /**
     * Adds a row; the first row added becomes the selection.
     */
    final void add(Object row) {
        items.addElement(row);
        // Only the first row added sets the selection; later rows leave it alone.
        if (selected < 0) {
            selected = 0;
        }
    }

    /**
     * Draws the rows of the window from the top of the bounds, and the cursor at the selected
     * row. Row text starts 18 px right of x, leaving room for the cursor.
     */
    final void drawRows(Graphics g) {
        // Integer division drops a partial last row: height 50 and itemHeight 16 show 3 rows.
        int end = first + height / itemHeight;
        if (end > items.size()) {
            end = items.size();
        }
        g.setFont(DrawUtil.font);
        for (int i = first; i < end; i++) {
            int rowY = y + (i - first) * itemHeight;
            drawRow(g, i, rowY, i == selected);
            if (i == selected && cursorImage != null) {
                // Cursor at x + 2, centred on the row; the row text starts at x + 18.
                g.drawImage(cursorImage, x + 2, rowY + itemHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }
        }
    }

    /**
     * A name at the left and a value at the right of a row, in one colour (the task and pet lists).
     */
    final void drawNameAndValue(Graphics g, String name, int value, int rowY, int color) {
        // Centres one text line in the row: itemHeight 20 and lineHeight 16 put the text 2 px
        // down.
        int textY = rowY + (itemHeight - DrawUtil.lineHeight) / 2;
        g.setColor(color);
        g.drawString(name, x + 18, textY, Graphics.LEFT | Graphics.TOP);
        // The value is right-aligned 4 px inside the right edge.
        g.drawString(String.valueOf(value), x + width - 4, textY, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Draws row index with its top at rowY; the lists override it.
     */
    void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
    }
}
