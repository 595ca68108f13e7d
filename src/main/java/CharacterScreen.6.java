import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {
   private InfoBox infoBox;
   public static Actor colorTheme;
   public static GemData[] items;
   static byte flagA4;
   static byte cursorMode;
   static short maxSlots;
   static byte stateI;
   static byte stateK;
   static byte stateL;
   static int selectedIndex;
   static String[] labelsA7;
   private byte blinkFrame;
   public boolean dirty = false;
   public static byte menuTab;
   public byte subState = 0;
   public static byte actionState = 0;
   public static int contentHeight;
   static String statusText;
   public static int countF2 = 0;
   private int panelWidth2;
   private int screenHeight;
   TabMenu tooltip;
   private int cellWidth = 193;
   private static Sprite borderSprite;
   Sprite activeSprite;
   private Sprite decorSprite;
   private Sprite boldFont;
   static Sprite currentIcon;
   private Image iconSheet;
   Image cursorIcon;
   private Image rarityIcons;
   private Image arrowImage4;
   private Image costIcon;
   private Image numberImage;
   private int headerHeight = 0;
   private int footerHeight = 0;
   private int panelWidth = 0;
   ItemRenderer effect;
   public int contentHeight2 = 0;
   int[] bounds;
   public Menu infoPanel;
   public ShopList itemPanel;
   static short gridColumns = 6;
   static short gridRows2 = 2;
   public static String[] menuLabels;
   public static int[] menuIds;
   public static String message;
   private int[] barColors;
   int pendingCount;
   int scrollSpeed;
   int dragOffset;
   byte[][] gemList;

   static {
      menuIds = new int[]{0, 1, 2, 4, 5, 6, 7};
   }

   // Draws three value/max bars, each with its stat icon and numbers.
   private void drawStatBars(Graphics g, int x, int y, int spacing, int[][] values) {
      for(int row = 0; row < 3; ++row) {
         int barY = y + spacing * row;
         // Each bar takes half the panel width less a 16 pixel margin, so a 136 wide panel gives
         // 60 pixel bars.
         int barWidth = (this.panelWidth - 16) / 2;
         g.setColor(this.barColors[row]);
         // Fill length scales the inner width by value/max, e.g. barWidth 60 at 30/120 fills
         // 59*30/120 = 14 pixels; the multiply comes before the divide so integer division does
         // not round small ratios to zero, and a max of zero throws ArithmeticException.
         g.fillRect(x + 1, barY, (barWidth - 1) * values[row][0] / values[row][1], 4);
         g.setColor(4664337);
         g.drawRect(x - 1, barY - 1, barWidth + 2, 6);
         g.setColor(15988459);
         g.drawRoundRect(x - 2, barY - 2, barWidth + 3, 7, 4, 4);
         int textX = x - 3 + this.arrowImage4.getWidth() * 5 / 2;
         int textY = barY - 4;
         // The 6x7 cell at x 60 of the icon sheet is the separator drawn between the two numbers.
         g.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, textX, textY, 17);
         // The current value is drawn to the left of the separator glyph and the maximum to its
         // right, giving a "value/max" look around textX.
         GraphicsUtil.drawNumber(g, values[row][0], textX - 3, textY, this.iconSheet, 6, 7, 24);
         GraphicsUtil.drawNumber(g, values[row][1], textX + 3, textY, this.iconSheet, 6, 7, 20);
         // The arrow sheet is a vertical strip of ten equal frames; rows 0 to 2 pick the first
         // three, and drawStatFrames uses frames 3 to 5.
         GraphicsUtil.drawFrame(g, this.arrowImage4, this.arrowImage4.getWidth(), this.arrowImage4.getHeight() / 10, row, x, barY - 8, 20, 0);
      }

   }

   /**
    * Draws three framed rows, each with its stat icon and a single number instead of a value/max
    * bar.
    */
   private void drawStatFrames(Graphics g, int x, int y, int spacing, int width, int[] values) {
      for(int row = 0; row < 3; ++row) {
         int rowY = y + row * spacing;
         g.setColor(1584931);
         g.drawRect(x, rowY + 3, width, 3);
         g.setColor(8249573);
         g.fillRect(x + 1, rowY + 4, width - 1, 2);
         // Frames 3 to 5 of the same ten-frame strip, so these rows never reuse the bar icons.
         GraphicsUtil.drawFrame(g, this.arrowImage4, this.arrowImage4.getWidth(), this.arrowImage4.getHeight() / 10, row + 3, x, rowY - 8, 20, 0);
         GraphicsUtil.drawNumber(g, values[row], x + 5 + this.arrowImage4.getWidth(), rowY - 4, this.iconSheet, 6, 7, 20);
      }

   }

   /**
    * Clears the grid scroll, cursor and slot indexes and drops the gem list, so the next open
    * starts at the top with slot 0 and subState 0; the gem list must be rebuilt before subState 1
    * shows any gems.
    */
   public final void reset() {
      this.pendingCount = 0;
      this.scrollSpeed = 0;
      this.dragOffset = 0;
      this.gemList = null;
      this.subState = 0;
      this.decorSprite.setFrame(0);
      this.boldFont.setFrame(0);
   }

   /**
    * Paints the pet list screen, choosing the detail, skill, socket or overlay view from menuTab;
    * every branch except the empty case indexes items with the list selection, so items must hold
    * an entry at that index.
    */
   private void paintMode3(Graphics g) {
      if(items == null) {
         g.setColor(16777215);
         g.drawString("Kh\u00f4ng c\u00f3 tinh linh", this.panelWidth2 / 2, this.screenHeight / 2 + this.footerHeight / 2, 17);
      } else if(menuTab != 0 && menuTab != 1 && menuTab != 3 && menuTab != 8) {
         if(menuTab == 2) {
            this.drawPetDetail(g, items[this.itemPanel.selectedIndex()]);
         } else if(menuTab == 5) {
            GemData pet = items[this.itemPanel.selectedIndex()];
            if(this.activeSprite != null) {
               g.setClip(this.bounds[0], this.bounds[1] + this.bounds[3], this.bounds[2] / 2, this.headerHeight);
               DialogUtils.drawSprite(g, this.activeSprite, this.bounds[0] - 8 + (this.bounds[2] >> 2), this.bounds[1] + this.bounds[3] + this.headerHeight, true, 0);
               g.setClip(0, 0, this.panelWidth2, this.screenHeight);
            }

            int centerX = this.bounds[0] + this.bounds[2] / 2;
            int rowSpacing = this.headerHeight / 4;
            int top = this.bounds[1] + this.bounds[3];
            GraphicsUtil.drawOutlinedString(g, pet.name, centerX - 10, top + 4, 9502459, 540331, 20);
            int statsY = top + rowSpacing;
            int[][] stats = new int[3][2];
            stats[0][0] = pet.stats[1];
            stats[0][1] = pet.stats[2];
            stats[1][0] = pet.stats[4];
            stats[1][1] = pet.stats[5];
            stats[2][0] = pet.stats[13];
            stats[2][1] = pet.stats[14];
            this.drawStatBars(g, centerX - 4, statsY + 10, rowSpacing, stats);
            // actionState 0 shows the skill list with exp numbers; 1 shows the chosen skill's
            // icon, level and description; other values draw nothing more.
            if(actionState != 0) {
               if(actionState == 1) {
                  // One InfoBox is reused across frames and cleared each paint, so text is not
                  // appended twice.
                  if(this.infoBox != null) {
                     this.infoBox.clear();
                  } else {
                     this.infoBox = new InfoBox();
                  }

                  // The skill is looked up by the id shown in the info panel, so the icon, name
                  // and description arrays must share GameData's skill order.
                  int skillIndex = GameData.indexOfSkill(this.infoPanel.idAt(this.infoPanel.selectedIndex()));
                  // Skill icons load lazily on the first paint that needs them.
                  if(PetInfo.skillIcons == null) {
                     PetInfo.loadSkillIcons();
                  }

                  g.drawImage(PetInfo.skillIcons[skillIndex], this.bounds[0] + 10, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 20);
                  GraphicsUtil.drawShadowedString(g, PetInfo.skillNames[skillIndex], this.bounds[0] + 15 + PetInfo.skillIcons[skillIndex].getWidth(), this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16580583, 6036810, 20);
                  if(this.numberImage == null) {
                     this.numberImage = ImageLoader.load("/pic/number05.gf", 2);
                  }

                  GraphicsUtil.drawShadowedString(g, "" + items[this.itemPanel.selectedIndex()].skills[this.infoPanel.selectedIndex()].level, this.bounds[0] + 30 + this.bounds[2] / 2, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16681647, 8791075, 24);
                  GraphicsUtil.drawShadowedString(g, " C\u1ea5p ", this.bounds[0] + 45 + this.bounds[2] / 2, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16580583, 6036810, 20);
                  this.infoBox.addText(PetInfo.skillDescriptions[skillIndex], this.panelWidth - 10, null, 16777215);
                  // The visible line count is the box height divided by line height, e.g. a 60
                  // pixel footer with 12 pixel lines gives (60-12-3)/12 = 3 lines.
                  this.infoBox.setArea(this.bounds[0] + 4, this.bounds[1] + this.bounds[3] + this.headerHeight + GraphicsUtil.lineHeight, this.panelWidth - 10, this.footerHeight - GraphicsUtil.lineHeight - 3, (this.footerHeight - GraphicsUtil.lineHeight - 3) / GraphicsUtil.lineHeight);
                  this.infoBox.paint(g, this.infoBox, 1, true, false);
               }
            } else {
               int textX = this.bounds[0];
               int textY = this.bounds[1] + this.bounds[3] + this.headerHeight;
               if(this.infoPanel != null) {
                  this.infoPanel.paint(g);
               }

               textX += this.cellWidth / 2;
               textY += this.footerHeight;
               if(this.costIcon != null) {
                  g.drawImage(this.costIcon, textX, textY, 33);
                  textX += this.costIcon.getWidth() + 15;
               }

               GraphicsUtil.drawNumber(g, items[this.itemPanel.selectedIndex()].skills[this.infoPanel.selectedIndex()].exp, textX, textY, this.iconSheet, 6, 7, 40);
               g.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, textX, textY, 36);
               int maxExp = 0;
               // These skill ids show no maximum.
               if(!GraphicsUtil.contains(new short[]{7, 29, 30, 31, 32, 35, 36, 37, 38}, this.infoPanel.idAt(this.infoPanel.selectedIndex()))) {
                  maxExp = items[this.itemPanel.selectedIndex()].skills[this.infoPanel.selectedIndex()].maxExp;
               }

               GraphicsUtil.drawNumber(g, maxExp, textX + 6, textY, this.iconSheet, 6, 7, 36);
            }
         } else if(menuTab == 7) {
            int slotX = this.bounds[0] + 7;
            int slotY = this.bounds[1] + (this.bounds[3] + 6);
            GraphicsUtil.drawOutlinedString(g, items[this.itemPanel.selectedIndex()].name, this.panelWidth2 >> 1, slotY, 9502459, 540331, 17);
            if(this.activeSprite != null) {
               DialogUtils.drawSprite(g, this.activeSprite, this.panelWidth2 >> 1, this.screenHeight >> 1, true, 0);
            }

            // Two socket slots sit at the left and right ends of the panel, bounds[2]-34 apart; a
            // slot item id of 0 means the slot is empty.
            for(int slot = 0; slot < 2; ++slot) {
               drawSelectionBox(g, slotX + (this.bounds[2] - 34) * slot, slotY, 15589356, 6963805);
               if(items[this.itemPanel.selectedIndex()].gemSlots[slot][1] != 0) {
                  int itemIndex = GameData.indexOfItem(items[this.itemPanel.selectedIndex()].gemSlots[slot][1]);
                  // An unknown item id gives -1 and no icon is drawn, but the box still is.
                  if(itemIndex != -1 && GameData.itemIcons[itemIndex] != null) {
                     g.drawImage(GameData.itemIcons[itemIndex], slotX + 11 + (this.bounds[2] - 34) * slot, slotY + 11, 3);
                  }
               }
            }

            if(this.subState == 0) {
               if(this.cursorIcon != null) {
                  // dragOffset picks which of the two slots the cursor marks; blinkFrame nudges it
                  // sideways.
                  g.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, slotX + this.dragOffset * (this.bounds[2] - 34) + this.blinkFrame, slotY + 11, 3);
                  int textY = this.bounds[1] + this.bounds[3] + (this.headerHeight << 1) / 3;
                  int textHeight = this.headerHeight / 3;
                  if(this.infoBox != null) {
                     this.infoBox.clear();
                  } else {
                     this.infoBox = new InfoBox();
                  }

                  if(items[this.itemPanel.selectedIndex()].gemSlots[this.dragOffset][1] != 0) {
                     int itemIndex = GameData.indexOfItem(items[this.itemPanel.selectedIndex()].gemSlots[this.dragOffset][1]);
                     if(this.gemList != null && this.scrollSpeed < this.gemList.length) {
                        String text = GameData.itemNames[itemIndex];
                        // A nonzero first entry marks the slot's gem as already set, so a suffix
                        // is added to the name.
                        if(items[this.itemPanel.selectedIndex()].gemSlots[this.dragOffset][0] != 0) {
                           text = text + "[\u0110\u00e3 kh\u1ea3m]";
                        }

                        this.infoBox.addText(text, this.bounds[2] - 12, null, 9502459);
                        this.infoBox.addText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 12, null, 9502459);
                     }
                  }

                  this.infoBox.addText("L\u1ef1a ch\u1ecdn v\u1eadt li\u1ec7u kh\u1ea3m, ph\u00edm tr\u00e1i \u0111\u1ec3 ti\u1ebfn h\u00e0nh kh\u1ea3m", this.bounds[2] - 12, null, 9502459);
                  this.infoBox.setArea(this.bounds[0] + 4, textY, this.bounds[2] - 12, textHeight, textHeight / GraphicsUtil.lineHeight);
                  this.infoBox.paint(g, this.infoBox, 1, true, false);
               }
            } else if(this.subState == 1) {
               g.setColor(168430090);
               g.fillRect(this.bounds[0] + 3, this.bounds[1] + this.bounds[3] + this.contentHeight2 / 2 + 3, this.panelWidth - 5, this.contentHeight2 / 2 - 4);
               g.setColor(2303014);
               g.fillRect(this.bounds[0] + 3, this.bounds[1] + this.bounds[3] + this.contentHeight2 / 2, this.panelWidth - 6, 2);
               g.setColor(14083300);
               g.fillRect(this.bounds[0] + 4, this.bounds[1] + this.bounds[3] + 1 + this.contentHeight2 / 2, this.panelWidth - 7, 1);
               int gridX = this.bounds[0] + 5;
               int gridY = this.bounds[1] + this.bounds[3] + this.contentHeight2 / 2 + 10;

               // Grid of gems to choose from, scrolled by whole rows.
               for(int row = 0; row < gridRows2; ++row) {
                  for(int column = 0; column < gridColumns; ++column) {
                     drawSelectionBox(g, gridX + column * 26, gridY + row * 26, 15589356, 6963805);
                     if(this.gemList != null && this.pendingCount * gridColumns + column + row * gridColumns < this.gemList.length) {
                        int itemIndex = GameData.indexOfItem(this.gemList[this.pendingCount * gridColumns + column + row * gridColumns][0]);
                        if(itemIndex != -1 && GameData.itemIcons[itemIndex] != null) {
                           g.drawImage(GameData.itemIcons[itemIndex], gridX + 11 + column * 26, gridY + 11 + row * 26, 3);
                        }

                        GraphicsUtil.drawNumber(g, this.gemList[this.pendingCount * gridColumns + column + row * gridColumns][1], gridX + 11 + column * 26, gridY + 20 + row * 26, this.iconSheet, 6, 7, 33);
                     }
                  }
               }

               if(this.infoBox != null) {
                  this.infoBox.clear();
               } else {
                  this.infoBox = new InfoBox();
               }

               // The text area gets the half panel height left below the 26 pixel grid rows; a
               // small contentHeight2 can make it zero or negative.
               int textHeight = this.contentHeight2 / 2 - 26 * gridRows2;
               // scrollSpeed is the absolute index of the chosen gem in gemList, not a scroll
               // rate.
               if(this.gemList != null && this.scrollSpeed < this.gemList.length) {
                  int itemIndex = GameData.indexOfItem(this.gemList[this.scrollSpeed][0]);
                  this.infoBox.addText(GameData.itemNames[itemIndex], this.bounds[2] - 12, null, 13761017);
                  this.infoBox.addText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 12, null, 13761017);
                  this.infoBox.setArea(this.bounds[0] + 4, gridY + 22 * gridRows2, this.bounds[2] - 12, textHeight, textHeight / GraphicsUtil.lineHeight);
                  this.infoBox.paint(g, this.infoBox, 1, true, false);
               }

               // The cursor row is relative to the first visible row, so scrollSpeed must stay
               // within the gridRows2 rows starting at pendingCount or the cursor is drawn off the
               // grid.
               short cursorColumn = (short)(this.scrollSpeed % gridColumns);
               short cursorRow = (short)(this.scrollSpeed / gridColumns - this.pendingCount);
               if(this.cursorIcon != null) {
                  g.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, gridX + cursorColumn * 26 + this.blinkFrame, gridY + 11 + cursorRow * 26, 3);
               }

               // The scroll bar spans the grid height and takes pendingCount as its position.
               DialogUtils.drawScrollBar(g, null, null, this.bounds[0] + this.bounds[2] - 15, gridY, 26 * gridRows2, 18 / gridColumns, gridRows2, this.pendingCount);
               g.setClip(0, 0, this.panelWidth2, this.screenHeight);
            } else if(this.subState == 2) {
               DialogUtils.drawMessageBox(g, "Ch\u00fac m\u1eebng b\u1ea1n, " + items[this.itemPanel.selectedIndex()].name + "Kh\u1ea3m th\u00e0nh c\u00f4ng!", this.panelWidth2, this.screenHeight);
            }
         }
      } else {
         if(this.itemPanel != null) {
            this.itemPanel.paint(g);
            int top = this.bounds[1] + this.bounds[3] + this.headerHeight;
            int rowSpacing = this.footerHeight / 4;
            if(this.activeSprite != null) {
               // Clipping keeps the sprite inside the left half of the panel below the list.
               g.setClip(this.bounds[0], top, this.cellWidth / 2, this.footerHeight);
               DialogUtils.drawSprite(g, this.activeSprite, this.bounds[0] - 10 + this.bounds[2] / 4, top + this.footerHeight, true, 0);
               g.setClip(0, 0, this.panelWidth2, this.screenHeight);
            }

            int iconX = this.bounds[0] + this.bounds[2] / 2;
            int iconStep = this.bounds[2] / 8;
            // Each quarter of the icon sheet stands for one element.
            if(items[this.itemPanel.selectedIndex()].elements != null && this.rarityIcons != null) {
               if(items[this.itemPanel.selectedIndex()].elements[0] > 0) {
                  g.drawRegion(this.rarityIcons, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  GraphicsUtil.drawNumber(g, items[this.itemPanel.selectedIndex()].elements[0], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.iconSheet, 6, 7, 6);
                  iconX += iconStep;
               }

               if(items[this.itemPanel.selectedIndex()].elements[1] > 0) {
                  g.drawRegion(this.rarityIcons, this.rarityIcons.getWidth() / 2, 0, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  GraphicsUtil.drawNumber(g, items[this.itemPanel.selectedIndex()].elements[1], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.iconSheet, 6, 7, 6);
                  iconX += iconStep;
               }

               if(items[this.itemPanel.selectedIndex()].elements[2] > 0) {
                  g.drawRegion(this.rarityIcons, 0, 0, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  GraphicsUtil.drawNumber(g, items[this.itemPanel.selectedIndex()].elements[2], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.iconSheet, 6, 7, 6);
                  iconX += iconStep;
               }

               if(items[this.itemPanel.selectedIndex()].elements[3] > 0) {
                  g.drawRegion(this.rarityIcons, 0, this.rarityIcons.getHeight() / 2, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  GraphicsUtil.drawNumber(g, items[this.itemPanel.selectedIndex()].elements[3], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.iconSheet, 6, 7, 6);
               }
            }

            int statsX = this.bounds[0] + this.bounds[2] / 2 - 4;
            int statsY = top + rowSpacing + 10;
            int[][] stats = new int[3][2];
            stats[0][0] = items[this.itemPanel.selectedIndex()].stats[1];
            stats[0][1] = items[this.itemPanel.selectedIndex()].stats[2];
            stats[1][0] = items[this.itemPanel.selectedIndex()].stats[4];
            stats[1][1] = items[this.itemPanel.selectedIndex()].stats[5];
            stats[2][0] = items[this.itemPanel.selectedIndex()].stats[13];
            stats[2][1] = items[this.itemPanel.selectedIndex()].stats[14];
            this.drawStatBars(g, statsX, statsY, rowSpacing, stats);
         }

         if(menuTab != 0) {
            if(menuTab == 1) {
               // Menu width comes from the width of two wide glyphs plus 10 pixels of padding.
               short menuWidth = (short)(10 + GraphicsUtil.font.stringWidth("\u4f73\u4f73"));
               // Each entry takes 16 pixels plus a 2 pixel gap; the height counts entries from
               // menuIds but gaps from menuLabels, so the two arrays are expected to be the same
               // length.
               short menuHeight = (short)((menuIds.length << 4) + (menuLabels.length - 1 << 1));
               // The menu is centred vertically, then lifted by two text lines.
               short menuY = (short)((this.screenHeight - menuHeight) / 2 - 2 * GraphicsUtil.lineHeight);
               this.drawMenu(g, menuIds, flagA4, this.panelWidth2 / 2, menuY + 6, menuWidth, menuHeight, 6768205);
            } else if(menuTab == 3) {
               DialogUtils.drawMessageBox(g, "X\u00e1c nh\u1eadn b\u1ecf tinh linh:" + items[this.itemPanel.selectedIndex()].name + "\uff1f", this.panelWidth2, this.screenHeight);
            } else if(menuTab == 8) {
               DialogUtils.drawMessageBox(g, "X\u00e1c nh\u1eadn tinh luy\u1ec7n \u0111\u1ec3 nh\u1eadn Gen tinh linh n\u0103ng l\u1ef1c, tinh luy\u1ec7n sau tinh linh s\u1ebd bi\u1ebfn m\u1ea5t!", this.panelWidth2, this.screenHeight);
            } else if(menuTab == 4) {
               DialogUtils.drawMessageBox(g, message, this.panelWidth2, this.screenHeight);
            }
         }
      }

   }

}
