import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of rows made of side-by-side columns (ItemPanel, ColorPanel, ValueLabel). The columns
 * hold the lines; the menu holds the row ids, the selection and the cursor.
 */
public final class Menu {

    // Sets how many rows show; the columns carry their own positions.
    private int height;

    // The column panels, in the order they were added.
    private Vector columns;

    // Id of each row, parallel to the column lines.
    public int[] itemIds;

    private Image cursor;

    // The cursor's x.
    public int cursorX;

    private int selected;

    private int first;

    public Menu(int x, int y, int width, int height) {
        this.height = height;
        columns = new Vector();
    }

    public final void addPanel(ScrollMenu column) {
        columns.addElement(column);
    }

    /**
     * Sets the cursor image (null shows none) and the cursor's x.
     */
    public final void setCursor(Image cursor, int cursorX) {
        this.cursor = cursor;
        this.cursorX = cursorX;
    }

    public final void setSelected(int index) {
        // Not clamped; paint moves the window to whatever index is set.
        selected = index;
    }

    public final int getSelectedIndex() {
        return selected;
    }

    public final int getItemId(int index) {
        return itemIds[index];
    }

    /**
     * The number of rows: the line count of the first column, 0 without columns.
     */
    public final int size() {
        if (columns.size() == 0) {
            return 0;
        }
        // The first column decides the row count; every other column must hold at least as many
        // lines, since paint draws each column for every row.
        return ((ScrollMenu) columns.elementAt(0)).size();
    }

    public final void paint(Graphics g) {
        int count = size();
        if (count == 0) {
            return;
        }
        ScrollMenu lead = (ScrollMenu) columns.elementAt(0);
        // The window holds as many rows as fit in the menu's height and follows the selection.
        int rows = height / lead.itemHeight;
        // Scrolls just enough to keep the selection visible: height 60 and itemHeight 15 give 4
        // rows, and selecting row 5 from first 0 makes first 2.
        if (selected < first) {
            first = selected;
        } else if (selected >= first + rows) {
            first = selected - rows + 1;
        }
        int end = first + rows;
        if (end > count) {
            end = count;
        }
        g.setFont(DrawUtil.font);
        for (int i = first; i < end; i++) {
            for (int c = 0; c < columns.size(); c++) {
                ScrollMenu column = (ScrollMenu) columns.elementAt(c);
                // Each column places its rows from its own y and itemHeight; only the row index is
                // shared.
                column.drawRow(g, i, column.y + (i - first) * column.itemHeight, i == selected);
            }
        }
        // The cursor follows the rows of the first column, at cursorX.
        if (cursor != null && selected >= first && selected < end) {
            g.drawImage(cursor, cursorX, lead.y + (selected - first) * lead.itemHeight + lead.itemHeight / 2,
                    Graphics.LEFT | Graphics.VCENTER);
        }
    }
}
