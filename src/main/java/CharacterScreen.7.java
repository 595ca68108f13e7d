import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {

    private InfoBox infoBox;
    public static CharacterData character;
    public static PetData[] pets;
    static byte listState;
    static byte tabState;
    static byte menuState;
    private byte arrowOffset;
    public static byte battleIndex;
    public static byte menuTab;
    public static byte screenMode = 0;
    private int screenWidth;
    private int screenHeight;
    private int cellWidth = 193;

    private static Sprite variantModel;
    Sprite model;
    static Sprite variantMenu;

    private Image costIcon;
    private Image iconSheet;
    Image cursorIcon;
    private Image separatorLine;
    private Image[] buttonImages = new Image[2];
    private Image rankIcons;
    private Image sideArrows;
    private Image squareImage;
    private Image labelBox;
    private Image arrowImage;
    private Image dialogBox;
    private Image optionFrame;
    private Image numberImage;
    private Image findImage;
    private int headerHeight = 0;
    private int bodyHeight = 0;
    private int bodyWidth = 0;
    int[] contentRect;
    public ShopList itemPanel;
    static String[][] petTable;
    int slotCount;
    int selectedSlot;
    int selectedRow;
    int[] bonusValues;
    int[] extraValues;
    private int selectedValue;
    private String message;
    private boolean messageVisible;
    private int messageValue;

    private void paintMode0(Graphics g, PetData pet) {
        drawRarityIcons(g, contentRect[0] + contentRect[2] * 3 / 4, contentRect[1] + contentRect[3] + 10, pet.rarity);
        int left = contentRect[0] + 4;
        int rowHeight = bodyHeight / 5;
        int baseY = contentRect[1] + contentRect[3] + headerHeight;
        if (model != null) {
            // The clip keeps the sprite inside the left half of the header band, and it is reset
            // to the full screen at once so later drawing is not cut off.
            g.setClip(left, contentRect[1] + contentRect[3], contentRect[2] / 2, headerHeight);
            SpriteRenderer.draw(g, model, left - 8 + (contentRect[2] >> 2), baseY, true, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        Util.drawOutlinedText(g, pet.name, left + 4, baseY, 9502459, 540331, 36);
        // The level is drawn right after the name, so its x is the name's pixel width plus a
        // 12-pixel gap measured in Util.font.
        Util.drawOutlinedText(g, pet.stats[0] + "  c\u1ea5p", left + 12 + Util.font.stringWidth(pet.name), baseY, 16646122, 6102605, 36);

        if (separatorLine != null)
            g.drawImage(separatorLine, contentRect[0] + 2 + contentRect[2] / 2, contentRect[1] + contentRect[3] + headerHeight / 4, 20);
        else Util.drawOutlinedText(g, "\u0110\u1eb7c th\u00f9 gen: ", contentRect[0] + 2 + contentRect[2] / 2, contentRect[1] + contentRect[3] + headerHeight / 4,
          16706636, 9128217, 20);

        if (GeneData.names == null) GeneData.load();
        if (infoBox != null) infoBox.reset();
        else infoBox = new InfoBox();

        // Gene ids are read lazily from the pet table
        if (pet.genes == null) {
            // The table is static and stays loaded after the first pet needs it, so later pets
            // reuse it without reading the file again.
            if (petTable == null)
                petTable = Util.parseTable(Util.readText("/bin/petdata.bin"), "petdata", "end", null, "\t");
            // Table rows are indexed by pet.id - 1, so ids start at 1; column 18 holds the
            // comma-separated gene ids, and pet.genes caches the result so the table is parsed
            // once.
            pet.genes = Util.split(petTable[pet.id - 1][18], ",");
        }
        // Every slot is one gene icon wide plus a 10-pixel gap, using the first icon's width for
        // all three slots.
        int offset = GeneData.icons[0].getWidth() + 10;
        for (int k = 0; k < 3; k++)
            drawSelectionBox(g, contentRect[0] + 2 + contentRect[2] / 2 + offset * k, contentRect[1] + contentRect[3] + headerHeight / 2, 15589356, 6963805);
        // Slot 0 is always the pet's first gene; slots 1 and up read gemSlots[k - 1], whose second
        // element is a gene id and whose icon is skipped when indexOf returns -1.
        for (int k = 0; k < slotCount; k++)
            if (k == 0) {
                int p = GeneData.indexOf(pet.genes[0]);
                g.setColor(16777215);
                g.drawImage(GeneData.icons[p], contentRect[0] + 2 + contentRect[2] / 2 + 4 + offset * k, contentRect[1] + contentRect[3] + 2 + headerHeight / 2, 20);

            } else {
                int p;
                if ((p = GeneData.indexOf(pet.gemSlots[k - 1][1])) != -1)
                    g.drawImage(GeneData.icons[p], contentRect[0] + 2 + contentRect[2] / 2 + 4 + offset * k, contentRect[1] + contentRect[3] + 2 + headerHeight / 2, 20);
            }

        if (cursorIcon != null) g.drawRegion(cursorIcon, 0, 0, 15, 15, 0, contentRect[0] + 2 + contentRect[2] / 2 + arrowOffset + offset * selectedSlot, contentRect[1] + 7 + contentRect[3] + headerHeight / 2, 3);
        // The text box describes only the selected slot; a gem slot whose first element is 0 sets
        // no new text, so the box keeps whatever reset() left in it.
        if (selectedSlot == 0) {
            int p = GeneData.indexOf(pet.genes[0]);
            g.setColor(16777215);
            // Slot 0 shows the gene's name followed by its description, while gem slots show only
            // the description.
            infoBox.setText(GeneData.names[p] + GeneData.descriptions[p], contentRect[2] - 10, null, 9502459);
        } else if (selectedSlot == 1) {
            if (pet.gemSlots[0][0] != 0) {
                int p = GeneData.indexOf(pet.gemSlots[0][1]);
                infoBox.setText(GeneData.descriptions[p], contentRect[2] - 10, null, 9502459);
            }
        } else if (selectedSlot == 2 && pet.gemSlots[1][0] != 0) {
            int p = GeneData.indexOf(pet.gemSlots[1][1]);
            infoBox.setText(GeneData.descriptions[p], contentRect[2] - 10, null, 9502459);
        }
        // The text box fills the bottom quarter of the body area, just under the stat rows.
        infoBox.setBounds(contentRect[0] + 4, baseY - 6 + bodyHeight * 3 / 4, contentRect[2] - 10, bodyHeight / 4, 1);
        infoBox.paint(g, infoBox, 1, true, false);
        baseY += 10;

        // Each row pairs two stat values for one bar; in this screen the pairs are stats 1/2, 4/5
        // and 13/14, which differ from the indices used for the character.
        int[][] a = new int[3][2];
        a[0][0] = pet.stats[1];
        a[0][1] = pet.stats[2];
        a[1][0] = pet.stats[4];
        a[1][1] = pet.stats[5];
        a[2][0] = pet.stats[13];
        a[2][1] = pet.stats[14];

        int[] b = new int[]{pet.stats[7], pet.stats[9], pet.stats[11]};

        drawStatBars(g, left, baseY, rowHeight, a);
        drawStatFrames(g, left + 2 + contentRect[2] / 2, baseY, rowHeight, bodyWidth / 2 - 8, b);
    }

    private void paintMode2(Graphics g) {
        drawRarityIcons(g, contentRect[0] + contentRect[2] * 3 / 4, contentRect[1] + contentRect[3] + 10, character.rarity);
        int[][] a = new int[3][2];
        a[0][0] = character.stats[3];
        a[0][1] = character.stats[10];
        a[1][0] = character.stats[5];
        a[1][1] = character.stats[11];
        a[2][0] = character.stats[1];
        a[2][1] = character.stats[2];

        int[] b = new int[]{character.stats[12], character.stats[13], character.stats[14]};

        int[] c = new int[]{character.stats[16], character.stats[17], character.stats[18], character.stats[19], character.stats[20]};

        // The portrait box is half a cell wide less 25; with cellWidth 193 that is 96 - 25 = 71
        // pixels.
        paintBox(g, contentRect[0] + 4, contentRect[1] + contentRect[3] + 4, (cellWidth >> 1) - 25, headerHeight - 26);

        int left = contentRect[0] + 8;
        int page = bodyHeight / 4;
        int baseY = contentRect[1] + contentRect[3] + headerHeight + page;
        drawStatBars(g, contentRect[0] - 10 + contentRect[2] / 2, contentRect[1] + contentRect[3] + 10 + headerHeight / 4, headerHeight / 4, a);
        drawStatFrames(g, left, baseY + page - 8, page, (bodyWidth - 16) / 2, b);

        int column = left + ((cellWidth >> 1) + 8);
        int top = baseY - page;
        // Row 0 shows c[0] next to labelBox; rows 1 to 4 show c[1..4] with frame i + 5 of
        // squareImage, one page lower each row, and a bonus number only when it is positive.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                g.drawImage(labelBox, contentRect[0] + 8, top + 4, 20);
                Util.drawNumber(g, c[i], contentRect[0] + 8 + labelBox.getWidth() * 3 / 2, top + 8, numberImage, 6, 8, 20);
            } else {
                if (bonusValues[i - 1] > 0)
                    Util.drawNumber(g, bonusValues[i - 1], contentRect[0] + 8 + contentRect[2] * 3 / 4, top + 14 + page * (i - 1), findImage, 7, 7, 20);
                Util.drawFrame(g, squareImage, squareImage.getWidth(), squareImage.getHeight() / 10, i + 5, column, top + 2 + page * (i - 1), 20, 0);
                Util.drawNumber(g, c[i], column, top + 14 + page * (i - 1), iconSheet, 6, 7, 20);
            }
        }

        // Only when battleIndex is 2 do the arrows and bonus for selectedRow appear; arrowOffset
        // moves both arrows in opposite directions, so it controls how far apart they sit.
        if (battleIndex == 2) {
            int w = contentRect[0] + contentRect[2] * 3 / 4;
            g.drawImage(optionFrame, w, top + 4 + page * selectedRow, 20);
            Util.drawFrame(g, sideArrows, sideArrows.getWidth() / 2, sideArrows.getHeight(), 0, w + 15 + arrowOffset, top + 4 + page * selectedRow, 24, 0);
            Util.drawNumber(g, bonusValues[selectedRow], w + 15 + 12, top + 4 + page * selectedRow, findImage, 7, 7, 17);
            Util.drawFrame(g, sideArrows, sideArrows.getWidth() / 2, sideArrows.getHeight(), 1, w + 15 + 20 - arrowOffset, top + 4 + page * selectedRow, 20, 0);

            int w1 = column - contentRect[2] / 4;

            // Items 0 and 1 draw extraValues[0..1] beside the header bars; item 2 draws nothing;
            // items 3 to 5 draw extraValues[2..4] beside the body rows, where (i - 1) * page sets
            // the row.
            for (int i = 0; i < 6; i++)
                if (i < 3) {
                    if (i < 2 && extraValues[i] > 0) {
                        Util.drawFrame(g, findImage, 7, 7, 10, contentRect[0] + contentRect[2] * 3 / 4, contentRect[1] + contentRect[3] + 12 + headerHeight * (i + 1) / 4, 20, 0);
                        Util.drawNumber(g, extraValues[i], contentRect[0] + contentRect[2] * 3 / 4 + 10, contentRect[1] + contentRect[3] + 12 + headerHeight * (i + 1) / 4, findImage, 7, 7, 20);
                    }
                } else {
                    if (extraValues[i - 1] > 0) {
                        Util.drawFrame(g, findImage, 7, 7, 10, w1, top - 11 + (i - 1) * page, 20, 0);
                        Util.drawNumber(g, extraValues[i - 1], w1 + 10, top - 11 + (i - 1) * page, findImage, 7, 7, 20);
                    }
                }
        }
    }

    private void paintBox(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        SpriteRenderer.draw(g, variantMenu, x + 3 + (w >> 1), y + h, true, 0);
        g.setClip(0, 0, screenWidth, screenHeight);

        // Both passes fill the same 16-pixel strip under the portrait in the same colour, so a
        // second pass changes nothing on screen.
        for (int i = 0; i < 2; i++) {
            g.setColor(4338001);
            g.fillRect(x, y + h, w, 16);
        }

        g.setColor(10326691);
        // The outer outline takes in the 16-pixel name strip, the inner one surrounds only the
        // portrait, and the dark outline sits one pixel outside both.
        g.drawRoundRect(x, y, w, h + 16, 4, 4);
        g.setColor(14208729);
        g.drawRoundRect(x, y, w, h, 4, 4);
        g.setColor(2303014);
        g.drawRoundRect(x - 1, y - 1, w + 2, h + 16 + 2, 4, 4);

        if (dialogBox != null)
            Util.drawFrame(g, dialogBox, dialogBox.getWidth(), 14, character.rank - 1, x + 3, y + h + dialogBox.getHeight() / 2 + 2, 36, 0);
        else Util.drawText(g, character.name, x + 3, y + h, 16776937, 257041742, 20);
        Util.drawNumber(g, character.stats[0], x + (w >> 1), y + h + 14, iconSheet, 6, 7, 36);
        g.drawImage(arrowImage, x + w, y + h + 14, 40);
    }

    /**
     * Each positive count in a[0..3] draws one quarter of rankIcons with its number centred on it,
     * moving 20 pixels right, so icons with a count of zero leave no gap.
     */
    private void drawRarityIcons(Graphics g, int x, int y, byte[] a) {
        if (rankIcons != null) {
            if (a[0] > 0) {
                g.drawRegion(rankIcons, rankIcons.getWidth() / 2, rankIcons.getHeight() / 2, rankIcons.getWidth() / 2, rankIcons.getHeight() / 2, 0, x, y, 3);
                Util.drawNumber(g, a[0], x + rankIcons.getWidth() / 4, y + rankIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (a[1] > 0) {
                g.drawRegion(rankIcons, rankIcons.getWidth() / 2, 0, rankIcons.getWidth() / 2, rankIcons.getHeight() / 2, 0, x, y, 3);
                Util.drawNumber(g, a[1], x + rankIcons.getWidth() / 4, y + rankIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (a[2] > 0) {
                g.drawRegion(rankIcons, 0, 0, rankIcons.getWidth() / 2, rankIcons.getHeight() / 2, 0, x, y, 3);
                Util.drawNumber(g, a[2], x + rankIcons.getWidth() / 4, y + rankIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (a[3] > 0) {
                g.drawRegion(rankIcons, 0, rankIcons.getHeight() / 2, rankIcons.getWidth() / 2, rankIcons.getHeight() / 2, 0, x, y, 3);
                Util.drawNumber(g, a[3], x + rankIcons.getWidth() / 4, y + rankIcons.getHeight() / 4, numberImage, 6, 8, 3);
            }
        }
    }

    public final void setSelectedValue(int i) {
        selectedValue = i;
    }

    // Quantity picker: current amount and maximum between arrows, optionally the total cost
    private void drawQuantityDialog(Graphics g, boolean showTotal, int max, int unitPrice, int amount) {
        int top = screenHeight / 3;
        // The dialog is 140 pixels wide and centred across the screen, starting one third of the
        // way down.
        int left = (screenWidth - 140) / 2;
        g.setColor(1381651);
        g.fillRoundRect(left - 2, top - 2, 143, 59, 8, 8);
        g.setColor(16053217);
        g.drawRoundRect(left, top, 140, 56, 8, 8);
        g.setColor(6702925);
        g.fillRect(left + 2, top + 2, 137, 53);
        Util.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng: ", left + 10, top + 8, 2547412, 411780, 20);
        if (sideArrows == null) {
            sideArrows = ImageLoader.load("/pic/D11.gf");
        }
        if (sideArrows != null) {
            g.drawRegion(sideArrows, 0, 0, sideArrows.getWidth() / 2, sideArrows.getHeight(), 0,
                    left + Util.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 - arrowOffset, top + 8 + Util.lineHeight / 2, 3);
            // Between amount and max this draws the 6x7 glyph that starts at x 60 of iconSheet.
            g.drawRegion(iconSheet, 60, 0, 6, 7, 0, left + Util.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 25,
                    top + 8 + Util.lineHeight / 2, 3);
            Util.drawNumber(g, amount, left + Util.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 12, top + 8 + Util.lineHeight / 2, iconSheet,
                    6, 7, 3);
            Util.drawNumber(g, max, left + Util.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 25 + 12, top + 8 + Util.lineHeight / 2,
                    iconSheet, 6, 7, 3);
            g.drawRegion(sideArrows, sideArrows.getWidth() / 2, 0, sideArrows.getWidth() / 2, sideArrows.getHeight(), 0,
                    left + Util.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 70 + arrowOffset, top + 8 + Util.lineHeight / 2, 3);
        }
        if (showTotal) {
            if (costIcon != null) {
                g.drawImage(costIcon, left + 16, top + 8 + Util.lineHeight + 6, 20);
            }
            // The total is unitPrice * amount as a plain int, for example 150 * 12 = 1800; its y
            // uses costIcon's height even though the line above allows costIcon to be null.
            Util.drawNumber(g, unitPrice * amount, screenWidth / 2, top + 8 + Util.lineHeight + 6 + costIcon.getHeight() / 2, iconSheet, 6, 7, 3);
        }
    }

    private void drawMenu(Graphics g, int[] items, int selected, int x, int y, int width, int height, int unused) {
        g.setColor(1381651);
        g.fillRoundRect((screenWidth - width) / 2 - 1, y - 1, width + 3, height + 3, 8, 8);
        g.setColor(16053217);
        g.drawRoundRect((screenWidth - width) / 2, y, width, height, 8, 8);
        g.setColor(6768205);
        g.fillRect((screenWidth - width) / 2 + 2, y + 2, width - 3, height - 3);
        // Rows are 17 pixels apart, and each button image is a vertical strip of 17 frames chosen
        // by the item id, so ids run from 0 to 16.
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                // Without a button image the label comes from menuLabels; the selected row uses
                // different colours and also gets the cursor at the box's left edge.
                if (buttonImages[1] != null) {
                    Util.drawFrame(g, buttonImages[1], buttonImages[1].getWidth(), buttonImages[1].getHeight() / 17, items[i], x, y + 5 + i * 17,
                            17, 0);
                } else {
                    Util.drawText(g, menuLabels[items[i]], x + 3, y + 1 + i * 17, 12093825, 16777215, 17);
                }
                if (cursorIcon != null) {
                    g.drawRegion(cursorIcon, 0, 0, 15, 15, 0, (screenWidth - width) / 2 + arrowOffset, y + 5 + 6 + i * 17, 3);
                }
            } else if (buttonImages[0] != null) {
                Util.drawFrame(g, buttonImages[0], buttonImages[0].getWidth(), buttonImages[0].getHeight() / 17, items[i], x, y + 5 + i * 17, 17,
                        0);
            } else {
                Util.drawText(g, menuLabels[items[i]], x + 3, y + 1 + i * 17, 9306107, 2380419, 17);
            }
        }
    }

    public final void onTextInput(int i, String name) {
        if (i == 0) {
            // Input id 0 renames the pet chosen in itemPanel, then refreshes the screen and
            // returns to menu tab 0.
            pets[itemPanel.getSelectedIndex()].name = name;
            refresh();
            menuTab = 0;
        }
    }

    /**
     * This only stores the message and its value and marks it visible.
     */
    public final void showMessage(String message, int value) {
        this.message = message;
        messageValue = value;
        messageVisible = true;
    }

}
