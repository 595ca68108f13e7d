import javax.microedition.lcdui.Graphics;

/**
 * The main-quest list of the task tab: one row per task name. State 1 rows (from
 * GameData.doneTaskIds) are drawn grey, state 0 rows (current tasks) white.
 */
public final class ItemList extends ScrollMenu {

    public ItemList() {
        // Four extra pixels centre the text with two pixels above and below it.
        itemHeight = DrawUtil.lineHeight + 4;
    }

    public final void addItem(int id, int state, String name) {
        add(new Object[]{new int[]{id, state}, name});
    }

    /** The task id of the selected row. */
    public final int getSelectedId() {
        // Each row is {int[]{id, state}, name}.
        return ((int[]) ((Object[]) items.elementAt(selected))[0])[0];
    }

    public final void draw(Graphics g) {
        drawRows(g);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        if (isSelected) {
            g.setColor(0xFFFF00);
        } else if (((int[]) row[0])[1] == 1) {
            g.setColor(0xA0A0A0);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString((String) row[1], x + 18, rowY + (itemHeight - DrawUtil.lineHeight) / 2, Graphics.LEFT | Graphics.TOP);
    }
}
