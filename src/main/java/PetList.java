import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The side-quest list of the task tab: one row per task with its name and value. Type 3
 * (daily) tasks are drawn light blue.
 */
public final class PetList extends ScrollMenu {

    public PetList() {
        // Four pixels above the text line; drawNameAndValue centres the text in the row.
        itemHeight = DrawUtil.lineHeight + 4;
    }

    /**
     * Adds a row; index is the task's position in GameData.tasks, type is 2 or 3.
     */
    public final void addItem(int index, int type, String name, int value) {
        // Packed as {index, type, value} plus the name; drawRow reads type and value back.
        add(new Object[]{new int[]{index, type, value}, name});
    }

    /** The GameData.tasks position of the selected row. */
    public final int selectedIndex() {
        // The selection must be a valid row; it is -1 while the list is empty.
        return ((int[]) ((Object[]) items.elementAt(selected))[0])[0];
    }

    public final void draw(Graphics g) {
        drawRows(g);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        int[] values = (int[]) row[0];
        // Yellow for the selection wins over the light blue of a daily task.
        drawNameAndValue(g, (String) row[1], values[2], rowY, isSelected ? 0xFFFF00 : values[1] == 3 ? 0x90FEFB : 0xFFFFFF);
    }

    /**
     * Draws a task icon with its top-left at x,y and returns the width it takes, a 4 px gap
     * included (0 without an icon).
     */
    public static int drawIcon(Graphics g, Image icon, int x, int y) {
        if (icon == null) {
            return 0;
        }
        g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
        // Width plus the 4 px gap, so the caller can add it to x for whatever follows.
        return icon.getWidth() + 4;
    }
}
