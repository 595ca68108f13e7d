/*
 * Draws and drives a horizontal tab strip whose items are Points: X is a tab index, used for the
 * cursorImage row and the fallback name, and Y is a frame in iconSheet. selectNext and
 * selectPrevious move the selection and shift first so that the selection stays inside a window of
 * visibleCount items, wrapping at both ends. paint draws the panel, then either arrows and the
 * icons in that window or, once choosing is set, only a prompt. setBounds keeps just the position
 * and fixes every size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 分 页
 */
public final class TabMenu extends ScrollMenu {

    /**
     * When true, paint draws only the prompt; setChoosing turns it on and nothing in this class
     * turns it off.
     */
    boolean choosing;//选择模式

    boolean arrowsHidden;//是否隐藏箭头

    private Image promptImage;//提示

    private Image panelImage;

    private Image iconSheet;

    private Image cursorImage;

    private Image selectionFrame;

    private Image arrowImage;

    /**
     * Recomputed on every paint: 3 on frames divisible by 12, otherwise 0, which pushes both
     * arrows 3px outward.
     */
    private int arrowOffset;

    /**
     * Fallback labels when cursorImage is null, indexed by a Point's X, so X must be 0 to 7.
     */
    private String[] tabNames;//非选择模式下的分页名称

    //无参构造器
    public TabMenu() {
        super();
        choosing = false;
        arrowsHidden = false;

        arrowOffset = 0;
        tabNames = new String[]{"Trạng thái", "Tinh linh", "Kỹ năng", "Trang bị", "Khảm nạm", "Nhiệm vụ", "Đồ giám", "Hệ thống"};

        // paint uses arrowImage, iconSheet and selectionFrame directly, while the panel, cursor
        // and prompt images have drawn fallbacks.
        arrowImage = ImageLoader.load("/pic/D04.gf");
        items = new Vector();
        panelImage = ImageLoader.load("/pic/D03.gf");
        promptImage = ImageLoader.load("/pic/D46.gf");
        iconSheet = ImageLoader.load("/pic/xttb.gf");
        cursorImage = ImageLoader.load("/pic/D12.gf");
        selectionFrame = ImageLoader.load("/pic/tbbj.gf");
    }

    /**
     * 进入选择模式（参数未使用）
     *
     * @param choosing 选择模式
     */
    public final void setChoosing(boolean choosing) {
        this.choosing = true;
    }

    //只使用坐标，尺寸为固定值
    public final void setBounds(int leftX, int topY, int width, int height, int visibleCount) {
        this.x = leftX;
        this.y = topY;
        this.width = 176;
        this.height = 28;
        // With 4 visible cells 27px wide, the icon window covers x+54 to x+162.
        this.itemHeight = 28;
        this.itemWidth = 27;
        this.visibleCount = 4;
    }

    public final void addItem(int tabIndex, int iconFrame) {
        items.addElement(new Point(tabIndex, iconFrame));
        // The first item added selects index 0 if nothing is selected yet.
        if (selected < 0) {
            selected = 0;
        }
    }

    public final void setSelected(int newSelected) {
        // Only the upper bound is checked, and first is left unchanged.
        if (newSelected >= items.size()) {
            throw new IndexOutOfBoundsException();
        }
        selected = newSelected;
    }

    public final void selectNext() {
        //还有多个，能向后挪
        if (selected < items.size() - 1) {
            selected++;
            // Scrolls the window by one. With first 0 and 4 visible, moving from 3 to 4 gives 4 >=
            // 4, so first becomes 1.
            if (selected >= first + visibleCount) {
                first++;
            }
        } else {
            //超出列表长度，从0开始重新挪动
            first = 0;
            selected = 0;
        }
    }

