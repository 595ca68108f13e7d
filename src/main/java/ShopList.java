import javax.microedition.lcdui.Graphics;

/**
 * The pet list: one row per pet with its name and level. Pets in the team are drawn green.
 */
public final class ShopList extends ScrollMenu {

    public ShopList() {
        itemHeight = DrawUtil.lineHeight + 4;
    }

    /**
     * Adds a row; index is the pet's position in the array the list was built from.
     */
    public final void addItem(int id, int index, boolean inTeam, String name, int level) {
        // Packed as {id, index, inTeam 1 or 0, level}; selectedIndex returns slot 1, the position,
        // not the id.
        add(new Object[]{new int[]{id, index, inTeam ? 1 : 0, level}, name});
    }

    /**
     * The array position stored with the selected row.
     */
    public final int selectedIndex() {
        // The selection must be a valid row; it is -1 while the list is empty.
        return ((int[]) ((Object[]) items.elementAt(selected))[0])[1];
    }

    public final void paint(Graphics g) {
        drawRows(g);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        int[] values = (int[]) row[0];
        // Yellow for the selection wins over green for team pets.
        drawNameAndValue(g, (String) row[1], values[3], rowY, isSelected ? 0xFFFF00 : values[2] == 1 ? 0x80FF80 : 0xFFFFFF);
    }
}
