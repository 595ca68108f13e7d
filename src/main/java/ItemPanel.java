import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Icon column of a Menu: one image per row.
 */
public final class ItemPanel extends ScrollMenu {

    // The flag is always true at the call sites and changes nothing here.
    public ItemPanel(boolean flag) {
        itemHeight = DrawUtil.lineHeight;
    }

    public final void addLine(Image icon) {
        // A null icon is still added, so row indices stay in step with the text column; drawRow
        // skips it.
        add(icon);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Image icon = (Image) items.elementAt(index);
        // ImageLoader gives null for a missing icon file.
        if (icon != null) {
            g.drawImage(icon, x, rowY + itemHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}
