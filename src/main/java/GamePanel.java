import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GamePanel
    implements UiComponent
{
    private TextBox infoBox;
    public static Actor colorTheme;
    public static ItemEntry[] items;
    static byte cursorMode;
    static byte scrollRow;
    static byte buttonState;
    static byte flagE;
    static byte flagF;
    static byte flagG;
    static byte stateI;
    static byte dialogMode;
    static byte stateK;
    static byte stateL;
    static int selectedIndex;
    static byte selectedIndex2;
    private byte blinkFrame;
    public static byte screenMode;
    public boolean isVisible = false;
    public boolean isActive = false;
    public static byte actionState = 0;
    public static byte listType;
    public static byte busy = 0;
    public static int contentHeight;
    public static byte detailMode = 0;
    public static short mapGrid[][];
    public static int countF2 = 0;
    private int panelWidth2;
    private int screenHeight;
    private int currentState = 2;
    Tooltip tooltip;
    private static Figure borderSprite;
    static Figure currentIcon;
    private Image iconSheet;
    Image cursorIcon;
    private Image arrowImage3;
    private Image arrowsImage;
    private Image arrowImage4;
    private Image borderImage;
    private Image closeImage;
    private Image cursorImage;
    private int headerHeight = 0;
    private int footerHeight = 0;
    int rowHeight = 0;
    private int panelWidth = 0;
    public MenuList lstMenuA;
    int bounds_[];
    public static ListView shopMenu;
    public static ListView cartPanel;
    public static int focusIndex = 1;
    private EquipInfo skillInfo;
    public static int columnCount;
    public static int selectedIndex3;
    public static int maxPages;
    private int mirrorMode;
    private String hint;
    private boolean isOpen;
    private int lastState;
    

    public final void paint(Graphics pG)
    {
        // shift the list cursor on every 12th frame
        if (GameCanvas.instance.frameCount % 12 == 0)
        {
            blinkFrame = 3;
        } else
        {
            blinkFrame = 0;
        }
        int frame[] = tooltip.getBounds();
        int j = frame[0] + 1;
        int k = frame[1] + frame[3];
        if (headerHeight != 0)
        {
            pG.setColor(2959909);
            pG.fillRect(j, k, panelWidth - 2, headerHeight);
            k += headerHeight;
        }
        // The footer band is drawn directly below the header band, so k has already been advanced
        // by headerHeight here.
        if (footerHeight != 0)
        {
            pG.setColor(657930);
            pG.fillRect(j, k, panelWidth - 2, footerHeight);
            k += footerHeight;
        }
        pG.setColor(2959909);
        pG.fillRect(j, k, panelWidth - 2, rowHeight);
        // k is recomputed from the tooltip bottom so the separator lines below land on the
        // header/footer seams, independent of whether those bands were skipped.
        int i1 = frame[0] + 3;
        k = frame[1] + frame[3];
        k += headerHeight;
        pG.setColor(2303014);
        pG.fillRect(frame[0] + 1, k - 1, panelWidth - 2, 2);
        pG.setColor(14083300);
        pG.fillRect(frame[0] + 2, k, panelWidth - 4, 1);
        k += footerHeight;
        pG.setColor(2303014);
        pG.fillRect(frame[0] + 1, k - 1, panelWidth - 2, 2);
        pG.setColor(14083300);
        pG.fillRect(frame[0] + 2, k, panelWidth - 4, 1);
        k += rowHeight;
        pG.setColor(3027509);
        // Outer border height k - frame[1] - 1 covers the tooltip, header, footer and the bottom
        // row; the inner border is inset by 1 pixel on every side.
        pG.drawRoundRect(frame[0], frame[1], panelWidth, k - frame[1] - 1, 4, 4);
        pG.setColor(12371653);
        pG.drawRoundRect(frame[0] + 1, frame[1] + 1, panelWidth - 2, k - frame[1] - 2, 4, 4);
        // the two platforms swap which arrow takes the mirror frame
        if (!Config.platform.equals("E2") && !Config.platform.equals("V8"))
        {
            // The arrow sheet holds three equal frames stacked vertically, so each frame is the
            // full width and one third of the height.
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, mirrorMode, (i1 + 6) + (arrowsImage.getWidth() >> 1), k - (rowHeight >> 1), 3, 0);
            // The right arrow is shifted by panelWidth minus the arrow width minus 14, mirroring
            // the left arrow's 6-pixel inset from i1.
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, 1, ((i1 + 6) + (arrowsImage.getWidth() >> 1)) + (panelWidth - arrowsImage.getWidth() - 14), k - (rowHeight >> 1), 3, 0);
        } else
        {
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, 1, (i1 + 6) + (arrowsImage.getWidth() >> 1), k - (rowHeight >> 1), 3, 0);
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, mirrorMode, ((i1 + 6) + (arrowsImage.getWidth() >> 1)) + (panelWidth - arrowsImage.getWidth() - 14), k - (rowHeight >> 1), 3, 0);
        }
        pG.drawImage(closeImage, i1 + (arrowsImage.getWidth() << 1), k - (rowHeight >> 1), 3);
        // The money digits come from cursorImage as 6x8 glyphs, starting three arrow widths right
        // of the panel's left content edge.
        DrawUtil.drawNumber(pG, GameData.money, i1 + arrowsImage.getWidth() * 3, k - (rowHeight >> 1), cursorImage, 6, 8, 3);
        tooltip.paint(pG);
        // With screenMode 1 the sub-panel is chosen by currentState; otherwise screenMode itself
        // picks it, using the same numbering.
        if (screenMode == 1)
            switch (currentState)
            {
            case 2:
                paintMode2(pG);
                break;

            case 3:
                paintMode3(pG);
                break;

            case 9:
                drawStatePanel(pG);
                break;

            case 5:
                paintContent(pG);
                break;

            case 6:
                drawItemGrid(pG);
                break;

            case 7:
                drawTabPanel(pG);
                break;

            case 4:
                drawPetPanel(pG);
                break;

            case 8:
                drawView(pG);
                break;

            case 13:
                drawPetList(pG);
                break;
            case 14:
    		drawSkillShop(pG);
                break;
            case 15:
    	    	drawItemShop(pG);
                break;
            case 12:
            	lstMenuA.paint(pG);
            	// Mode 12 shows the menu, a caption under the list and a preview figure 20 pixels
            	// above the bottom of the header and footer bands.
            	DrawUtil.drawStrokedString(pG, "\u5c06\u6539\u53d8\u6210\u4ee5\u4e0b\u5f62\u8c61", bounds_[0] + bounds_[2] / 2 + 10, bounds_[1] + bounds_[3] + headerHeight, 9240572, 2315140, 17);
                DialogUtils.drawFigure(pG, currentIcon, bounds_[0] + (bounds_[2] >> 1), (bounds_[1] + bounds_[3] + headerHeight + footerHeight) - 20, true, 0);
                break;
            }
        else
        if (screenMode == 2)
            paintMode2(pG);
        else
        if (screenMode == 3)
            paintMode3(pG);
        else
        if (screenMode == 9)
            drawStatePanel(pG);
        else
        if (screenMode == 5)
            paintContent(pG);
        else
        if (screenMode == 6)
            drawItemGrid(pG);
        else
        if (screenMode == 7)
            drawTabPanel(pG);
        else
        if (screenMode == 4)
            drawPetPanel(pG);
        else
        if (screenMode == 8)
            drawView(pG);
        else
        if (screenMode == 13)
            drawPetList(pG);
        else
        if (screenMode == 14)
        	drawSkillShop(pG);
        else
    	if (screenMode == 15)
    		drawItemShop(pG);
        else
        if (screenMode == 12)
        {
        	lstMenuA.paint(pG);
        	// This branch draws the figure before the caption, the reverse of the currentState 12
        	// branch, so overlap resolves differently.
        	DialogUtils.drawFigure(pG, currentIcon, bounds_[0] + (bounds_[2] >> 1), (bounds_[1] + bounds_[3] + headerHeight + footerHeight) - 20, true, 0);
        	DrawUtil.drawStrokedString(pG, "\u5c06\u6539\u53d8\u6210\u4ee5\u4e0b\u5f62\u8c61", bounds_[0] + bounds_[2] / 2 + 10, bounds_[1] + bounds_[3] + headerHeight, 9240572, 2315140, 17);
        }
        pG.translate(0, 0);
        // hint popup, shown while lastState counts down
        if (isOpen)
        {
            // lastState acts as a frame countdown: the hint stays up for that many paints, then is
            // cleared on the paint after it reaches zero.
            if (lastState > 0)
            {
                if (hint != null && !hint.equals(""))
                {
                    // Text wraps 32 pixels narrower than the panel so it fits inside the box,
                    // which is panelWidth2 - 24 wide.
                    String lines[] = DrawUtil.wrapText(hint, panelWidth2 - 32);
                    // The box top is centred on the screen with 5 pixels of padding; e.g. 3 lines
                    // at fontHeight 12 on a 320-high screen gives k = 160 - 18 - 5 = 137.
                    k = screenHeight / 2 - (lines.length * DrawUtil.fontHeight) / 2 - 5;
                    i1 = panelWidth2 - 24;
                    int i = (lines.length * DrawUtil.fontHeight) + 10;
                    pG.setColor(1381651);
                    pG.fillRoundRect(10 + 1, k - 1, i1 + 3, i + 3, 8, 8);
                    pG.setColor(16053217);
                    pG.drawRoundRect(10 + 2, k, i1, i, 8, 8);
                    pG.setColor(6768205);
                    pG.fillRect(14, k + 2, i1 - 3, i - 3);
                    for (int l = 0; l < lines.length; l++)
                    {
                        pG.setColor(16777215);
                        // Lines are drawn horizontally centred with anchor 17 (HCENTER|TOP),
                        // starting 5 pixels below the box top.
                        pG.drawString(lines[l], panelWidth2 / 2, screenHeight / 2 - (lines.length * DrawUtil.fontHeight) / 2 + l * DrawUtil.fontHeight, 17);
                    }

                }
                lastState--;
                // Returning here keeps isOpen set so the countdown continues on the next paint.
                return;
            }
            hint = null;
            isOpen = false;
        }
    }

    private void drawItemShop(Graphics pG)
    {
    	// detailMode values other than 0 and 1 draw nothing in this shop view.
    	if (detailMode == 0 || detailMode == 1)
    	{
	    // The TextBox is reused across frames; it is cleared first so text from the previous paint
	    // is not appended again.
	    if (infoBox != null)
	    {	
	    	infoBox.clear();
	    } else
	    {
	        infoBox = new TextBox();
	    }
	    cartPanel.paint(pG);
	    int i = bounds_[0];
	    int j = DrawUtil.fontHeight + 5;
	    int k = bounds_[1] + bounds_[3];
	    DrawUtil.drawStrokedString(pG, "T\u00ean", i + 10, k + 2, 9240572, 2315140, 20);
	    DrawUtil.drawStrokedString(pG, "Gi\u00e1 ", i + 10 + (bounds_[2] * 3) / 4, k + 2, 16771918, 9063443, 24);
	    pG.setColor(2237991);
	    pG.fillRect(i + 4, k + j - 1, bounds_[2] - 8, 3);
	    pG.setColor(14214117);
	    pG.fillRect(i + 4, k + j, bounds_[2] - 8, 1);
	    k += headerHeight;
	    if (listType == 0)
	    {
	        // listType 0 shows an item description; listType 1 shows equipment name, icon text and
	        // bonuses.
	        int l = GameData.itemIndexOf(cartPanel.getItemId(cartPanel.getSelectedIndex()));
	        infoBox.addText(GameData.itemDescriptions[l], bounds_[2] - 10, null, 13695736);
	        infoBox.layout(i + 4, k - 2, bounds_[2] - 10, footerHeight, footerHeight / DrawUtil.fontHeight);
	        infoBox.draw(pG, infoBox, 1, true, false);
	    } else
	    if (listType == 1)
	    {
	        int i1 = GameData.equipIndexOf(cartPanel.getItemId(cartPanel.getSelectedIndex()));
	        // EquipInfo is rebuilt only when the selected id changes, so it is not reallocated
	        // every frame.
	        if (skillInfo == null || skillInfo.equipIndex != cartPanel.getItemId(cartPanel.getSelectedIndex()))
	            skillInfo = new EquipInfo(cartPanel.getItemId(cartPanel.getSelectedIndex()));
	        infoBox.addText(EquipInfo.equipNames[i1], bounds_[2] - 10, null, 13695736);
	        infoBox.addText(EquipInfo.equipIcons[i1], bounds_[2] - 10, null, 13695736);
	        infoBox.addText(EquipInfo.describeBonuses(skillInfo), bounds_[2] - 10, null, 13695736);
	        infoBox.layout(i + 4, k - 2, bounds_[2] - 10, footerHeight, footerHeight / DrawUtil.fontHeight);
	        infoBox.draw(pG, infoBox, 1, true, false);
	    }
	    if (detailMode == 1)
	    {
	        short price;
	        if (listType == 1)
	        {
	            int j1 = GameData.equipIndexOf(cartPanel.getItemId(cartPanel.getSelectedIndex()));
	            // In the buy dialog the equipment's value is read from equipRequiredLevels, while
	            // items use itemPrices.
	            price = EquipInfo.equipRequiredLevels[j1];
	        } else
	        {
	            int k1 = GameData.itemIndexOf(cartPanel.getItemId(cartPanel.getSelectedIndex()));
	            price = GameData.itemPrices[k1];
	        }
	        // The buy dialog is drawn last so it sits on top of the list and description.
	        drawBuyDialog(pG, true, 99, price, focusIndex);
	    }
    	}
    }
    
    private void drawSkillShop(Graphics pG) {
    	// busy 0 is the browsing view; busy 1 shows the stat list, and busy 2 adds a confirmation
    	// box over it.
    	if (busy == 0) {
    		if (infoBox != null) {
    			infoBox.clear();
    		} else {
    			infoBox = new TextBox();
    		}
    		int i = bounds_[0];
    		int j = DrawUtil.fontHeight + 5;
    		int k = bounds_[1] + bounds_[3];
    		DrawUtil.drawStrokedString(pG, "T\u00ean", i + 10, k + 2, 9240572, 2315140, 20);
    		DrawUtil.drawStrokedString(pG, "Gi\u00e1 ", (bounds_[0] + (bounds_[2] * 3) / 4) + 10, k + 2, 16771918, 9063443, 24);
    		pG.setColor(2237991);
    		pG.fillRect(i + 4, k + j - 1, bounds_[2] - 8, 3);
    		pG.setColor(14214117);
    		pG.fillRect(i + 4, k + j, bounds_[2] - 8, 1);
    		// An empty or missing shop list leaves just the headers, since skillIndexOf would need
    		// a selected entry.
    		if (shopMenu == null || shopMenu.size() <= 0)
    			return;
    		shopMenu.paint(pG);
    		k += headerHeight;
    		String s = "";
    		int l = GameData.skillIndexOf(shopMenu.getItemId(shopMenu.getSelectedIndex()));
    		short levels[][] = PetInfo.skillLevels[l];
    		int i1 = levels.length;
    		// Only the first level row whose key equals contentHeight is appended; if none
    		// matches, the level part is left empty.
    		for (int j1 = 0; j1 < i1; j1++)
    			if (levels[j1][0] == contentHeight) {
    				s = (new StringBuffer()).append(s).append(",C\u1ea5p: ").append(levels[j1][1]).toString();
    				break;
    			}

    		String s1 = (new StringBuffer()).append(s).append(";C\u1ea7n v\u00e0ng: ").append(PetInfo.goldCosts[l]).append("\u3002").toString();
    		infoBox.addText((new StringBuffer()).append(PetInfo.descriptions[l]).append(s1).toString(), bounds_[2] - 10, null, 13695736);
    		infoBox.layout(i + 4, k, bounds_[2] - 10, footerHeight, footerHeight / DrawUtil.fontHeight);
    		infoBox.draw(pG, infoBox, 1, true, false);
    		return;
    	}
    	if (busy == 1 || busy == 2) {
    		drawStatList(pG);
    		if (busy == 2) {
    			// confirmation box for learning the selected skill
    			pG.setColor(1381651);
    			int i = bounds_[0] + bounds_[2] / 4;
    			int j = bounds_[1] + bounds_[3] + screenHeight / 4;
    			int k = (bounds_[2] / 2) + 10;
    			pG.fillRoundRect(i - 2, j - 2, k + 3, 53, 8, 8);
    			pG.setColor(16053217);
    			pG.drawRoundRect(i, j, k, 50, 8, 8);
    			pG.setColor(6702925);
    			pG.fillRect(i + 2, j + 2, k - 3, 47);
    			pG.setColor(14017767);
    			pG.drawString("X\u00e1c nh\u1eadn h\u1ecdc k\u1ef9 n\u0103ng", i + k / 2, j, 17);
    			int l = GameData.skillIndexOf(shopMenu.getItemId(shopMenu.getSelectedIndex()));
    			DrawUtil.drawStrokedString(pG, PetInfo.names[l], i + 4, j + 15 + 2, 16510027, 8866072, 20);
    			pG.setColor(14017767);
    			pG.drawString(" \uff1f", (i + 8) + DrawUtil.font.stringWidth(PetInfo.names[l]), j + 15 + 2, 17);
    			// On these two platforms the confirm and cancel arrow frames are swapped, matching
    			// the swap in the money bar.
    			if (Config.platform.equals("E2") || (Config.platform.equals("V8"))) {
    			    DrawUtil.drawFrame(pG, arrowImage3, arrowImage3.getWidth() / 2, arrowImage3.getHeight(), 1, i + 4, (j + 50) - 4, 36, 0);
    			    DrawUtil.drawFrame(pG, arrowImage3, arrowImage3.getWidth() / 2, arrowImage3.getHeight(), 0, (i + k) - 4, (j + 50) - 4, 40, 0);
        			return;
    			}
    			DrawUtil.drawFrame(pG, arrowImage3, arrowImage3.getWidth() / 2, arrowImage3.getHeight(), 0, i + 4, (j + 50) - 4, 36, 0);
    			DrawUtil.drawFrame(pG, arrowImage3, arrowImage3.getWidth() / 2, arrowImage3.getHeight(), 1, (i + k) - 4, (j + 50) - 4, 40, 0);
    		}
    	}
    }
    
    private void drawStatList(Graphics pG) {
    	int i = footerHeight;
    	int j = bounds_[1] + bounds_[3];
    	int k = 1;
    	int l = bounds_[0] + 8;
    	l += 10;
    	// contentHeight 1 or 2 shows a single actor; contentHeight 4 lists every entry in items;
    	// any other value counts one row.
    	if (contentHeight != 1 && contentHeight != 2) {
    		if (contentHeight == 4 && items != null)
    			k = items.length;
    	} else {
    	    k = 1;
    	}
    	// Each row is three font lines tall; columnCount is how many whole rows fit in
    	// footerHeight, e.g. 100 / 36 = 2.
    	short rowSpan = (short)(DrawUtil.fontHeight * 3);
    	columnCount = (byte)(i / rowSpan);
    	short top;
    	// center the visible rows vertically in the leftover space
    	if (i % rowSpan != 0)
    		top = (short)(0 + ((i % rowSpan) / 2 + j));
    	else
    		top = (short)(0 + (j + 0));
    	// The scroll bar appears only when there are more rows than fit on the page.
    	if (k > columnCount)
    		DialogUtils.drawScrollBar(pG, null, null, (bounds_[0] + bounds_[2]) - 10, top, rowSpan * columnCount, k, columnCount, maxPages);
    	if (contentHeight == 1 || contentHeight == 2) {
    		DrawUtil.drawShadowString(pG, colorTheme.name, bounds_[0] + 5, top, 9502459, 540331, 20);
    		DrawUtil.drawNumber(pG, colorTheme.stats[0], panelWidth2 / 2 + 26, top + DrawUtil.fontHeight / 2, iconSheet, 6, 7, 3);
    		if (borderImage == null)
    			borderImage = ImageLoader.load("/pic/D08.gf");
    		// The border image is drawn only if loading succeeded; arrowImage4 has no such guard
    		// and is used right after loading.
    		if (borderImage != null)
    			pG.drawImage(borderImage, panelWidth2 / 2 + 50, top + DrawUtil.fontHeight / 2, 3);
    		if (arrowImage4 == null)
    			arrowImage4 = ImageLoader.load("/pic/D13.gf");
    		DrawUtil.drawFrame(pG, arrowImage4, arrowImage4.getWidth(), arrowImage4.getHeight() / 10, 0, l + 10, top + 6 + DrawUtil.fontHeight + 4, 3, 0);
    		pG.drawRegion(iconSheet, 60, 0, 6, 7, 0, l + 26 + 2 + 24 + 2, top + 3 + DrawUtil.fontHeight + 4, 20);
    		DrawUtil.drawNumber(pG, colorTheme.stats[3], l + 26 + 2 + 24, top + 3 + DrawUtil.fontHeight + 4, iconSheet, 6, 7, 24);
    		DrawUtil.drawNumber(pG, colorTheme.stats[10], l + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + DrawUtil.fontHeight + 4, iconSheet, 6, 7, 20);
    		DrawUtil.drawFrame(pG, arrowImage4, arrowImage4.getWidth(), arrowImage4.getHeight() / 10, 1, l + 10, top + 6 + (DrawUtil.fontHeight << 1), 3, 0);
    		pG.drawRegion(iconSheet, 60, 0, 6, 7, 0, l + 26 + 2 + 24 + 2, top + 3 + (DrawUtil.fontHeight << 1), 20);
    		DrawUtil.drawNumber(pG, colorTheme.stats[5], l + 26 + 2 + 24, top + 3 + (DrawUtil.fontHeight << 1), iconSheet, 6, 7, 24);
    		DrawUtil.drawNumber(pG, colorTheme.stats[11], l + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + (DrawUtil.fontHeight << 1), iconSheet, 6, 7, 20);
    	} else if (contentHeight == 4) {
    		for (int i2 = 0; i2 < columnCount; i2++)
    			if (maxPages + i2 < items.length) {
    				DrawUtil.drawShadowString(pG, items[maxPages + i2].name, bounds_[0] + 5, top + rowSpan * i2, 9502459, 540331, 20);
    				if (arrowImage4 == null)
    					arrowImage4 = ImageLoader.load("/pic/D13.gf");
    				if (borderImage == null)
    					borderImage = ImageLoader.load("/pic/D08.gf");
    				if (borderImage != null)
    					pG.drawImage(borderImage, panelWidth2 / 2 + 50, top + rowSpan * i2 + DrawUtil.fontHeight / 2, 3);
    				DrawUtil.drawNumber(pG, items[maxPages + i2].stats[0], panelWidth2 / 2 + 26, top + rowSpan * i2 + DrawUtil.fontHeight / 2, iconSheet, 6, 7, 3);
    				DrawUtil.drawFrame(pG, arrowImage4, arrowImage4.getWidth(), arrowImage4.getHeight() / 10, 0, l + 10, top + 6 + DrawUtil.fontHeight + 4 + rowSpan * i2, 3, 0);
    				pG.drawRegion(iconSheet, 60, 0, 6, 7, 0, l + 26 + 2 + 24 + 2, top + 3 + DrawUtil.fontHeight + 4 + rowSpan * i2, 20);
    				DrawUtil.drawNumber(pG, items[maxPages + i2].stats[1], l + 26 + 2 + 24, top + 3 + DrawUtil.fontHeight + 4 + rowSpan * i2, iconSheet, 6, 7, 24);
    				DrawUtil.drawNumber(pG, items[maxPages + i2].stats[2], l + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + DrawUtil.fontHeight + 4 + rowSpan * i2, iconSheet, 6, 7, 20);
    				DrawUtil.drawFrame(pG, arrowImage4, arrowImage4.getWidth(), arrowImage4.getHeight() / 10, 1, l + 10, top + 6 + (DrawUtil.fontHeight << 1) + 4 + rowSpan * i2, 3, 0);
    				pG.drawRegion(iconSheet, 60, 0, 6, 7, 0, l + 26 + 2 + 24 + 2, top + 3 + (DrawUtil.fontHeight << 1) + 4 + rowSpan * i2, 20);
    				DrawUtil.drawNumber(pG, items[maxPages + i2].stats[4], l + 26 + 2 + 24, top + 3 + (DrawUtil.fontHeight << 1) + 4 + rowSpan * i2, iconSheet, 6, 7, 24);
    				DrawUtil.drawNumber(pG, items[maxPages + i2].stats[5], l + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + (DrawUtil.fontHeight << 1) + 4 + rowSpan * i2, iconSheet, 6, 7, 20);
    			}

    	}
    	// The cursor row is selectedIndex3 relative to the first visible row, and shifts right by
    	// blinkFrame on every 12th frame.
    	if (cursorIcon != null)
    		pG.drawRegion(cursorIcon, 0, 0, 15, 15, 0, bounds_[0] + 8 + blinkFrame, top + rowSpan / 2 + rowSpan * (selectedIndex3 - maxPages), 3);
    }
}
