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
        add(new Object[]{new int[]{id, index, inTeam ? 1 : 0, level}, name});
    }

    /**
     * The array position stored with the selected row.
     */
    public final int selectedIndex() {
        return ((int[]) ((Object[]) items.elementAt(selected))[0])[1];
    }

    public final void paint(Graphics g) {
        drawRows(g);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        int[] values = (int[]) row[0];
        int textY = rowY + (itemHeight - DrawUtil.lineHeight) / 2;
        if (isSelected) {
            g.setColor(0xFFFF00);
        } else if (values[2] == 1) {
            g.setColor(0x80FF80);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString((String) row[1], x + 18, textY, Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(values[3]), x + width - 4, textY, Graphics.RIGHT | Graphics.TOP);
    }
}
