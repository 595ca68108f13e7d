import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable {
    private InfoBox infoBox;
    public static Actor colorTheme;
    public static GemData[] items;
    static byte auxFlag;
    static byte cursorMode;
    static short maxSlots;
    static byte scrollRow;
    static byte buttonState;
    static byte skillRow;
    static byte skillColumn;
    static byte skillPage;
    static byte subState;
    static byte dialogMode;
    static int selectedIndex;
    static byte drawMode;
    static String[] optionLabels;
    public static byte screenMode;
    public boolean dirty = false;
    public static byte currentPanel;
    public static byte menuTab;
    public static byte actionState = 0;
    public static byte currentTab;
    public static byte skillMode;
    public static byte statusMode;
    public static byte equipMode;
    public static byte listType;
    public static byte resetFlag;
    public static byte busy = 0;
    public static int contentHeight;
    public static int counter = 0;
    private int currentState = 2;
    PetList petList;
    ItemList itemList;
    TabMenu tooltip;
    private static Sprite borderSprite;
    Sprite activeSprite;
    private Sprite boldFont;
    private static Sprite[] slotIcons;
    static Sprite currentIcon;
    static Sprite[] slotWidgets;
    private Image iconSheet;
    Image cursorIcon;
    private Image cursorImage;
    private int headerHeight = 0;
    private int footerHeight = 0;
    public ListView menuList;
    public ListView menuHandler;
    public ListView equipDescPanel;
    public ListView confirmPanel;
    public short[][] petStats;
    public static short[] rarityTable;

    //高度
    public int contentHeight2 = 0;

    int[] bounds;

    public static Menu shopMenu;
    public static Menu cartPanel;
    Menu activeWidget;
    public Menu leftWidget;
    public Menu infoPanel;

    public ShopList itemPanel;

    private ShopList cancelButton;

    static String[][] petData;

    private static String[] buttonLabels;

    static byte[] bannerData;

    static byte[] colorTable;

    static short rowCount;
    static String[] categoryNames;
    static short[][][] itemGrid = null;

    static String[] infoLabels;

    static short defaultValue;

    static String[] menuTitles;

    static short[] equippedIds;

    public static String[] menuLabels;

    private int mirrorMode;

    private void buildPetList() {
        PetInfo.loadTables();
        PetInfo.loadImages();
        if (leftWidget != null) {
            leftWidget = null;
        }
        // The menu is replaced each time this runs, so its contents are rebuilt from
        // colorTheme.pets with no carry-over.
        leftWidget = new Menu(bounds[0], bounds[1] + bounds[3] + (94), bounds[2], footerHeight - 22);
        int[][] items = {{0xFF0000, 0xFFFFFF}, {0xFCFFE7, 0x5C1D4A}};
        ColorPanel pnlB_Sic = new ColorPanel((byte) 1, items);

        ItemPanel itemPanel = new ItemPanel(true);

        if (colorTheme.pets != null) {
            leftWidget.itemIds = new int[colorTheme.pets.length];

            for (int i = 0; i < colorTheme.pets.length; i++) {
                // The pet id is turned into a table index once and used for both the type and the
                // name lookups. itemIds keeps the raw id, not the index.
                int index = GameData.findPetIndex(colorTheme.pets[i].id);
                leftWidget.itemIds[i] = colorTheme.pets[i].id;
                //渲染 精灵种类 级数
                pnlB_Sic.addLine(PetInfo.petTypes[index] + " " + colorTheme.pets[i].level + " Cấp ");
                itemPanel.addLine(PetInfo.petNames[index]);
            }
            itemPanel.setLineHeight(DrawUtil.lineHeight + 3);
            pnlB_Sic.setLineHeight(DrawUtil.lineHeight + 3);

            itemPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (90) + 2, 40, footerHeight - 22);
            pnlB_Sic.setBounds(bounds[0] + (20), bounds[1] + bounds[3] + (90) + 2, bounds[2], footerHeight - 22);


            leftWidget.addPanel(itemPanel);
            leftWidget.addPanel(pnlB_Sic);

            if (cursorIcon != null) {
                leftWidget.setBackground(null, bounds[0]);
            }

            // rowCount is only updated when the pet list is non-null, so an empty roster leaves
            // the earlier count in place.
            rowCount = (short) colorTheme.pets.length;
        }
    }

    public final void loadMenus() {
        if (petList != null) {
            petList.clear();
            petList = null;
        }

        if (itemList != null) {
            itemList.clear();
            itemList = null;
        }

        itemList = new ItemList();
        itemList.background = null;
        petList = new PetList();
        petList.background = null;
        String cate;
        for (int i = 0; GameData.entries != null && i < GameData.entries.length; i++) {
            cate = GameData.entries[i].name;
            // categoryNames is appended to and never reset here, so each call adds every entry
            // name again.
            categoryNames = DrawUtil.append(categoryNames, cate);
            // Type 1 entries go into the item list, and types 2 and 3 go into the pet list. Any
            // other type only adds to categoryNames.
            if (GameData.entries[i].type == 1) {
                itemList.addItem(GameData.entries[i].id, 0, GameData.entries[i].name);
            } else if (GameData.entries[i].type == 2
                    || GameData.entries[i].type == 3) {
                petList.addItem(i, GameData.entries[i].type, GameData.entries[i].name, GameData.entries[i].value);
            }
        }

        if (GameData.ownedIds != null && GameData.ownedIds.length > 0) {
            for (int i = 0; i < GameData.ownedIds.length; i++) {
                // Owned ids are looked up with -1 as the second argument. The result is used
                // without a null check, so every owned id must resolve to an entry.
                ShopEntry entry = GameData.findEntry(GameData.ownedIds[i], -1);
                if (entry.type == 1) {
                    itemList.addItem(entry.id, 1, entry.name);
                }
            }
        }

        // The two lists share their left edge and width but start 30 and 50 pixels below the
        // header. The item list loses 60 pixels of height, the pet list only 30.
        petList.setBounds(bounds[0], bounds[1] + bounds[3] + (30), bounds[2], contentHeight2 - 30);
        itemList.setBounds(bounds[0], bounds[1] + bounds[3] + (50), bounds[2], contentHeight2 - 60);
    }

    public final void reloadData() {
        // Loading comes before clearing because refresh calls the same pair only when itemInfo or
        // itemNames is missing.
        GameData.loadData();
        GameData.clearData();
        refreshItems();
    }

    private void buildOptionsMenu() {
        if (activeWidget == null) {
            if (Config.useCheats) {
                // optionLabels is cached after the first build, so changing Config.useCheats later
                // has no effect until releaseResources clears it.
                if (optionLabels == null) {
                    optionLabels = new String[]{"Cheat game", "Lưu trữ", "Đọc lưu trữ", "Âm nhạc", "Thoát"};
                }
            } else {
                if (optionLabels == null) {
                    optionLabels = new String[]{"Cheat game", "Lưu trữ", "Đọc lưu trữ", "Thoát"};
                }
            }
            // The menu is 120 pixels wide, centred on the screen, and centred vertically in the
            // header plus footer space. For example, with four labels and lineHeight 12, the
            // height is 4*17 = 68.
            int menuHeight = optionLabels.length * (DrawUtil.lineHeight + 5);

            activeWidget = new Menu((Config.screenSize[0] - 120) / 2,
                    bounds[1] + bounds[3] + (headerHeight + footerHeight - menuHeight) / 2, 120, menuHeight);
            int[][] colors = {{0xD0F8F8, 0x1542A9}, {0xCFF9F8, 0xCFF9F8}};

            ColorPanel pnlA_Sic = new ColorPanel((byte) 1, colors);
            for (int i = 0; i < optionLabels.length; i++) {
                pnlA_Sic.addLine(optionLabels[i]);
            }
            pnlA_Sic.setBounds((Config.screenSize[0] - 120) / 2, bounds[1] + bounds[3] + (headerHeight + footerHeight - menuHeight) / 2, 120, menuHeight);
            pnlA_Sic.setLineHeight(DrawUtil.lineHeight + 5);
            activeWidget.setBackground(null, (Config.screenSize[0] - 120) / 2 - 10);

            activeWidget.addPanel(pnlA_Sic);
        }
    }

    /**
     * 更改场景状态
     *
     * @param state byte 状态常量
     */
    public final void setState(byte state) {
        this.currentState = state;

        // Every state change resets mirrorMode to 0.
        if (mirrorMode != 0) {
            this.mirrorMode = 0;
        }

        if (state == 1) {
            setOffsets(90, contentHeight2 - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            // The small sprite name is the theme file name cut at the first "." with "s.av"
            // appended. The file name must contain a "." or substring fails.
            int index = colorTheme.fileName.indexOf(".");
            String tmp = colorTheme.fileName.substring(0, index) + "s.av";
            currentIcon.load(tmp);
        } else if (state == 3) {
            menuTab = 0;
            setOffsets(90, contentHeight2 - 90);
            // State 3 returns early after initView and skips the icon load the other states do.
            initView();
            return;
        } else if (state == 2) {
            setOffsets(90, contentHeight2 - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            int index = colorTheme.fileName.indexOf(".");
            String tmp = colorTheme.fileName.substring(0, index) + "s.av";
            currentIcon.load(tmp);

        } else if (state == 5) {
            currentIcon = new Sprite();
            currentIcon.load("/ft/chr" + colorTheme.charId + ".av");
            // currentTab is set to 0 just before it is tested, so this branch always uses the
            // 90-pixel offset.
            currentTab = 0;

            if (currentTab == 3) {
                setOffsets(60, contentHeight2 - 60);
            } else {
                setOffsets(90, contentHeight2 - 90);
            }
        } else if (state == 4) {
            setOffsets(90, contentHeight2 - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            int index = colorTheme.fileName.indexOf(".");
            String tmp = colorTheme.fileName.substring(0, index) + "s.av";
            currentIcon.load(tmp);
        } else if (state == 7) {
            setOffsets(30, contentHeight2 - 30);
            statusMode = 0;
            return;
        } else if (state == 6) {
            setOffsets(30, contentHeight2 - 30);
            skillColumn = skillPage = skillRow = 0;
            defaultValue = 1;
            skillMode = 0;
        } else if (state == 9) {
            setOffsets(0, contentHeight2);
            // panel is always 0, so currentPanel ends at 0 and the full-height offset is applied
            // twice.
            final byte panel = 0;
            currentPanel = 0;
            currentPanel = panel;
            if (panel == 0) {
                setOffsets(0, contentHeight2);
            }
        } else if (state == 8) {
            resetFlag = 0;
            setOffsets(0, contentHeight2);
        } else if (state == 13) {
            setOffsets(0, contentHeight2);
        }
    }

    public final void loadPet(int preCraft) {
        // Both arrays are grown with append from null, so they must be cleared first or a second
        // pet's values would follow the previous pet's.
        bannerData = null;
        colorTable = null;

        currentIcon = new Sprite();
        currentIcon = DialogUtils.loadSprite(preCraft, false);

        // Column 19 of the pet row holds "|"-separated pairs; each pair must hold at least two
        // comma values, since only the first two are copied into the stat row.
        String[] attrStrings = DrawUtil.splitText(petData[preCraft - 1][19], "|");

        //加载属性
        short[][] tmpAttrs = new short[attrStrings.length][2];
        for (int i = 0; i < attrStrings.length; i++) {
            short[] array = DrawUtil.splitToShorts(attrStrings[i], ",");
            tmpAttrs[i][0] = array[0];
            tmpAttrs[i][1] = array[1];
        }
        petStats = tmpAttrs; //赋值给属性
        ItemSlotView.setSlots(petStats, "Hợp thành" + preCraft);

        if (petData[preCraft - 1][2] != null) {
            for (int g = 0; g < 4; g++) {
                // The field is read one character at a time, four characters, so it must be at
                // least four long or substring throws. Each character is a hex digit, but "a" is
                // mapped to 10 directly.
                String br = petData[preCraft - 1][2].substring(g, g + 1);
                if (br.equals("a")) {
                    bannerData = DrawUtil.append(bannerData, 10);
                } else {
                    bannerData = DrawUtil.append(bannerData, DrawUtil.parseHex(br));
                }
            }
        }


        for (int i = 0; i < 5; i++) {
            // Columns 4, 6, 8, 10 and 12 of the pet row are read, and only the first "|"-separated
            // byte of each goes into colorTable, so colorTable always ends with five entries.
            byte[] array = DrawUtil.splitToBytes(petData[preCraft - 1][4 + i * 2], "|");
            colorTable = DrawUtil.append(colorTable, array[0]);
        }
        if (GameData.loaded[preCraft - 1]) {
            GameData.loaded[preCraft - 1] = false;
        }

        // preCraft counts from 1 while petData rows count from 0, so selectedIndex stores the
        // zero-based row.
        selectedIndex = preCraft - 1;
    }

    public final void loadPetLists() {
        selectedIndex = 0;
        if (petData == null) {
            String str = DrawUtil.readText("/bin/petdata.bin");
            petData = DrawUtil.parseTable(str, "petdata", "end", null, "\t");
        }

        menuHandler = new ListView();

        short[] g2 = null;
        short[] m1 = null;

        short[] g3 = null;
        short[] m2 = null;

        buttonLabels = null;
        confirmPanel = null;
        equipDescPanel = null;

        for (int i = 0; i < petData.length; i++) {
            int index = i;
            String name = petData[index][0];

            short[] source = null;
            for (int g = 0; g < 4; g++) {
                // Unlike loadPet, this loop does not check column 2 for null, so every petData row
                // must carry a four-character value there.
                String br = petData[index][2].substring(g, g + 1);
                if (br.equals("a")) {
                    source = DrawUtil.append(source, 10);
                } else {
                    source = DrawUtil.append(source, DrawUtil.parseHex(br));
                }
            }

            // A pet joins a group for each of its four digits that is above 5. One pet can join
            // several groups, so it can appear more than once in g4.
            if (source[0] > 5) {
                g2 = DrawUtil.append(g2, i);
            }
            if (source[1] > 5) {
                m1 = DrawUtil.append(m1, i);
            }
            if (source[2] > 5) {
                g3 = DrawUtil.append(g3, i);
            }
            if (source[3] > 5) {
                m2 = DrawUtil.append(m2, i);
            }

            // Row ids are one-based (i + 1), matching the flag numbering in GameData.unlocked.
            // Locked pets still get a row in menuHandler with a placeholder name, so its rows stay
            // aligned with petData. confirmPanel only gets rows for unlocked pets.
            if (DrawUtil.hasFlag(GameData.unlocked, i + 1)) {
                if (confirmPanel == null) {
                    confirmPanel = new ListView();
                }
                confirmPanel.addRow(i + 1, name);
                buttonLabels = DrawUtil.append(buttonLabels, name);
                menuHandler.addRow(i + 1, name);
            } else {
                buttonLabels = DrawUtil.append(buttonLabels, "？？？");
                menuHandler.addRow(i + 1, "？？？");
            }

        }

        if (equipDescPanel == null) {
            equipDescPanel = new ListView();
        }

        // The groups are joined in the order g2, m1, g3, m2, which sets the row order of
        // equipDescPanel. If no pet has a digit above 5, g4 may stay null and g4.length below
        // would fail.
        short[] g4 = null;
        g4 = DrawUtil.append(g4, g2);
        g4 = DrawUtil.append(g4, m1);
        g4 = DrawUtil.append(g4, g3);
        g4 = DrawUtil.append(g4, m2);

        for (int i = 0; i < g4.length; i++) {
            short index = g4[i];
            String name = petData[index][0]; //用于显示精灵名字

            if (DrawUtil.hasFlag(GameData.unlocked, g4[i] + 1)) {
                equipDescPanel.addRow(g4[i] + 1, name);
            } else {
                equipDescPanel.addRow(g4[i] + 1, "？？？");
            }
        }

        if (confirmPanel != null) {
            // Each list starts one line plus 8 pixels below the header and loses that space at
            // both top and bottom. For example, with lineHeight 12 and contentHeight2 200, the
            // height is 200 - 2*20 = 160.
            confirmPanel.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight2 - 2 * (DrawUtil.lineHeight + 8));

            confirmPanel.setBackground(null, iconSheet);
            confirmPanel.build();
        }
        //进行panel的边界设置
        menuHandler.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight2 - 2 * (DrawUtil.lineHeight + 8));
        menuHandler.setBackground(null, iconSheet);
        menuHandler.build();

        equipDescPanel.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight2 - 2 * (DrawUtil.lineHeight + 8));
        equipDescPanel.setBackground(null, iconSheet);
        equipDescPanel.build();
    }

    public static void loadShop(int shopIdx) {
        String s = DrawUtil.readText("/bin/shop.bin");

        // The first shop entry is always used as colorTheme, whatever shopIdx is.
        colorTheme = GameData.shopEntries[0];


        short[] topics = null;
        items = null;
        items = DialogUtils.loadItems();

        String section;
        // listType picks the section tag: itemShop, equipShop or skillShop, followed by the index
        // and ":". Any other value leaves topics null and adds nothing.
        if (listType == 0) {
            section = "itemShop" + shopIdx + ":";
            topics = DialogUtils.parseSection(s
                    , section, "end", ",", "lib");

        } else if (listType == 1) {
            section = "equipShop" + shopIdx + ":";
            topics = DialogUtils.parseSection(s
                    , section, "end", ",", "lib");
        } else if (listType == 2) {
            section = "skillShop" + shopIdx + ":";
            topics = DialogUtils.parseSection(s
                    , section, "end", ",", "lib");
        }

        if (topics != null) {
            for (int i = 0; i < topics.length; i++) {
                // rarityTable is appended to, not replaced, so repeated loads stack ids until
                // releaseResources clears it.
                rarityTable = DrawUtil.append(rarityTable, topics[i]);
            }
        }
    }

    public final void releaseResources() {
        borderSprite = null;
        slotIcons = null;
        petData = null;
        equippedIds = null;
        slotWidgets = null;
        currentIcon = null;
        itemGrid = null;
        rarityTable = null;
        optionLabels = null;

        menuTitles = null;
        menuLabels = null;
        categoryNames = null;
        if (buttonLabels != null) {
            buttonLabels = null;
        }
        if (infoLabels != null) {
            infoLabels = null;
        }

        if (leftWidget != null) {
            leftWidget = null;
        }
        if (infoPanel != null) {
            infoPanel = null;
        }
        if (confirmPanel != null) {
            confirmPanel = null;
        }
        if (equipDescPanel != null) {
            equipDescPanel = null;
        }
        if (menuList != null) {
            menuList = null;
        }
        if (itemPanel != null) {
            itemPanel = null;
        }
        if (cancelButton != null) {
            cancelButton = null;
        }
    }

    public final void resetScroll() {
        if (cancelButton != null) {
            cancelButton.background = null;
            cancelButton.select(0);
        }
        if (itemPanel != null) {
            itemPanel.background = null;
            // select(0) is only called on a non-empty list.
            if (itemPanel.size() > 0) {
                itemPanel.select(0);
            }
        }
        if (leftWidget != null) {
            leftWidget.setBackground(null, bounds[0]);
            leftWidget.setSelected(0);
        }

        if (activeWidget != null) {
            activeWidget.setBackground(null, activeWidget.offsetX);
        }
        if (menuHandler != null) {
            menuHandler.setBackground(null, iconSheet);
            menuHandler.select(0);
        }

        if (confirmPanel != null) {
            confirmPanel.setBackground(null, iconSheet);
            confirmPanel.select(0);
        }
        if (equipDescPanel != null) {
            equipDescPanel.setBackground(null, iconSheet);
            equipDescPanel.select(0);
        }
    }

    public final void buildItemPanel() {
        // contentHeight equal to 4 builds the item list from items, and any other value builds it
        // from shop entries.
        if (contentHeight == 4) {
            if (itemPanel != null) {
                itemPanel = null;
            }
            itemPanel = new ShopList();
            itemPanel.background = null;
            itemPanel.setBounds(bounds[0], bounds[1] + bounds[3], bounds[2], headerHeight);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    itemPanel.addItem(items[i].id, i, items[i].type, items[i].name, items[i].values[0]);
                }
            }
        } else {
            if (cancelButton != null) {
                cancelButton = null;
            }
            cancelButton = new ShopList();
            cancelButton.background = null;
            cancelButton.setBounds(bounds[0], bounds[1] + bounds[3], bounds[2], headerHeight);
            if (GameData.shopEntries != null) {
                for (int i = 0; i < GameData.shopEntries.length; i++) {
                    cancelButton.addItem(GameData.shopEntries[i].charId, i, false, GameData.shopEntries[i].type, GameData.shopEntries[i].values[0]);
                }
            }
        }
    }

    public final void clearCache() {
        petData = null;
        borderSprite = null;
        itemGrid = null;
    }

    /**
     * 刷新场景
     */
    public final void refresh() {
        if (petData == null) {
            String petData_txt = DrawUtil.readText("/bin/petdata.bin");
            petData = DrawUtil.parseTable(petData_txt, "petdata", "end", null, "\t");
        }
        // Modes 14 and 15 need rarityTable to be filled by loadShop first, since its length is
        // read without a null check.
        if (screenMode == 14) {
            tooltip.choosing = true;

            setOffsets(140, contentHeight2 - 140);

            if (PetInfo.petTypes == null) {
                PetInfo.loadTables();
            }
            if (PetInfo.petNames == null) {
                PetInfo.loadImages();
            }

            items = null;
            items = DialogUtils.loadItems();

            busy = 0;

            int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 6));
            int height = headerHeight - (DrawUtil.lineHeight);

            shopMenu = new Menu(bounds[0], top, bounds[2], height);
            int[][] items = {{0xFF0000, 0xFFFFFF}, {0xFCFFE7, 0x5C1D4A}};
            ColorPanel pnlB_Sic = new ColorPanel((byte) 1, items);
            ItemPanel itemPanel = new ItemPanel(true);
            ValueLabel valueLabel = new ValueLabel((byte) 1, 10, cursorImage);
            // itemIds is sized from rarityTable before the debug dump tests it for null, so a null
            // table has already failed here.
            shopMenu.itemIds = new int[rarityTable.length];

            // 调试输出商店列表
            String title = "技能便利店";
            short[] dump = rarityTable;
            if (rarityTable == null) {
                System.out.println(title + " is null!");
            } else {
                System.out.println(title + "={");
                for (int i = 0; i < dump.length; i++) {
                    if (i < dump.length - 1) {
                        System.out.println("" + dump[i] + ",");
                    } else {
                        System.out.println("" + dump[i]);
                    }
                }
                System.out.println(" }");
                System.out.println("length=" + dump.length);
            }

            for (int i = 0; i < rarityTable.length; i++) {
                // Each shop id is turned into a pet index for the name, type and value columns,
                // and the three columns share one row height so they stay lined up.
                itemPanel.addLine(PetInfo.petNames[GameData.findPetIndex(rarityTable[i])]);
                pnlB_Sic.addLine(PetInfo.petTypes[GameData.findPetIndex(rarityTable[i])]);
                valueLabel.addLine(String.valueOf(PetInfo.petValues[GameData.findPetIndex(rarityTable[i])]));
                shopMenu.itemIds[i] = rarityTable[i];
            }

            itemPanel.setLineHeight(DrawUtil.lineHeight + 8);
            pnlB_Sic.setLineHeight(DrawUtil.lineHeight + 8);
            valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

            itemPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
            pnlB_Sic.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
            // The value column starts three quarters of the way across and takes the last quarter.
            // For example, with a width of 200 it starts at x+150 and is 50 wide.
            valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

            shopMenu.addPanel(itemPanel);
            shopMenu.addPanel(pnlB_Sic);
            shopMenu.addPanel(valueLabel);

            shopMenu.setBackground(cursorIcon, bounds[0]);
        } else if (screenMode == 15) {
            tooltip.choosing = true;
            setOffsets(140, contentHeight2 - 140);

            if (listType == 0) {
                if (GameData.itemInfo == null) {
                    GameData.loadData();
                }
                if (GameData.itemNames == null) {
                    GameData.clearData();
                }

                int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 4));
                int height = headerHeight - (DrawUtil.lineHeight);

                cartPanel = new Menu(bounds[0], top, bounds[2], height);
                int[][] items = {{0xFCFFE7, 0x5C1D4A}, {0xFCFFE7, 0x50124A}};
                ColorPanel pnlB_Sic = new ColorPanel((byte) 1, items);
                ItemPanel itemPanel = new ItemPanel(true);
                ValueLabel valueLabel = new ValueLabel((byte) 1, 10, cursorImage);
                cartPanel.itemIds = new int[rarityTable.length];

                for (int i = 0; i < rarityTable.length; i++) {
                    itemPanel.addLine(GameData.itemNames[GameData.findItemIndex(rarityTable[i])]);
                    pnlB_Sic.addLine(GameData.itemInfo[GameData.findItemIndex(rarityTable[i])]);
                    valueLabel.addLine(String.valueOf(GameData.itemPrices[GameData.findItemIndex(rarityTable[i])]));
                    cartPanel.itemIds[i] = rarityTable[i];
                }

                itemPanel.setLineHeight(DrawUtil.lineHeight + 8);
                pnlB_Sic.setLineHeight(DrawUtil.lineHeight + 8);
                valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

                itemPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
                pnlB_Sic.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
                valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

                cartPanel.addPanel(itemPanel);
                cartPanel.addPanel(pnlB_Sic);
                cartPanel.addPanel(valueLabel);

                cartPanel.setBackground(cursorIcon, bounds[0]);
            } else if (listType == 1) {
                if (Equip.equipNames == null) {
                    Equip.loadTables();
                }
                if (Equip.equipImages == null) {
                    Equip.loadImages();
                }

                int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 2));
                int height = headerHeight - (DrawUtil.lineHeight);

                cartPanel = new Menu(bounds[0], top, bounds[2], height);
                int[][] items = {{0xFCFFE7, 0x5C1D4A}, {0xFCFFE7, 0x50124A}};
                ColorPanel pnlB_Sic = new ColorPanel((byte) 1, items);
                ItemPanel itemPanel = new ItemPanel(true);
                ValueLabel valueLabel = new ValueLabel((byte) 1, 10, cursorImage);
                cartPanel.itemIds = new int[rarityTable.length];

                for (int i = 0; i < rarityTable.length; i++) {
                    itemPanel.addLine(Equip.equipImages[GameData.findEquipIndex(rarityTable[i])]);
                    pnlB_Sic.addLine(Equip.equipNames[GameData.findEquipIndex(rarityTable[i])]);
                    valueLabel.addLine(String.valueOf(Equip.equipRequiredLevels[GameData.findEquipIndex(rarityTable[i])]));
                    cartPanel.itemIds[i] = rarityTable[i];
                }

                itemPanel.setLineHeight(DrawUtil.lineHeight + 8);
                pnlB_Sic.setLineHeight(DrawUtil.lineHeight + 8);
                valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

                itemPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
                pnlB_Sic.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
                valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

                cartPanel.addPanel(itemPanel);
                cartPanel.addPanel(pnlB_Sic);
                cartPanel.addPanel(valueLabel);

                cartPanel.setBackground(cursorIcon, bounds[0]);
            }
        }
        // After either mode's shop menu is built, every other view is rebuilt in this fixed order.
        initView();
        loadCharacterData();
        buildPetList();
        loadMenus(); //加载菜单
        reloadData();
        buildOptionsMenu();//加载选项
        loadPetLists();
    }


}
