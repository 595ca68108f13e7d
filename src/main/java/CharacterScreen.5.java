import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {
    private InfoBox infoBox;
    public static Player player;
    public static Actor[] actors;
    static byte pageIndex;
    static byte selectedSlot;
    static short selectedItem;
    static byte gridScrollRow;
    static byte optionIndex;
    static byte tabIndex;
    static byte lastTabIndex;
    static byte popupState;
    static byte keyDelay;
    private byte cursorOffset;
    public static byte focusState;
    public boolean active = false;
    public static byte subState = 0;
    public static byte viewMode;
    public static byte socketResult = 0;
    public static int frameCounter;
    static String message;
    public static short[][] gemList;
    public static int selectedGem = 0;
    public static int gemScroll = 0;
    public static int visibleGemRows = 0;
    public static int chosenGemId = 0;
    private int screenWidth;
    private int screenHeight;
    ItemSlotView slotView;
    TabMenu tabMenu;
    private int panelWidth = 193;
    private static Sprite cursorSprite;
    private Sprite figureSprite;
    private Sprite backSprite;
    Sprite effectSprite;
    private static Sprite[] setGlowSprites;
    private Image digitsImage;
    Image cursorImage;
    private Image frameImage;
    private Image classBadgeImage;
    private Image arrowsImage;
    private Image statIconsImage;
    private Image gainDigitsImage;
    private Image lossDigitsImage;
    private int upperHeight = 0;
    private int lowerHeight = 0;
    private int separatorWidth = 0;
    ItemRenderer itemRenderer;
    public ListView listView;
    int[] panelRect;
    static boolean socketPending;
    static long socketStartTime;
    static short gridColumns = 6;
    static short gridRows = 2;
    static String[] optionLabels;
    static short[] setItemIds;
    static int setPieceCount;
    static int[] optionTextIds = {10, 9, 12, 11};
    private Image downArrowImage;
    private Image upArrowImage;

    /**
     * Draws the character panel for the current viewMode: modes 0 to 2 show equipment, the set
     * belt, stats and stat changes, and mode 3 shows gem socketing. It also applies a pending
     * socketing once it is due.
     */
    private void drawEquipmentPanel(Graphics graphics) {
        // The info box is reused from frame to frame and cleared first, so each frame's lines do
        // not pile up on top of the previous ones.
        if (infoBox != null) {
            infoBox.clear();
        } else {
            infoBox = new InfoBox();
        }
        int left = panelRect[0];
        // Content starts below the panel header, at the header's top plus its height.
        int top = panelRect[1] + panelRect[3];
        int rowHeight = upperHeight / 5;
        if (viewMode != 3) {
            int gridHeight = upperHeight - 10;
            int gridWidth = panelWidth / 2 - 10;
            int slotAreaHeight = gridHeight;
            int slotTop = top + 4;
            int slotLeft = left + 6;
            Graphics equipGraphics = graphics;
            CharacterScreen equipView = this;
            if (figureSprite != null) {
                DialogUtils.drawSprite(equipGraphics, equipView.figureSprite, slotLeft - 4 + gridWidth / 2, slotTop + slotAreaHeight - 10, true, 0);
            }
            int cellHeight = slotAreaHeight / 3;
            int cellWidth = gridWidth / 3;
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 2; column++) {
                    // column << 1 places the second column at 2 * cellWidth, which leaves the
                    // middle third free for the figure sprite drawn above. For example, with
                    // cellWidth 27 the columns start at slotLeft and slotLeft + 54.
                    drawSlot(equipGraphics, slotLeft + (column << 1) * cellWidth, slotTop + cellHeight * row, 15589356, 6963805);
                    // Equipment is stored column-major: the left column holds slots 0 to 2 and the
                    // right column holds slots 3 to 5. The cursor code below assumes this same
                    // mapping.
                    if (player.equipment[row + column * 3] != null) {
                        int iconIndex = Inventory.iconIndexOf(player.equipment[row + column * 3].id);
                        if (Equip.icons[iconIndex] != null) {
                            equipGraphics.drawImage(Equip.icons[iconIndex], slotLeft - 2 + cellWidth / 2 + (column << 1) * cellWidth,
                                    slotTop - 2 + cellHeight / 2 + cellHeight * row, 3);
                        }
                    }
                }
            }
            int beltTop = top + upperHeight;
            int beltSlotSize = 26;
            int beltY = beltTop;
            int beltX = left;
            Graphics beltGraphics = graphics;
            CharacterScreen beltView = this;
            if (classBadgeImage != null) {
                // The badge image holds two frames stacked vertically. The faction value chooses
                // which half is drawn: faction 1 the top half, faction 2 the bottom half.
                beltGraphics.drawRegion(beltView.classBadgeImage, 0, (beltView.classBadgeImage.getHeight() >> 1) * (player.faction - 1), beltView.classBadgeImage.getWidth(),
                        beltView.classBadgeImage.getHeight() >> 1, 0, beltX + 10, beltY + 5, 20);
            }
            beltGraphics.drawRegion(beltView.digitsImage, 60, 0, 6, 7, 0, beltX + 22, beltY + beltView.classBadgeImage.getHeight() / 2 + 5, 17);
            // setPieceCount is drawn followed by a fixed 6, the total number of belt pieces.
            DrawUtil.drawNumber(beltGraphics, setPieceCount, beltX + 15, beltY + beltView.classBadgeImage.getHeight() / 2 + 5, beltView.digitsImage, 6, 7, 20);
            beltGraphics.drawRegion(beltView.digitsImage, 66, 0, 6, 7, 0, beltX + 22 - 6, beltY + beltView.classBadgeImage.getHeight() / 2 + 5, 24);
            DrawUtil.drawNumber(beltGraphics, 6, beltX + 22 + 6, beltY + beltView.classBadgeImage.getHeight() / 2 + 5, beltView.digitsImage, 6, 7, 20);
            beltGraphics.drawRegion(beltView.digitsImage, 72, 0, 6, 7, 0, beltX + 22 + 6 + 6 + 1, beltY + beltView.classBadgeImage.getHeight() / 2 + 5, 20);
            beltX += 43;
            // The belt always has six pieces, 22 px apart. When setItemIds is null, nothing of the
            // belt is drawn: no glow, no slot frames and no icons.
            for (int piece = 0; piece < 6; piece++) {
                if (setItemIds != null) {
                    // A piece glows when the id the player wears in that belt position appears
                    // anywhere in setItemIds.
                    if (DrawUtil.contains(setItemIds, player.setItems[piece])) {
                        DialogUtils.drawSprite(beltGraphics, setGlowSprites[piece], beltX - 1 + piece * 22, beltY + 2, true, 0);
                    }
                    drawSlot(beltGraphics, beltX + piece * 22, beltY + 3, 16381892, 9524792);
                    if (Equip.icons[Inventory.iconIndexOf(setItemIds[piece])] != null) {
                        beltGraphics.drawImage(Equip.icons[Inventory.iconIndexOf(setItemIds[piece])], beltX + 10 + piece * 22, beltY + 13, 3);
                    }
                }
            }
            int lineX = beltX - 45 + 2;
            beltGraphics.setColor(2303014);
            beltGraphics.fillRect(lineX + 1, beltY + 26 + 2 - 1, beltView.separatorWidth - 2, 2);
            beltGraphics.setColor(14083300);
            beltGraphics.fillRect(lineX + 2, beltY + 26 + 2, beltView.separatorWidth - 4, 1);
            int statX = left + panelWidth / 2 + 15;
            int statRowHeight = rowHeight;
            int statTop = top;
            int statLeft = statX;
            Graphics statGraphics = graphics;
            CharacterScreen statView = this;
            // Only player stats 10 to 14 are listed, one per row, with rowHeight set to a fifth of
            // upperHeight.
            int[] statValues = {player.stats[10], player.stats[11], player.stats[12], player.stats[13], player.stats[14]};
            for (int stat = 0; stat < 5; stat++) {
                if (statView.statIconsImage != null) {
                    if (stat < 2) {
                        // The icon strip is cut into 10 equal frames stacked vertically.
                        DrawUtil.drawFrame(statGraphics, statView.statIconsImage, statView.statIconsImage.getWidth(), statView.statIconsImage.getHeight() / 10, stat, statLeft,
                                statTop + stat * statRowHeight + statRowHeight / 2, 3, 0);
                        DrawUtil.drawNumber(statGraphics, statValues[stat], statLeft + 5 + statView.statIconsImage.getWidth(), statTop + statRowHeight / 2 + stat * statRowHeight, statView.digitsImage, 6,
                                7, 3);
                    } else {
                        // the icon strip skips frame 2
                        DrawUtil.drawFrame(statGraphics, statView.statIconsImage, statView.statIconsImage.getWidth(), statView.statIconsImage.getHeight() / 10, stat + 1, statLeft,
                                statTop + statRowHeight / 2 + stat * statRowHeight, 3, 0);
                        DrawUtil.drawNumber(statGraphics, statValues[stat], statLeft + 5 + statView.statIconsImage.getWidth(), statTop + statRowHeight / 2 + stat * statRowHeight, statView.digitsImage, 6,
                                7, 3);
                    }
                }
            }
            int attackDelta = 0;
            int defenseDelta = 0;
            int energyDelta = 0;
            int pointDelta = 0;
            int agilityDelta = 0;
            // In mode 0 the worn item's own stats are shown as gains. In modes 1 and 2 each value
            // is the highlighted item minus the worn one. For example, 30 attack against a worn 20
            // shows +10, and a worn 25 shows -5.
            if (viewMode == 0) {
                // Slots 6 and up are belt pieces, which have no entry in equipment, so they
                // contribute no stats here.
                if (CharacterScreen.selectedSlot < 6 && player.equipment[CharacterScreen.selectedSlot] != null) {
                    attackDelta = player.equipment[CharacterScreen.selectedSlot].getAttack();
                    agilityDelta = player.equipment[CharacterScreen.selectedSlot].getAgility();
                    defenseDelta = player.equipment[CharacterScreen.selectedSlot].getDefense();
                    energyDelta = player.equipment[CharacterScreen.selectedSlot].getEnergy();
                    pointDelta = player.equipment[CharacterScreen.selectedSlot].getPoint();
                }
                int cursorX = panelRect[0];
                int cursorY = panelRect[1] + panelRect[3];
                cursorX += 14;
                cursorY += 2;
                int cursorAreaHeight = upperHeight - 6;
                int cursorAreaWidth = panelWidth / 2 - 10;
                int cursorCellHeight = cursorAreaHeight / 3;
                int cursorCellWidth = cursorAreaWidth / 3;
                if (focusState == 5) {
                    // Slot numbers follow the grid above: 0 to 2 are the left column, 3 to 5 are
                    // the right column at 2 * cellWidth, and 6 and up are belt pieces spaced 22 px
                    // apart starting after the class badge.
                    if (CharacterScreen.selectedSlot < 3) {
                        if (cursorImage != null) {
                            graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, cursorX + cursorOffset, cursorY + cursorCellHeight / 2 + cursorCellHeight * CharacterScreen.selectedSlot, 3);
                        }
                    } else if (CharacterScreen.selectedSlot < 6) {
                        if (cursorImage != null) {
                            graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, cursorX + 2 * cursorCellWidth + cursorOffset,
                                    cursorY + cursorCellHeight / 2 + cursorCellHeight * (CharacterScreen.selectedSlot - 3), 3);
                        }
                    } else if (cursorImage != null) {
                        graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, cursorX + classBadgeImage.getWidth() + 22 * (CharacterScreen.selectedSlot - 6) + cursorOffset,
                                cursorY - 6 + upperHeight + 20, 3);
                    }
                }
                cursorX -= 8;
                if (CharacterScreen.selectedSlot < 6) {
                    if (player.equipment[CharacterScreen.selectedSlot] != null) {
                        int iconIndex = Inventory.iconIndexOf(player.equipment[CharacterScreen.selectedSlot].id);
                        DrawUtil.drawOutlineText(graphics, Equip.names[iconIndex], cursorX, cursorY + upperHeight + 20 + 6, 13695224, 1196460, 20);
                        infoBox.addLine(Equip.statText(player.equipment[CharacterScreen.selectedSlot]), panelRect[2] - 10, null, 16777215);
                        infoBox.addLine(Equip.descriptions[iconIndex], panelWidth - 10, null, 16777215);
                    } else {
                        // Names are indexed by slot number 0 to 5, in the same order as equipment.
                        String[] slotNames = {"V\u0169 kh\u00ed", "M\u0169", "Qu\u1ea7n \u00e1o", "Gi\u1ea7y", "V\u00f2ng",
                                "Nh\u1eabn"};
                        infoBox.addLine(new StringBuffer().append(slotNames[CharacterScreen.selectedSlot]).append(".").toString(), panelWidth - 10, null, 16777215);
                    }
                } else {
                    // Without set data, the method ends here. The info box and the stat change
                    // column are not drawn for a belt selection.
                    if (setItemIds == null) {
                        return;
                    }
                    DrawUtil.drawOutlineText(graphics, Equip.names[Inventory.iconIndexOf(setItemIds[CharacterScreen.selectedSlot - 6])], cursorX, cursorY + upperHeight + 20 + 6, 13695224, 1196460, 20);
                    // set bonuses are highlighted once enough pieces are worn
                    int firstColor = 16777215;
                    String bonusText = null;
                    // Each bonus line is drawn in the highlight color once setPieceCount reaches
                    // its threshold of 2, 4 or 6. Below that, it stays white.
                    if (setPieceCount >= 2) {
                        firstColor = 15925024;
                    }
                    // Only factions 1 and 2 have bonus text. For any other faction, bonusText
                    // keeps its last value, which is null on the first line.
                    if (player.faction == 1) {
                        bonusText = "Ph\u00f2ng ng\u1ef1 +300 (2 V.ph\u1ea9m)";
                    } else if (player.faction == 2) {
                        bonusText = "Sinh m\u1ea1ng +500 (2 V.ph\u1ea9m)";
                    }
                    infoBox.addLine(bonusText, panelWidth - 10, null, firstColor);
                    int secondColor;
                    if (setPieceCount >= 4) {
                        secondColor = 15925024;
                    } else {
                        secondColor = 16777215;
                    }
                    if (player.faction == 1) {
                        bonusText = "Kh\u00ed l\u1ef1c +400 (4 V.ph\u1ea9m)";
                    } else if (player.faction == 2) {
                        bonusText = "Nhanh nh\u1eb9n +300 (4 V.ph\u1ea9m)";
                    }
                    infoBox.addLine(bonusText, panelWidth - 10, null, secondColor);
                    int thirdColor;
                    if (setPieceCount >= 6) {
                        thirdColor = 15925024;
                    } else {
                        thirdColor = 16777215;
                    }
                    if (player.faction == 1) {
                        bonusText = "Sinh m\u1ea1ng +600 (6 V.ph\u1ea9m)";
                    } else if (player.faction == 2) {
                        bonusText = "C\u00f4ng k\u00edch +500 (6 V.ph\u1ea9m)";
                    }
                    infoBox.addLine(bonusText, panelWidth - 10, null, thirdColor);
                }
                int textTop = cursorY + upperHeight + 40 + 4;
                // The number of visible lines is the remaining lower height divided by the font
                // height. For example, 104 px with a 16 px font gives 6 lines.
                infoBox.setRegion(cursorX, textTop, panelWidth - 10, lowerHeight - 40 - 4, (lowerHeight - 40 - 4) / DrawUtil.fontHeight);
                infoBox.draw(graphics, infoBox, 1, true, false);
            } else if (viewMode == 1 || viewMode == 2) {
                // differences between the highlighted item and the one currently worn
                if (Inventory.itemIds[CharacterScreen.selectedSlot] != null && selectedItem < Inventory.itemIds[CharacterScreen.selectedSlot].length) {
                    if (player.equipment[CharacterScreen.selectedSlot] != null) {
                        attackDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getAttack() - player.equipment[CharacterScreen.selectedSlot].getAttack();
                        defenseDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getDefense() - player.equipment[CharacterScreen.selectedSlot].getDefense();
                        energyDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getEnergy() - player.equipment[CharacterScreen.selectedSlot].getEnergy();
                        pointDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getPoint() - player.equipment[CharacterScreen.selectedSlot].getPoint();
                        agilityDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getAgility() - player.equipment[CharacterScreen.selectedSlot].getAgility();
                    } else {
                        attackDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getAttack();
                        defenseDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getDefense();
                        energyDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getEnergy();
                        pointDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getPoint();
                        agilityDelta = Inventory.items[CharacterScreen.selectedSlot][selectedItem].getAgility();
                    }
                } else if (player.equipment[CharacterScreen.selectedSlot] != null) {
                    attackDelta = -player.equipment[CharacterScreen.selectedSlot].getAttack();
                    defenseDelta = -player.equipment[CharacterScreen.selectedSlot].getDefense();
                    energyDelta = -player.equipment[CharacterScreen.selectedSlot].getEnergy();
                    pointDelta = -player.equipment[CharacterScreen.selectedSlot].getPoint();
                    agilityDelta = -player.equipment[CharacterScreen.selectedSlot].getAgility();
                }
                int gridTop = top + (upperHeight + 30);
                int gridLeft = panelRect[0] + 10;
                for (int row = 0; row < gridRows; row++) {
                    for (int column = 0; column < gridColumns; column++) {
                        drawSlot(graphics, gridLeft + column * 26, gridTop + row * 26, 15589356, 6963805);
                        // The flat item index is column + row * gridColumns + gridScrollRow *
                        // gridColumns. For example, with 6 columns and scroll 1, row 0 column 2
                        // maps to item 8. Cells past the list length draw as empty frames.
                        if (Inventory.itemIds[CharacterScreen.selectedSlot] != null && column + row * gridColumns + gridColumns * gridScrollRow < Inventory.itemIds[CharacterScreen.selectedSlot].length) {
                            int iconIndex = Inventory.iconIndexOf(Inventory.itemIds[CharacterScreen.selectedSlot][column + row * gridColumns + gridColumns * gridScrollRow]);
                            if (Equip.icons[iconIndex] != null) {
                                graphics.drawImage(Equip.icons[iconIndex], gridLeft + 11 + column * 26, gridTop + 11 + row * 26, 3);
                            }
                        }
                    }
                }
                if (Inventory.items[CharacterScreen.selectedSlot] != null && selectedItem < Inventory.items[CharacterScreen.selectedSlot].length) {
                    int iconIndex = Inventory.iconIndexOf(Inventory.items[CharacterScreen.selectedSlot][selectedItem].id);
                    DrawUtil.drawShadowText(graphics, Equip.names[iconIndex], panelRect[0] + 5, gridTop - 5 + 26 * gridRows, 13695224, 1130666, 20);
                    // In this mode, the info box takes one line to the right of the item name, so
                    // its width shrinks by the name's pixel width.
                    infoBox.addLine(Equip.statText(Inventory.items[CharacterScreen.selectedSlot][selectedItem]), panelRect[2] - 12 - DrawUtil.font.stringWidth(Equip.names[iconIndex]), null, 13761017);
                    infoBox.addLine(Equip.descriptions[iconIndex], panelRect[2] - 12 - DrawUtil.font.stringWidth(Equip.names[iconIndex]), null, 13761017);
                    infoBox.setRegion(panelRect[0] + 5 + DrawUtil.font.stringWidth(Equip.names[iconIndex]), gridTop - 5 + 26 * gridRows,
                            panelRect[2] - 12 - DrawUtil.font.stringWidth(Equip.names[iconIndex]), DrawUtil.fontHeight, 1);
                    infoBox.draw(graphics, infoBox, 1, true, false);
                }
                if (arrowsImage != null) {
                    // On this model, the first frame only builds each arrow image and draws
                    // nothing. The arrows appear from the next frame on.
                    if (Config.deviceModel.equals("N7610")) {
                        // this device gets the arrow halves cut out as separate images
                        if (downArrowImage == null) {
                            downArrowImage = Image.createImage(arrowsImage, 0, 0, arrowsImage.getWidth() >> 1, arrowsImage.getHeight(), 7);
                        } else {
                            // The two arrows move in opposite directions by cursorOffset, so they
                            // spread apart and come back together as the offset changes.
                            graphics.drawImage(downArrowImage, panelRect[0] + panelRect[2] - 8, gridTop + 15 + cursorOffset, 17);
                        }
                        if (upArrowImage == null) {
                            upArrowImage = Image.createImage(arrowsImage, arrowsImage.getWidth() >> 1, 0, arrowsImage.getWidth() >> 1, arrowsImage.getHeight(), 7);
                        } else {
                            graphics.drawImage(upArrowImage, panelRect[0] + panelRect[2] - 8, gridTop - cursorOffset, 17);
                        }
                    } else {
                        // arrowsImage holds two side-by-side frames: frame 1 is drawn above the
                        // grid and frame 0 below it, matching the cut images used on the other
                        // path.
                        DrawUtil.drawFrame(graphics, arrowsImage, arrowsImage.getWidth() >> 1, arrowsImage.getHeight(), 1, panelRect[0] + panelRect[2] - 8, gridTop - cursorOffset, 17,
                                7);
                        DrawUtil.drawFrame(graphics, arrowsImage, arrowsImage.getWidth() >> 1, arrowsImage.getHeight(), 0, panelRect[0] + panelRect[2] - 8,
                                gridTop + 15 + cursorOffset, 17, 7);
                    }
                }
                if (viewMode == 1) {
                    short column = (short) (selectedItem % gridColumns);
                    // The cursor row is made relative to the scrolled grid. For example, item 14
                    // with scroll row 2 and 6 columns lands at column 2, row 0.
                    short row = (short) (selectedItem / gridColumns - gridScrollRow);
                    if (cursorImage != null) {
                        graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, gridLeft + column * 26 + cursorOffset, gridTop + 11 + row * 26, 3);
                    }
                } else if (viewMode == 2) {
                    // The option menu width is set by the pixel width of a fixed two-character
                    // string plus 10 px of padding.
                    short menuWidth = (short) (10 + DrawUtil.font.stringWidth("\u4f73\u4f73"));
                    // The shift binds after the subtraction, giving 18 px per option plus 2 px per
                    // gap. For example, 4 options and 4 labels give 72 + 6 = 78.
                    short menuHeight = (short) (optionTextIds.length * 18 + (optionLabels.length - 1 << 1));
                    short menuY = (short) ((screenHeight - menuHeight) / 2 + 2 * DrawUtil.fontHeight);
                    drawOptionMenu(graphics, optionTextIds, optionIndex, screenWidth / 2, menuY, menuWidth, menuHeight, 6768205);
                }
            }
            // The change column sits at three quarters of the panel width. Its rows go point,
            // agility, attack, defense, energy, each one deltaRowHeight below the last.
            int deltaX = panelRect[0] + panelWidth * 3 / 4 + 15;
            int deltaRowHeight = upperHeight / 5;
            int pointY = panelRect[1] + panelRect[3] + deltaRowHeight / 2;
            deltaX -= 5;
            // Both digit strips have 11 frames, and frame 10 is drawn as a sign glyph in front of
            // the number. Gains use the gain strip; losses are drawn as an absolute value with the
            // loss strip. A zero change draws nothing.
            if (pointDelta > 0) {
                if (gainDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 10, deltaX, pointY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, pointDelta, deltaX + 14, pointY, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 3);
            } else if (pointDelta < 0) {
                if (lossDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 10, deltaX, pointY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, Math.abs(pointDelta), deltaX + 14, pointY, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 3);
            }
            int agilityY = pointY + deltaRowHeight;
            if (agilityDelta > 0) {
                if (gainDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 10, deltaX, agilityY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, agilityDelta, deltaX + 14, agilityY, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 3);
            } else if (agilityDelta < 0) {
                if (lossDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 10, deltaX, agilityY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, Math.abs(agilityDelta), deltaX + 14, agilityY, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 3);
            }
            int attackY = agilityY + deltaRowHeight;
            if (attackDelta > 0) {
                if (gainDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 10, deltaX, attackY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, attackDelta, deltaX + 14, attackY, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 3);
            } else if (attackDelta < 0) {
                if (lossDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 10, deltaX, attackY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, Math.abs(attackDelta), deltaX + 14, attackY, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 3);
            }
            int defenseY = attackY + deltaRowHeight;
            if (defenseDelta > 0) {
                if (gainDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 10, deltaX, defenseY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, defenseDelta, deltaX + 14, defenseY, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 3);
            } else if (defenseDelta < 0) {
                if (lossDigitsImage != null) {
                    DrawUtil.drawFrame(graphics, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 10, deltaX, defenseY, 3, 0);
                }
                DrawUtil.drawNumber(graphics, Math.abs(defenseDelta), deltaX + 14, defenseY, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 3);
            }
            int energyY = defenseY + deltaRowHeight;
            // Energy is the last row, so returning here on zero or a loss skips only the gain
            // drawing below.
            if (energyDelta <= 0) {
                if (energyDelta < 0) {
                    if (lossDigitsImage != null) {
                        DrawUtil.drawFrame(graphics, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 10, deltaX, energyY, 3, 0);
                    }
                    DrawUtil.drawNumber(graphics, Math.abs(energyDelta), deltaX + 14, energyY, lossDigitsImage, lossDigitsImage.getWidth() / 11, lossDigitsImage.getHeight(), 3);
                }
                return;
            }
            if (gainDigitsImage != null) {
                DrawUtil.drawFrame(graphics, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 10, deltaX, energyY, 3, 0);
            }
            DrawUtil.drawNumber(graphics, energyDelta, deltaX + 14, energyY, gainDigitsImage, gainDigitsImage.getWidth() / 11, gainDigitsImage.getHeight(), 3);
        } else {
            // socketing a gem into the selected item
            int labelX = panelRect[0] + 10;
            int labelY = panelRect[1] + panelRect[3] + 5;
            int listX = panelRect[0];
            int listY = labelY + upperHeight + DrawUtil.fontHeight;
            int listRowHeight = DrawUtil.fontHeight + 5;
            short lineHeight = DrawUtil.fontHeight;
            DrawUtil.drawShadowText(graphics, "Trang b\u1ecb", labelX, labelY, 9240572, 2315140, 20);
            DrawUtil.drawShadowText(graphics, "B\u1ea3o th\u1ea1ch", labelX, labelY + 5 + 20, 16711585, 10570787, 20);
            drawSlot(graphics, panelRect[0] + panelRect[2] / 4, labelY, 15589356, 6963805);
            drawSlot(graphics, panelRect[0] + panelRect[2] / 4, labelY + 5 + 20, 15589356, 6963805);
            // The item being socketed is the highlighted entry of the current slot's list, so
            // selectedSlot and selectedItem must point at a valid entry in this mode.
            int iconIndex = Inventory.iconIndexOf(Inventory.itemIds[CharacterScreen.selectedSlot][selectedItem]);
            if (Equip.icons[iconIndex] != null) {
                graphics.drawImage(Equip.icons[iconIndex], panelRect[0] + panelRect[2] / 4 + 10, labelY + 10, 3);
                DrawUtil.drawShadowText(graphics, Equip.names[iconIndex], panelRect[0] + panelRect[2] / 2, labelY, 16311264, 5899082, 20);
            }
            // An id of 0 means no gem is chosen yet, so the second slot stays empty.
            if (chosenGemId > 0) {
                graphics.drawImage(Inventory.gemIcons[Inventory.gemIndexOf(chosenGemId)], panelRect[0] + panelRect[2] / 4 + 10, labelY + 5 + 30, 3);
                DrawUtil.drawShadowText(graphics, Inventory.gemNames[Inventory.gemIndexOf(chosenGemId)], panelRect[0] + panelRect[2] / 2, labelY + 5 + 20, 16311264, 5899082, 20);
            }
            // The number of rows drawn is the smaller of visibleGemRows and the number of gem
            // entries. For example, 3 gems with 5 visible rows draws 3 rows.
            int rows = CharacterScreen.visibleGemRows;
            if (gemList != null) {
                if (gemList.length < CharacterScreen.visibleGemRows) {
                    rows = gemList.length;
                }
                DrawUtil.drawShadowText(graphics, "B\u1ea3o th\u1ea1ch v\u1eadt li\u1ec7u", listX + 40, listY - DrawUtil.fontHeight, 16640843, 8997145, 17);
                DrawUtil.drawShadowText(graphics, "S\u1ed1 l\u01b0\u1ee3ng", panelRect[2] - 20, listY - DrawUtil.fontHeight, 16640843, 8997145, 17);
                for (int row = 0; row < rows; row++) {
                    drawSlot(graphics, listX + 20, listY + listRowHeight * row, 15589356, 6963805);
                    if (row + gemScroll < gemList.length) {
                        // Each gem entry is a pair: element 0 is the gem id and element 1 is the
                        // count shown on the right.
                        int gemIndex = Inventory.gemIndexOf(gemList[gemScroll + row][0]);
                        graphics.drawImage(Inventory.gemIcons[gemIndex], listX + 30, listY + 10 + listRowHeight * row, 3);
                        // Only the selected gem is highlighted, shows the cursor, and puts its
                        // name and description into the info box.
                        if (row + gemScroll == selectedGem) {
                            if (cursorImage != null) {
                                graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, listX + 10 + cursorOffset, listY + 10 + listRowHeight * row, 3);
                            }
                            DrawUtil.drawShadowText(graphics, Inventory.gemNames[gemIndex], screenWidth >> 1, listY + listRowHeight * row, 16773120, 15867651, 17);
                            infoBox.addLine(Inventory.gemNames[gemIndex], panelRect[2] - 8, null, 14291704);
                            infoBox.addLine(Inventory.gemDescriptions[gemIndex], panelRect[2] - 8, null, 16777215);
                        } else {
                            DrawUtil.drawShadowText(graphics, Inventory.gemNames[gemIndex], screenWidth >> 1, listY + listRowHeight * row, 16311264, 5899082, 17);
                        }
                        DrawUtil.drawNumber(graphics, gemList[gemScroll + row][1], panelRect[2] - 20, listY + 10 + listRowHeight * row, digitsImage, 6, 7, 3);
                    }
                }
                // A scroll bar is drawn only when there are more gem entries than visible rows.
                if (gemList.length > CharacterScreen.visibleGemRows) {
                    DialogUtils.drawScrollBar(graphics, null, null, panelRect[0] + panelRect[2] - 20, listY - 10 + (listRowHeight >> 1), CharacterScreen.visibleGemRows * DrawUtil.fontHeight, gemList.length,
                            CharacterScreen.visibleGemRows, gemScroll);
                }
            } else {
                graphics.setColor(16777215);
                graphics.drawString("Kh\u00f4ng th\u1ec3 l\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch", Config.screenSize[0] >> 1,
                        listY + (listRowHeight >> 1), 17);
            }
            infoBox.addLine("L\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch, x\u00e1c nh\u1eadn \u0111\u1ec3 kh\u1ea3m, tr\u1edf v\u1ec1 \u0111\u1ec3 h\u1ee7y b\u1ecf",
                    panelRect[2], null, 16777215);
            // The footer hint gets a single line at the bottom of the lower area.
            infoBox.setRegion(panelRect[0] + 4, panelRect[1] + panelRect[3] + upperHeight + lowerHeight - 20, panelRect[2] - 8, lineHeight - 4, 1);
            infoBox.draw(graphics, infoBox, 1, true, false);
            long currentTimeMillis;
            // the gem is applied one second after the socketing was confirmed
            if (socketPending && socketResult == 0 && (currentTimeMillis = System.currentTimeMillis()) - socketStartTime >= 1000L) {
                socketPending = false;
                // Exactly one unit of the chosen gem is taken out of the inventory before its
                // effect is added.
                Inventory.removeItem(chosenGemId, 1);
                // This is the same Equip object held in Inventory.items, so the base stat change
                // lands on the inventory item itself.
                Equip socketed = Inventory.items[CharacterScreen.selectedSlot][selectedItem];
                String effectText = Inventory.gemEffects[Inventory.gemIndexOf(chosenGemId)];
                Equip target = socketed;
                short[] effect;
                // The gem effect text is split on commas into shorts. Element 0 picks the field (1
                // attack, 2 defense, 3 point, 4 agility, 5 energy, 6 level) and element 1 is the
                // amount added to it. Any other type changes no field, but gemCount still goes up.
                // For example, "2,15" adds 15 to baseDefense.
                if ((effect = DrawUtil.splitShorts(effectText, ","))[0] == 1) {
                    target.baseAttack += effect[1];
                } else if (effect[0] == 2) {
                    target.baseDefense += effect[1];
                } else if (effect[0] == 3) {
                    target.basePoint += effect[1];
                } else if (effect[0] == 4) {
                    target.baseAgility += effect[1];
                } else if (effect[0] == 5) {
                    target.baseEnergy += effect[1];
                } else if (effect[0] == 6) {
                    target.baseLevel += effect[1];
                }
                target.gemCount++;
                // chosenGemId is reset to 0 so the chosen-gem icon and name above stop drawing.
                // socketResult 1 keeps the success message on screen and blocks another apply
                // until something else resets it.
                chosenGemId = 0;
                socketResult = 1;
            }
            if (socketResult == 1) {
                DialogUtils.drawMessage(graphics, "Kh\u1ea3m n\u1ea1m th\u00e0nh c\u00f4ng", screenWidth, screenHeight);
            }
        }
    }
}
