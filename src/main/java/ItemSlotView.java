/*
 * Draws a task panel clipped to its bounds: two titled sections, the reward section placed just
 * below wherever the details end. setSections wraps both texts once, so draw only paints the
 * stored lines. setColors must be called before draw, because drawSection reads the colour array
 * at indices 0 to 3. Also holds a static console dump of a short table.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The task detail panel: two titled sections (details and reward), each text wrapped to the
 * panel width.
 */
public final class ItemSlotView {

    private int x;

    private int y;

    private int width;

    private int height;

    // {titleFill, titleEdge, textFill, textEdge}
    private int[] colors;

    private String detailTitle;

    private String[] detailLines;

    private String rewardTitle;

    private String[] rewardLines;

    public ItemSlotView(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    public final void setSections(String detailTitle, String detail, String rewardTitle, String reward) {
        this.detailTitle = detailTitle;
        // Lines start at x + 10, so wrapping to width - 16 leaves 6 pixels on the right; with
        // width 200 they end by x + 194.
        this.detailLines = DrawUtil.wrapText(detail, width - 16);
        this.rewardTitle = rewardTitle;
        this.rewardLines = DrawUtil.wrapText(reward, width - 16);
    }

    public final void draw(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // The caller's clip is saved first and restored afterwards, so later drawing outside this
        // panel is not cut off.
        g.clipRect(x, y, width, height);
        g.setFont(DrawUtil.font);
        int lineY = drawSection(g, detailTitle, detailLines, y + 4);
        // With y 50, lineHeight 14 and two detail lines: title at 54, lines at 70 and 84, return
        // 98, reward title at 102.
        drawSection(g, rewardTitle, rewardLines, lineY + 4);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws a title and its lines from lineY down; returns the y below the last line.
     */
    private int drawSection(Graphics g, String title, String[] lines, int lineY) {
        DrawUtil.drawOutlinedString(g, title, x + 6, lineY, colors[0], colors[1], Graphics.LEFT | Graphics.TOP);
        lineY += DrawUtil.lineHeight + 2;
        // The null check lets a section with no wrapped lines draw only its title.
        for (int i = 0; lines != null && i < lines.length; i++) {
            DrawUtil.drawOutlinedString(g, lines[i], x + 10, lineY, colors[2], colors[3], Graphics.LEFT | Graphics.TOP);
            lineY += DrawUtil.lineHeight;
        }
        return lineY;
    }

    /**
     * Prints a table of rows under a title to the console (a debug dump).
     */
    public static void printTable(short[][] rows, String title) {
        System.out.println(title + "={");
        for (int i = 0; i < rows.length; i++) {
            StringBuffer line = new StringBuffer("{");
            for (int j = 0; j < rows[i].length; j++) {
                if (j > 0) {
                    line.append(',');
                }
                line.append(rows[i][j]);
            }
            // Only the last row gets no trailing comma.
            line.append(i < rows.length - 1 ? "}," : "}");
            System.out.println(line.toString());
        }
        System.out.println("}");
        System.out.println("length=" + rows.length);
    }
}
