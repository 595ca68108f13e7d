import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The material list: each row shows the icon, the name and the count on its first line and
 * the description on its second. Rows are clipped to the bounds.
 */
public final class ItemRenderer extends ScrollMenu {

    public ItemRenderer() {
        // Two text lines plus 6: 2 above the name line, 2 between the lines, 2 below; lineHeight
        // 14 gives 34.
        itemHeight = DrawUtil.lineHeight * 2 + 6;
    }

    public final void addEntry(String name, Image icon, String description, int count) {
        add(new Object[]{new int[]{count}, name, icon, description});
    }

    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        // clipRect only shrinks the clip, so the caller's clip is restored after the rows.
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        drawRows(g);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    final void drawRow(Graphics g, int index, int rowY, boolean isSelected) {
        Object[] row = (Object[]) items.elementAt(index);
        int textX = x + 18;
        Image icon = (Image) row[2];
        // GameData.itemIcons may hold null for a missing icon file.
        if (icon != null) {
            g.drawImage(icon, textX, rowY + 2, Graphics.LEFT | Graphics.TOP);
            // Only the name shifts past the icon; the description below always starts at x + 18.
            textX += icon.getWidth() + 4;
        }
        g.setColor(isSelected ? 0xFFFF00 : 0xFFFFFF);
        g.drawString((String) row[1], textX, rowY + 2, Graphics.LEFT | Graphics.TOP);
        g.drawString("x" + ((int[]) row[0])[0], x + width - 4, rowY + 2, Graphics.RIGHT | Graphics.TOP);
        g.setColor(0xC0C0C0);
        g.drawString((String) row[3], x + 18, rowY + 4 + DrawUtil.lineHeight, Graphics.LEFT | Graphics.TOP);
    }
}