    public final void selectPrevious() {
        if (selected > 0) {
            selected--;
            // Stepping back past the window's start pulls first down to the selection.
            if (selected < first) {
                first = selected;
            }
        } else {
            // Wraps to the last item and places the window so it ends on that item. With 6 items
            // and 4 visible, first becomes 2; with fewer than 4 it stays 0.
            selected = items.size() - 1;
            first = Math.max(0, items.size() - visibleCount);
        }
    }

    public final void paint(Graphics graphics) {

        //箭头闪动偏移
        if (GameCanvas.instance.frameCount % 12 == 0) {
            this.arrowOffset = 3;
        } else {
            this.arrowOffset = 0;
        }

        int end;
        // Clamps the window end: with 6 items and first 4, end is 6, not 8.
        if ((end = first + visibleCount) > items.size()) {
            end = items.size();
        }
        int childX = x;

        if (panelImage != null) {
            graphics.drawImage(panelImage, childX, y, Graphics.LEFT | Graphics.TOP);
        } else {
            //边框
            graphics.setColor(0x5A6869);
            // Fallback panel: two 15px bands and two rounded borders sized by width.
            graphics.fillRect(x + 1, y + 1, width - 2, 15);
            graphics.setColor(0x1D2B2D);
            graphics.fillRect(x + 1, y + 15, width - 2, 15);
            graphics.setColor(0x2E3235);
            graphics.drawRoundRect(x, y + 1, width, 29, 4, 4);
            graphics.setColor(0xBCC6C5);
            graphics.drawRoundRect(x + 1, y + 2, width - 2, 28, 4, 4);
        }

        //非选择模式
        if (!choosing) {
            //显示左右箭头
            if (!arrowsHidden) {
                // arrowImage holds two side-by-side frames: frame 0 on the left, frame 1 on the
                // right, both centered (anchor 3) at mid-height, y+14.
                DrawUtil.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, childX + 5 - arrowOffset, y + (height >> 1), 3, 0);
                DrawUtil.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 1, childX - 5 + arrowOffset + width, y + (height >> 1), 3, 0);
            }
            // Icons start 54px right of x and advance by itemWidth per visible item.
            childX += 54;
            for (int idx = first; idx < end; ++idx) {
                Point p = (Point) items.elementAt(idx);
                if (idx == selected) {
                    if (cursorImage != null) {
                        // cursorImage is 8 stacked rows, and row p.getX() labels the selected tab.
                        DrawUtil.drawFrame(graphics, cursorImage, cursorImage.getWidth(), cursorImage.getHeight() / 8, p.getX(), x + 5 + (indent << 1), y + 5, Graphics.TOP | Graphics.LEFT, 0);
                    } else {
                        DrawUtil.drawOutlinedString(graphics, tabNames[p.getX()], x + 15 + (indent << 1), y + 5, 0xF8D95A, 0x031B1F, Graphics.LEFT | Graphics.TOP);
                    }
                    // The selected icon is raised 4px, and its frame is drawn with its bottom edge
                    // at y+29.
                    DrawUtil.drawFrame(graphics, iconSheet, iconSheet.getWidth() / 8, iconSheet.getHeight(), p.getY(), childX, y - 4, Graphics.TOP | Graphics.LEFT, 0);
                    graphics.drawImage(selectionFrame, childX, y + 29, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    DrawUtil.drawFrame(graphics, iconSheet, iconSheet.getWidth() / 8, iconSheet.getHeight(), p.getY(), childX, y, Graphics.TOP | Graphics.LEFT, 0);
                }
                childX += itemWidth;
            }
        } else {//选择模式
            if (promptImage != null) {
                // The prompt is centered on the strip at x+width/2, y+15.
                graphics.drawImage(promptImage, x + width / 2, y + 15, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                DrawUtil.drawOutlinedString(graphics, "Lựa chọn", x + width / 2, y + 15 - DrawUtil.lineHeight / 2, 0xF8D95A, 0x031B1F, Graphics.HCENTER | Graphics.TOP);
            }

        }

    }

    public final void onHide() {

    }
}
