import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {
    private InfoBox infoBox;
    public static ScreenController controller;
    public static Entity[] entities;
    static byte menuLevel;
    static byte menuIndex;
    static byte subMenuIndex;
    static byte optionIndex;
    static byte skillMode;
    static byte scrollRow;
    static byte selectedItem;
    static byte itemMenuSelection;
    static byte flagK;
    static byte pageIndex;
    static byte questMenuSelection;
    static byte flagL;
    private byte cursorOffset;
    public static byte currentPanel;
    public boolean active = false;
    public static byte optionState;
    public static byte screenState = 0;
    public static byte secondaryMode;
    public static byte statusMode;
    static String confirmMessage;
    public static int timer = 0;
    private int screenWidth;
    private int screenHeight;
    PetList petList;
    ItemList itemList;
    ItemSlotView detailPanel;
    TabMenu screen;
    private int tabWidth = 193;
    private static Sprite sharedSprite;
    Sprite avatar;
    static Sprite[] slotWidgets;
    private Image iconSheet;
    Image cursorIcon;
    private Image backgroundImage;
    private Image tabImage;
    private Image selectedTabImage;
    private Image questStateImage;
    private Image categoryImage;
    private Image selectedCategoryImage;
    private Image arrowImage;
    private Image titleImage;
    private Image levelLabelImage;
    private Image portraitImage;
    private int headerHeight = 0;
    private int listHeight = 0;
    public int itemCount = 0;
    int[] bounds;
    Menu activeWidget;
    public Menu leftWidget;
    public Menu infoPanel;
    public static int pageCount = 1;
    public static int currentPage;
    public boolean dirty;
    static byte slotMode;
    int selectedQuest;
    private String[] tabLabels;
    public static short fontSize = 7;
    public static short gridRows2 = 5;
    static short[][][] itemGrid = null;
    static String[] squareA;
    static int[] squareB = {13, 14, 12};
    static short selectedQuantity;
    private String[] itemCategories;
    static short actionCount = 2;

    private void drawStatePanel(Graphics graphics) {
        int[] rect = this.screen.getBounds();
        int left = rect[0];
        int height = rect[1] + rect[3];
        // optionState picks the view: 0 is the active widget, 1, 2 and 5 are the save-slot list (5
        // adds a confirm dialog), 3 is volume, and 4 and 6 are confirm dialogs.
        if (optionState == (byte) 0) {
            if (this.activeWidget != null) {
                this.activeWidget.draw(graphics);
            }
        } else if (optionState == (byte) 1 || optionState == (byte) 2 || optionState == (byte) 5) {
            // slotMode can force the slot title even when optionState is 5.
            if (optionState == (byte) 1 || slotMode == (byte) 1) {
                if (this.titleImage != null) {
                    DrawUtil.drawFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, left + (rect[2] / 2), height + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawOutlinedString(graphics, "Lựa chọn lưu trữ", left + (rect[2] / 2), (height + (this.headerHeight >> 1)) - (DrawUtil.lineHeight / 2), 14286332, 2979009, 17);
                }
            } else if (optionState == (byte) 2 || slotMode == (byte) 2) {
                if (this.titleImage != null) {
                    DrawUtil.drawFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, left + (rect[2] / 2), height + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawOutlinedString(graphics, "Lựa chọn lưu trữ", left + (rect[2] / 2), (height + (this.headerHeight >> 1)) - (DrawUtil.lineHeight / 2), 14286332, 2979009, 17);
                }
            }
            int listTop = height + this.headerHeight;
            int rowHeight = this.listHeight / 2;
            // Each save slot takes rowHeight, which is half of listHeight, so the layout is sized
            // for two slots.
            for (int i = 0; i < Config.saveSlotCount; i++) {
                int slotLeft = rect[0];
                new StringBuffer().append("Lưu trữ").append(i + 1).toString();
                if (slotMode == (byte) 0 && this.cursorIcon != null && currentPanel == (byte) 9) {
                    // The cursor y steps 81 px per slot, using flagL as the selected slot index.
                    // It is independent of rowHeight, so it lines up only when rowHeight matches
                    // that spacing.
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, slotLeft + 5 + this.cursorOffset, (listTop + (rowHeight / 4)) + (flagL * 81), 3);
                }
                if (GameData.saveInfoLoaded) {
                    // When slot info is loaded, a slot is drawn only if it is marked used and has
                    // a widget. Unused slots draw nothing, and the "Không" text appears only when
                    // no save info is loaded at all.
                    if (GameData.slotUsed[i] == (byte) 1 && slotWidgets != null && slotWidgets[i] != null) {
                        slotWidgets[i].x = (short) (slotLeft + (rect[2] / 4));
                        slotWidgets[i].y = (short) ((listTop - DrawUtil.lineHeight) + rowHeight + (rowHeight * i));
                        // Frame 0 highlights the slot under the cursor (flagL). Every other slot
                        // uses frame 4.
                        if (i == flagL) {
                            slotWidgets[i].setFrame(0);
                        } else {
                            slotWidgets[i].setFrame(4);
                        }
                        slotWidgets[i].draw(graphics);
                        slotWidgets[i].update(true);
                        int infoX = (rect[0] - 15) + (rect[2] / 2);
                        DrawUtil.drawOutlinedString(graphics, GameData.slotLabels[i], (rect[0] - 10) + rect[2], listTop + (rowHeight * i), 3532779, 146244, 24);
                        if (this.portraitImage != null) {
                            // Portrait frames are 0-based, while slotIcons values start at 1,
                            // hence the -1.
                            DrawUtil.drawFrame(graphics, this.portraitImage, this.portraitImage.getWidth(), this.portraitImage.getHeight() >> 1, GameData.slotIcons[i] - 1, infoX + (this.portraitImage.getWidth() >> 1), listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), 3, 0);
                        }
                        DrawUtil.drawNumber(graphics, GameData.slotLevels[i], (infoX + (rect[2] / 2)) - 40, listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), this.iconSheet, 6, 7, 3);
                        graphics.drawImage(this.levelLabelImage, (infoX + (rect[2] / 2)) - 15, listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), 3);
                        int dateTop = listTop + (rowHeight * i) + (DrawUtil.lineHeight << 1);
                        short slotYear = GameData.slotYears[i];
                        byte slotMonth = GameData.slotMonths[i];
                        byte slotDay = GameData.slotDays[i];
                        byte slotHour = GameData.slotHours[i];
                        byte slotMinute = GameData.slotMinutes[i];
                        byte hour = slotHour;
                        byte day = slotDay;
                        byte month = slotMonth;
                        short year = slotYear;
                        int dateY = dateTop;
                        int dateX = infoX;
                        Graphics g = graphics;
                        CharacterScreen self = this;
                        // Save time as year-month-day hour:minute, single digits padded with a zero glyph
                        if (self.iconSheet != null) {
                            DrawUtil.drawNumber(g, year, dateX, dateY, self.iconSheet, 6, 7, 20);
                            // The glyph at x 60 in the icon sheet is used as the date separator,
                            // and the one at x 78 as the time separator.
                            g.drawRegion(self.iconSheet, 60, 0, 6, 7, 0, dateX + 26, dateY, 20);
                            // Months and days below 10 get a leading zero glyph, and the number
                            // shifts right by one digit width, so the separators stay at fixed x
                            // positions.
                            if (month < (byte) 10) {
                                g.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, dateX + 30, dateY, 20);
                                DrawUtil.drawNumber(g, month, dateX + 36, dateY, self.iconSheet, 6, 7, 20);
                            } else {
                                DrawUtil.drawNumber(g, month, dateX + 30, dateY, self.iconSheet, 6, 7, 20);
                            }
                            g.drawRegion(self.iconSheet, 60, 0, 6, 7, 0, dateX + 42, dateY, 20);
                            if (day < (byte) 10) {
                                g.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, dateX + 48, dateY, 20);
                                DrawUtil.drawNumber(g, day, dateX + 53, dateY, self.iconSheet, 6, 7, 20);
                            } else {
                                DrawUtil.drawNumber(g, day, dateX + 48, dateY, self.iconSheet, 6, 7, 20);
                            }
                            // Hour and minute are drawn right-anchored (anchor 24) at a fixed
                            // right edge. The zero glyph is drawn to the left of them only when
                            // the value is a single digit.
                            DrawUtil.drawNumber(g, hour, dateX + 72, dateY, self.iconSheet, 6, 7, 24);
                            if (hour < (byte) 10) {
                                g.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, dateX + 60, dateY, 20);
                            }
                            g.drawRegion(self.iconSheet, 78, 0, 6, 7, 0, dateX + 72, dateY, 20);
                            DrawUtil.drawNumber(g, slotMinute, dateX + 90, dateY, self.iconSheet, 6, 7, 24);
                            if (slotMinute < (byte) 10) {
                                g.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, dateX + 78, dateY, 20);
                            }
                        }
                    }
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("  Không", this.screenWidth / 2, (i * rowHeight) + listTop, 17);
                }
            }
            if (optionState == (byte) 5) {
                DialogUtils.drawConfirmDialog(graphics, confirmMessage, this.screenWidth, this.screenHeight);
            }
        } else {
            if (optionState == (byte) 3) {
                if (this.titleImage != null) {
                    DrawUtil.drawFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 1, this.screenWidth / 2, rect[1] + rect[3] + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawHeaderString(graphics, "Âm lượng", this.screenWidth / 2, ((rect[1] + rect[3]) - (DrawUtil.lineHeight / 2)) + (this.headerHeight >> 1), 14286332, 2979009, 17);
                }
                graphics.setColor(12961221);
                int bar;
                int barLeft = ((this.screenWidth - 90) - 27) / 2;
                int barTop = (this.screenHeight / 2) + 20;
                // Volume maps to 10 bars in steps of 10, so a volume of 73 lights 7 bars. Values
                // of 100 and above light all 10.
                int level = GameData.volume / 10;
                if (this.avatar != null) {
                    this.avatar.setPosition(this.screenWidth >> 1, (this.screenHeight >> 1) - 20);
                    this.avatar.draw(graphics);
                    // The avatar animation advances on only every third frame to slow it down.
                    if (GameCanvas.instance.frameCount % 3 == 0) {
                        this.avatar.update(true);
                    }
                    for (bar = 0; bar < 10; bar++) {
                        if (bar < level) {
                            graphics.setColor(16776412);
                            graphics.fillRect(barLeft + (bar * 12), barTop, 9, 5);
                            graphics.setColor(16773198);
                            graphics.fillRect((barLeft + 1) + (bar * 12), barTop + 1, 8, 4);
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(barLeft + (bar * 12), barTop, 9, 5);
                            graphics.setColor(12961221);
                            graphics.fillRect((barLeft + 1) + (bar * 12), barTop + 1, 8, 4);
                        }
                    }
                } else {
                    // Without an avatar, bar i is 4·i px taller and grows upward from the same
                    // baseline, giving a rising staircase.
                    for (bar = 0; bar < 10; bar++) {
                        if (bar < level) {
                            graphics.setColor(16776412);
                            graphics.fillRect(barLeft + (bar * 12), barTop - (bar * 4), 9, 5 + (bar * 4));
                            graphics.setColor(16773198);
                            graphics.fillRect((barLeft + 1) + (bar * 12), (barTop + 1) - (bar * 4), 8, 4 + (bar * 4));
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(barLeft + (bar * 12), barTop - (bar * 4), 9, 5 + (bar * 4));
                            graphics.setColor(12961221);
                            graphics.fillRect((barLeft + 1) + (bar * 12), (barTop + 1) - (bar * 4), 8, 4 + (bar * 4));
                        }
                    }
                }
                // "Tắt" is shown both when sound is disabled and when the volume rounds down to
                // zero bars, for example a volume of 5.
                if (!Config.soundEnabled || level == 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("Tắt", this.screenWidth / 2, ((5 + barTop) + 5) - 1, 17);
                } else {
                    DrawUtil.drawNumber(graphics, GameData.volume, this.screenWidth / 2, (5 + barTop) + 4 + (DrawUtil.lineHeight / 2), this.iconSheet, 6, 7, 3);
                }
                // The two arrow halves are pushed apart by cursorOffset, so the arrows pulse
                // together with the cursor.
                DrawUtil.drawFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, ((this.screenWidth / 2) - DrawUtil.lineHeight) - this.cursorOffset, (5 + barTop) + (DrawUtil.lineHeight / 2) + 2, 20, 0);
                DrawUtil.drawFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 1, ((this.screenWidth / 2) + DrawUtil.lineHeight) + this.cursorOffset, (5 + barTop) + (DrawUtil.lineHeight / 2) + 2, 24, 0);
            } else if (optionState == (byte) 4) {
                // Option state 4 draws only the confirm dialog, with no list behind it.
                DialogUtils.drawConfirmDialog(graphics, "Xác nhận về menu chính?", this.screenWidth, this.screenHeight);
            } else if (optionState == (byte) 6) {
                // State 6 draws the active widget under the confirm dialog, so the list stays
                // visible behind the question.
                if (this.activeWidget != null) {
                    this.activeWidget.draw(graphics);
                }
                DialogUtils.drawConfirmDialog(graphics, new StringBuffer().append("Điểm trước mặt: ").append(GameData.frontPointName).append(", xác nhận?").toString(), this.screenWidth, this.screenHeight);
            }
        }
    }

    private void drawTabPanel(Graphics graphics) {
        int left = this.bounds[0];
        int height = this.bounds[1] + this.bounds[3];
        // Status modes 0, 1, 2, 4 and 5 show the two-tab list. Modes 4 and 5 overlay a popup or
        // confirm dialog on top of it, and mode 3 shows a single quest's detail.
        if (CharacterScreen.statusMode == (byte) 0 || CharacterScreen.statusMode == (byte) 1 || CharacterScreen.statusMode == (byte) 2 || CharacterScreen.statusMode == (byte) 4 || CharacterScreen.statusMode == (byte) 5) {
            for (int i = 0; i < 2; i++) {
                if (this.tabImage != null) {
                    if (CharacterScreen.flagK == i) {
                        // The tab cursor is drawn only while panel 7 has focus and no popup is
                        // open (statusMode 0).
                        if (!(this.cursorIcon == null || currentPanel != (byte) 7 || CharacterScreen.statusMode != (byte) 0)) {
                            graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, left + 10 + this.cursorOffset + ((i * this.tabWidth) / 2), height + (this.headerHeight >> 1), 3);
                        }
                        DrawUtil.drawFrame(graphics, this.selectedTabImage, this.selectedTabImage.getWidth(), this.selectedTabImage.getHeight() >> 1, i, (left + (this.tabWidth / 4)) + ((i * this.tabWidth) / 2), height + (this.headerHeight >> 1), 3, 0);
                    } else {
                        DrawUtil.drawFrame(graphics, this.tabImage, this.tabImage.getWidth(), this.tabImage.getHeight() >> 1, i, (left + (this.tabWidth / 4)) + ((i * this.tabWidth) / 2), height + (this.headerHeight >> 1), 3, 0);
                    }
                } else if (CharacterScreen.flagK == i) {
                    if (!(this.cursorIcon == null || currentPanel != (byte) 7 || CharacterScreen.statusMode != (byte) 0)) {
                        graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, left + 10 + this.cursorOffset + ((i * this.tabWidth) / 2), height + (this.headerHeight >> 1), 3);
                    }
                    DrawUtil.drawOutlinedString(graphics, this.tabLabels[i], (left - 4) + (this.tabWidth / 4) + ((i * this.tabWidth) / 2), height + ((this.headerHeight - DrawUtil.lineHeight) >> 1), 15987164, 6036307, 17);
                } else {
                    DrawUtil.drawOutlinedString(graphics, this.tabLabels[i], (left - 4) + (this.tabWidth / 4) + ((i * this.tabWidth) / 2), height + ((this.headerHeight - DrawUtil.lineHeight) >> 1), 9306107, 2380419, 17);
                }
            }
            height += this.headerHeight;
            // Tab 0 lists entries from itemList and tab 1 lists entries from petList. An empty or
            // missing list shows "Không có" centered on the screen.
            if (CharacterScreen.flagK == (byte) 0) {
                DrawUtil.drawHeaderString(graphics, "Tên nhiệm vụ", Config.screenSize[0] >> 1, height + 2, 16711581, 10833443, 17);
                if (this.itemList == null || this.itemList.size() <= 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("Không có", Config.screenSize[0] >> 1, Config.screenSize[1] >> 1, 17);
                } else {
                    this.itemList.draw(graphics);
                }
            } else if (this.petList == null || this.petList.size() <= 0) {
                graphics.setColor(16777215);
                graphics.drawString("Không có", Config.screenSize[0] >> 1, Config.screenSize[1] >> 1, 17);
            } else {
                this.petList.draw(graphics);
            }
            if (CharacterScreen.statusMode == (byte) 4) {
                short menuWidth = (short) (10 + DrawUtil.font.stringWidth("佳佳"));
                short menuTop = (short) (((this.screenHeight - 34) / 2) - (2 * DrawUtil.lineHeight));
                drawPopupMenu(graphics, new int[]{15, 16}, questMenuSelection, this.screenWidth / 2, menuTop, menuWidth, 44, 6768205);
            } else if (CharacterScreen.statusMode == (byte) 5) {
                DialogUtils.drawConfirmDialog(graphics, "Xác nhận xóa bỏ lựa chọn và nhiệm vụ?", this.screenWidth, this.screenHeight);
            }
        } else if (CharacterScreen.statusMode == (byte) 3) {
            // The quest icon is skipped on the N5800 model. When it is drawn, the title is shifted
            // right by the width that drawIcon returns.
            if (!Config.deviceModel.equals("N5800")) {
                left += PetList.drawIcon(graphics, GameData.quests[this.selectedQuest].icon, left + 15, height + 6);
            }
            graphics.setColor(9306109);
            graphics.drawString(GameData.quests[this.selectedQuest].title, left + 15, height + 6, 20);
            // The quest-state image holds two horizontal frames: 0 for finished, 1 for unfinished.
            if (GameData.quests[this.selectedQuest].finished) {
                DrawUtil.drawFrame(graphics, this.questStateImage, this.questStateImage.getWidth() / 2, this.questStateImage.getHeight(), 0, (this.bounds[0] + this.bounds[2]) - 15, height + (this.headerHeight / 2), 3, 0);
            } else {
                DrawUtil.drawFrame(graphics, this.questStateImage, this.questStateImage.getWidth() / 2, this.questStateImage.getHeight(), 1, (this.bounds[0] + this.bounds[2]) - 15, height + (this.headerHeight / 2), 3, 0);
            }
            if (this.detailPanel != null) {
                this.detailPanel.draw(graphics);
            }
        }
    }

    private void drawItemGrid(Graphics graphics) {
        int tabX = (this.bounds[0] + 5) + (this.bounds[2] / 6);
        int tabY = (this.bounds[1] + this.bounds[3]) + (this.headerHeight >> 1);
        int gridLeft = this.bounds[0] + 8;
        int gridTop = (this.bounds[1] + this.bounds[3]) + this.headerHeight + 4;
        // Each grid cell is 25 px: a 20 px box plus a 5 px gap. gridBottom is the first y below
        // the visible rows, and the name/description line sits just above it.
        int gridBottom = gridTop + (25 * gridRows2);
        for (int i = 0; i < 3; i++) {
            if (this.selectedCategoryImage != null) {
                if (i == skillMode) {
                    // The category images are three vertical frames, one per tab. Frame i is cut
                    // as a third of the image height.
                    graphics.drawRegion(this.selectedCategoryImage, 0, (this.selectedCategoryImage.getHeight() / 3) * i, this.selectedCategoryImage.getWidth(), this.selectedCategoryImage.getHeight() / 3, 0, tabX + (this.categoryImage.getWidth() / 2) + ((this.bounds[2] / 4) * i), tabY, 3);
                    if (!(this.cursorIcon == null || currentPanel != (byte) 6 || secondaryMode != (byte) 0)) {
                        graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (tabX - 5) + this.cursorOffset + ((this.bounds[2] / 4) * i), tabY, 3);
                    }
                } else {
                    graphics.drawRegion(this.categoryImage, 0, (this.categoryImage.getHeight() / 3) * i, this.categoryImage.getWidth(), this.categoryImage.getHeight() / 3, 0, tabX + (this.categoryImage.getWidth() / 2) + ((this.bounds[2] / 4) * i), tabY, 3);
                }
            } else if (i == skillMode) {
                DrawUtil.drawOutlinedString(graphics, this.itemCategories[i], (tabX + 12) + ((this.bounds[2] / 4) * i), tabY - (DrawUtil.lineHeight / 2), 15987164, 6036307, 17);
                if (this.cursorIcon != null && currentPanel == (byte) 6 && secondaryMode == (byte) 0) {
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (tabX - 5) + this.cursorOffset + ((this.bounds[2] / 4) * i), tabY, 3);
                }
            } else {
                DrawUtil.drawOutlinedString(graphics, this.itemCategories[i], (tabX + 12) + ((this.bounds[2] / 4) * i), tabY - (DrawUtil.lineHeight / 2), 9306107, 2380419, 17);
            }
        }
        for (int row = 0; row < gridRows2; row++) {
            for (int col = 0; col < fontSize; col++) {
                drawSelectionBox(graphics, gridLeft + (col * 25), gridTop + (row * 25), 15589356, 6963805);
            }
        }
        // The scroll bar's total row count is capacity / fontSize, which is taken from PetConfig
        // rather than from the actual group length, and gridRows2 rows are visible at a time.
        DialogUtils.drawScrollBar(graphics, null, null, gridLeft + (25 * fontSize), gridTop, (gridRows2 * 25) - 5, PetConfig.capacity / fontSize, gridRows2, scrollRow);
        if (itemGrid != null && itemGrid[skillMode] != null) {
            for (int row = 0; row < gridRows2; row++) {
                for (int col = 0; col < fontSize; col++) {
                    // The linear index is (scrollRow + row) * fontSize + col, so the grid scrolls
                    // by whole rows. With fontSize 7 and scrollRow 2, the cell at row 0, col 3
                    // shows entry 17. Cells past the end of the group are left as empty boxes.
                    if ((scrollRow * fontSize) + col + (row * fontSize) < itemGrid[skillMode].length) {
                        int itemIndex = GameData.indexOfItem(itemGrid[skillMode][(scrollRow * fontSize) + col + (row * fontSize)][0]);
                        if (GameData.itemIcons[itemIndex] != null) {
                            graphics.drawImage(GameData.itemIcons[itemIndex], (gridLeft + 11) + (col * 25), (gridTop + 11) + (row * 25), 3);
                        }
                        DrawUtil.drawNumber(graphics, itemGrid[skillMode][(scrollRow * fontSize) + col + (row * fontSize)][1], (gridLeft + 11) + (col * 25), (gridTop + 20) + (row * 25), this.iconSheet, 6, 7, 33);
                    }
                }
            }
        } else {
            DrawUtil.drawOutlinedString(graphics, "Không có vật phẩm", Config.screenSize[0] >> 1, (gridBottom - 4) + (DrawUtil.font.getHeight() / 2), 13695223, 1196461, 17);
        }
        if (secondaryMode != (byte) 0 && (secondaryMode == (byte) 1 || secondaryMode == (byte) 2 || secondaryMode == (byte) 4 || secondaryMode == (byte) 3)) {
            // The name and description line is drawn only when selectedItem is inside the current
            // group. The quantity dialogs further down index itemGrid[skillMode][selectedItem]
            // without this check.
            if (!(itemGrid == null || itemGrid[skillMode] == null || selectedItem >= itemGrid[skillMode].length)) {
                // The single InfoBox is created lazily and reset on every frame before new text is
                // set, so a description from a previously selected item does not linger.
                if (this.infoBox != null) {
                    this.infoBox.reset();
                } else {
                    this.infoBox = new InfoBox();
                }
                int itemIndex = GameData.indexOfItem(itemGrid[skillMode][selectedItem][0]);
                DrawUtil.drawOutlinedString(graphics, GameData.itemNames[itemIndex], gridLeft, gridBottom - 4, 13695223, 1196461, 20);
                // The description width is the panel width minus 14 and minus the item name's
                // width, so the text fits to the right of the name on the same line.
                this.infoBox.setText(GameData.itemDescriptions[itemIndex], (this.bounds[2] - 14) - DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), null, 13629944);
                this.infoBox.setBounds(gridLeft + DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), gridBottom - 7, (this.bounds[2] - 14) - DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), DrawUtil.font.getHeight(), 1);
                this.infoBox.draw(graphics, this.infoBox, 1, true, false);
            }
            if (secondaryMode == (byte) 1) {
                // The cursor cell comes from the absolute selectedItem minus the scroll offset.
                // For example, selectedItem 17 with fontSize 7 and scrollRow 2 gives col 3, row 0.
                // The cursor is only placed correctly while the selected row is in view.
                short col = (short) (selectedItem % fontSize);
                short row = (short) ((selectedItem / fontSize) - scrollRow);
                if (this.cursorIcon != null) {
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (gridLeft + (col * 25)) + this.cursorOffset, (gridTop + 11) + (row * 25), 3);
                }
            } else if (secondaryMode == (byte) 2) {
                short menuWidth = (short) (10 + DrawUtil.font.stringWidth("田田"));
                // Height is 16 px per entry in squareB plus 4 px per gap between squareA entries.
                // This assumes squareA has been set; a null squareA throws here.
                short menuHeight = (short) ((squareB.length << 4) + ((squareA.length - 1) << 2));
                short menuTop = (short) (((this.screenHeight - menuHeight) / 2) - (2 * DrawUtil.lineHeight));
                drawPopupMenu(graphics, squareB, itemMenuSelection, this.screenWidth / 2, menuTop, menuWidth, menuHeight, 6768205);
            } else if (secondaryMode == (byte) 4) {
                drawQuantityDialog(graphics, false, itemGrid[skillMode][selectedItem][1], 0, selectedQuantity);
            } else if (secondaryMode == (byte) 3) {
                drawQuantityDialog(graphics, true, itemGrid[skillMode][selectedItem][1], GameData.itemPrices[GameData.indexOfItem(itemGrid[skillMode][selectedItem][0])], selectedQuantity);
            }
        }
    }

    public static void buildItemGrid() {
        short[][] firstGroup = null;
        short[][] secondGroup = null;
        short[][] thirdGroup = null;
        if (GameData.inventory != null) {
            for (int i = 0; i < GameData.inventory.length; i++) {
                int itemIndex = GameData.indexOfItem(GameData.inventory[i][0]);
                // Each entry is a two-element row {item id, count}. drawItemGrid reads [0] as the
                // id for indexOfItem and [1] as the quantity to print.
                short[] entry = DrawUtil.append(DrawUtil.append((short[]) null, (int) GameData.inventory[i][0]), GameData.inventory[i][1]);
                // Types 1 go to the first tab, types 2, 5 and 6 to the second, and types 3 and 4
                // to the third. Any other type is dropped and never shown in the grid.
                if (GameData.itemTypes[itemIndex] == 1) {
                    firstGroup = DrawUtil.appendRow(firstGroup, entry);
                } else if (GameData.itemTypes[itemIndex] == 2) {
                    secondGroup = DrawUtil.appendRow(secondGroup, entry);
                } else if (GameData.itemTypes[itemIndex] == 3) {
                    thirdGroup = DrawUtil.appendRow(thirdGroup, entry);
                } else if (GameData.itemTypes[itemIndex] == 4) {
                    thirdGroup = DrawUtil.appendRow(thirdGroup, entry);
                } else if (GameData.itemTypes[itemIndex] == 5) {
                    secondGroup = DrawUtil.appendRow(secondGroup, entry);
                } else if (GameData.itemTypes[itemIndex] == 6) {
                    secondGroup = DrawUtil.appendRow(secondGroup, entry);
                }
            }
        }
        // Groups are appended in order first, second, third, so itemGrid[0..2] line up with the
        // three category tabs indexed by skillMode. appendGroup is applied to the existing
        // itemGrid, so calling this again without clearing itemGrid first stacks more groups after
        // the old ones.
        itemGrid = DialogUtils.appendGroup(itemGrid = DialogUtils.appendGroup(itemGrid = DialogUtils.appendGroup(itemGrid, firstGroup), secondGroup), thirdGroup);
    }

    /**
     * Draws a 21×21 outlined cell: an outer rectangle, an inner rectangle, then a dark fill
     * starting 2 px in.
     */
    private static void drawSelectionBox(Graphics graphics, int x, int y, int innerColor, int outerColor) {
        graphics.setColor(outerColor);
        graphics.drawRect(x, y, 20, 20);
        graphics.setColor(innerColor);
        graphics.drawRect(x + 1, y + 1, 18, 18);
        graphics.setColor(2697251);
        graphics.fillRect(x + 2, y + 2, 17, 17);
    }
}
