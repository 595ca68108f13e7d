import java.io.InputStream;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {
    private Controller controller;
    public static Actor colorTheme;
    public static GemData[] items;
    static byte pageState;
    static byte cursorMode;
    static short rowCount;
    static byte buttonState;
    static byte drawMode;
    static byte goodsTab;
    static byte goodsIndex;
    static byte goodsScroll;
    static byte panelState;
    static byte listState;
    static byte tabState;
    static byte optionState;
    static byte confirmState;
    static int timer;
    static byte menuIndex;
    static byte menuNavState;
    static String[] menuTitles;
    private byte state;
    public static byte screenMode;
    public boolean isVisible = false;
    public boolean dirty = false;
    public static byte currentPanel;
    public static byte menuTab;
    public byte subPage = 0;
    public static byte selectedTab = 0;
    public static byte currentTab;
    public static byte busy = 0;
    public static byte goodsState;
    public static byte statusMode;
    public static byte equipMode;
    public static byte rewardState;
    public static byte resetFlag;
    public int itemCount = 0;
    public static byte focusedCell = 0;
    public static int columnCount;
    public static byte detailMode = 0;
    static String statusText;
    public static short[][] mapGrid;
    public static int lastAction = 0;
    public static int selectedRow = 0;
    public static int loadState = 0;
    public static int scrollOffset = 0;
    private int panelWidth2;
    private int screenHeight;
    private int spacing = 2;
    PetListView petList;
    ItemListView itemList;
    ItemSlotView detailPanel;
    TabMenu tooltip;
    private int cellWidth = 193;
    private static Sprite borderSprite;
    private Sprite headerImage;
    Sprite activeSprite;
    private Sprite charFont;
    private Sprite decorSprite;
    private Sprite boldFont;
    Sprite avatar;
    private static Sprite[] slotIcons;
    static Sprite currentIcon;
    static Sprite[] spriteList;
    private Image titleBanner;
    private Image coinIcon;
    private Image iconSheet;
    Image cursorIcon;
    private Image partInfoImage;
    private Image buttonImage;
    private Image tabImage;
    private Image frameImage;
    private Image tabImageSelected;
    private Image itemImage;
    private Image goodsImage;
    private Image goodsImage1;
    private Image headerImage2;
    private Image[] menuImages = new Image[2];
    private Image itemIconImage;
    private Image rarityIcons;
    private Image arrowImage2;
    private Image arrowImage3;
    private Image buttonImage2;
    private Image panelBackground;
    private Image arrowsImage;
    private Image arrowImage4;
    private Image costIcon;
    private Image sideImage;
    private Image borderImage;
    private Image dialogImage2;
    private Image closeImage;
    private Image arrowImage;
    private Image iconImage2;
    private Image numberImage2;
    private Image cursorImage;
    private Image numberImage4;
    private Image numberImage;

    private String[] tabLabels = new String[]{"Thuộc tính", "Kỹ năng", "Xuất chiến", "Nghỉ ngơi", "Vứt bỏ", "Đổi tên", "Khảm.", "Tinh luyện", "穿上", "Tháo", "Thay", "Khảm", "Vứt bỏ", "Dùng", "Bán", "Xem", "Từ bỏ"};

    private int headerHeight = 0;
    private int footerHeight = 0;
    int rowHeight = 0;
    private int panelWidth = 0;
    ItemRenderer effect;
    public ListView lstMenuA;
    public ListView menuHandler;
    public ListView confirmPanel;
    public ListView equipDescPanel;
    public short[][] petStats;
    public int listOffset = 0;
    public static short[] rarityTable;
    public int contentHeight2 = 0;
    int[] bounds;
    public static Menu shopMenu;
    public static Menu cartPanel;
    Menu activeWidget;
    public Menu leftWidget;
    public Menu infoPanel;
    public ShopList itemPanel;
    private ShopList cancelButton;
    public static int focusIndex = 1;
    private Equip skillInfo;
    public static int selectedSkill;
    public static int maxPages;
    public static int pageCount;
    static byte labelIndex;
    static String[][] petData;
    private static String[] infoLabels;
    static byte[] activeMenus;
    static byte[] bannerData;
    private String[] filterNames = new String[]{"Mới", "Loại", "Tất cả"};
    public boolean isLoading = false;
    public boolean isDirty = false;
    int selectedCategory = 0;
    static boolean blinking;
    static long lastTime;
    static short stepCount;
    static byte dialogMode;
    static String[] categoryNames;
    int selectedEntry = -1;
    private String[] visibleRows = new String[]{"Chính tuyến", "Phụ tuyến"};
    public static short fontSize = 7;
    public static short gridRows = 5;
    static short[][][] itemTable = null;
    static String[] menuNames;
    static int[] tabColorIds = {13, 14, 12};
    static short goodsPage;
    private String[] buttonLabels = new String[]{"Đạo cụ", "Vật liệu", "Khác"};
    static short gridColumns = 6;
    static short gridMargin = 2;
    static String[] levelTexts;
    static short[] equippedIds;
    static int skillCount;
    static int[] gemIconIds = new int[] { 10, 9, 12, 11 };
    private Image extraImage1;
    private Image extraImage2;
    public static String[] menuLabels;
    public static int[] menuIds = new int[]{0, 1, 2, 4, 5, 6, 7};
    public static String message;
    private int[] barColors = new int[]{16660536, 12175614, 15964940, 9693914};
    int currentRow = 0;
    int currentCol = 0;
    int slotCount = 0;
    byte[][] equipData = null;
    int pageNumber = 1;
    int selectedSlot = 0;
    int slotOffset = 0;
    int[] slotCounts = new int[]{0, 0, 0, 0};
    int[] gridCounts = new int[]{0, 0, 0, 0, 0};
    private int mirrorMode = 0;
    private String description;
    private boolean isOpen;
    private int hoverIndex;

    /**
     * Creates the screen, lays out the tab bar and loads all images and sprites it draws.
     */
    public CharacterScreen() {
        // Local labels for the four roles; built here and never read afterwards in this
        // constructor.
        String[] roleNames = {"\u7537\u4e3b\u89d2", "\u5973\u4e3b\u89d2", "Ph\u00e1p s\u01b0", "Tinh linh"};
        // Overwrites the static grid defaults (6, 2, 7, 5) with this screen's values, so every
        // later reader of these statics sees 6 columns, margin 1, font size 6 and 4 rows.
        gridColumns = 6;
        gridMargin = 1;
        fontSize = 6;
        gridRows = 4;
        this.panelWidth = 176;
        // The tab bar is built only once per instance; bounds is only assigned inside this block,
        // so the contentHeight2 computation below depends on it having run.
        if (tooltip == null) {
            tooltip = new TabMenu();
            // Eight tabs, each added with the same value as its id (0..7).
            for (int i = 0; i < 8; i++) {
                tooltip.addItem(i, i);
            }
            // Centres a 176x208 panel on the screen: on a 240x320 screen the origin is (32, 56).
            tooltip.setBounds((Config.screenSize[0] - 176) / 2, (Config.screenSize[1] - 208) / 2, 176, 28, 27);
            this.bounds = tooltip.getBounds();
        }
        // Height left for content under the tab bar inside the 208-pixel panel. With a tab bar
        // height of 28 this gives 208 - 28 - 20 + 4 = 164.
        this.contentHeight2 = 208 - this.bounds[3] - 20 + 4;
        // Default split: 90 pixels of header and the rest of the content height as footer, so
        // header plus footer always equals contentHeight2.
        this.setOffsets(90, this.contentHeight2 - 90);

        // Each image below is loaded only while its field is still null, so calling this block
        // again reuses what is already loaded.
        CharacterScreen container = this;
        if (container.arrowImage == null) {
            container.arrowImage = ImageLoader.load("/pic/D20.gf");
        }
        if (container.iconImage2 == null) {
            container.iconImage2 = ImageLoader.load("/pic/D21.gf");
        }
        if (container.arrowImage3 == null) {
            container.arrowImage3 = ImageLoader.load("/pic/D23.gf");
        }
        if (container.rarityIcons == null) {
            // Images loaded with mode 2 are the digit, star, cursor and rarity strips; the rest
            // use the plain loader.
            container.rarityIcons = ImageLoader.loadWithMode("/pic/D02.gf", 2);
        }
        if (container.itemIconImage == null) {
            container.itemIconImage = ImageLoader.load("/pic/tjitem.gf");
        }
        if (container.arrowImage2 == null) {
            container.arrowImage2 = ImageLoader.load("/pic/D11.gf");
        }
        if (container.partInfoImage == null) {
            container.partInfoImage = ImageLoader.load("/pic/partInfo.gf");
        }
        if (container.goodsImage == null) {
            container.goodsImage = ImageLoader.load("/pic/goodsPc.gf");
        }
        if (container.goodsImage1 == null) {
            container.goodsImage1 = ImageLoader.load("/pic/goodsPc1.gf");
        }
        if (container.buttonImage == null) {
            container.buttonImage = ImageLoader.loadWithMode("/pic/star.gf", 2);
        }
        if (container.itemImage == null) {
            container.itemImage = ImageLoader.load("/pic/D15.gf");
        }
        if (container.tabImageSelected == null) {
            container.tabImageSelected = ImageLoader.load("/pic/taskNameArr.gf");
        }
        if (container.buttonImage2 == null) {
            container.buttonImage2 = ImageLoader.load("/pic/D05.gf");
        }
        if (container.closeImage == null) {
            container.closeImage = ImageLoader.load("/pic/D10.gf");
        }
        if (container.arrowsImage == null) {
            container.arrowsImage = ImageLoader.load("/pic/D06.gf");
        }
        if (container.menuImages[1] == null) {
            container.menuImages[1] = ImageLoader.load("/pic/imgmenu2.gf");
        }
        if (container.menuImages[0] == null) {
            container.menuImages[0] = ImageLoader.load("/pic/imgmenu1.gf");
        }
        if (container.tabImage == null) {
            container.tabImage = ImageLoader.load("/pic/taskNameArr1.gf");
        }
        if (container.numberImage4 == null) {
            container.numberImage4 = ImageLoader.loadWithMode("/pic/number04.gf", 2);
        }
        if (container.cursorImage == null) {
            container.cursorImage = ImageLoader.loadWithMode("/pic/number03.gf", 2);
        }
        if (container.numberImage2 == null) {
            container.numberImage2 = ImageLoader.loadWithMode("/pic/number02.gf", 2);
        }
        if (container.borderImage == null) {
            container.borderImage = ImageLoader.load("/pic/D08.gf");
        }
        if (container.dialogImage2 == null) {
            container.dialogImage2 = ImageLoader.load("/pic/D09.gf");
        }
        // Duplicate of the D11 load above; the null check means it loads nothing here.
        if (container.arrowImage2 == null) {
            container.arrowImage2 = ImageLoader.load("/pic/D11.gf");
        }
        if (container.costIcon == null) {
            container.costIcon = ImageLoader.load("/pic/shulian.gf");
        }
        if (container.sideImage == null) {
            container.sideImage = ImageLoader.load("/pic/D07.gf");
        }
        if (container.arrowImage4 == null) {
            container.arrowImage4 = ImageLoader.load("/pic/D13.gf");
        }
        if (container.headerImage2 == null) {
            container.headerImage2 = ImageLoader.load("/pic/taoz.gf");
        }
        if (container.cursorIcon == null) {
            container.cursorIcon = ImageLoader.loadWithMode("/pic/arrow.gf", 2);
        }
        if (container.frameImage == null) {
            container.frameImage = ImageLoader.load("/pic/tzjy.gf");
        }
        if (container.coinIcon == null) {
            // coinIcon and closeImage come from the same file, as do titleBanner and arrowImage3,
            // yet each field holds its own loaded image.
            container.coinIcon = ImageLoader.load("/pic/D10.gf");
        }
        if (container.titleBanner == null) {
            container.titleBanner = ImageLoader.load("/pic/D23.gf");
        }
        if (container.iconSheet == null) {
            container.iconSheet = ImageLoader.loadWithMode("/pic/number01.gf", 2);
        }
        container.rowHeight = 20;
        if (container.panelBackground == null) {
            container.panelBackground = ImageLoader.load("/pic/setup.gf");
        }
        if (container.numberImage == null) {
            container.numberImage = ImageLoader.loadWithMode("/pic/number05.gf", 2);
        }

        // Sprites are loaded after the images and need colorTheme to be set before construction,
        // since loadResources reads its sprite path.
        this.loadResources();
        // The full screen size is cached after layout; these are not the 176x208 panel size.
        this.panelWidth2 = Config.screenSize[0];
        this.screenHeight = Config.screenSize[1];
    }

    /**
     * Sets the vertical offsets for the panel's header and footer.
     *
     * @param headerHeight2 The height of the header; ignored when zero.
     * @param footerHeight2 The height of the footer; ignored unless positive.
     */
    public final void setOffsets(int headerHeight2, int footerHeight2) {
        // Both branches yield headerHeight2, so any value, negative included, is stored as given.
        this.headerHeight = headerHeight2 == 0 ? 0 : headerHeight2;
        // Negative footer heights clamp to 0, so a content height under 90 gives an empty footer
        // rather than a negative one.
        this.footerHeight = footerHeight2 > 0 ? footerHeight2 : 0;
    }

    /**
     * Loads the sprites used by the panel.
     */
    private void loadResources() {
        // borderSprite and slotIcons are static, so they are loaded once and shared by every
        // instance.
        if (borderSprite == null) {
            borderSprite = new Sprite();
            borderSprite.load("/pic/D01.av");
        }
        if (slotIcons == null) {
            // Six slot icons, all from the same animation file, so each slot can run its own frame
            // independently.
            slotIcons = new Sprite[6];
            for (int i = 0; i < 6; i++) {
                slotIcons[i] = new Sprite();
                slotIcons[i].load("/pic/equipstar/tbss.av");
            }
        }

        // The avatar is only kept when its resource exists in the jar
        InputStream inputStream = ((Object) Main.self).getClass().getResourceAsStream("/pic/D41.av");
        // The sprite is loaded before the check, so a missing file is first handled by Sprite.load
        // and the avatar is then discarded.
        if (avatar == null) {
            avatar = new Sprite();
            avatar.load("/pic/D41.av");
        }

        if (inputStream == null) {
            avatar = null;
        }
        // The small icon is rebuilt on every call because it follows colorTheme. A path like
        // "/a/b.av" becomes "/a/bs.av". The path must contain a dot, or substring gets -1 and
        // throws.
        currentIcon = new Sprite();
        int dotIndex = colorTheme.spritePath.indexOf(".");
        String iconFileName = colorTheme.spritePath.substring(0, dotIndex) + "s.av";
        currentIcon.load(iconFileName);
        if (headerImage == null) {
            headerImage = new Sprite();
            headerImage.load("/pic/D24.av");
        }
        // The same D28 sprite is loaded twice, once plain and once flipped, so decorations can be
        // drawn mirrored on both sides. Both are created only together.
        if (decorSprite == null) {
            decorSprite = new Sprite();
            decorSprite.load("/pic/uiav/D28.av");
            boldFont = new Sprite();
            boldFont.flipped = true;
            boldFont.load("/pic/uiav/D28.av");
        }
    }

    /**
     * Switches to a different content panel based on the provided mode.
     *
     * @param mode The new content mode.
     * @param type The sub-mode for specific modes (e.g., sub-tabs).
     */
    public final void switchPanel(byte mode, byte type) {
        // screenMode and menuTab are static; writing them through this changes them for every
        // instance.
        this.screenMode = mode;

        // Mirroring is reset on every switch; only mode 8 with type 0 or 1 turns it back on.
        this.mirrorMode = 0;
        // The tab bar arrows are visible only in mode 1.
        if (this.screenMode == 1) {
            this.tooltip.arrowsHidden = false;
        } else {
            this.tooltip.arrowsHidden = true;
        }

        if (this.screenMode == 1) {
        } else if (this.screenMode == 3) {
            this.menuTab = type;
            this.setOffsets(90, this.contentHeight2 - 90);
            if (this.menuTab == 0) {
                // A fresh item list is built every time tab 0 is opened; the cursor is attached
                // only after the list exists.
                this.buildItemPanel();
                if (this.itemPanel != null) {
                    this.itemPanel.cursorImage = this.cursorIcon;
                }
            } else if (this.menuTab == 7) {
                // On sub-page 0 the whole content height goes to the header and the footer is
                // empty.
                if (this.subPage == 0) {
                    this.setOffsets(this.contentHeight2, 0);
                }
            } else if (this.menuTab == 1) {
                // Assumes itemPanel was built earlier through tab 0; nothing here creates it.
                this.itemPanel.cursorImage = null;
            } else if (this.menuTab == 5) {
                this.setOffsets(90, this.contentHeight2 - 90);
                // The skill list starts 2 pixels below the header and is 14 pixels shorter than
                // the footer.
                this.infoPanel = new Menu(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight + 2, this.bounds[2], this.footerHeight - 14);
                // Two colour pairs, passed to ColorPanel with style 1.
                int[][] colors = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
                ColorPanel colorPanel = new ColorPanel((byte) 1, colors);
                ItemPanel itemPanelView = new ItemPanel(true);
                // Skill names and icon names are loaded on first use only.
                if (PetInfo.skillNames == null) {
                    PetInfo.load();
                }
                // The item chosen in itemPanel drives the list. Items with no skills leave
                // infoPanel empty with no ids.
                if (items[this.itemPanel.getSelectedIndex()].skills != null) {
                    this.infoPanel.ids = new int[items[this.itemPanel.getSelectedIndex()].skills.length];
                    for (int i = 0; i < items[this.itemPanel.getSelectedIndex()].skills.length; i = i + 1) {
                        // A skill id maps to an index into the PetInfo name and icon tables;
                        // ids[i] keeps the raw id in the same row order.
                        int index = GameData.skillIndex(items[this.itemPanel.getSelectedIndex()].skills[i].id);
                        colorPanel.addLine(new StringBuffer().append(PetInfo.skillNames[index]).append("  ").append(items[this.itemPanel.getSelectedIndex()].skills[i].level).append("  cấp").toString());
                        Image image = ImageLoader.load(new StringBuffer().append("/icon/").append(PetInfo.iconNames[index]).append(".gf").toString());
                        this.infoPanel.ids[i] = items[this.itemPanel.getSelectedIndex()].skills[i].id;
                        itemPanelView.addImage(image);
                    }
                    itemPanelView.setLineHeight(DrawUtil.lineHeight + 3);
                    colorPanel.setLineHeight(DrawUtil.lineHeight + 3);
                    // The icon column is 40 pixels wide, 10 pixels in. The text column starts 20
                    // pixels in and overlaps it, and both are 22 pixels shorter than the footer.
                    itemPanelView.setBounds(this.bounds[0] + 10, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 40, this.footerHeight - 22);
                    colorPanel.setBounds(this.bounds[0] + 20, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, this.bounds[2], this.footerHeight - 22);
                    this.infoPanel.addIconColumn(itemPanelView);
                    this.infoPanel.addTextColumn(colorPanel);
                    if (this.cursorIcon != null) {
                        this.infoPanel.setCursor(this.cursorIcon, this.bounds[0]);
                    }
                }
            }
        } else if (this.screenMode == 2) {
            this.setOffsets(90, this.contentHeight2 - 90);
        } else if (this.screenMode == 5) {
            // Loads the equipment tables and images before the skill ids below are compared.
            loadState = 2;
            Equip.loadTables();
            Equip.loadImages();
            currentTab = 0;
            // Roles 2 and 3 share one skill id set. For any other role, equippedIds keeps its
            // previous value and may still be null.
            if (colorTheme.roleId == 1) {
                equippedIds = new short[]{14, 26, 38, 44, 51, 58};
            } else if (colorTheme.roleId == 2) {
                equippedIds = new short[]{7, 20, 32, 45, 52, 59};
            } else if (colorTheme.roleId == 3) {
                equippedIds = new short[]{7, 20, 32, 45, 52, 59};
            }
            skillCount = 0;
            // Counts how many of the character's skills appear in the role's list.
            for (int i = 0; i < colorTheme.skillIds.length; i++) {
                if (DrawUtil.contains(equippedIds, colorTheme.skillIds[i])) {
                    skillCount++;
                }
            }
            // currentTab is first reset to 0 and then set to the requested sub-tab; sub-tab 3 gets
            // a shorter 60-pixel header.
            currentTab = type;
            if (type == 3) {
                this.setOffsets(60, this.contentHeight2 - 60);
            } else {
                this.setOffsets(90, this.contentHeight2 - 90);
            }
        } else if (this.screenMode == 4) {
            this.setOffsets(90, this.contentHeight2 - 90);
            equipMode = 0;
            // leftWidget must exist before mode 4 is opened.
            this.leftWidget.setCursor(this.cursorIcon, this.bounds[0]);
        } else if (this.screenMode == 7) {
            statusMode = type;
            this.setOffsets(30, this.contentHeight2 - 30);
            if (statusMode == 0) {
                // Sub-mode 0 builds the menus. Sub-modes 1 and 2 reuse lists built earlier and
                // only attach the cursor.
                this.buildMenus();
            } else if (statusMode == 2) {
                this.petList.cursorImage = this.cursorIcon;
            } else if (statusMode == 1) {
                this.itemList.cursorImage = this.cursorIcon;
            } else if (statusMode == 3) {
                // The quest detail view fills the whole footer. selectedEntry starts at -1, so it
                // must be set to a valid quest before sub-mode 3.
                this.detailPanel = new ItemSlotView(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight, this.bounds[2], this.footerHeight);
                int[] colors = new int[]{16514974, 10571302, 16705870, 9194010};
                this.detailPanel.setColors(colors);
                this.detailPanel.setSections("Chi tiết", GameData.quests[this.selectedEntry].detail, "Phần thưởng", GameData.quests[this.selectedEntry].reward);
            }
        } else if (this.screenMode == 6) {
            // Item and equipment data are refreshed before the grid is rebuilt, and paging starts
            // from page 1 of tab 0.
            GameData.refreshItems();
            GameData.refreshEquipment();
            rebuildItemGrid();
            goodsTab = 0;
            goodsIndex = 0;
            goodsScroll = 0;
            goodsPage = 1;
            goodsState = 0;
            this.setOffsets(30, this.contentHeight2 - 30);
            if (this.goodsImage == null) {
                this.goodsImage = ImageLoader.load("/pic/goodsPc.gf");
            }
            if (this.goodsImage1 == null) {
                this.goodsImage1 = ImageLoader.load("/pic/goodsPc1.gf");
            }
        } else if (this.screenMode == 9) {
            this.setOffsets(0, this.contentHeight2);
            // The D11 image is always reloaded here, so the later null check finds it already set.
            this.arrowImage2 = ImageLoader.load("/pic/D11.gf");
            this.buildOptionsMenu();
            // Centres a 120-pixel-wide menu horizontally for the cursor.
            this.activeWidget.setCursor(this.cursorIcon, (Config.screenSize[0] - 120) / 2);
            currentPanel = 0;
            if (this.arrowImage2 == null) {
                this.arrowImage2 = ImageLoader.load("/pic/D11.gf");
            }
            // The reset to 0 above is replaced straight away by the requested sub-panel.
            currentPanel = type;
            if (type == 0) {
                this.setOffsets(0, this.contentHeight2);
            } else if (currentPanel == 1) {
                this.setOffsets(30, this.contentHeight2 - 30);
            } else if (currentPanel == 2) {
                this.setOffsets(30, this.contentHeight2 - 30);
            } else if (currentPanel == 3) {
                // Avatar frame 1 is shown when either flag grants it and frame 0 otherwise; the
                // avatar is skipped when its file was missing.
                if (!Config.unlocked && GameData.unlockCount <= 0) {
                    if (this.avatar != null) {
                        this.avatar.setFrame(0);
                    }
                } else if (this.avatar != null) {
                    this.avatar.setFrame(1);
                }
                this.setOffsets(30, this.contentHeight2 - 30);
            } else if (currentPanel == 4) {
            } else if (currentPanel == 5) {
            }
        } else if (this.screenMode == 8) {
            resetFlag = type;
            // Only the lists that already exist get the cursor and digit images.
            if (type == 0) {
                this.setOffsets(0, this.contentHeight2);
                this.mirrorMode = 2;
                if (this.menuHandler != null) {
                    this.menuHandler.setImages(this.cursorIcon, this.iconSheet);
                }
                if (this.equipDescPanel != null) {
                    this.equipDescPanel.setImages(this.cursorIcon, this.iconSheet);
                }
                if (this.confirmPanel != null) {
                    this.confirmPanel.setImages(this.cursorIcon, this.iconSheet);
                }
            } else if (resetFlag == 1) {
                this.mirrorMode = 2;
                this.setOffsets(90, this.contentHeight2 - 90);
            } else if (resetFlag == 2) {
                this.mirrorMode = 0;
                // Data is refreshed before the skill panel reads petStats.
                GameData.refreshItems();
                GameData.refreshEquipment();
                this.buildSkillPanel();
            }
        } else if (this.screenMode == 13) {
            this.setOffsets(0, this.contentHeight2);
        } else if (this.screenMode == 12) {
            this.setOffsets(90, this.contentHeight2 - 90);
            this.lstMenuA = new ListView();
            String fileContents = null;
            String splitString = "\t";
            if (petData == null) {
                // The pet table is parsed once and kept in a static field. Tab is the column
                // separator, and the table lies between the "petdata" and "end" markers.
                fileContents = DrawUtil.readText("/bin/petdata.bin");
                petData = DrawUtil.parseTable(fileContents, "petdata", "end", null, splitString);
            }
            // Pet ids run from 1 to 140 and row id-1 holds that pet's name, so the table needs at
            // least 140 rows. Only owned pets are listed.
            for (int i = 0; i < 140; i++) {
                String name = petData[i + 1 - 1][0];
                if (DrawUtil.contains(GameData.ownedPets, i + 1)) {
                    this.lstMenuA.addItem(i + 1, name);
                }
            }
            // The list takes the header area directly under the tab bar.
            this.lstMenuA.setBounds(this.bounds[0] + 8, this.bounds[1] + this.bounds[3], this.bounds[2], this.headerHeight);
            this.lstMenuA.setImages(this.cursorIcon, this.iconSheet);
            this.lstMenuA.refresh();
            currentIcon = new Sprite();
            // The sprite made on the line above is replaced at once by the one for the selected
            // pet.
            currentIcon = DialogUtils.createSprite(this.lstMenuA.getSelectedId(), true);
        }
    }

    /**
     * Builds the item list from the entries in petStats.
     */
    private void buildSkillPanel() {
        this.effect = null;
        this.effect = new ItemRenderer();
        if (this.petStats != null) {
            // Each row is {item id, count}. Ids are 1-based, so the name and icon arrays use id-1
            // while itemDescription takes the id itself.
            for (int i4 = 0; i4 < this.petStats.length; i4++) {
                // An empty or null petStats still produces a positioned, empty renderer.
                this.effect.addEntry(GameData.itemNames[this.petStats[i4][0] - 1], GameData.itemIcons[this.petStats[i4][0] - 1], GameData.itemDescription(this.petStats[i4][0]), this.petStats[i4][1]);
            }
        }
        this.effect.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight + 10, this.bounds[2], this.footerHeight);
        this.effect.cursorImage = this.cursorIcon;
    }

    /**
     * Rebuilds the list of items and loads the sprite of the selected one.
     */
    public final void buildItemPanel() {
        if (this.itemPanel != null) {
            this.itemPanel = null;
        }
        // Any previous list is dropped and rebuilt from items in array order, so the entry index
        // equals the position in items.
        this.itemPanel = new ShopList();
        this.itemPanel.cursorImage = null;
        this.itemPanel.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3], this.bounds[2], this.headerHeight);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Only the first attribute of each item is shown, so every item needs a non-empty
                // attributes array.
                this.itemPanel.addEntry(items[i].id, i, items[i].kind, items[i].level, items[i].attributes[0]);
            }
            // Only the sprite returned by createSprite is kept. With no items the earlier
            // activeSprite is left as it was.
            this.activeSprite = new Sprite();
            this.activeSprite = DialogUtils.createSprite(items[this.itemPanel.getSelectedIndex()].id, true);
        }
    }

    /**
     * Loads the equipment tables and the character's own sprite, then counts how many of its
     * skills are in the role's list.
     */
    private void loadCharacterData() {
        loadState = 2;
        Equip.loadTables();
        Equip.loadImages();
        this.charFont = new Sprite();
        // The sprite file is picked by role id, for example "/ft/chr2.av".
        this.charFont.load("/ft/chr" + colorTheme.roleId + ".av");
        cursorMode = 0;
        currentTab = 0;
        if (colorTheme.roleId == 1) {
            equippedIds = new short[]{14, 26, 38, 44, 51, 58};
        } else if (colorTheme.roleId == 2) {
            equippedIds = new short[]{7, 20, 32, 45, 52, 59};
        }
        skillCount = 0;
        for (int i = 0; i < colorTheme.skillIds.length; i++) {
            if (DrawUtil.contains(equippedIds, colorTheme.skillIds[i])) {
                skillCount++;
            }
        }
    }

}
