import java.io.InputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class CharacterScreen implements Drawable, CommandListener {
    private InfoBox infoBox;
    /**
     * The character whose name, stats, equipment, skills and sprite the status, equipment,
     * lead-skill and learner pages show. loadShop sets it to GameData.team[0], and it must be set
     * before an instance is built, because loadResources derives currentIcon from
     * leader.spritePath during construction.
     */
    public static Actor leader;
    /**
     * Owned pets as returned by DialogUtils.loadOwnedPets. petPanel gets one row per entry in
     * array order, so petPanel.selectedIndex() is used directly as an index into this array; null
     * means there are no pets, which paintPets draws as an empty page and petKey answers with
     * SOFT_RIGHT only.
     */
    public static GemData[] pets;
    static byte pageState;
    /**
     * Equipment page cursor: 0 to 5 are the worn slots, used as the index into leader.equipment
     * and GameData.equipBag, and 6 to 11 are the six set pieces on the belt. equipKey lets the
     * cursor reach 6 and above only while setPieceIds is non-null.
     */
    static byte selectedSlot;
    /**
     * Set by buildLeadSkillMenu to the number of lead skills.
     */
    static short rowCount;
    static byte buttonState;
    static byte drawMode;
    /**
     * Bag tab 0 to 2, used as the index into itemGrid and into itemCategories.
     */
    static byte bagCategory;
    /**
     * First visible row of the bag grid; drawBag adds it to the on-screen row to find the linear
     * item index.
     */
    static byte scrollRow;
    /**
     * Absolute index of the selected entry in itemGrid[bagCategory], counted from the start of the
     * group rather than from the first visible row.
     */
    static byte selectedGoods;
    static byte panelState;
    static byte listState;
    static byte tabState;
    static byte optionState;
    static byte confirmState;
    static int timer;
    static byte menuIndex;
    static byte menuNavState;
    static String[] menuTitles;
    /**
     * Small cursor jitter in pixels: paint sets it to 3 on frames divisible by 12 and to 0
     * otherwise. Cursors add it to their x, and paired arrows add and subtract it, so they twitch
     * apart briefly every twelfth frame.
     */
    private byte cursorOffset;
    /**
     * Page selector read by paint and keyPressed. 1 means the tab bar has focus and currentState
     * picks the page drawn under it; 2 to 9 and 12 to 15 are the pages themselves. switchPanel
     * writes it.
     */
    public static byte screenMode;
    public boolean isVisible = false;
    public boolean dirty = false;
    /**
     * System page view: 0 the options menu, 1 and 2 the two slot lists, 3 volume, 4 a confirm box,
     * 5 the confirm box over a slot list, 6 a confirm box drawn over the options menu.
     */
    public static byte currentPanel;
    /**
     * Pet page view: 0 the list, 1 the action pop-up, 2 genes, 3 remove confirm, 4 message box, 5
     * skills, 7 sockets, 8 refine confirm. paintPets and petKey both branch on it.
     */
    public static byte menuTab;
    /**
     * Socket page step: 0 choosing one of the two sockets, 1 choosing a gem from socketGems, 2 the
     * success box. switchPanel also reads it for menuTab 7, and reset and petAction set it back to
     * 0.
     */
    public byte subState = 0;
    /**
     * Equipment page view: 0 the worn slots and the set belt, 1 the bag grid of the selected slot,
     * 2 the action pop-up for that slot, 3 gem socketing of the chosen bag piece.
     */
    public static byte currentTab;
    /**
     * Skill shop view: 0 browsing the shop list, 1 the learner list, 2 the learn confirm box over
     * it. refresh resets it to 0.
     */
    public static byte busy = 0;
    /**
     * Bag view: 0 choosing a tab, 1 moving in the grid, 2 the item pop-up, 3 the sell amount box,
     * 4 the discard amount box.
     */
    public static byte secondaryMode;
    /**
     * Quest page view: 0 the tab row, 1 the main list, 2 the side list, 3 the detail of one quest,
     * 4 the pop-up over a list, 5 the give-up confirm.
     */
    public static byte statusMode;
    /**
     * Lead skill page view: 0 the skill list with the selected skill's experience, 1 the
     * description of the selected skill.
     */
    public static byte equipMode;
    public static byte rewardState;
    /**
     * Handbook view: 0 the three lists, 1 the gene details of the pet at bookPetRow, 2 its
     * synthesis materials and the progress bar.
     */
    public static byte bookView;
    /**
     * One-based pet id added when the synthesis bar finishes; drawHandbook adds a pet only when it
     * is positive.
     */
    public int synthPetId = 0;
    public static byte focusedCell = 0;
    public static int visibleLearnerRows;
    /**
     * Item shop view: 0 browsing the list, 1 the buy-amount box over it.
     */
    public static byte detailMode = 0;
    static String statusText;
    public static short[][] mapGrid;
    public static int lastAction = 0;
    /**
     * Rows of the equipment gem list shown at once; switchPanel mode 5 and loadCharacterData set
     * it to 2.
     */
    public static int visibleGemRows = 0;
    public static int scrollOffset = 0;
    /**
     * Copied from Config.screenSize at the end of construction; dialogs are centred on it and clip
     * rectangles are reset to it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Page drawn while screenMode is 1, written by setState; it starts at 2, the status page, and
     * leavePage passes it back to setState when focus returns to the tab bar.
     */
    private int currentState = 2;
    PetList sideQuestList;
    ItemList mainQuestList;
    ItemSlotView detailPanel;
    TabMenu tabBar;
    /**
     * Width divided into half and quarter columns by the layouts, wider than the 176-pixel panel;
     * for example cellWidth / 2 - 10 = 86 pixels is the equipment slot area.
     */
    private int cellWidth = 193;
    private static Sprite borderSprite;
    private Sprite headerImage;
    Sprite activeSprite;
    private Sprite leadFigure;
    private Sprite decorSprite;
    private Sprite decorSpriteFlipped;
    Sprite avatar;
    private static Sprite[] slotIcons;
    static Sprite currentIcon;
    static Sprite[] spriteList;
    private Image titleBanner;
    private Image coinIcon;
    private Image digitsImage;
    Image cursorIcon;
    private Image partInfoImage;
    private Image starImage;
    private Image tabImage;
    private Image frameImage;
    private Image tabImageSelected;
    private Image questStateImage;
    private Image goodsImage;
    private Image goodsImageSelected;
    private Image setBadgeImage;
    /**
     * Pop-up row art for drawMenu: [0] for unselected rows and [1] for the selected row. Each is
     * cut into 17 stacked frames indexed by action id, one frame per actionLabels entry.
     */
    private Image[] menuImages = new Image[2];
    private Image itemIconImage;
    private Image rarityIcons;
    private Image arrowPairImage;
    private Image boxArrowPairImage;
    private Image buttonImage2;
    private Image panelBackground;
    private Image arrowsImage;
    private Image statIcons;
    private Image costIcon;
    private Image sideImage;
    private Image borderImage;
    private Image rankImage;
    private Image moneyIcon;
    private Image arrowImage;
    private Image iconImage2;
    private Image gainDigitsImage;
    private Image moneyDigitsImage;
    private Image lossDigitsImage;
    private Image numberImage;

    /**
     * Pop-up labels indexed by action id. menuIds, bagMenuIds and optionTextIds hold indexes into
     * it, and drawMenu falls back to these strings when the row images are missing.
     */
    private String[] actionLabels = new String[]{"Thuộc tính", "Kỹ năng", "Xuất chiến", "Nghỉ ngơi", "Vứt bỏ", "Đổi tên", "Khảm.", "Tinh luyện", "穿上", "Tháo", "Thay", "Khảm", "Vứt bỏ", "Dùng", "Bán", "Xem", "Từ bỏ"};

    /**
     * Height of the header band below the tab bar; setOffsets writes it together with
     * footerHeight, and most layouts start their second area at bounds[1] + bounds[3] +
     * headerHeight.
     */
    private int headerHeight = 0;
    private int footerHeight = 0;
    /**
     * Height of the bottom bar that paint fills and draws the arrows and the money in; the
     * constructor sets 20, the same 20 subtracted when contentHeight is computed.
     */
    int rowHeight = 0;
    /**
     * Panel width, the same 176 the tab bar is given; paint draws the bands and borders this wide
     * from the tab bar's left edge.
     */
    private int panelWidth = 0;
    ItemRenderer materialList;
    public ListView ownedPetList;
    public ListView allPetList;
    public ListView foundPetList;
    public ListView elementPetList;
    /**
     * Rows {item id, count} needed to synthesize the handbook pet; loadPet fills it from column 19
     * of the pet's row and buildMaterialList and bookKey read it.
     */
    public short[][] synthMaterials;
    public int listOffset = 0;
    public static short[] shopGoods;
    /**
     * Height shared by the header and footer bands: 208 less the tab bar height and the bottom
     * bar, plus 4.
     */
    public int contentHeight = 0;
    /**
     * Tab bar rectangle, used as x, y, width and height; content starts at bounds[1] + bounds[3],
     * the bar's bottom edge.
     */
    int[] bounds;
    public static Menu shopMenu;
    public static Menu itemShopMenu;
    Menu optionsMenu;
    public Menu leadSkillMenu;
    public Menu petSkillMenu;
    public ShopList petPanel;
    private ShopList teamList;
    /**
     * Amount in the item shop buy box, kept from 1 to 99 by itemShopKey.
     */
    public static int buyAmount = 1;
    private Equip selectedEquip;
    public static int selectedSkill;
    /**
     * First visible row of the skill shop's learner list.
     */
    public static int firstLearnerRow;
    public static int pageCount;
    static byte labelIndex;
    /**
     * Tab-separated pet table parsed from /bin/petdata.bin, row index = pet id - 1. Column 0 is
     * read as the name, column 2 as the four counts of bookPetRarity, columns 4 to 12 as the gene
     * values, 18 as gene ids and 19 as synthesis materials.
     */
    static String[][] petData;
    private static String[] infoLabels;
    static byte[] activeMenus;
    /**
     * Four counts decoded from column 2 of the handbook pet's row and drawn by drawRarityIcons.
     */
    static byte[] bookPetRarity;
    /**
     * Fallback labels of the three handbook tabs, in selectedTab order, drawn when tabLabelsImage
     * is missing.
     */
    private String[] filterNames = new String[]{"Mới", "Loại", "Tất cả"};
    public boolean synthDone = false;
    public boolean synthesizing = false;
    int synthProgress = 0;
    static boolean blinking;
    static long lastTime;
    static short stepCount;
    static byte dialogMode;
    static String[] categoryNames;
    /**
     * Index into GameData.tasks of the quest the pop-up and detail act on; -1 until taskKey finds
     * a match.
     */
    int selectedQuest = -1;
    /**
     * Fallback labels of the two quest tabs, in questTab order, drawn when tabImage is missing.
     */
    private String[] tabLabels = new String[]{"Chính tuyến", "Phụ tuyến"};
    /**
     * Bag grid columns; the constructor overwrites this default with 6 and bagGridRows with 4.
     */
    public static short bagGridColumns = 7;
    public static short bagGridRows = 5;
    static short[][][] itemTable = null;
    static String[] menuNames;
    static int[] tabColorIds = {13, 14, 12};
    static short selectedQuantity;
    /**
     * Fallback labels of the three bag tabs, in bagCategory order, drawn when the tab images are
     * missing.
     */
    private String[] itemCategories = new String[]{"Đạo cụ", "Vật liệu", "Khác"};
    /**
     * Grid size shared by the equipment bag grid and the pet socket gem grid; the constructor sets
     * 6 columns and 1 row.
     */
    static short gridColumns = 6;
    static short gridRows = 2;
    static String[] levelTexts;
    /**
     * Ids of the six set pieces of the lead's role, in belt order; it stays null until a role with
     * a set has been loaded.
     */
    static short[] setPieceIds;
    /**
     * How many of the worn ids appear in setPieceIds; paintEquipment highlights the 2-, 4- and
     * 6-piece bonus lines from it.
     */
    static int setPieceCount;
    static int[] gemIconIds = new int[] { 10, 9, 12, 11 };
    private Image extraImage1;
    private Image extraImage2;
    public static String[] menuLabels;
    /**
     * Pet pop-up entries as actionLabels ids; petKey overwrites entry 2 with 2 or 3 each time the
     * pop-up opens.
     */
    public static int[] menuIds = new int[]{0, 1, 2, 4, 5, 6, 7};
    /**
     * Text of the pet page message box shown in menuTab 4.
     */
    public static String message;
    /**
     * Fill colours of the stat bars; drawStatBars uses entries 0 to 2, one per bar row.
     */
    private int[] barColors = new int[]{16660536, 12175614, 15964940, 9693914};
    int currentRow = 0;
    int currentCol = 0;
    /**
     * Number of gene slots paintPetGenes draws icons for; petAction sets 3.
     */
    int slotCount = 0;
    /**
     * Rows {item id, count} of the bag's gems for the pet socket grid, taken from bagGems; null
     * when the bag holds none.
     */
    short[][] socketGems = null;
    int pageNumber = 1;
    /**
     * Selected gene slot 0 to 2 on the pet gene view; 0 is the pet's own gene and 1 and 2 are its
     * two sockets.
     */
    int geneSlot = 0;
    int slotOffset = 0;
    /**
     * Points given to stats 17 to 20 but not yet applied; entry i belongs to status row
     * selectedRow i.
     */
    int[] bonusValues = new int[]{0, 0, 0, 0};
    /**
     * Preview written by previewPoints, one entry per stat 10 to 14, and drawn by paintStatus
     * beside the bars and rows.
     */
    int[] extraValues = new int[]{0, 0, 0, 0, 0};
    /**
     * Frame of arrowsImage that paint draws for one of the two bottom-bar arrows; switchPanel and
     * setState reset it to 0 and the handbook sets 2.
     */
    private int mirrorMode = 0;
    /**
     * Pop-up text set by showMessage; paint draws it while hintVisible is set and hintFrames
     * counts down.
     */
    private String hint;
    private boolean hintVisible;
    private int hintFrames;
    /**
     * Zero-based petData row of the pet shown in the handbook detail; a synthesis adds pet
     * bookPetRow + 1.
     */
    static int bookPetRow;
    /**
     * Labels of the system options menu, built once by buildOptionsMenu; systemKey acts on the
     * selected label by its text.
     */
    static String[] optionLabels;
    /**
     * Shop kind read by loadShop, refresh and the shop pages: 0 items, 1 equipment, 2 skills.
     */
    public static byte listType;
    /**
     * Who learns in the skill shop: 1 or 2 the lead, 4 one of the pets. drawSkillShop also uses it
     * as the key of the level row it prints.
     */
    public static int learnerType;
    /**
     * One sprite per save slot, drawn for used slots; systemKey fills it with blank sprites before
     * a slot list opens.
     */
    static Sprite[] slotWidgets;
    private static String[] bookPetNames;
    /**
     * Five values read from the pet row, one per pip row in the handbook's gene view.
     */
    static byte[] geneLevels;
    /**
     * Bag contents by tab: three groups of rows {item id, count}, rebuilt by buildItemGrid.
     */
    static short[][][] itemGrid = null;
    /**
     * Labels of bagMenuIds; drawBag uses only its length for the pop-up height.
     */
    static String[] bagMenuLabels;
	static byte cursorRow;//光标
	static byte firstVisibleRow;//起始index
	/**
	 * Handbook list tab: 0 found pets, 1 grouped pets, 2 all pets.
	 */
	public int selectedTab=0;
	private Sprite tabCursorSprite;
	private Image softKeyImage;
	private Image tabLabelsImage;
	/**
	 * Whole pet rows that fit in drawPetList's footer, recomputed on each paint.
	 */
	static byte visibleRows;
    /**
     * Selected row of the bag pop-up, an index into bagMenuIds.
     */
    static byte itemMenuSelection;
    /**
     * Quest tab: 0 the main list, 1 the side list.
     */
    static byte questTab;
    /**
     * Selected row of the quest pop-up: 0 opens the detail, 1 the give-up confirm.
     */
    static byte questMenuSelection;
    /**
     * Save slot under the cursor, from 0 to Config.saveSlotCount - 1.
     */
    static byte selectedSaveSlot;
    /**
     * Question shown in the save or load confirm box.
     */
    static String confirmMessage;
    private Image portraitImage;
    /**
     * 0 while browsing slots; in the confirm box it holds the list it came from, 1 or 2, and
     * systemKey returns there.
     */
    static byte slotMode;
    static int[] bagMenuIds = {13, 14, 12};
    /**
     * Index of the selected piece in GameData.equipBag[selectedSlot] and
     * GameData.equipBagIds[selectedSlot].
     */
    static short selectedItem;
    /**
     * First visible row of the equipment bag grid.
     */
    static byte gridScrollRow;
    /**
     * Selected row of the equipment pop-up, an index into optionTextIds.
     */
    static byte optionIndex;
    /**
     * 1 once a gem has been applied to the bag piece; the success box shows until equipKey clears
     * it.
     */
    public static byte socketResult = 0;
    /**
     * Rows {item id, count} of the bag's gems for equipment socketing, from bagGems.
     */
    public static short[][] gemList;
    /**
     * Absolute index in gemList of the selected gem; gemScroll is the first visible row and
     * chosenGemId the committed gem.
     */
    public static int selectedGem = 0;
    public static int gemScroll = 0;
    /**
     * Id of the gem committed for socketing; 0 means none is chosen.
     */
    public static int chosenGemId = 0;
    /**
     * Set when FIRE commits a gem; paintEquipment applies it once a second has passed since
     * socketStartTime.
     */
    static boolean socketPending;
    static long socketStartTime;
    /**
     * Equipment pop-up entries as actionLabels ids; equipAction handles each of them.
     */
    static int[] optionTextIds = {10, 9, 12, 11};
    private Image downArrowImage;
    private Image upArrowImage;
   /**
    * Selected row of the pet pop-up, an index into menuIds.
    */
   static byte petMenuSelection;
   /**
    * Pet skills view: 0 the list, 1 the description of the selected skill.
    */
   public static byte actionState = 0;
   /**
    * First visible row of the pet socket gem grid.
    */
   int socketGemScroll;
   /**
    * Absolute index in socketGems of the gem under the cursor.
    */
   int selectedSocketGem;
   /**
    * Which of the pet's two sockets is selected.
    */
   int selectedSocket;
    private Image bonusDigitsImage;
    /**
     * Selected attribute row on the status page, 0 to 3; row r adjusts stat 17 + r.
     */
    int selectedRow;
    /**
     * Index in pets of the learner under the skill shop cursor.
     */
    public static int selectedLearner;
    /** Set by Prop+Point and Elem+Point: the status page hands out the lead's points. */
    public boolean pointMode;
    /** Set by EnterMap: the map page lists the opened maps and FIRE travels to the chosen one. */
    public boolean mapMode;
    public int mapId;
    /**
     * Opened-map list built by selectMap; paint and mapKey use it while mapMode is set.
     */
    ListView mapView;

    /**
     * Creates the screen, lays out the tab bar and loads all images and sprites it draws.
     */
    public CharacterScreen() {
        String[] roleNames = {"\u7537\u4e3b\u89d2", "\u5973\u4e3b\u89d2", "Ph\u00e1p s\u01b0", "Tinh linh"};
        // Overwrites the static grid defaults (6, 2, 7, 5) with this screen's values, so every
        // later reader of these statics sees 6 columns, gridRows 1, bagGridColumns 6 and bagGridRows 4.
        gridColumns = 6;
        gridRows = 1;
        bagGridColumns = 6;
        bagGridRows = 4;
        // Same width as the tab bar set up below, so the bands and borders paint draws line up
        // with it.
        this.panelWidth = 176;
        // The tab bar is built only once per instance; bounds is only assigned inside this block,
        // so the contentHeight computation below depends on it having run.
        if (tabBar == null) {
            tabBar = new TabMenu();
            // Eight tabs. setPage maps page p to tab p - 2 and keyPressed maps tab t back to page
            // t + 2, so the tabs stand for pages 2 to 9.
            for (int i = 0; i < 8; i++) {
                tabBar.addItem(i, i);
            }
            // Centres a 176 by 208 area on the screen; for example a 240 by 320 screen puts the
            // bar's top-left corner at x 32, y 56.
            tabBar.setBounds((Config.screenSize[0] - 176) / 2, (Config.screenSize[1] - 208) / 2, 176, 28, 27);
            this.bounds = tabBar.getBounds();
        }
        // For example a 28-pixel bar gives 208 - 28 - 20 + 4 = 164; the 20 is the bottom bar
        // height that rowHeight is set to below.
        this.contentHeight = 208 - this.bounds[3] - 20 + 4;
        // Default split: 90 pixels of header and the rest of the content height as footer, so
        // header plus footer always equals contentHeight.
        this.setOffsets(90, this.contentHeight - 90);

        CharacterScreen container = this;
        if (container.arrowImage == null) {
            container.arrowImage = ImageLoader.load("/pic/D20.gf");
        }
        if (container.iconImage2 == null) {
            container.iconImage2 = ImageLoader.load("/pic/D21.gf");
        }
        if (container.boxArrowPairImage == null) {
            container.boxArrowPairImage = ImageLoader.load("/pic/D23.gf");
        }
        if (container.rarityIcons == null) {
            container.rarityIcons = ImageLoader.loadWithMode("/pic/D02.gf", 2);
        }
        if (container.itemIconImage == null) {
            container.itemIconImage = ImageLoader.load("/pic/tjitem.gf");
        }
        if (container.arrowPairImage == null) {
            container.arrowPairImage = ImageLoader.load("/pic/D11.gf");
        }
        if (container.partInfoImage == null) {
            container.partInfoImage = ImageLoader.load("/pic/partInfo.gf");
        }
        if (container.goodsImage == null) {
            container.goodsImage = ImageLoader.load("/pic/goodsPc.gf");
        }
        if (container.goodsImageSelected == null) {
            container.goodsImageSelected = ImageLoader.load("/pic/goodsPc1.gf");
        }
        if (container.starImage == null) {
            container.starImage = ImageLoader.loadWithMode("/pic/star.gf", 2);
        }
        if (container.questStateImage == null) {
            container.questStateImage = ImageLoader.load("/pic/D15.gf");
        }
        if (container.tabImageSelected == null) {
            container.tabImageSelected = ImageLoader.load("/pic/taskNameArr.gf");
        }
        if (container.buttonImage2 == null) {
            container.buttonImage2 = ImageLoader.load("/pic/D05.gf");
        }
        if (container.moneyIcon == null) {
            container.moneyIcon = ImageLoader.load("/pic/D10.gf");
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
        if (container.lossDigitsImage == null) {
            container.lossDigitsImage = ImageLoader.loadWithMode("/pic/number04.gf", 2);
        }
        if (container.moneyDigitsImage == null) {
            container.moneyDigitsImage = ImageLoader.loadWithMode("/pic/number03.gf", 2);
        }
        if (container.gainDigitsImage == null) {
            container.gainDigitsImage = ImageLoader.loadWithMode("/pic/number02.gf", 2);
        }
        if (container.borderImage == null) {
            container.borderImage = ImageLoader.load("/pic/D08.gf");
        }
        if (container.rankImage == null) {
            container.rankImage = ImageLoader.load("/pic/D09.gf");
        }
        if (container.arrowPairImage == null) {
            container.arrowPairImage = ImageLoader.load("/pic/D11.gf");
        }
        if (container.costIcon == null) {
            container.costIcon = ImageLoader.load("/pic/shulian.gf");
        }
        if (container.sideImage == null) {
            container.sideImage = ImageLoader.load("/pic/D07.gf");
        }
        if (container.statIcons == null) {
            container.statIcons = ImageLoader.load("/pic/D13.gf");
        }
        if (container.setBadgeImage == null) {
            container.setBadgeImage = ImageLoader.load("/pic/taoz.gf");
        }
        if (container.cursorIcon == null) {
            container.cursorIcon = ImageLoader.loadWithMode("/pic/arrow.gf", 2);
        }
        if (container.frameImage == null) {
            container.frameImage = ImageLoader.load("/pic/tzjy.gf");
        }
        if (container.coinIcon == null) {
            // coinIcon and moneyIcon come from the same file, as do titleBanner and boxArrowPairImage,
            // yet each field holds its own loaded image.
            container.coinIcon = ImageLoader.load("/pic/D10.gf");
        }
        if (container.titleBanner == null) {
            container.titleBanner = ImageLoader.load("/pic/D23.gf");
        }
        if (container.digitsImage == null) {
            container.digitsImage = ImageLoader.loadWithMode("/pic/number01.gf", 2);
        }
        // Height of the bottom bar under the footer, where paint draws the arrows and the money.
        container.rowHeight = 20;
        if (container.panelBackground == null) {
            container.panelBackground = ImageLoader.load("/pic/setup.gf");
        }
        if (container.numberImage == null) {
            container.numberImage = ImageLoader.loadWithMode("/pic/number05.gf", 2);
        }
        if (container.bonusDigitsImage == null) {
            // 7x7 bonus digits with the sign in frame 10, the same strip as gainDigitsImage.
            container.bonusDigitsImage = ImageLoader.loadWithMode("/pic/number02.gf", 2);
        }

        // Sprites are loaded after the images and need leader to be set before construction,
        // since loadResources reads its sprite path.
        this.loadResources();
        // The pop-up menus draw their rows from actionLabels by action id; these label arrays
        // only give each pop-up its row count.
        menuLabels = labelsOf(menuIds);
        bagMenuLabels = labelsOf(bagMenuIds);
        menuTitles = labelsOf(optionTextIds);
        // The screen size is read last; nothing earlier in the constructor uses screenWidth or
        // screenHeight.
        this.screenWidth = Config.screenSize[0];
        this.screenHeight = Config.screenSize[1];
    }

    /**
     * Sets the vertical offsets for the panel's header and footer.
     *
     * @param header The height of the header; ignored when zero.
     * @param footer The height of the footer; ignored unless positive.
     */
    public final void setOffsets(int header, int footer) {
        // Both branches yield header, so any value, negative included, is stored as given.
        this.headerHeight = header == 0 ? 0 : header;
        // A negative footer is stored as 0; for example contentHeight 120 with the shop split
        // (140, contentHeight - 140) leaves no footer.
        this.footerHeight = footer > 0 ? footer : 0;
    }

    /**
     * Loads the sprites used by the panel.
     */
    private void loadResources() {
        // Static, so it is loaded once for all instances until releaseResources or clearCache
        // clears it; only a later construction loads it again.
        if (borderSprite == null) {
            borderSprite = new Sprite();
            borderSprite.load("/pic/D01.av");
        }
        if (slotIcons == null) {
            // Six sprites loaded from the same file, one per belt position; paintEquipment draws
            // slotIcons[piece] when that piece is worn.
            slotIcons = new Sprite[6];
            for (int i = 0; i < 6; i++) {
                slotIcons[i] = new Sprite();
                slotIcons[i].load("/pic/equipstar/tbss.av");
            }
        }

        // The avatar is only kept when its resource exists in the jar
        InputStream inputStream = Main.self.getClass().getResourceAsStream("/pic/D41.av");
        // The avatar is loaded before the existence check below and dropped again when
        // getResourceAsStream returned null.
        if (avatar == null) {
            avatar = new Sprite();
            avatar.load("/pic/D41.av");
        }

        if (inputStream == null) {
            avatar = null;
        } else {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The small icon is rebuilt on every call because it follows leader. A path like
        // "/a/b.av" becomes "/a/bs.av". The path must contain a dot, or substring gets -1 and
        // throws.
        currentIcon = new Sprite();
        int dotIndex = leader.spritePath.indexOf(".");
        String iconFileName = leader.spritePath.substring(0, dotIndex) + "s.av";
        currentIcon.load(iconFileName);
        if (headerImage == null) {
            headerImage = new Sprite();
            headerImage.load("/pic/D24.av");
        }
        // The flipped copy gets its flag before load; reset sets both sprites back to frame 0.
        if (decorSprite == null) {
            decorSprite = new Sprite();
            decorSprite.load("/pic/uiav/D28.av");
            decorSpriteFlipped = new Sprite();
            decorSpriteFlipped.flipped = true;
            decorSpriteFlipped.load("/pic/uiav/D28.av");
        }
    }

    /**
     * Switches to a different content panel based on the provided mode.
     *
     * @param mode The new content mode.
     * @param type The sub-mode for specific modes (e.g., sub-tabs).
     */
    public final void switchPanel(byte mode, byte type) {
        // screenMode is static, so the new mode is seen by every reader, including paint and
        // keyPressed of any instance.
        this.screenMode = mode;

        // The handbook list and gene views set mirrorMode back to 2 below; the other modes leave
        // it at 0.
        this.mirrorMode = 0;
        // The tab bar shows its arrows only while it has focus, which is mode 1.
        if (this.screenMode == 1) {
            this.tabBar.arrowsHidden = false;
        } else {
            this.tabBar.arrowsHidden = true;
        }

        if (this.screenMode == 1) {
        } else if (this.screenMode == 3) {
            // For the pet page type is the view to open, stored in the static menuTab that
            // paintPets and petKey branch on.
            this.menuTab = type;
            this.setOffsets(90, this.contentHeight - 90);
            if (this.menuTab == 0) {
                // A fresh pet list is built every time tab 0 is opened; the cursor is attached
                // only after the list exists.
                this.buildPetPanel();
                if (this.petPanel != null) {
                    this.petPanel.cursorImage = this.cursorIcon;
                }
            } else if (this.menuTab == 7) {
                // The socket view's first step uses the whole content height as header; later
                // steps keep the 90-pixel split set above.
                if (this.subState == 0) {
                    this.setOffsets(this.contentHeight, 0);
                }
            } else if (this.menuTab == 1) {
                // Assumes petPanel was built earlier through tab 0; nothing here creates it.
                this.petPanel.cursorImage = null;
            } else if (this.menuTab == 5) {
                this.setOffsets(90, this.contentHeight - 90);
                // The skill list starts just below the header band and is 14 pixels shorter than
                // the footer.
                this.petSkillMenu = new Menu(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight + 2, this.bounds[2], this.footerHeight - 14);
                int[][] colors = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
                ColorPanel colorPanel = new ColorPanel((byte) 1, colors);
                ItemPanel itemPanelView = new ItemPanel(true);
                if (PetInfo.names == null) {
                    PetInfo.loadTables();
                }
                // The item chosen in petPanel drives the list. Items with no skills leave
                // petSkillMenu empty with no ids.
                if (pets[this.petPanel.selectedIndex()].skills != null) {
                    this.petSkillMenu.itemIds = new int[pets[this.petPanel.selectedIndex()].skills.length];
                    for (int i = 0; i < pets[this.petPanel.selectedIndex()].skills.length; i = i + 1) {
                        // A skill id maps to an index into the PetInfo name and icon tables;
                        // itemIds[i] keeps the raw id in the same row order.
                        int index = GameData.findPetIndex(pets[this.petPanel.selectedIndex()].skills[i].id);
                        colorPanel.addLine(new StringBuffer().append(PetInfo.names[index]).append("  ").append(pets[this.petPanel.selectedIndex()].skills[i].level).append("  cấp").toString());
                        Image image = ImageLoader.load(new StringBuffer().append("/icon/").append(PetInfo.iconNames[index]).append(".gf").toString());
                        this.petSkillMenu.itemIds[i] = pets[this.petPanel.selectedIndex()].skills[i].id;
                        itemPanelView.addLine(image);
                    }
                    // Both panels use the same row pitch so each icon stays level with its name.
                    itemPanelView.setLineHeight(DrawUtil.lineHeight + 3);
                    colorPanel.setLineHeight(DrawUtil.lineHeight + 3);
                    itemPanelView.setBounds(this.bounds[0] + 10, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 40, this.footerHeight - 22);
                    colorPanel.setBounds(this.bounds[0] + 20, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, this.bounds[2], this.footerHeight - 22);
                    this.petSkillMenu.addPanel(itemPanelView);
                    this.petSkillMenu.addPanel(colorPanel);
                    if (this.cursorIcon != null) {
                        this.petSkillMenu.setCursor(this.cursorIcon, this.bounds[0]);
                    }
                }
            }
        } else if (this.screenMode == 2) {
            this.setOffsets(90, this.contentHeight - 90);
        } else if (this.screenMode == 5) {
            // The gem list of tab 3 shows two rows at a time.
            visibleGemRows = 2;
            Equip.loadTables();
            Equip.loadImages();
            currentTab = 0;
            // Roles 2 and 3 share one skill id set. For any other role, setPieceIds keeps its
            // previous value and may still be null.
            if (leader.roleId == 1) {
                setPieceIds = new short[]{14, 26, 38, 44, 51, 58};
            } else if (leader.roleId == 2) {
                setPieceIds = new short[]{7, 20, 32, 45, 52, 59};
            } else if (leader.roleId == 3) {
                setPieceIds = new short[]{7, 20, 32, 45, 52, 59};
            }
            // setPieceCount is recounted on every entry, so wearing or removing a piece shows the
            // next time the page opens; for example roleId 1 with worn ids 14 and 26 counts 2.
            setPieceCount = 0;
            for (int i = 0; i < leader.equipIds.length; i++) {
                if (DrawUtil.contains(setPieceIds, leader.equipIds[i])) {
                    setPieceCount++;
                }
            }
            currentTab = type;
            // Gem socketing (tab 3) uses a 60-pixel header; the other tabs use 90.
            if (type == 3) {
                this.setOffsets(60, this.contentHeight - 60);
            } else {
                this.setOffsets(90, this.contentHeight - 90);
            }
        } else if (this.screenMode == 4) {
            this.setOffsets(90, this.contentHeight - 90);
            // The lead skill page opens on its list view.
            equipMode = 0;
            // leadSkillMenu must exist before mode 4 is opened.
            this.leadSkillMenu.setCursor(this.cursorIcon, this.bounds[0]);
        } else if (this.screenMode == 7) {
            // type is the quest view to open, stored as statusMode.
            statusMode = type;
            this.setOffsets(30, this.contentHeight - 30);
            if (statusMode == 0) {
                // View 0 rebuilds both quest lists from GameData, so quests added or removed
                // elsewhere appear on the next entry.
                this.loadQuestLists();
            } else if (statusMode == 2) {
                // Entering a list attaches the cursor image that loadQuestLists left null.
                this.sideQuestList.cursorImage = this.cursorIcon;
            } else if (statusMode == 1) {
                this.mainQuestList.cursorImage = this.cursorIcon;
            } else if (statusMode == 3) {
                // The quest detail view fills the whole footer. selectedQuest starts at -1, so it
                // must be set to a valid quest before sub-mode 3.
                this.detailPanel = new ItemSlotView(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight, this.bounds[2], this.footerHeight);
                int[] colors = new int[]{16514974, 10571302, 16705870, 9194010};
                this.detailPanel.setColors(colors);
                this.detailPanel.setSections("Chi tiết", GameData.tasks[this.selectedQuest].detail, "Phần thưởng", GameData.tasks[this.selectedQuest].reward);
            }
        } else if (this.screenMode == 6) {
            // The bag is rebuilt from GameData on every opening, and the tab, scroll row,
            // selection, amount and view are reset.
            GameData.refreshItems();
            GameData.loadItemIcons();
            buildItemGrid();
            bagCategory = 0;
            scrollRow = 0;
            selectedGoods = 0;
            selectedQuantity = 1;
            secondaryMode = 0;
            this.setOffsets(30, this.contentHeight - 30);
            if (this.goodsImage == null) {
                this.goodsImage = ImageLoader.load("/pic/goodsPc.gf");
            }
            if (this.goodsImageSelected == null) {
                this.goodsImageSelected = ImageLoader.load("/pic/goodsPc1.gf");
            }
        } else if (this.screenMode == 9) {
            // The options view uses the full content height as footer, with no header.
            this.setOffsets(0, this.contentHeight);
            this.arrowPairImage = ImageLoader.load("/pic/D11.gf");
            // The options menu is built only while optionsMenu is null, then given the cursor at
            // its left edge.
            this.buildOptionsMenu();
            this.optionsMenu.setCursor(this.cursorIcon, (Config.screenSize[0] - 120) / 2);
            currentPanel = 0;
            if (this.arrowPairImage == null) {
                this.arrowPairImage = ImageLoader.load("/pic/D11.gf");
            }
            // type picks the system view: 0 the options menu, 1 and 2 the slot lists, 3 volume.
            currentPanel = type;
            if (type == 0) {
                this.setOffsets(0, this.contentHeight);
            } else if (currentPanel == 1) {
                this.setOffsets(30, this.contentHeight - 30);
            } else if (currentPanel == 2) {
                this.setOffsets(30, this.contentHeight - 30);
            } else if (currentPanel == 3) {
                // The volume view shows avatar frame 0 while Config.unlocked is false and
                // GameData.unlockCount is not positive, and frame 1 otherwise.
                if (!Config.unlocked && GameData.unlockCount <= 0) {
                    if (this.avatar != null) {
                        this.avatar.setFrame(0);
                    }
                } else if (this.avatar != null) {
                    this.avatar.setFrame(1);
                }
                this.setOffsets(30, this.contentHeight - 30);
            } else if (currentPanel == 4) {
            } else if (currentPanel == 5) {
            }
        } else if (this.screenMode == 8) {
            // type is the handbook view to open, stored as bookView.
            bookView = type;
            if (type == 0) {
                this.setOffsets(0, this.contentHeight);
                this.mirrorMode = 2;
                // The handbook lists get the cursor image only in the list view; resetScroll takes
                // it away again.
                if (this.allPetList != null) {
                    this.allPetList.setCursor(this.cursorIcon, this.digitsImage);
                }
                if (this.elementPetList != null) {
                    this.elementPetList.setCursor(this.cursorIcon, this.digitsImage);
                }
                if (this.foundPetList != null) {
                    this.foundPetList.setCursor(this.cursorIcon, this.digitsImage);
                }
            } else if (bookView == 1) {
                this.mirrorMode = 2;
                this.setOffsets(90, this.contentHeight - 90);
            } else if (bookView == 2) {
                this.mirrorMode = 0;
                // Data is refreshed before the material list reads synthMaterials.
                GameData.refreshItems();
                GameData.loadItemIcons();
                this.buildMaterialList();
            }
        } else if (this.screenMode == 13) {
            // Page 13 uses the full content height as footer.
            this.setOffsets(0, this.contentHeight);
        } else if (this.screenMode == 12) {
            // The owned-pet list fills the header band, and paint draws the selected pet's sprite
            // in the footer below it.
            this.setOffsets(90, this.contentHeight - 90);
            this.ownedPetList = new ListView();
            String fileContents = null;
            String splitString = "\t";
            // petData is parsed once and kept in the static until releaseResources or clearCache
            // drops it.
            if (petData == null) {
                fileContents = DrawUtil.readText("/bin/petdata.bin");
                petData = DrawUtil.parseTable(fileContents, "petdata", "end", null, splitString);
            }
            // Pet ids run from 1 to 140, and pet i + 1 is listed only when GameData.ownedPets
            // contains that id.
            for (int i = 0; i < 140; i++) {
                String name = petData[i + 1 - 1][0];
                if (DrawUtil.contains(GameData.ownedPets, i + 1)) {
                    this.ownedPetList.addRow(i + 1, name);
                }
            }
            this.ownedPetList.setBounds(this.bounds[0] + 8, this.bounds[1] + this.bounds[3], this.bounds[2], this.headerHeight);
            this.ownedPetList.setCursor(this.cursorIcon, this.digitsImage);
            this.ownedPetList.build();
            currentIcon = new Sprite();
            // The sprite created on the line above is replaced by the one built for the selected
            // pet id.
            currentIcon = DialogUtils.createSprite(this.ownedPetList.getSelectedId(), true);
        }
    }

    /**
     * Builds the synthesis material list from the entries in synthMaterials.
     */
    private void buildMaterialList() {
        // Rebuilt from synthMaterials each time so the entries match the current data;
        // drawHandbook also calls it after a synthesis.
        this.materialList = null;
        this.materialList = new ItemRenderer();
        if (this.synthMaterials != null) {
            for (int i = 0; i < this.synthMaterials.length; i++) {
                // An empty or null synthMaterials still produces a positioned, empty renderer.
                this.materialList.addEntry(GameData.itemNames[this.synthMaterials[i][0] - 1], GameData.itemIcons[this.synthMaterials[i][0] - 1], GameData.itemDescription(this.synthMaterials[i][0]), this.synthMaterials[i][1]);
            }
        }
        // The list starts 10 pixels into the footer band and is footerHeight tall.
        this.materialList.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3] + this.headerHeight + 10, this.bounds[2], this.footerHeight);
        this.materialList.cursorImage = this.cursorIcon;
    }

    /**
     * Rebuilds the list of pets and loads the sprite of the selected one.
     */
    public final void buildPetPanel() {
        if (this.petPanel != null) {
            this.petPanel = null;
        }
        // Any previous list is dropped and rebuilt from pets in array order, so the entry index
        // equals the position in pets.
        this.petPanel = new ShopList();
        this.petPanel.cursorImage = null;
        // The list fills the header band; paintPets draws the selected pet's sprite and stat bars
        // in the footer below it.
        this.petPanel.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3], this.bounds[2], this.headerHeight);
        if (pets != null) {
            for (int i = 0; i < pets.length; i++) {
                // Only the first attribute of each item is shown, so every item needs a non-empty
                // stats array.
                this.petPanel.addItem(pets[i].id, i, pets[i].inTeam, pets[i].name, pets[i].stats[0]);
            }
            // Only the sprite returned by createSprite is kept. With no pets the earlier
            // activeSprite is left as it was.
            this.activeSprite = new Sprite();
            this.activeSprite = DialogUtils.createSprite(pets[this.petPanel.selectedIndex()].id, true);
        }
    }

    /**
     * Prepares the equipment page: equipment tables and images, the lead's full figure, the slot
     * and tab back to 0, and setPieceCount recounted from leader.equipIds. Only roleIds 1 and 2
     * assign setPieceIds here; any other role keeps whatever value the static held.
     */
    private void loadCharacterData() {
        visibleGemRows = 2;
        Equip.loadTables();
        Equip.loadImages();
        this.leadFigure = new Sprite();
        // The figure path is built from the role; for example roleId 2 loads /ft/chr2.av.
        this.leadFigure.load("/ft/chr" + leader.roleId + ".av");
        selectedSlot = 0;
        currentTab = 0;
        if (leader.roleId == 1) {
            setPieceIds = new short[]{14, 26, 38, 44, 51, 58};
        } else if (leader.roleId == 2) {
            setPieceIds = new short[]{7, 20, 32, 45, 52, 59};
        }
        setPieceCount = 0;
        for (int i = 0; i < leader.equipIds.length; i++) {
            if (DrawUtil.contains(setPieceIds, leader.equipIds[i])) {
                setPieceCount++;
            }
        }
    }

    /**
     * Returns the action labels of the given action ids, in the same order.
     */
    private String[] labelsOf(int[] ids) {
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each id must be from 0 to 16, the indexes of actionLabels.
            labels[i] = actionLabels[ids[i]];
        }
        return labels;
    }

    /**
     * Builds leadSkillMenu from leader.skills: an icon column and a name-and-level column, with
     * each raw skill id in itemIds. It is placed with fixed offsets, 94 and 92 pixels below the
     * tab bar, rather than from headerHeight, which matches the 90-pixel header the lead skill
     * page uses.
     */
    private void buildLeadSkillMenu() {
        PetInfo.loadTables();
        PetInfo.loadImages();
        if (leadSkillMenu != null) {
            leadSkillMenu = null;
        }
        // The menu is replaced each time this runs, so its contents are rebuilt from
        // leader.skills with no carry-over.
        leadSkillMenu = new Menu(bounds[0], bounds[1] + bounds[3] + (94), bounds[2], footerHeight - 22);
        int[][] colors = {{0xFF0000, 0xFFFFFF}, {0xFCFFE7, 0x5C1D4A}};
        ColorPanel namePanel = new ColorPanel((byte) 1, colors);

        ItemPanel iconPanel = new ItemPanel(true);

        if (leader.skills != null) {
            // itemIds keeps each raw skill id in row order; drawLeadSkills reads it back through
            // getItemId to pick the icon, name and description.
            leadSkillMenu.itemIds = new int[leader.skills.length];

            for (int i = 0; i < leader.skills.length; i++) {
                int index = GameData.findPetIndex(leader.skills[i].id);
                leadSkillMenu.itemIds[i] = leader.skills[i].id;
                //渲染 精灵种类 级数
                namePanel.addLine(PetInfo.names[index] + " " + leader.skills[i].level + " Cấp ");
                iconPanel.addLine(PetInfo.icons[index]);
            }
            iconPanel.setLineHeight(DrawUtil.lineHeight + 3);
            namePanel.setLineHeight(DrawUtil.lineHeight + 3);

            iconPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (90) + 2, 40, footerHeight - 22);
            // Names start 20 pixels in, right of the icon column that starts at 10.
            namePanel.setBounds(bounds[0] + (20), bounds[1] + bounds[3] + (90) + 2, bounds[2], footerHeight - 22);


            leadSkillMenu.addPanel(iconPanel);
            leadSkillMenu.addPanel(namePanel);

            if (cursorIcon != null) {
                // The cursor image stays null here; switchPanel mode 4 attaches cursorIcon when
                // the page opens and resetScroll removes it.
                leadSkillMenu.setCursor(null, bounds[0]);
            }

            // When leader.skills is null the menu stays empty and rowCount keeps its previous
            // value.
            rowCount = (short) leader.skills.length;
        }
    }

    public final void loadQuestLists() {
        // The old lists are cleared before the references are dropped.
        if (sideQuestList != null) {
            sideQuestList.clear();
            sideQuestList = null;
        }

        if (mainQuestList != null) {
            mainQuestList.clear();
            mainQuestList = null;
        }

        mainQuestList = new ItemList();
        mainQuestList.cursorImage = null;
        sideQuestList = new PetList();
        sideQuestList.cursorImage = null;
        String cate;
        // categoryNames gets every task name in array order, whatever the task type.
        categoryNames = null;
        for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
            cate = GameData.tasks[i].name;
            categoryNames = DrawUtil.append(categoryNames, cate);
            // Type 1 entries go into the main quest list, and types 2 and 3 go into the side quest
            // list. Any other type only adds to categoryNames.
            if (GameData.tasks[i].type == 1) {
                // The second argument is 0 for open main quests and 1 for the done ones added
                // below.
                mainQuestList.addItem(GameData.tasks[i].id, 0, GameData.tasks[i].name);
            } else if (GameData.tasks[i].type == 2
                    || GameData.tasks[i].type == 3) {
                sideQuestList.addItem(i, GameData.tasks[i].type, GameData.tasks[i].name, GameData.tasks[i].value);
            }
        }

        if (GameData.doneTaskIds != null && GameData.doneTaskIds.length > 0) {
            for (int i = 0; i < GameData.doneTaskIds.length; i++) {
                // findTask must return an entry for each done id; only main quests (type 1) are
                // listed, after all the open ones.
                ShopEntry entry = GameData.findTask(GameData.doneTaskIds[i], -1);
                if (entry.type == 1) {
                    mainQuestList.addItem(entry.id, 1, entry.name);
                }
            }
        }

        // The two lists share their left edge and width but start 30 and 50 pixels below the
        // header. The main list loses 60 pixels of height, the side list only 30.
        sideQuestList.setBounds(bounds[0], bounds[1] + bounds[3] + (30), bounds[2], contentHeight - 30);
        mainQuestList.setBounds(bounds[0], bounds[1] + bounds[3] + (50), bounds[2], contentHeight - 60);
    }

    public final void reloadData() {
        // Loading comes before clearing because refresh calls the same pair only when itemNames or
        // itemIcons is missing.
        GameData.refreshItems();
        GameData.loadItemIcons();
        // buildItemGrid runs after the two loads because it looks each inventory id up in
        // GameData's item tables.
        buildItemGrid();
    }

    /**
     * Builds the system options menu once: a single ColorPanel of optionLabels, 120 pixels wide,
     * centred horizontally and vertically in the content area. Later calls return at once while
     * optionsMenu exists.
     */
    private void buildOptionsMenu() {
        if (optionsMenu == null) {
            // With Config.useCheats the five-label list, which adds "Âm nhạc", is used, otherwise
            // the four-label list; systemKey acts on the label text, so the same handlers serve
            // both lists.
            if (Config.useCheats) {
                if (optionLabels == null) {
                    optionLabels = new String[]{"Cheat game", "Lưu trữ", "Đọc lưu trữ", "Âm nhạc", "Thoát"};
                }
            } else {
                if (optionLabels == null) {
                    optionLabels = new String[]{"Cheat game", "Lưu trữ", "Đọc lưu trữ", "Thoát"};
                }
            }
            // Row pitch is lineHeight + 5; for example five labels with lineHeight 12 give 5 * 17
            // = 85 pixels.
            int menuHeight = optionLabels.length * (DrawUtil.lineHeight + 5);

            // The vertical centring uses headerHeight + footerHeight, which the setOffsets calls
            // of this class keep equal to contentHeight while the footer is not clamped; for
            // example 164 and 85 place the menu 39 pixels below the tab bar.
            optionsMenu = new Menu((Config.screenSize[0] - 120) / 2,
                    bounds[1] + bounds[3] + (headerHeight + footerHeight - menuHeight) / 2, 120, menuHeight);
            int[][] colors = {{0xD0F8F8, 0x1542A9}, {0xCFF9F8, 0xCFF9F8}};

            ColorPanel labelPanel = new ColorPanel((byte) 1, colors);
            for (int i = 0; i < optionLabels.length; i++) {
                labelPanel.addLine(optionLabels[i]);
            }
            labelPanel.setBounds((Config.screenSize[0] - 120) / 2, bounds[1] + bounds[3] + (headerHeight + footerHeight - menuHeight) / 2, 120, menuHeight);
            labelPanel.setLineHeight(DrawUtil.lineHeight + 5);
            optionsMenu.setCursor(null, (Config.screenSize[0] - 120) / 2 - 10);

            optionsMenu.addPanel(labelPanel);
        }
    }

    /**
     * 更改场景状态
     *
     * @param state byte 状态常量
     */
    public final void setState(byte state) {
        // currentState picks the page paint draws while the tab bar has focus, so it is set before
        // the page's offsets and icon.
        this.currentState = state;

        // Every page preview starts with mirrorMode 0.
        if (mirrorMode != 0) {
            this.mirrorMode = 0;
        }

        // States 1, 2 and 4 rebuild the small icon from the lead's sprite path with the same
        // "s.av" rule as loadResources; paintBox draws it in the portrait box.
        if (state == 1) {
            setOffsets(90, contentHeight - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            int index = leader.spritePath.indexOf(".");
            currentIcon.load(leader.spritePath.substring(0, index) + "s.av");
        } else if (state == 3) {
            // The pet preview starts on the list view with a freshly built list.
            menuTab = 0;
            setOffsets(90, contentHeight - 90);
            // State 3 returns early after buildPetPanel and skips the icon load the other states do.
            buildPetPanel();
            return;
        } else if (state == 2) {
            setOffsets(90, contentHeight - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            int index = leader.spritePath.indexOf(".");
            currentIcon.load(leader.spritePath.substring(0, index) + "s.av");

        } else if (state == 5) {
            // The equipment preview uses the lead's full figure instead of the small icon.
            currentIcon = new Sprite();
            currentIcon.load("/ft/chr" + leader.roleId + ".av");
            currentTab = 0;

            if (currentTab == 3) {
                setOffsets(60, contentHeight - 60);
            } else {
                setOffsets(90, contentHeight - 90);
            }
        } else if (state == 4) {
            setOffsets(90, contentHeight - 90);

            currentIcon = null;
            currentIcon = new Sprite();
            int index = leader.spritePath.indexOf(".");
            currentIcon.load(leader.spritePath.substring(0, index) + "s.av");
        } else if (state == 7) {
            // The quest preview starts at the tab row.
            setOffsets(30, contentHeight - 30);
            statusMode = 0;
            return;
        } else if (state == 6) {
            setOffsets(30, contentHeight - 30);
            // The bag preview resets tab, scroll, selection, amount and view like switchPanel mode
            // 6, but keeps the existing itemGrid.
            scrollRow = selectedGoods = bagCategory = 0;
            selectedQuantity = 1;
            secondaryMode = 0;
        } else if (state == 9) {
            setOffsets(0, contentHeight);
            // currentPanel ends at 0, the options menu, with the full content height as footer.
            final byte panel = 0;
            currentPanel = 0;
            currentPanel = panel;
            if (panel == 0) {
                setOffsets(0, contentHeight);
            }
        } else if (state == 8) {
            // The handbook preview opens on the list view.
            bookView = 0;
            setOffsets(0, contentHeight);
        } else if (state == 13) {
            setOffsets(0, contentHeight);
        }
    }

    /**
     * Lists the opened maps by scene name for the map page, with the cursor on map id.
     */
    public final void selectMap(int id) {
        mapView = new ListView();
        for (int i = 0; i < GameData.openedMaps.length; i++) {
            // Each row's id is the map id and its label the "name" value read from
            // /bin/s<id>c.bin; for example map 12 reads /bin/s12c.bin.
            mapView.addRow(GameData.openedMaps[i], DrawUtil.readString(DrawUtil.readText("/bin/s" + GameData.openedMaps[i] + "c.bin"), "name"));
        }
        // The list covers the whole content height, the same area paint clears before drawing it.
        mapView.setBounds(bounds[0] + 8, bounds[1] + bounds[3], bounds[2] - 8, contentHeight);
        mapView.setCursor(cursorIcon, digitsImage);
        mapView.build();
        // If id is not among the opened maps the list keeps the selection build left; a repeated
        // id ends on its last row.
        for (int i = 0; i < GameData.openedMaps.length; i++) {
            if (GameData.openedMaps[i] == id) {
                mapView.select(i);
            }
        }
    }

    /**
     * Shows page p of the menu with its tab chosen on the tab bar (tabs start at page 2).
     */
    public final void setPage(int p) {
        tabBar.setSelected(p - 2);
        setState((byte) p);
    }

    /**
     * Loads the handbook detail of pet petId, counting from 1: its sprite, synthesis materials,
     * four counts and five gene values, then clears its new mark. petData must already be parsed.
     */
    public final void loadPet(int petId) {
        bookPetRarity = null;
        geneLevels = null;

        currentIcon = new Sprite();
        currentIcon = DialogUtils.createSprite(petId, false);

        // Column 19 holds "|"-separated "id,count" pairs; for example "12,3|40,1" becomes the rows
        // {12, 3} and {40, 1}.
        String[] materialTexts = DrawUtil.split(petData[petId - 1][19], "|");

        //加载属性
        short[][] rows = new short[materialTexts.length][2];
        for (int i = 0; i < materialTexts.length; i++) {
            short[] array = DrawUtil.splitShorts(materialTexts[i], ",");
            rows[i][0] = array[0];
            rows[i][1] = array[1];
        }
        synthMaterials = rows; //赋值给属性
        ItemSlotView.printTable(synthMaterials, "Hợp thành" + petId);

        if (petData[petId - 1][2] != null) {
            for (int d = 0; d < 4; d++) {
                // Each of the first four characters is a digit or "a", which stands for 10; for
                // example "30a0" gives {3, 0, 10, 0}, and drawRarityIcons draws only the positive
                // counts.
                String digit = petData[petId - 1][2].substring(d, d + 1);
                if (digit.equals("a")) {
                    bookPetRarity = DrawUtil.append(bookPetRarity, 10);
                } else {
                    bookPetRarity = DrawUtil.append(bookPetRarity, DrawUtil.parseByte(digit));
                }
            }
        }


        for (int i = 0; i < 5; i++) {
            // Columns 4, 6, 8, 10 and 12 of the pet row are read, and only the first "|"-separated
            // byte of each goes into geneLevels, so geneLevels always ends with five entries.
            byte[] array = DrawUtil.splitToBytes(petData[petId - 1][4 + i * 2], "|");
            geneLevels = DrawUtil.append(geneLevels, array[0]);
        }
        // Viewing a pet in the handbook clears its new mark.
        if (GameData.newPetMarks[petId - 1]) {
            GameData.newPetMarks[petId - 1] = false;
        }

        // petId counts from 1 while petData rows count from 0, so bookPetRow stores the
        // zero-based row.
        bookPetRow = petId - 1;
    }

    /**
     * Builds the three handbook lists from petData: allPetList with every pet, foundPetList with
     * unlocked pets only, and elementPetList with the pets of four groups. Locked pets show a
     * placeholder name, and row ids are one-based pet ids.
     */
    public final void loadHandbookLists() {
        // The detail row is reset to the first pet.
        bookPetRow = 0;
        if (petData == null) {
            String text = DrawUtil.readText("/bin/petdata.bin");
            petData = DrawUtil.parseTable(text, "petdata", "end", null, "\t");
        }

        allPetList = new ListView();

        short[] firstGroup = null;
        short[] secondGroup = null;

        short[] thirdGroup = null;
        short[] fourthGroup = null;

        bookPetNames = null;
        foundPetList = null;
        elementPetList = null;

        for (int i = 0; i < petData.length; i++) {
            int index = i;
            String name = petData[index][0];

            short[] digits = null;
            for (int d = 0; d < 4; d++) {
                // Column 2 is decoded as in loadPet but without its null check, so every row needs
                // four characters there.
                String digit = petData[index][2].substring(d, d + 1);
                if (digit.equals("a")) {
                    digits = DrawUtil.append(digits, 10);
                } else {
                    digits = DrawUtil.append(digits, DrawUtil.parseByte(digit));
                }
            }

            // A pet joins a group for each of its four digits that is above 5. One pet can join
            // several groups, so it can appear more than once in groupRows.
            if (digits[0] > 5) {
                // For example digits {3, 0, 10, 0} put the pet in thirdGroup only.
                firstGroup = DrawUtil.append(firstGroup, i);
            }
            if (digits[1] > 5) {
                secondGroup = DrawUtil.append(secondGroup, i);
            }
            if (digits[2] > 5) {
                thirdGroup = DrawUtil.append(thirdGroup, i);
            }
            if (digits[3] > 5) {
                fourthGroup = DrawUtil.append(fourthGroup, i);
            }

            // Row ids are one-based (i + 1), matching the flag numbering in GameData.unlocked.
            // Locked pets still get a row in allPetList with a placeholder name, so its rows stay
            // aligned with petData. foundPetList only gets rows for unlocked pets.
            if (DrawUtil.hasFlag(GameData.unlocked, i + 1)) {
                // foundPetList is created on the first unlocked pet, so it stays null when none is
                // unlocked and drawHandbook prints a message instead.
                if (foundPetList == null) {
                    foundPetList = new ListView();
                }
                foundPetList.addRow(i + 1, name);
                // bookPetNames keeps one name per petData row, the real one or the placeholder, so
                // bookPetRow indexes it directly.
                bookPetNames = DrawUtil.append(bookPetNames, name);
                allPetList.addRow(i + 1, name);
            } else {
                bookPetNames = DrawUtil.append(bookPetNames, "？？？");
                allPetList.addRow(i + 1, "？？？");
            }

        }

        if (elementPetList == null) {
            elementPetList = new ListView();
        }

        // The groups are joined in the order firstGroup, secondGroup, thirdGroup, fourthGroup,
        // which sets the row order of elementPetList. If no pet has a digit above 5, groupRows may
        // stay null and groupRows.length below would fail.
        short[] groupRows = null;
        groupRows = DrawUtil.append(groupRows, firstGroup);
        groupRows = DrawUtil.append(groupRows, secondGroup);
        groupRows = DrawUtil.append(groupRows, thirdGroup);
        groupRows = DrawUtil.append(groupRows, fourthGroup);

        for (int i = 0; i < groupRows.length; i++) {
            short index = groupRows[i];
            String name = petData[index][0]; //用于显示精灵名字

            // Group rows show the real name only for unlocked pets.
            if (DrawUtil.hasFlag(GameData.unlocked, groupRows[i] + 1)) {
                elementPetList.addRow(groupRows[i] + 1, name);
            } else {
                elementPetList.addRow(groupRows[i] + 1, "？？？");
            }
        }

        if (foundPetList != null) {
            // Each list starts one line plus 8 pixels below the header and loses that space at
            // both top and bottom. For example, with lineHeight 12 and contentHeight 200, the
            // height is 200 - 2*20 = 160.
            foundPetList.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight - 2 * (DrawUtil.lineHeight + 8));

            foundPetList.setCursor(null, digitsImage);
            foundPetList.build();
        }
        //进行panel的边界设置
        allPetList.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight - 2 * (DrawUtil.lineHeight + 8));
        // The lists start without a cursor image; switchPanel mode 8 view 0 attaches cursorIcon.
        allPetList.setCursor(null, digitsImage);
        allPetList.build();

        elementPetList.setBounds(bounds[0], bounds[1] + bounds[3] + (DrawUtil.lineHeight + 8), bounds[2], contentHeight - 2 * (DrawUtil.lineHeight + 8));
        elementPetList.setCursor(null, digitsImage);
        elementPetList.build();
    }

    /**
     * Reads the section of /bin/shop.bin for shopIdx of the kind listType selects and stores its
     * ids in shopGoods; it also reloads pets. refresh must run afterwards to build the shop menu
     * from shopGoods.
     */
    public static void loadShop(int shopIdx) {
        String text = DrawUtil.readText("/bin/shop.bin");

        // The first shop entry is always used as leader, whatever shopIdx is.
        leader = GameData.team[0];


        short[] goods = null;
        pets = null;
        pets = DialogUtils.loadOwnedPets();

        String section;
        // listType picks the section tag: itemShop, equipShop or skillShop, followed by the index
        // and ":". Any other value leaves goods null and adds nothing.
        if (listType == 0) {
            section = "itemShop" + shopIdx + ":";
            // For example listType 0 with shopIdx 3 reads the part starting at "itemShop3:" up to
            // "end" as comma-separated values.
            goods = DialogUtils.parseSection(text
                    , section, "end", ",", "lib");

        } else if (listType == 1) {
            section = "equipShop" + shopIdx + ":";
            goods = DialogUtils.parseSection(text
                    , section, "end", ",", "lib");
        } else if (listType == 2) {
            section = "skillShop" + shopIdx + ":";
            goods = DialogUtils.parseSection(text
                    , section, "end", ",", "lib");
        }

        // Each load lists only the goods of the shop it opens.
        shopGoods = null;
        if (goods != null) {
            for (int i = 0; i < goods.length; i++) {
                // The ids are copied into shopGoods one at a time, in section order, which is the
                // order the shop menu lists them.
                shopGoods = DrawUtil.append(shopGoods, goods[i]);
            }
        }
    }

    /**
     * Drops caches and lists; later builders recreate them: petData by refresh or
     * loadHandbookLists, itemGrid by buildItemGrid, shopGoods by loadShop, currentIcon by
     * setState, and the lists and menus by refresh.
     */
    public final void releaseResources() {
        borderSprite = null;
        slotIcons = null;
        petData = null;
        setPieceIds = null;
        slotWidgets = null;
        currentIcon = null;
        itemGrid = null;
        shopGoods = null;
        optionLabels = null;

        menuTitles = null;
        menuLabels = null;
        categoryNames = null;
        if (bookPetNames != null) {
            bookPetNames = null;
        }
        if (bagMenuLabels != null) {
            bagMenuLabels = null;
        }

        if (leadSkillMenu != null) {
            leadSkillMenu = null;
        }
        if (petSkillMenu != null) {
            petSkillMenu = null;
        }
        if (foundPetList != null) {
            foundPetList = null;
        }
        if (elementPetList != null) {
            elementPetList = null;
        }
        if (ownedPetList != null) {
            ownedPetList = null;
        }
        if (petPanel != null) {
            petPanel = null;
        }
        if (teamList != null) {
            teamList = null;
        }
    }

    /**
     * Returns the lists to their first row and hides their cursors, so a page opened again starts
     * at the top; leavePage calls it before giving focus back to the tab bar. The options menu
     * keeps its selection and only loses its cursor.
     */
    public final void resetScroll() {
        if (teamList != null) {
            teamList.cursorImage = null;
            teamList.select(0);
        }
        if (petPanel != null) {
            petPanel.cursorImage = null;
            if (petPanel.size() > 0) {
                petPanel.select(0);
            }
        }
        if (leadSkillMenu != null) {
            leadSkillMenu.setCursor(null, bounds[0]);
            leadSkillMenu.setSelected(0);
        }

        if (optionsMenu != null) {
            optionsMenu.setCursor(null, optionsMenu.cursorX);
        }
        if (allPetList != null) {
            allPetList.setCursor(null, digitsImage);
            allPetList.select(0);
        }

        if (foundPetList != null) {
            foundPetList.setCursor(null, digitsImage);
            foundPetList.select(0);
        }
        if (elementPetList != null) {
            elementPetList.setCursor(null, digitsImage);
            elementPetList.select(0);
        }
    }

    /**
     * Builds the learner list for a shop: petPanel from pets when learnerType is 4, else teamList
     * from GameData.team, both filling the header band and showing each entry's stats[0] as its
     * number.
     */
    public final void buildItemPanel() {
        // learnerType equal to 4 builds petPanel from pets, and any other value builds
        // teamList from the team.
        if (learnerType == 4) {
            if (petPanel != null) {
                petPanel = null;
            }
            petPanel = new ShopList();
            petPanel.cursorImage = null;
            petPanel.setBounds(bounds[0], bounds[1] + bounds[3], bounds[2], headerHeight);
            if (pets != null) {
                for (int i = 0; i < pets.length; i++) {
                    petPanel.addItem(pets[i].id, i, pets[i].inTeam, pets[i].name, pets[i].stats[0]);
                }
            }
        } else {
            if (teamList != null) {
                teamList = null;
            }
            teamList = new ShopList();
            teamList.cursorImage = null;
            teamList.setBounds(bounds[0], bounds[1] + bounds[3], bounds[2], headerHeight);
            if (GameData.team != null) {
                for (int i = 0; i < GameData.team.length; i++) {
                    // Team rows use the roleId as id and pass false as the in-team flag.
                    teamList.addItem(GameData.team[i].roleId, i, false, GameData.team[i].name, GameData.team[i].stats[0]);
                }
            }
        }
    }

    /**
     * Drops petData, borderSprite and itemGrid; refresh, loadHandbookLists and paintPetGenes parse
     * petData again when they find it null, and buildItemGrid rebuilds itemGrid.
     */
    public final void clearCache() {
        petData = null;
        borderSprite = null;
        itemGrid = null;
    }

    /**
     * 刷新场景
     */
    public final void refresh() {
        // petData is needed by loadHandbookLists and the pet pages, so it is loaded first.
        if (petData == null) {
            String text = DrawUtil.readText("/bin/petdata.bin");
            petData = DrawUtil.parseTable(text, "petdata", "end", null, "\t");
        }
        // Modes 14 and 15 need shopGoods to be filled by loadShop first, since its length is
        // read without a null check.
        if (screenMode == 14) {
            tabBar.choosing = true;

            // Shop pages use a 140-pixel header for the list and the rest of contentHeight for the
            // description.
            setOffsets(140, contentHeight - 140);

            if (PetInfo.names == null) {
                PetInfo.loadTables();
            }
            if (PetInfo.icons == null) {
                PetInfo.loadImages();
            }

            // pets is reloaded so the learner list shows the current pets.
            pets = null;
            pets = DialogUtils.loadOwnedPets();

            // The skill shop opens in its browsing view.
            busy = 0;

            // The menu starts one line plus 6 pixels below the tab bar, under the column headings
            // and separator drawSkillShop draws.
            int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 6));
            int height = headerHeight - (DrawUtil.lineHeight);

            shopMenu = new Menu(bounds[0], top, bounds[2], height);
            int[][] colors = {{0xFF0000, 0xFFFFFF}, {0xFCFFE7, 0x5C1D4A}};
            ColorPanel namePanel = new ColorPanel((byte) 1, colors);
            ItemPanel iconPanel = new ItemPanel(true);
            ValueLabel valueLabel = new ValueLabel((byte) 1, 10, moneyDigitsImage);
            // itemIds is sized from shopGoods before the debug dump tests it for null, so a null
            // table has already failed here.
            shopMenu.itemIds = new int[shopGoods.length];

            // 调试输出商店列表
            String title = "技能便利店";
            short[] dump = shopGoods;
            if (shopGoods == null) {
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

            // Each row shows the skill icon, name and gold cost found through findPetIndex;
            // itemIds keeps the raw id for getItemId.
            for (int i = 0; i < shopGoods.length; i++) {
                iconPanel.addLine(PetInfo.icons[GameData.findPetIndex(shopGoods[i])]);
                namePanel.addLine(PetInfo.names[GameData.findPetIndex(shopGoods[i])]);
                valueLabel.addLine(String.valueOf(PetInfo.goldCosts[GameData.findPetIndex(shopGoods[i])]));
                shopMenu.itemIds[i] = shopGoods[i];
            }

            iconPanel.setLineHeight(DrawUtil.lineHeight + 8);
            namePanel.setLineHeight(DrawUtil.lineHeight + 8);
            valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

            // Columns: icons from x + 10, names from x + 35 over half the width, prices from three
            // quarters of the width; for example a 176-pixel bar puts prices at x + 132, 44 pixels
            // wide.
            iconPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
            namePanel.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
            valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

            shopMenu.addPanel(iconPanel);
            shopMenu.addPanel(namePanel);
            shopMenu.addPanel(valueLabel);

            shopMenu.setCursor(cursorIcon, bounds[0]);
        } else if (screenMode == 15) {
            tabBar.choosing = true;
            setOffsets(140, contentHeight - 140);

            // listType 0 lists items through indexOfItem and itemPrices; listType 1 lists
            // equipment through findEquipIndex and equipPrices.
            if (listType == 0) {
                if (GameData.itemNames == null) {
                    // Item names and icons are loaded only when missing.
                    GameData.refreshItems();
                }
                if (GameData.itemIcons == null) {
                    GameData.loadItemIcons();
                }

                int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 4));
                int height = headerHeight - (DrawUtil.lineHeight);

                itemShopMenu = new Menu(bounds[0], top, bounds[2], height);
                int[][] colors = {{0xFCFFE7, 0x5C1D4A}, {0xFCFFE7, 0x50124A}};
                ColorPanel namePanel = new ColorPanel((byte) 1, colors);
                ItemPanel iconPanel = new ItemPanel(true);
                ValueLabel valueLabel = new ValueLabel((byte) 1, 10, moneyDigitsImage);
                itemShopMenu.itemIds = new int[shopGoods.length];

                for (int i = 0; i < shopGoods.length; i++) {
                    iconPanel.addLine(GameData.itemIcons[GameData.indexOfItem(shopGoods[i])]);
                    namePanel.addLine(GameData.itemNames[GameData.indexOfItem(shopGoods[i])]);
                    valueLabel.addLine(String.valueOf(GameData.itemPrices[GameData.indexOfItem(shopGoods[i])]));
                    itemShopMenu.itemIds[i] = shopGoods[i];
                }

                iconPanel.setLineHeight(DrawUtil.lineHeight + 8);
                namePanel.setLineHeight(DrawUtil.lineHeight + 8);
                valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

                iconPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
                namePanel.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
                valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

                itemShopMenu.addPanel(iconPanel);
                itemShopMenu.addPanel(namePanel);
                itemShopMenu.addPanel(valueLabel);

                itemShopMenu.setCursor(cursorIcon, bounds[0]);
            } else if (listType == 1) {
                if (Equip.equipNames == null) {
                    Equip.loadTables();
                }
                if (Equip.equipImages == null) {
                    Equip.loadImages();
                }

                int top = bounds[1] + bounds[3] + ((DrawUtil.lineHeight + 2));
                int height = headerHeight - (DrawUtil.lineHeight);

                itemShopMenu = new Menu(bounds[0], top, bounds[2], height);
                int[][] colors = {{0xFCFFE7, 0x5C1D4A}, {0xFCFFE7, 0x50124A}};
                ColorPanel namePanel = new ColorPanel((byte) 1, colors);
                ItemPanel iconPanel = new ItemPanel(true);
                ValueLabel valueLabel = new ValueLabel((byte) 1, 10, moneyDigitsImage);
                itemShopMenu.itemIds = new int[shopGoods.length];

                for (int i = 0; i < shopGoods.length; i++) {
                    iconPanel.addLine(Equip.equipImages[GameData.findEquipIndex(shopGoods[i])]);
                    namePanel.addLine(Equip.equipNames[GameData.findEquipIndex(shopGoods[i])]);
                    valueLabel.addLine(String.valueOf(Equip.equipPrices[GameData.findEquipIndex(shopGoods[i])]));
                    itemShopMenu.itemIds[i] = shopGoods[i];
                }

                iconPanel.setLineHeight(DrawUtil.lineHeight + 8);
                namePanel.setLineHeight(DrawUtil.lineHeight + 8);
                valueLabel.setLineHeight(DrawUtil.lineHeight + 8);

                iconPanel.setBounds(bounds[0] + (10), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2], headerHeight - (DrawUtil.lineHeight));
                namePanel.setBounds(bounds[0] + (35), bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 2, headerHeight - (DrawUtil.lineHeight));
                valueLabel.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + (DrawUtil.lineHeight + 4), bounds[2] / 4, headerHeight - (DrawUtil.lineHeight));

                itemShopMenu.addPanel(iconPanel);
                itemShopMenu.addPanel(namePanel);
                itemShopMenu.addPanel(valueLabel);

                itemShopMenu.setCursor(cursorIcon, bounds[0]);
            }
        }
        // The rest runs for every screenMode and rebuilds the data of all pages: the pet list, the
        // equipment page, lead skills, quests, the bag, the options menu (only when missing) and
        // the handbook.
        buildPetPanel();
        loadCharacterData();
        buildLeadSkillMenu();
        loadQuestLists(); //加载菜单
        reloadData();
        buildOptionsMenu();//加载选项
        loadHandbookLists();
    }

	// Draws the scrollable list: the current actor first, then each pet with its stats
	private void drawPetList(Graphics g) {
		// Lists the lead and every pet in the footer height; row 0 is the lead and rows 1 on are
		// pets, and firstVisibleRow and cursorRow count list rows including the lead.
		int listH = footerHeight;
		int y = bounds[1]+bounds[3];
		int length = 1;
		int textX = bounds[0]+8;
		textX += 10;
		// length counts the lead row plus one row per pet.
		if (pets!=null)length = 1+pets.length;
		
		short textH = (short) (DrawUtil.lineHeight * 3);
		// Each row is three font heights tall: name line plus two stat lines. With footerHeight 90
		// and lineHeight 12, rows are 36 px and visibleRows is 2, leaving 18 px of slack.
		visibleRows =(byte) (listH/textH);
		
		short top;
		// center the rows vertically in the leftover space
		if(listH%textH !=0)
			top = (short) (listH%textH/2+y);
		else
			top = (short) y;
		
		int count = visibleRows;
		// Fewer entries than visible rows clamps the loop so it never reads past pets.
		if (length<count) count = length;
		
		// The scroll bar appears only when the rows do not all fit.
		if (length>visibleRows)
			DialogUtils.drawScrollBar(g,null,null,bounds[0]+bounds[2]-10,top,textH*visibleRows,length,visibleRows,firstVisibleRow);
		
		for (int i=0;i<count;i++){
			if (i + firstVisibleRow==0){
				DrawUtil.drawOutlinedString(g, leader.name, bounds[0]+5, top+i*textH, 9502459, 540331, 20);
				
				// stats[0] is printed right of centre with borderImage after it, the same pair
				// paintBox draws.
				DrawUtil.drawNumber(g,leader.stats[0],screenWidth/2+26, top+i*textH+DrawUtil.lineHeight/2, digitsImage, 6,7,3);
				
				if (borderImage ==null)borderImage =ImageLoader.load("/pic/D08.gf");
				if (borderImage !=null)
					g.drawImage(borderImage, screenWidth/2 +50, top+i*textH+DrawUtil.lineHeight/2,3);
				
				if (statIcons == null) statIcons = ImageLoader.load("/pic/D13.gf");
				DrawUtil.drawFrame(g ,statIcons, statIcons.getWidth(), statIcons.getHeight()/10, 0, textX+10, top+6+(DrawUtil.lineHeight)+4+i*textH, 3,0);
				// 60,0 in the digits image is the slash glyph
				if (digitsImage != null)
					g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.lineHeight)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				// The lead's two lines show stats[3] / stats[10] and stats[5] / stats[11], the
				// pairs drawStatBars draws as value and maximum.
				DrawUtil.drawNumber(g,leader.stats[3], textX+26+2+24,top+3+(DrawUtil.lineHeight)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,leader.stats[10],textX+26+2+24+2+6+2, top+3+(DrawUtil.lineHeight)+4+i*textH, digitsImage, 6,7,20);
				
				DrawUtil.drawFrame(g ,statIcons, statIcons.getWidth(), statIcons.getHeight()/10, 1, textX+10,top+6+(DrawUtil.lineHeight <<1)+i*textH, 3,0);
				if (digitsImage != null)
					g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.lineHeight <<1)+i*textH, Graphics.TOP|Graphics.LEFT);
				
				DrawUtil.drawNumber(g,leader.stats[5], textX+26+2+24,top+3+(DrawUtil.lineHeight <<1)+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,leader.stats[11],textX+26+2+24+2+6+2, top+3+(DrawUtil.lineHeight <<1)+i*textH, digitsImage, 6,7,20);
			}else {
				// List row 0 is the current actor, so pet rows are offset by one: screen row i
				// shows pets[firstVisibleRow+i-1]. A non-zero firstVisibleRow with a null
				// pets would fail here.
				DrawUtil.drawOutlinedString(g, pets[firstVisibleRow+i-1].name, bounds[0]+5, top+i*textH, 9502459, 540331, 20);
				if (statIcons == null) statIcons = ImageLoader.load("/pic/D13.gf");
				if (borderImage ==null)borderImage =ImageLoader.load("/pic/D08.gf");
				DrawUtil.drawNumber(g,pets[firstVisibleRow+i-1].stats[0],screenWidth/2+26, top+i*textH+DrawUtil.lineHeight/2, digitsImage, 6,7,3);
				if (borderImage !=null)
					g.drawImage(borderImage, screenWidth/2 +50, top+i*textH+DrawUtil.lineHeight/2,3);
				DrawUtil.drawFrame(g ,statIcons, statIcons.getWidth(), statIcons.getHeight()/10, 0, textX+10, top+6+(DrawUtil.lineHeight)+4+i*textH, 3,0);
				if (digitsImage != null)
					g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.lineHeight)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				// Pet lines show stats[1] / stats[2] and stats[4] / stats[5], the same pairs
				// paintPets draws as bars.
				DrawUtil.drawNumber(g,pets[firstVisibleRow+i-1].stats[1], textX+26+2+24,top+3+(DrawUtil.lineHeight)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g, pets[firstVisibleRow+i-1].stats[2],textX+26+2+24+2+6+2, top+3+(DrawUtil.lineHeight)+4+i*textH, digitsImage, 6,7,20);
				
				DrawUtil.drawFrame(g ,statIcons, statIcons.getWidth(), statIcons.getHeight()/10, 1, textX+10,top+6+(DrawUtil.lineHeight <<1)+4+i*textH, 3,0);
				if (digitsImage != null)
					g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.lineHeight <<1)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				DrawUtil.drawNumber(g,pets[firstVisibleRow+i-1].stats[4], textX+26+2+24,top+3+(DrawUtil.lineHeight <<1)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,pets[firstVisibleRow+i-1].stats[5],textX+26+2+24+2+6+2, top+3+(DrawUtil.lineHeight <<1)+4+i*textH, digitsImage, 6,7,20);
			}
		}
		// The cursor is centred on row cursorRow - firstVisibleRow; for example cursorRow 3 with
		// firstVisibleRow 2 marks the second visible row.
		if (cursorIcon != null)
			g.drawRegion(cursorIcon,0,0,15,15,0, bounds[0]+8+cursorOffset, top+textH/2+textH*(cursorRow-firstVisibleRow),Graphics.HCENTER|Graphics.VCENTER);
	}
	
	// Draws the main view: the collection tabs, the gene details or the merge progress
	private void drawHandbook(Graphics g) {
		// baseX and baseY start at the content's top-left corner, just below the tab bar.
		int baseX = bounds[0];
		int baseY =bounds[1]+bounds[3];
		
		int boxW=bounds[2];
		// barH is the height of the count bar on top and the tab row at the bottom, the same
		// lineHeight + 8 loadHandbookLists keeps free above and below the lists.
		final int barH=DrawUtil.lineHeight+8;
		g.setColor(0x222627);
		
		//edge up and down
		if (bookView==0){
			g.fillRect(baseX+4,baseY+barH-1,boxW-8, 3);
			g.fillRect(baseX+4,baseY+footerHeight-barH-1,boxW-8, 3);
			
			g.setColor(0xD8E3E5);
			g.fillRect(baseX+4,baseY+DrawUtil.lineHeight+8,boxW-8, 1);
			g.fillRect(baseX+4,baseY+footerHeight-barH,boxW-8, 1);
			
			// found is the number of unlocked pets listed.
			int found = 0;
			if (foundPetList !=null) found = foundPetList.size();
			
			if (itemIconImage != null){
				DrawUtil.drawFrame(g,itemIconImage,itemIconImage.getWidth(),itemIconImage.getHeight()>>1,0,baseX+10,baseY+(barH>>1),Graphics.LEFT | Graphics.VCENTER,0);
				DrawUtil.drawFrame(g,itemIconImage,itemIconImage.getWidth(),itemIconImage.getHeight()>>1,1,baseX+ (boxW>>1),baseY+(barH>>1),
						Graphics.HCENTER | Graphics.VCENTER,0);
				
				// The found count is right-aligned before the separator glyph and the fixed total
				// 140 left-aligned after it.
				DrawUtil.drawNumber(g,found,baseX-6 + 14+ boxW*3/4,baseY+(barH>>1),
						digitsImage,6,7,Graphics.RIGHT|Graphics.VCENTER);
				if (digitsImage != null)
					g.drawRegion(digitsImage,06*10,0,06,07,0,baseX+ 14+boxW*3/4,baseY+(barH>>1),Graphics.LEFT | Graphics.VCENTER);
				DrawUtil.drawNumber(g,140,baseX+6 +14+boxW*3/4,baseY+(barH>>1),
						digitsImage,6,7,Graphics.LEFT|Graphics.VCENTER);
			}
			else {
				// Without the item icon image the count line is drawn as text.
				DrawUtil.drawShadowText(g,"Phát hiện:",baseX+(boxW>>2),baseY+4,
						16771916,8931863,Graphics.HCENTER|Graphics.TOP);
				DrawUtil.drawShadowText(g," "+found+"/140",baseX+(boxW>>1),baseY+4,
						16646121,7545885,Graphics.HCENTER|Graphics.TOP);
			}
			
			if (softKeyImage != null){
				DrawUtil.drawFrame(g,softKeyImage,softKeyImage.getWidth()/2,softKeyImage.getHeight(),0,
						baseX+4,baseY+footerHeight-barH/2,Graphics.LEFT|Graphics.VCENTER,0);
				DrawUtil.drawFrame(g,softKeyImage,softKeyImage.getWidth()/2,softKeyImage.getHeight(),1,
						baseX-4+boxW,baseY+footerHeight-barH/2,Graphics.RIGHT|Graphics.VCENTER,0);
			}
			
			// tab labels and the cursor on the selected tab
			if (tabLabelsImage != null){
				// Three tab labels 50 pixels apart, starting a quarter of the width in; the cursor
				// sprite goes on selectedTab.
				for(int i=0;i<3;i++){
					DrawUtil.drawFrame(g, tabLabelsImage, tabLabelsImage.getWidth(),tabLabelsImage.getHeight()/3,
							i,baseX+boxW/4+i*50,baseY+footerHeight-barH/2,Graphics.HCENTER | Graphics.VCENTER,0);
					
				}
				if (tabCursorSprite !=null)
					DialogUtils.drawSprite(g,tabCursorSprite,baseX+boxW/4+selectedTab*50, baseY+footerHeight-barH/2,true,0);
			}
			else {
				// Fallback: text labels 48 pixels apart with a rectangle around the selected one.
				for (int i=0;i<3;i++){
					DrawUtil.drawShadowText(g,filterNames[i],baseX-4+ boxW/4+i*48,baseY+footerHeight-(barH+DrawUtil.lineHeight)/2,
							16771916,8931863,Graphics.HCENTER|Graphics.TOP);
				}
				g.setColor(0x00FF00);
				g.drawRect(baseX+boxW/4-DrawUtil.labelHalfWidth-6 +selectedTab*48,
						baseY+footerHeight-(barH+DrawUtil.lineHeight)/2,(DrawUtil.labelHalfWidth<<1)+4, DrawUtil.lineHeight+2);
			}
			
 			// The lists are painted below the count bar, each inside the bounds loadHandbookLists
 			// gave it.
 			baseY = baseY + barH;
			if (selectedTab==0){
				if (foundPetList!=null)
					foundPetList.paint(g);
				else {
					g.setColor(0xFFFFFF);
					g.drawString("您还示开启图集",baseX+boxW/2,baseY, 17);
				}
			}
			else if (selectedTab==1){
				if (elementPetList!=null)
					elementPetList.paint(g);
			}
			else if (selectedTab==2){
				if (allPetList!=null)
					allPetList.paint(g);
			}
		}
		else {
			// Detail views: counts on the right, the sprite clipped to the left half of the
			// header, the name under it.
			int width = boxW;
			drawRarityIcons(g,bounds[0]+bounds[2]*3/4,bounds[1]+bounds[3]+10,bookPetRarity);
			
			g.setClip(baseX,baseY,boxW >> 1,headerHeight);
			
			baseY += headerHeight;
			if (currentIcon != null)
				DialogUtils.drawSprite(g,currentIcon,baseX+(boxW >> 2),baseY,true,0);
			
			g.setClip(0,0,Config.screenSize[0],Config.screenSize[1]);
			// bookKey opens a detail only for unlocked pets, so this is the real name.
			DrawUtil.drawOutlinedString(g,bookPetNames[bookPetRow],baseX+8,baseY,9502459,540331,36);
			
			// gene details
			if (bookView==1){
				baseX += 8;
				
				// Column 18 of the row lists gene ids; only the first is described.
				byte[] geneIds = DrawUtil.splitToBytes(petData[bookPetRow][18],",");
				if (GameData.geneNames == null) GameData.loadGenes();
				int geneIndex = GameData.geneIndexOf(geneIds[0]);
				DrawUtil.font.stringWidth("Đặc thù gen");
				
				DrawUtil.drawOutlinedString(g,"Đặc thù gen",(bounds[0]+ 2+ boxW/2),bounds[1]+bounds[3]+
						headerHeight/4,16706636,9128217,Graphics.TOP|Graphics.LEFT);
				g.setColor(0xFFFFFF);
				g.drawString(GameData.geneNames[geneIndex],bounds[0]+ 2+ boxW/2,bounds[1]+
						bounds[3]+headerHeight/2,Graphics.TOP|Graphics.LEFT);
				
				if (infoBox!=null)
					infoBox.clear();
				else
					infoBox = new InfoBox();
				
				// The gene description fills a one-line box at the bottom of the footer.
				infoBox.addText(GameData.geneDescriptions[geneIndex],boxW-10,null,13695736);
				infoBox.setBounds(baseX+4,bounds[1]+ bounds[3]+headerHeight+
						footerHeight-4 - DrawUtil.lineHeight, boxW -10 , DrawUtil.lineHeight, 1);
				
				infoBox.draw(g,infoBox,1, true,false);
				
				// icon rows with a pip bar for each gene level
				if (geneLevels!=null){
					// Rows: geneLevels[0] and [2] on the first line, [1] and [3] on the second,
					// [4] alone on the third, each with its statIcons frame (0, 3, 1, 4 and 5) and
					// pips from drawHalfTiles, 16 pixels apart.
					baseY = bounds[1]+ bounds[3]+headerHeight + 4;
					if (statIcons == null) statIcons = ImageLoader.load("/pic/D13.gf");
	
					DrawUtil.drawFrame(g,statIcons,statIcons.getWidth(),statIcons.getHeight()/10,0,
							baseX,baseY,20,0);
					baseY -= 3;
					
					drawHalfTiles(g,starImage,baseX+30,baseY+8,geneLevels[0],3);
				
					DrawUtil.drawFrame(g,statIcons,statIcons.getWidth(),statIcons.getHeight()/10,3,
							baseX+width/2,baseY,20,0);
					
					drawHalfTiles(g,starImage,baseX+30+width/2,baseY+8,geneLevels[2],3);
					
					baseY += 16;
					DrawUtil.drawFrame(g,statIcons,statIcons.getWidth(),statIcons.getHeight()/10,1,
							baseX,baseY,20,0);
					drawHalfTiles(g,starImage,baseX+30,baseY+8,geneLevels[1],3);
						
					DrawUtil.drawFrame(g,statIcons,statIcons.getWidth(),statIcons.getHeight()/10,4,
							baseX+width/2,baseY,20,0);
					drawHalfTiles(g,starImage,baseX+30+width/2,baseY+8,geneLevels[3],3);
	
					baseY += 16;
					DrawUtil.drawFrame(g,statIcons,statIcons.getWidth(),statIcons.getHeight()/10,5,
							baseX,baseY,20,0);
					drawHalfTiles(g,starImage,baseX+30,baseY+8,geneLevels[4],3);
				}
			}
			else if (bookView == 2){
				if (materialList !=null)
					materialList.paint(g);
				
				// The progress box is three quarters of the screen wide, centred, two lines above
				// the middle.
				width = screenWidth*3/4;
				int boxX = (screenWidth>>1)-(width >>1),boxY = (screenHeight>> 1)-2*DrawUtil.lineHeight;
				int boxWidth = width, boxHeight = (2*DrawUtil.lineHeight+10);
				
				// merge progress bar, advancing 5% per frame
				if (synthesizing && !synthDone&&synthProgress < 100){
					g.setColor(0x151513);
					g.fillRoundRect(boxX-1, boxY-1,boxWidth+3,boxHeight+3,8,8);
					g.setColor(0xF4F3E1);
					g.drawRoundRect(boxX, boxY,boxWidth,boxHeight,8,8);
					
					g.setColor(0x674650);
					g.fillRect(boxX+2,boxY+2,boxWidth-3, boxHeight-3);
					
					boxX = boxX+2;
					boxWidth = boxWidth - 8;
					synthProgress += 5;
					
					g.setColor(0x8D549F);
					g.drawRect(boxX+1,boxY+boxHeight/2,boxWidth-2, 5);
					g.setColor(0xF5C4FF);
					// Fill width is (inner width - 4) * progress / 100; for example a 240-pixel
					// screen gives an inner width of 172, and at 35 percent (172 - 4) * 35 / 100 =
					// 58 pixels.
					g.fillRect(boxX+2,boxY+1+boxHeight/2,((boxWidth-4)*synthProgress)/100, 4);
					String cmd = "Đang hợp thành";
					g.setColor(0xFFFFFF);
					g.drawString(cmd,(screenWidth>>1),boxY+ boxHeight,Graphics.HCENTER|Graphics.BOTTOM);
				}
				else if (synthProgress >= 100){
					// The paint after the bar reaches 100 sets synthDone, and the block below
					// finishes the synthesis in that same paint; starting from 0 that is the 21st
					// paint.
					synthDone =true;
				}
				// Completion runs one time: a pet is added only when synthPetId is positive, then
				// the state drops back to gene view and the counters reset so the bar will not
				// re-fire.
				if (synthDone){
					if (synthPetId>0){
						// The material list is rebuilt so it shows the counts after the materials
						// were used.
						buildMaterialList();
						mirrorMode = 2;
						GameData.addPet(synthPetId,-1);
						pets = DialogUtils.loadOwnedPets();
						
						// The hint stays for 10 paints.
						showMessage("Chúc mừng tăng sủng vật mới",10);
					}
					bookView=1;
					synthDone =false;
					synthesizing=false;
					synthProgress=0;
				}
			}
		}
	}
	
	// Draws count halves of the image in a row: full pairs first, then a trailing half
	private static void drawHalfTiles(Graphics g,Image img,int sx,int sy,int halves,int align){
		// halves is the number of half tiles: 5 gives two full images and one trailing half. The
		// first half of the image is the full-pair tile and the second half is the odd tile.
		int pairs = halves/2;
		if (pairs>0){
			for (int j=0;j<pairs;j++){
				// Full tiles sit side by side half an image width apart; for example halves 5
				// draws full tiles at sx and sx + w/2 and the odd tile at sx + w, where w is the
				// image width.
				g.drawRegion(img, 0, 0, img.getWidth()/2,img.getHeight(), 0,sx+j*img.getWidth()/2,sy,align);
			}
		}
		if ((halves % 2) != 0){
			g.drawRegion(img, img.getWidth()/2,0,img.getWidth()/2,img.getHeight(),0,sx+pairs*img.getWidth()/2,sy,align);
		}
	}
	
	// Draws the stat panel with either the upgrade cost or the selected pet's description
	private void drawLeadSkills(Graphics g){
		// py is a third of the header, used as the gap between the three bars; for example a
		// 90-pixel header spaces them 30 pixels apart, the first 15 pixels below the tab bar.
		int px = bounds[0]+(cellWidth >>1)-2,py=headerHeight/3,sy=bounds[1]+bounds[3]+(py>>1);
		
		// Bars: stats[3] of stats[10], stats[5] of stats[11], stats[1] of stats[2].
		int[][] stats = new int[3][2];
		stats[0][0] = leader.stats[3];
		stats[0][1] = leader.stats[10];
		
		stats[1][0] = leader.stats[5];
		stats[1][1] = leader.stats[11];
		
		stats[2][0] = leader.stats[1];
		stats[2][1] = leader.stats[2];
		
		drawStatBars(g,px-10,sy,py,stats);
		
		px = bounds[0] + 4;
		py = bounds[1]+bounds[3] + 4;
		// The frame box height takes away half the frame image height, so rankImage has to be
		// loaded before this panel is drawn.
		paintBox(g,px,py,(cellWidth >>1)-22,headerHeight-rankImage.getHeight()/2-12);
		
		// View 0 is the list with the selected skill's experience; view 1 is its description.
		if (equipMode==0){
			py += headerHeight;
			if (leadSkillMenu != null && leadSkillMenu.size()>0)
			{
				leadSkillMenu.paint(g);
			}
			
			// The experience line is drawn near the middle of the panel, 5 pixels above the bottom
			// of the footer.
			px = px+cellWidth/2;
			py=py+footerHeight;
			py -= 5;
			
			if (costIcon != null)
			{
				g.drawImage(costIcon,px,py,Graphics.HCENTER|Graphics.BOTTOM);
				px += costIcon.getWidth() + 10;
			}
			
			// owned count / required count
			DrawUtil.drawNumber(g,leader.skills[leadSkillMenu.getSelectedIndex()].exp,px,py,
					digitsImage, 6, 07, Graphics.RIGHT|Graphics.BOTTOM);
			if (digitsImage != null)
				g.drawRegion(digitsImage, 60, 0, 6, 7, 0, px, py, Graphics.LEFT | Graphics.BOTTOM);
			
			int maxExp = 0;
			if (!DrawUtil.contains(new short[]{7, 29,30,31,32,35,36,37,38}, leadSkillMenu.getItemId(leadSkillMenu.getSelectedIndex())) )
			{
				maxExp = leader.skills[leadSkillMenu.getSelectedIndex()].maxExp;
			}
			
			if (leadSkillMenu.getItemId(leadSkillMenu.getSelectedIndex()) == 39)
				maxExp = 0;
			
			DrawUtil.drawNumber(g,maxExp,px+6,py,digitsImage, 6, 07, Graphics.LEFT|Graphics.BOTTOM);
		}
		else if (equipMode==1){
			if (infoBox!=null)
				infoBox.clear();
			else
				infoBox = new InfoBox();
			
			// The selected skill id becomes a table index for its icon, name and description.
			int index = GameData.findPetIndex(leadSkillMenu.getItemId(leadSkillMenu.getSelectedIndex()));
			
			if (PetInfo.icons==null)PetInfo.loadImages();
			
			int baseX = bounds[0] + 6;
			g.drawImage(PetInfo.icons[index],baseX,bounds[1]+bounds[3] + headerHeight + 2,20);
			int iconW = PetInfo.icons[index].getWidth();
			
			baseX += iconW;
			DrawUtil.drawShadowText(g, PetInfo.names[index],
					baseX,bounds[1]+bounds[3] + headerHeight + 4, 16580583,6036810,20);
			
			if (numberImage == null)
				numberImage =ImageLoader.loadWithMode("/pic/number05.gf",2);
			
			int baseY = bounds[1]+bounds[3] + headerHeight ;
			
			baseX += DrawUtil.font.stringWidth(PetInfo.names[index]);
			DrawUtil.drawOutlinedString(g, ""+leader.skills[leadSkillMenu.getSelectedIndex()].level,
					baseX+3 , baseY + 4, 16550572,8856870,20);
			// The level word is placed one wide sample character's width after the level number.
			DrawUtil.drawOutlinedString(g, "  cấp",
					baseX+DrawUtil.font.stringWidth("田"), baseY + 4,16776937,6036812,20);
			//描述
			infoBox.addText(PetInfo.descriptions[index],cellWidth -20,null,0xFFFFFF);
			// The box starts one font height below the header line and shows as many lines as fit:
			// (footer - font height - 6) / lineHeight.
			infoBox.setBounds(bounds[0]+5,bounds[1]+bounds[3] + headerHeight + DrawUtil.font.getHeight(),
					cellWidth -20,footerHeight - DrawUtil.font.getHeight()-6,
					(footerHeight - DrawUtil.font.getHeight()-6) / DrawUtil.lineHeight);
			
			infoBox.draw(g,infoBox, 1, true,false);
		}
	}

    private void drawSystemPanel(Graphics graphics) {
        int[] rect = this.tabBar.getBounds();
        int left = rect[0];
        int top = rect[1] + rect[3];
        // currentPanel picks the view: 0 is the options menu, 1, 2 and 5 are the save-slot list (5
        // adds a confirm dialog), 3 is volume, and 4 and 6 are confirm dialogs.
        if (currentPanel == 0) {
            if (this.optionsMenu != null) {
                this.optionsMenu.paint(graphics);
            }
        } else if (currentPanel == 1 || currentPanel == 2 || currentPanel == 5) {
            // slotMode can force the slot title even when currentPanel is 5.
            if (currentPanel == 1 || slotMode == 1) {
                if (this.panelBackground != null) {
                    DrawUtil.drawFrame(graphics, this.panelBackground, this.panelBackground.getWidth(), this.panelBackground.getHeight() / 2, 0, left + (rect[2] / 2), top + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawOutlinedString(graphics, "Lựa chọn lưu trữ", left + (rect[2] / 2), (top + (this.headerHeight >> 1)) - (DrawUtil.lineHeight / 2), 14286332, 2979009, 17);
                }
            } else if (currentPanel == 2 || slotMode == 2) {
                if (this.panelBackground != null) {
                    DrawUtil.drawFrame(graphics, this.panelBackground, this.panelBackground.getWidth(), this.panelBackground.getHeight() / 2, 0, left + (rect[2] / 2), top + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawOutlinedString(graphics, "Lựa chọn lưu trữ", left + (rect[2] / 2), (top + (this.headerHeight >> 1)) - (DrawUtil.lineHeight / 2), 14286332, 2979009, 17);
                }
            }
            // The slot list starts below the header band.
            int listTop = top + this.headerHeight;
            int rowHeight = this.footerHeight / 2;
            // Each save slot takes rowHeight, which is half of footerHeight, so the layout is sized
            // for two slots.
            for (int i = 0; i < Config.saveSlotCount; i++) {
                int slotLeft = rect[0];
                new StringBuffer().append("Lưu trữ").append(i + 1).toString();
                // The slot cursor shows only while browsing slots (slotMode 0) on the system page
                // itself.
                if (slotMode == 0 && this.cursorIcon != null && screenMode == 9) {
                    // The cursor y steps 81 px per slot, using selectedSaveSlot as the selected slot index.
                    // It is independent of rowHeight, so it lines up only when rowHeight matches
                    // that spacing.
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, slotLeft + 5 + this.cursorOffset, (listTop + (rowHeight / 4)) + (selectedSaveSlot * 81), 3);
                }
                // Without loaded save info every slot shows the empty label; with it, only used
                // slots draw anything.
                if (GameData.saveInfoLoaded) {
                    if (GameData.slotUsed[i] == 1 && slotWidgets != null && slotWidgets[i] != null) {
                        // The slot sprite sits a quarter width in; its y places slot i rowHeight *
                        // (i + 1) minus one line below the list top.
                        slotWidgets[i].x = (short) (slotLeft + (rect[2] / 4));
                        slotWidgets[i].y = (short) ((listTop - DrawUtil.lineHeight) + rowHeight + (rowHeight * i));
                        // Frame 0 highlights the slot under the cursor (selectedSaveSlot). Every other slot
                        // uses frame 4.
                        if (i == selectedSaveSlot) {
                            slotWidgets[i].setFrame(0);
                        } else {
                            slotWidgets[i].setFrame(4);
                        }
                        slotWidgets[i].draw(graphics);
                        slotWidgets[i].update(true);
                        int infoX = (rect[0] - 15) + (rect[2] / 2);
                        DrawUtil.drawOutlinedString(graphics, GameData.slotLabels[i], (rect[0] - 10) + rect[2], listTop + (rowHeight * i), 3532779, 146244, 24);
                        if (this.portraitImage != null) {
                            // slotIcons[i] is one-based and picks one of the two stacked portrait
                            // frames.
                            DrawUtil.drawFrame(graphics, this.portraitImage, this.portraitImage.getWidth(), this.portraitImage.getHeight() >> 1, GameData.slotIcons[i] - 1, infoX + (this.portraitImage.getWidth() >> 1), listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), 3, 0);
                        }
                        // Level number with borderImage after it, like the lead's level in
                        // paintBox.
                        DrawUtil.drawNumber(graphics, GameData.slotLevels[i], (infoX + (rect[2] / 2)) - 40, listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), this.digitsImage, 6, 7, 3);
                        graphics.drawImage(this.borderImage, (infoX + (rect[2] / 2)) - 15, listTop + (DrawUtil.lineHeight * 3 / 2) + (rowHeight * i), 3);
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
                        if (self.digitsImage != null) {
                            DrawUtil.drawNumber(g, year, dateX, dateY, self.digitsImage, 6, 7, 20);
                            g.drawRegion(self.digitsImage, 60, 0, 6, 7, 0, dateX + 26, dateY, 20);
                            // A month below 10 is drawn as a zero glyph and the digit; for example
                            // month 3 puts the zero at dateX + 30 and the 3 at dateX + 36.
                            if (month < 10) {
                                g.drawRegion(self.digitsImage, 0, 0, 6, 7, 0, dateX + 30, dateY, 20);
                                DrawUtil.drawNumber(g, month, dateX + 36, dateY, self.digitsImage, 6, 7, 20);
                            } else {
                                DrawUtil.drawNumber(g, month, dateX + 30, dateY, self.digitsImage, 6, 7, 20);
                            }
                            g.drawRegion(self.digitsImage, 60, 0, 6, 7, 0, dateX + 42, dateY, 20);
                            if (day < 10) {
                                g.drawRegion(self.digitsImage, 0, 0, 6, 7, 0, dateX + 48, dateY, 20);
                                DrawUtil.drawNumber(g, day, dateX + 53, dateY, self.digitsImage, 6, 7, 20);
                            } else {
                                DrawUtil.drawNumber(g, day, dateX + 48, dateY, self.digitsImage, 6, 7, 20);
                            }
                            // Hour and minute are right-aligned ending at dateX + 72 and dateX +
                            // 90, with a zero glyph in front when below 10, and the glyph at x 78
                            // of the strip between them.
                            DrawUtil.drawNumber(g, hour, dateX + 72, dateY, self.digitsImage, 6, 7, 24);
                            if (hour < 10) {
                                g.drawRegion(self.digitsImage, 0, 0, 6, 7, 0, dateX + 60, dateY, 20);
                            }
                            g.drawRegion(self.digitsImage, 78, 0, 6, 7, 0, dateX + 72, dateY, 20);
                            DrawUtil.drawNumber(g, slotMinute, dateX + 90, dateY, self.digitsImage, 6, 7, 24);
                            if (slotMinute < 10) {
                                g.drawRegion(self.digitsImage, 0, 0, 6, 7, 0, dateX + 78, dateY, 20);
                            }
                        } else {
                            // With no digit strip the date is plain text.
                            g.setColor(16777215);
                            // For example minute 9 prints ":09"; month and day are not padded on
                            // this path.
                            g.drawString(year + "-" + month + "-" + day + " " + hour + (slotMinute < 10 ? ":0" : ":") + slotMinute, dateX, dateY, 20);
                        }
                    }
                } else {
                    graphics.setColor(16777215);
                    // One empty label per slot, at the top of its row.
                    graphics.drawString("  Không", this.screenWidth / 2, (i * rowHeight) + listTop, 17);
                }
            }
            if (currentPanel == 5) {
                DialogUtils.drawMessageBox(graphics, confirmMessage, this.screenWidth, this.screenHeight);
            }
        } else {
            if (currentPanel == 3) {
                if (this.panelBackground != null) {
                    DrawUtil.drawFrame(graphics, this.panelBackground, this.panelBackground.getWidth(), this.panelBackground.getHeight() / 2, 1, this.screenWidth / 2, rect[1] + rect[3] + (this.headerHeight >> 1), 3, 0);
                } else {
                    DrawUtil.drawShadowText(graphics, "Âm lượng", this.screenWidth / 2, ((rect[1] + rect[3]) - (DrawUtil.lineHeight / 2)) + (this.headerHeight >> 1), 14286332, 2979009, 17);
                }
                graphics.setColor(12961221);
                int bar;
                // Ten bars 12 pixels apart; for example a 240-pixel screen starts them at x (240 -
                // 117) / 2 = 61.
                int barLeft = ((this.screenWidth - 90) - 27) / 2;
                int barTop = (this.screenHeight / 2) + 20;
                // level is the volume in tens; for example volume 70 lights the first 7 bars.
                int level = GameData.volume / 10;
                if (this.avatar != null) {
                    this.avatar.setPosition(this.screenWidth >> 1, (this.screenHeight >> 1) - 20);
                    this.avatar.draw(graphics);
                    // The avatar advances one frame every third frame.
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
                    // Without the avatar the bars form a staircase: bar b is 4 * b pixels taller
                    // and rises by the same amount.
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
                // The off text shows when sound is disabled or the level is 0, otherwise the
                // volume number.
                if (!Config.soundEnabled || level == 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("Tắt", this.screenWidth / 2, ((5 + barTop) + 5) - 1, 17);
                } else {
                    DrawUtil.drawNumber(graphics, GameData.volume, this.screenWidth / 2, (5 + barTop) + 4 + (DrawUtil.lineHeight / 2), this.digitsImage, 6, 7, 3);
                }
                // The two arrows move apart by cursorOffset around the value; arrowPairImage is
                // used without a null check here.
                DrawUtil.drawFrame(graphics, this.arrowPairImage, this.arrowPairImage.getWidth() / 2, this.arrowPairImage.getHeight(), 0, ((this.screenWidth / 2) - DrawUtil.lineHeight) - this.cursorOffset, (5 + barTop) + (DrawUtil.lineHeight / 2) + 2, 20, 0);
                DrawUtil.drawFrame(graphics, this.arrowPairImage, this.arrowPairImage.getWidth() / 2, this.arrowPairImage.getHeight(), 1, ((this.screenWidth / 2) + DrawUtil.lineHeight) + this.cursorOffset, (5 + barTop) + (DrawUtil.lineHeight / 2) + 2, 24, 0);
            } else if (currentPanel == 4) {
                // The confirm box from currentPanel 4 takes only SOFT_RIGHT in systemKey.
                DialogUtils.drawMessageBox(graphics, "Xác nhận về menu chính?", this.screenWidth, this.screenHeight);
            } else if (currentPanel == 6) {
                // State 6 draws the options menu under the confirm dialog, so the list stays
                // visible behind the question.
                if (this.optionsMenu != null) {
                    this.optionsMenu.paint(graphics);
                }
                DialogUtils.drawMessageBox(graphics, new StringBuffer().append("Điểm trước mặt: ").append(GameData.frontPointName).append(", xác nhận?").toString(), this.screenWidth, this.screenHeight);
            }
        }
    }

    private void drawQuests(Graphics graphics) {
        int left = this.bounds[0];
        int top = this.bounds[1] + this.bounds[3];
        // Views 0, 1, 2, 4 and 5 draw the tab row and the list of questTab; view 3 draws one
        // quest's detail.
        if (CharacterScreen.statusMode == 0 || CharacterScreen.statusMode == 1 || CharacterScreen.statusMode == 2 || CharacterScreen.statusMode == 4 || CharacterScreen.statusMode == 5) {
            for (int i = 0; i < 2; i++) {
                if (this.tabImage != null) {
                    if (CharacterScreen.questTab == i) {
                        // The tab cursor appears only in view 0 of the quest page.
                        if (!(this.cursorIcon == null || screenMode != 7 || CharacterScreen.statusMode != 0)) {
                            graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, left + 10 + this.cursorOffset + ((i * this.cellWidth) / 2), top + (this.headerHeight >> 1), 3);
                        }
                        // The selected tab uses tabImageSelected and the other tab uses tabImage;
                        // each has two stacked frames, one per tab.
                        DrawUtil.drawFrame(graphics, this.tabImageSelected, this.tabImageSelected.getWidth(), this.tabImageSelected.getHeight() >> 1, i, (left + (this.cellWidth / 4)) + ((i * this.cellWidth) / 2), top + (this.headerHeight >> 1), 3, 0);
                    } else {
                        DrawUtil.drawFrame(graphics, this.tabImage, this.tabImage.getWidth(), this.tabImage.getHeight() >> 1, i, (left + (this.cellWidth / 4)) + ((i * this.cellWidth) / 2), top + (this.headerHeight >> 1), 3, 0);
                    }
                } else if (CharacterScreen.questTab == i) {
                    if (!(this.cursorIcon == null || screenMode != 7 || CharacterScreen.statusMode != 0)) {
                        graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, left + 10 + this.cursorOffset + ((i * this.cellWidth) / 2), top + (this.headerHeight >> 1), 3);
                    }
                    DrawUtil.drawOutlinedString(graphics, this.tabLabels[i], (left - 4) + (this.cellWidth / 4) + ((i * this.cellWidth) / 2), top + ((this.headerHeight - DrawUtil.lineHeight) >> 1), 15987164, 6036307, 17);
                } else {
                    DrawUtil.drawOutlinedString(graphics, this.tabLabels[i], (left - 4) + (this.cellWidth / 4) + ((i * this.cellWidth) / 2), top + ((this.headerHeight - DrawUtil.lineHeight) >> 1), 9306107, 2380419, 17);
                }
            }
            top += this.headerHeight;
            // Tab 0 lists entries from mainQuestList and tab 1 lists entries from sideQuestList. An empty or
            // missing list shows "Không có" centered on the screen.
            if (CharacterScreen.questTab == 0) {
                DrawUtil.drawShadowText(graphics, "Tên nhiệm vụ", Config.screenSize[0] >> 1, top + 2, 16711581, 10833443, 17);
                if (this.mainQuestList == null || this.mainQuestList.size() <= 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("Không có", Config.screenSize[0] >> 1, Config.screenSize[1] >> 1, 17);
                } else {
                    this.mainQuestList.draw(graphics);
                }
            } else if (this.sideQuestList == null || this.sideQuestList.size() <= 0) {
                graphics.setColor(16777215);
                graphics.drawString("Không có", Config.screenSize[0] >> 1, Config.screenSize[1] >> 1, 17);
            } else {
                this.sideQuestList.draw(graphics);
            }
            // The pop-up lists actionLabels ids 15 and 16, which questMenuSelection 0 and 1
            // select.
            if (CharacterScreen.statusMode == 4) {
                short menuWidth = (short) (10 + DrawUtil.font.stringWidth("佳佳"));
                short menuTop = (short) (((this.screenHeight - 34) / 2) - (2 * DrawUtil.lineHeight));
                drawMenu(graphics, new int[]{15, 16}, questMenuSelection, this.screenWidth / 2, menuTop, menuWidth, 44, 6768205);
            } else if (CharacterScreen.statusMode == 5) {
                DialogUtils.drawMessageBox(graphics, "Xác nhận xóa bỏ lựa chọn và nhiệm vụ?", this.screenWidth, this.screenHeight);
            }
        } else if (CharacterScreen.statusMode == 3) {
            // On the model string compared here the quest icon is skipped; otherwise the name
            // moves right by the width PetList.drawIcon returns.
            if (!Config.deviceModel.equals("N5800")) {
                left += PetList.drawIcon(graphics, GameData.tasks[this.selectedQuest].icon, left + 15, top + 6);
            }
            graphics.setColor(9306109);
            graphics.drawString(GameData.tasks[this.selectedQuest].name, left + 15, top + 6, 20);
            // questStateImage has two side-by-side frames: 0 for completed quests, 1 otherwise.
            if (GameData.tasks[this.selectedQuest].completed) {
                DrawUtil.drawFrame(graphics, this.questStateImage, this.questStateImage.getWidth() / 2, this.questStateImage.getHeight(), 0, (this.bounds[0] + this.bounds[2]) - 15, top + (this.headerHeight / 2), 3, 0);
            } else {
                DrawUtil.drawFrame(graphics, this.questStateImage, this.questStateImage.getWidth() / 2, this.questStateImage.getHeight(), 1, (this.bounds[0] + this.bounds[2]) - 15, top + (this.headerHeight / 2), 3, 0);
            }
            if (this.detailPanel != null) {
                this.detailPanel.draw(graphics);
            }
        }
    }

    private void drawBag(Graphics graphics) {
        // Tabs are bounds[2] / 4 apart, starting a sixth of the width in.
        int tabX = (this.bounds[0] + 5) + (this.bounds[2] / 6);
        int tabY = (this.bounds[1] + this.bounds[3]) + (this.headerHeight >> 1);
        int gridLeft = this.bounds[0] + 8;
        int gridTop = (this.bounds[1] + this.bounds[3]) + this.headerHeight + 4;
        // Cells are 25 pixels apart; gridBottom is the text line just below the grid, for example
        // 4 rows end 100 pixels below gridTop.
        int gridBottom = gridTop + (25 * bagGridRows);
        for (int i = 0; i < 3; i++) {
            if (this.goodsImageSelected != null) {
                if (i == bagCategory) {
                    // goodsImage and goodsImageSelected hold three stacked frames, one per tab;
                    // the selected tab uses the second image and gets the cursor in view 0.
                    graphics.drawRegion(this.goodsImageSelected, 0, (this.goodsImageSelected.getHeight() / 3) * i, this.goodsImageSelected.getWidth(), this.goodsImageSelected.getHeight() / 3, 0, tabX + (this.goodsImage.getWidth() / 2) + ((this.bounds[2] / 4) * i), tabY, 3);
                    if (!(this.cursorIcon == null || screenMode != 6 || secondaryMode != 0)) {
                        graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (tabX - 5) + this.cursorOffset + ((this.bounds[2] / 4) * i), tabY, 3);
                    }
                } else {
                    graphics.drawRegion(this.goodsImage, 0, (this.goodsImage.getHeight() / 3) * i, this.goodsImage.getWidth(), this.goodsImage.getHeight() / 3, 0, tabX + (this.goodsImage.getWidth() / 2) + ((this.bounds[2] / 4) * i), tabY, 3);
                }
            } else if (i == bagCategory) {
                DrawUtil.drawOutlinedString(graphics, this.itemCategories[i], (tabX + 12) + ((this.bounds[2] / 4) * i), tabY - (DrawUtil.lineHeight / 2), 15987164, 6036307, 17);
                if (this.cursorIcon != null && screenMode == 6 && secondaryMode == 0) {
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (tabX - 5) + this.cursorOffset + ((this.bounds[2] / 4) * i), tabY, 3);
                }
            } else {
                DrawUtil.drawOutlinedString(graphics, this.itemCategories[i], (tabX + 12) + ((this.bounds[2] / 4) * i), tabY - (DrawUtil.lineHeight / 2), 9306107, 2380419, 17);
            }
        }
        // Every cell frame is drawn first and icons are laid over the filled ones.
        for (int row = 0; row < bagGridRows; row++) {
            for (int col = 0; col < bagGridColumns; col++) {
                drawSlot(graphics, gridLeft + (col * 25), gridTop + (row * 25), 15589356, 6963805);
            }
        }
        // The scroll bar's total row count is capacity / bagGridColumns, which is taken from PetConfig
        // rather than from the actual group length, and bagGridRows rows are visible at a time.
        DialogUtils.drawScrollBar(graphics, null, null, gridLeft + (25 * bagGridColumns), gridTop, (bagGridRows * 25) - 5, PetConfig.capacity / bagGridColumns, bagGridRows, scrollRow);
        if (itemGrid != null && itemGrid[bagCategory] != null) {
            for (int row = 0; row < bagGridRows; row++) {
                for (int col = 0; col < bagGridColumns; col++) {
                    // The linear index is (scrollRow + row) * bagGridColumns + col, so the grid scrolls
                    // by whole rows. With bagGridColumns 7 and scrollRow 2, the cell at row 0, col 3
                    // shows entry 17. Cells past the end of the group are left as empty boxes.
                    if ((scrollRow * bagGridColumns) + col + (row * bagGridColumns) < itemGrid[bagCategory].length) {
                        int itemIndex = GameData.indexOfItem(itemGrid[bagCategory][(scrollRow * bagGridColumns) + col + (row * bagGridColumns)][0]);
                        if (GameData.itemIcons[itemIndex] != null) {
                            graphics.drawImage(GameData.itemIcons[itemIndex], (gridLeft + 11) + (col * 25), (gridTop + 11) + (row * 25), 3);
                        }
                        // The count sits under the icon, centred on the cell.
                        DrawUtil.drawNumber(graphics, itemGrid[bagCategory][(scrollRow * bagGridColumns) + col + (row * bagGridColumns)][1], (gridLeft + 11) + (col * 25), (gridTop + 20) + (row * 25), this.digitsImage, 6, 7, 33);
                    }
                }
            }
        } else {
            DrawUtil.drawOutlinedString(graphics, "Không có vật phẩm", Config.screenSize[0] >> 1, (gridBottom - 4) + (DrawUtil.font.getHeight() / 2), 13695223, 1196461, 17);
        }
        if (secondaryMode != 0 && (secondaryMode == 1 || secondaryMode == 2 || secondaryMode == 4 || secondaryMode == 3)) {
            // The name and description line is drawn only when selectedGoods is inside the current
            // group. The quantity dialogs further down index itemGrid[bagCategory][selectedGoods]
            // without this check.
            if (!(itemGrid == null || itemGrid[bagCategory] == null || selectedGoods >= itemGrid[bagCategory].length)) {
                if (this.infoBox != null) {
                    this.infoBox.clear();
                } else {
                    this.infoBox = new InfoBox();
                }
                int itemIndex = GameData.indexOfItem(itemGrid[bagCategory][selectedGoods][0]);
                // Name at the left, then a one-line description box filling the rest of the width.
                DrawUtil.drawOutlinedString(graphics, GameData.itemNames[itemIndex], gridLeft, gridBottom - 4, 13695223, 1196461, 20);
                this.infoBox.addText(GameData.itemDescriptions[itemIndex], (this.bounds[2] - 14) - DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), null, 13629944);
                this.infoBox.setBounds(gridLeft + DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), gridBottom - 7, (this.bounds[2] - 14) - DrawUtil.font.stringWidth(GameData.itemNames[itemIndex]), DrawUtil.font.getHeight(), 1);
                this.infoBox.draw(graphics, this.infoBox, 1, true, false);
            }
            if (secondaryMode == 1) {
                // The cursor cell comes from the absolute selectedGoods minus the scroll offset.
                // For example, selectedGoods 17 with bagGridColumns 7 and scrollRow 2 gives col 3, row 0.
                // The cursor is only placed correctly while the selected row is in view.
                short col = (short) (selectedGoods % bagGridColumns);
                short row = (short) ((selectedGoods / bagGridColumns) - scrollRow);
                if (this.cursorIcon != null) {
                    graphics.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, (gridLeft + (col * 25)) + this.cursorOffset, (gridTop + 11) + (row * 25), 3);
                }
            } else if (secondaryMode == 2) {
                short menuWidth = (short) (10 + DrawUtil.font.stringWidth("田田"));
                // Height is 16 px per entry in bagMenuIds plus 4 px per gap between bagMenuLabels entries.
                // This assumes bagMenuLabels has been set; a null bagMenuLabels throws here.
                short menuHeight = (short) ((bagMenuIds.length << 4) + ((bagMenuLabels.length - 1) << 2));
                short menuTop = (short) (((this.screenHeight - menuHeight) / 2) - (2 * DrawUtil.lineHeight));
                drawMenu(graphics, bagMenuIds, itemMenuSelection, this.screenWidth / 2, menuTop, menuWidth, menuHeight, 6768205);
            } else if (secondaryMode == 4) {
                // Discard asks for 1 up to the owned count, without a total.
                drawQuantityDialog(graphics, false, itemGrid[bagCategory][selectedGoods][1], 0, selectedQuantity);
            } else if (secondaryMode == 3) {
                // Sell shows the total from the item's price.
                drawQuantityDialog(graphics, true, itemGrid[bagCategory][selectedGoods][1], GameData.itemPrices[GameData.indexOfItem(itemGrid[bagCategory][selectedGoods][0])], selectedQuantity);
            }
        }
    }

    /**
     * Splits GameData.inventory into the three bag tabs by item type: type 1 to tab 0, types 2, 5
     * and 6 to tab 1, types 3 and 4 to tab 2; other types are left out of the grid.
     */
    public static void buildItemGrid() {
        short[][] firstGroup = null;
        short[][] secondGroup = null;
        short[][] thirdGroup = null;
        if (GameData.inventory != null) {
            for (int i = 0; i < GameData.inventory.length; i++) {
                int itemIndex = GameData.indexOfItem(GameData.inventory[i][0]);
                // Each entry is a two-element row {item id, count}. drawBag reads [0] as the
                // id for indexOfItem and [1] as the quantity to print.
                short[] entry = DrawUtil.append(DrawUtil.append((short[]) null, GameData.inventory[i][0]), GameData.inventory[i][1]);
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
        // three category tabs indexed by bagCategory. The grid starts empty, so a rebuild replaces
        // the old groups.
        itemGrid = DialogUtils.appendGroup(itemGrid = DialogUtils.appendGroup(itemGrid = DialogUtils.appendGroup(null, firstGroup), secondGroup), thirdGroup);
    }

    /**
     * Draws a 21 by 21 cell: outer frame, inner frame one pixel in, and a dark 17 by 17 fill;
     * callers step cells 25 or 26 pixels apart so a gap stays between them.
     */
    private static void drawSlot(Graphics graphics, int x, int y, int innerColor, int outerColor) {
        graphics.setColor(outerColor);
        graphics.drawRect(x, y, 20, 20);
        graphics.setColor(innerColor);
        graphics.drawRect(x + 1, y + 1, 18, 18);
        graphics.setColor(2697251);
        graphics.fillRect(x + 2, y + 2, 17, 17);
    }

    /**
     * Draws the character panel for currentTab: modes 0 to 2 show equipment, the set
     * belt, stats and stat changes, and mode 3 shows gem socketing. It also applies a pending
     * socketing once it is due.
     */
    private void paintEquipment(Graphics graphics) {
        // infoBox is reused each frame and emptied first so its text does not pile up.
        if (infoBox != null) {
            infoBox.clear();
        } else {
            infoBox = new InfoBox();
        }
        int left = bounds[0];
        int top = bounds[1] + bounds[3];
        // A fifth of the header per stat row, for the five stat rows on the right.
        int rowHeight = headerHeight / 5;
        if (currentTab != 3) {
            int gridHeight = headerHeight - 10;
            int gridWidth = this.cellWidth / 2 - 10;
            int slotAreaHeight = gridHeight;
            int slotTop = top + 4;
            int slotLeft = left + 6;
            Graphics equipGraphics = graphics;
            CharacterScreen equipView = this;
            if (leadFigure != null) {
                DialogUtils.drawSprite(equipGraphics, equipView.leadFigure, slotLeft - 4 + gridWidth / 2, slotTop + slotAreaHeight - 10, true, 0);
            }
            // Three rows by two columns; slot row + column * 3 makes slots 0 to 2 the left column
            // and 3 to 5 the right, which sits two cells over with the figure between. For example
            // width 86 gives 28-pixel cells, columns at +0 and +56.
            int cellHeight = slotAreaHeight / 3;
            int cellWidth = gridWidth / 3;
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 2; column++) {
                    drawSlot(equipGraphics, slotLeft + (column << 1) * cellWidth, slotTop + cellHeight * row, 15589356, 6963805);
                    if (leader.equipment[row + column * 3] != null) {
                        int iconIndex = GameData.findEquipIndex(leader.equipment[row + column * 3].equipIndex);
                        if (Equip.equipImages[iconIndex] != null) {
                            equipGraphics.drawImage(Equip.equipImages[iconIndex], slotLeft - 2 + cellWidth / 2 + (column << 1) * cellWidth,
                                    slotTop - 2 + cellHeight / 2 + cellHeight * row, 3);
                        }
                    }
                }
            }
            // The set belt row starts at the bottom of the header band.
            int beltTop = top + headerHeight;
            int beltSlotSize = 26;
            int beltY = beltTop;
            int beltX = left;
            Graphics beltGraphics = graphics;
            CharacterScreen beltView = this;
            if (setBadgeImage != null) {
                // The badge image holds two frames stacked vertically. The roleId value chooses
                // which half is drawn: roleId 1 the top half, roleId 2 the bottom half.
                beltGraphics.drawRegion(beltView.setBadgeImage, 0, (beltView.setBadgeImage.getHeight() >> 1) * (leader.roleId - 1), beltView.setBadgeImage.getWidth(),
                        beltView.setBadgeImage.getHeight() >> 1, 0, beltX + 10, beltY + 5, 20);
            }
            // setPieceCount and the fixed total 6 are printed with strip glyphs around them;
            // setBadgeImage must be loaded because its height places them.
            if (beltView.digitsImage != null)
                beltGraphics.drawRegion(beltView.digitsImage, 60, 0, 6, 7, 0, beltX + 22, beltY + beltView.setBadgeImage.getHeight() / 2 + 5, 17);
            DrawUtil.drawNumber(beltGraphics, setPieceCount, beltX + 15, beltY + beltView.setBadgeImage.getHeight() / 2 + 5, beltView.digitsImage, 6, 7, 20);
            if (beltView.digitsImage != null)
                beltGraphics.drawRegion(beltView.digitsImage, 66, 0, 6, 7, 0, beltX + 22 - 6, beltY + beltView.setBadgeImage.getHeight() / 2 + 5, 24);
            DrawUtil.drawNumber(beltGraphics, 6, beltX + 22 + 6, beltY + beltView.setBadgeImage.getHeight() / 2 + 5, beltView.digitsImage, 6, 7, 20);
            if (beltView.digitsImage != null)
                beltGraphics.drawRegion(beltView.digitsImage, 72, 0, 6, 7, 0, beltX + 22 + 6 + 6 + 1, beltY + beltView.setBadgeImage.getHeight() / 2 + 5, 20);
            // The six belt slots start 43 pixels from the left edge.
            beltX += 43;
            // The belt always has six pieces, 22 px apart. When setPieceIds is null, nothing of the
            // belt is drawn: no glow, no slot frames and no icons.
            for (int piece = 0; piece < 6; piece++) {
                if (setPieceIds != null) {
                    // A piece glows when the id the player wears in that belt position appears
                    // anywhere in setPieceIds.
                    if (DrawUtil.contains(setPieceIds, leader.equipIds[piece])) {
                        DialogUtils.drawSprite(beltGraphics, slotIcons[piece], beltX - 1 + piece * 22, beltY + 2, true, 0);
                    }
                    drawSlot(beltGraphics, beltX + piece * 22, beltY + 3, 16381892, 9524792);
                    if (Equip.equipImages[GameData.findEquipIndex(setPieceIds[piece])] != null) {
                        beltGraphics.drawImage(Equip.equipImages[GameData.findEquipIndex(setPieceIds[piece])], beltX + 10 + piece * 22, beltY + 13, 3);
                    }
                }
            }
            // A two-tone separator line under the belt.
            int lineX = beltX - 45 + 2;
            beltGraphics.setColor(2303014);
            beltGraphics.fillRect(lineX + 1, beltY + 26 + 2 - 1, beltView.panelWidth - 2, 2);
            beltGraphics.setColor(14083300);
            beltGraphics.fillRect(lineX + 2, beltY + 26 + 2, beltView.panelWidth - 4, 1);
            // The five stats sit in the right half, from the tab bar's bottom.
            int statX = left + this.cellWidth / 2 + 15;
            int statRowHeight = rowHeight;
            int statTop = top;
            int statLeft = statX;
            Graphics statGraphics = graphics;
            CharacterScreen statView = this;
            // Only player stats 10 to 14 are listed, one per row, with rowHeight set to a fifth of
            // headerHeight.
            int[] statValues = {leader.stats[10], leader.stats[11], leader.stats[12], leader.stats[13], leader.stats[14]};
            for (int stat = 0; stat < 5; stat++) {
                if (statView.statIcons != null) {
                    if (stat < 2) {
                        DrawUtil.drawFrame(statGraphics, statView.statIcons, statView.statIcons.getWidth(), statView.statIcons.getHeight() / 10, stat, statLeft,
                                statTop + stat * statRowHeight + statRowHeight / 2, 3, 0);
                        DrawUtil.drawNumber(statGraphics, statValues[stat], statLeft + 5 + statView.statIcons.getWidth(), statTop + statRowHeight / 2 + stat * statRowHeight, statView.digitsImage, 6,
                                7, 3);
                    } else {
                        // the icon strip skips frame 2
                        DrawUtil.drawFrame(statGraphics, statView.statIcons, statView.statIcons.getWidth(), statView.statIcons.getHeight() / 10, stat + 1, statLeft,
                                statTop + statRowHeight / 2 + stat * statRowHeight, 3, 0);
                        DrawUtil.drawNumber(statGraphics, statValues[stat], statLeft + 5 + statView.statIcons.getWidth(), statTop + statRowHeight / 2 + stat * statRowHeight, statView.digitsImage, 6,
                                7, 3);
                    }
                }
            }
            // Deltas for the right-hand column: positive ones drawn with the gain strip, negative
            // ones with the loss strip.
            int attackDelta = 0;
            int defenseDelta = 0;
            int energyDelta = 0;
            int pointDelta = 0;
            int agilityDelta = 0;
            if (currentTab == 0) {
                // On tab 0 the deltas are the full bonuses of the worn piece in the selected slot.
                if (CharacterScreen.selectedSlot < 6 && leader.equipment[CharacterScreen.selectedSlot] != null) {
                    attackDelta = leader.equipment[CharacterScreen.selectedSlot].getTotalAttack();
                    agilityDelta = leader.equipment[CharacterScreen.selectedSlot].getTotalAgility();
                    defenseDelta = leader.equipment[CharacterScreen.selectedSlot].getTotalDefense();
                    energyDelta = leader.equipment[CharacterScreen.selectedSlot].getTotalEnergy();
                    pointDelta = leader.equipment[CharacterScreen.selectedSlot].getTotalHp();
                }
                int cursorX = bounds[0];
                int cursorY = bounds[1] + bounds[3];
                cursorX += 14;
                cursorY += 2;
                int cursorAreaHeight = headerHeight - 6;
                int cursorAreaWidth = this.cellWidth / 2 - 10;
                int cursorCellHeight = cursorAreaHeight / 3;
                int cursorCellWidth = cursorAreaWidth / 3;
                // The cursor shows only on the equipment page itself: left column for slots 0 to
                // 2, right column for 3 to 5, belt positions for 6 to 11.
                if (screenMode == 5) {
                    if (CharacterScreen.selectedSlot < 3) {
                        if (cursorIcon != null) {
                            graphics.drawRegion(cursorIcon, 0, 0, 15, 15, 0, cursorX + cursorOffset, cursorY + cursorCellHeight / 2 + cursorCellHeight * CharacterScreen.selectedSlot, 3);
                        }
                    } else if (CharacterScreen.selectedSlot < 6) {
                        if (cursorIcon != null) {
                            graphics.drawRegion(cursorIcon, 0, 0, 15, 15, 0, cursorX + 2 * cursorCellWidth + cursorOffset,
                                    cursorY + cursorCellHeight / 2 + cursorCellHeight * (CharacterScreen.selectedSlot - 3), 3);
                        }
                    } else if (cursorIcon != null) {
                        graphics.drawRegion(cursorIcon, 0, 0, 15, 15, 0, cursorX + setBadgeImage.getWidth() + 22 * (CharacterScreen.selectedSlot - 6) + cursorOffset,
                                cursorY - 6 + headerHeight + 20, 3);
                    }
                }
                cursorX -= 8;
                if (CharacterScreen.selectedSlot < 6) {
                    if (leader.equipment[CharacterScreen.selectedSlot] != null) {
                        int iconIndex = GameData.findEquipIndex(leader.equipment[CharacterScreen.selectedSlot].equipIndex);
                        DrawUtil.drawOutlinedString(graphics, Equip.equipNames[iconIndex], cursorX, cursorY + headerHeight + 20 + 6, 13695224, 1196460, 20);
                        // A worn piece shows its bonuses then its description; an empty slot shows
                        // its slot name.
                        infoBox.addText(Equip.describeBonuses(leader.equipment[CharacterScreen.selectedSlot]), bounds[2] - 10, null, 16777215);
                        infoBox.addText(Equip.equipDescriptions[iconIndex], this.cellWidth - 10, null, 16777215);
                    } else {
                        String[] slotNames = {"V\u0169 kh\u00ed", "M\u0169", "Qu\u1ea7n \u00e1o", "Gi\u1ea7y", "V\u00f2ng",
                                "Nh\u1eabn"};
                        infoBox.addText(new StringBuffer().append(slotNames[CharacterScreen.selectedSlot]).append(".").toString(), this.cellWidth - 10, null, 16777215);
                    }
                } else {
                    // Without set ids there is no set piece to describe, and the method ends
                    // before the deltas are drawn.
                    if (setPieceIds == null) {
                        return;
                    }
                    DrawUtil.drawOutlinedString(graphics, Equip.equipNames[GameData.findEquipIndex(setPieceIds[CharacterScreen.selectedSlot - 6])], cursorX, cursorY + headerHeight + 20 + 6, 13695224, 1196460, 20);
                    // set bonuses are highlighted once enough pieces are worn
                    int firstColor = 16777215;
                    String bonusText = null;
                    if (setPieceCount >= 2) {
                        firstColor = 15925024;
                    }
                    // Only roleId 1 and 2 have bonus text. For any other roleId, bonusText
                    // keeps its last value, which is null on the first line.
                    if (leader.roleId == 1) {
                        bonusText = "Ph\u00f2ng ng\u1ef1 +300 (2 V.ph\u1ea9m)";
                    } else if (leader.roleId == 2) {
                        bonusText = "Sinh m\u1ea1ng +500 (2 V.ph\u1ea9m)";
                    }
                    infoBox.addText(bonusText, this.cellWidth - 10, null, firstColor);
                    int secondColor;
                    if (setPieceCount >= 4) {
                        secondColor = 15925024;
                    } else {
                        secondColor = 16777215;
                    }
                    if (leader.roleId == 1) {
                        bonusText = "Kh\u00ed l\u1ef1c +400 (4 V.ph\u1ea9m)";
                    } else if (leader.roleId == 2) {
                        bonusText = "Nhanh nh\u1eb9n +300 (4 V.ph\u1ea9m)";
                    }
                    infoBox.addText(bonusText, this.cellWidth - 10, null, secondColor);
                    int thirdColor;
                    if (setPieceCount >= 6) {
                        thirdColor = 15925024;
                    } else {
                        thirdColor = 16777215;
                    }
                    if (leader.roleId == 1) {
                        bonusText = "Sinh m\u1ea1ng +600 (6 V.ph\u1ea9m)";
                    } else if (leader.roleId == 2) {
                        bonusText = "C\u00f4ng k\u00edch +500 (6 V.ph\u1ea9m)";
                    }
                    infoBox.addText(bonusText, this.cellWidth - 10, null, thirdColor);
                }
                // The text box sits below the belt and the name line and uses the rest of the
                // footer.
                int textTop = cursorY + headerHeight + 40 + 4;
                infoBox.setBounds(cursorX, textTop, this.cellWidth - 10, footerHeight - 40 - 4, (footerHeight - 40 - 4) / DrawUtil.lineHeight);
                infoBox.draw(graphics, infoBox, 1, true, false);
            } else if (currentTab == 1 || currentTab == 2) {
                // differences between the highlighted item and the one currently worn
                if (GameData.equipBagIds[CharacterScreen.selectedSlot] != null && selectedItem < GameData.equipBagIds[CharacterScreen.selectedSlot].length) {
                    // For example bag attack 30 against worn attack 22 shows +8; with nothing worn
                    // the piece's full value shows, and with no bag piece under the cursor the
                    // worn piece's values show as losses.
                    if (leader.equipment[CharacterScreen.selectedSlot] != null) {
                        attackDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalAttack() - leader.equipment[CharacterScreen.selectedSlot].getTotalAttack();
                        defenseDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalDefense() - leader.equipment[CharacterScreen.selectedSlot].getTotalDefense();
                        energyDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalEnergy() - leader.equipment[CharacterScreen.selectedSlot].getTotalEnergy();
                        pointDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalHp() - leader.equipment[CharacterScreen.selectedSlot].getTotalHp();
                        agilityDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalAgility() - leader.equipment[CharacterScreen.selectedSlot].getTotalAgility();
                    } else {
                        attackDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalAttack();
                        defenseDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalDefense();
                        energyDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalEnergy();
                        pointDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalHp();
                        agilityDelta = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].getTotalAgility();
                    }
                } else if (leader.equipment[CharacterScreen.selectedSlot] != null) {
                    attackDelta = -leader.equipment[CharacterScreen.selectedSlot].getTotalAttack();
                    defenseDelta = -leader.equipment[CharacterScreen.selectedSlot].getTotalDefense();
                    energyDelta = -leader.equipment[CharacterScreen.selectedSlot].getTotalEnergy();
                    pointDelta = -leader.equipment[CharacterScreen.selectedSlot].getTotalHp();
                    agilityDelta = -leader.equipment[CharacterScreen.selectedSlot].getTotalAgility();
                }
                int gridTop = top + (headerHeight + 30);
                int gridLeft = bounds[0] + 10;
                // Linear index column + row * gridColumns + gridColumns * gridScrollRow; for
                // example 6 columns and scroll 2 put entry 12 in the first cell.
                for (int row = 0; row < gridRows; row++) {
                    for (int column = 0; column < gridColumns; column++) {
                        drawSlot(graphics, gridLeft + column * 26, gridTop + row * 26, 15589356, 6963805);
                        if (GameData.equipBagIds[CharacterScreen.selectedSlot] != null && column + row * gridColumns + gridColumns * gridScrollRow < GameData.equipBagIds[CharacterScreen.selectedSlot].length) {
                            int iconIndex = GameData.findEquipIndex(GameData.equipBagIds[CharacterScreen.selectedSlot][column + row * gridColumns + gridColumns * gridScrollRow]);
                            if (Equip.equipImages[iconIndex] != null) {
                                graphics.drawImage(Equip.equipImages[iconIndex], gridLeft + 11 + column * 26, gridTop + 11 + row * 26, 3);
                            }
                        }
                    }
                }
                // Name and a one-line description box for the piece under the cursor.
                if (GameData.equipBag[CharacterScreen.selectedSlot] != null && selectedItem < GameData.equipBag[CharacterScreen.selectedSlot].length) {
                    int iconIndex = GameData.findEquipIndex(GameData.equipBag[CharacterScreen.selectedSlot][selectedItem].equipIndex);
                    DrawUtil.drawShadowText(graphics, Equip.equipNames[iconIndex], bounds[0] + 5, gridTop - 5 + 26 * gridRows, 13695224, 1130666, 20);
                    infoBox.addText(Equip.describeBonuses(GameData.equipBag[CharacterScreen.selectedSlot][selectedItem]), bounds[2] - 12 - DrawUtil.font.stringWidth(Equip.equipNames[iconIndex]), null, 13761017);
                    infoBox.addText(Equip.equipDescriptions[iconIndex], bounds[2] - 12 - DrawUtil.font.stringWidth(Equip.equipNames[iconIndex]), null, 13761017);
                    infoBox.setBounds(bounds[0] + 5 + DrawUtil.font.stringWidth(Equip.equipNames[iconIndex]), gridTop - 5 + 26 * gridRows,
                            bounds[2] - 12 - DrawUtil.font.stringWidth(Equip.equipNames[iconIndex]), DrawUtil.lineHeight, 1);
                    infoBox.draw(graphics, infoBox, 1, true, false);
                }
                if (arrowPairImage != null) {
                    if (Config.deviceModel.equals("N7610")) {
                        // this device gets the arrow halves cut out as separate images
                        if (downArrowImage == null) {
                            // The cut images are made on the first paint and drawn from the next
                            // one on.
                            downArrowImage = Image.createImage(arrowPairImage, 0, 0, arrowPairImage.getWidth() >> 1, arrowPairImage.getHeight(), 7);
                        } else {
                            graphics.drawImage(downArrowImage, bounds[0] + bounds[2] - 8, gridTop + 15 + cursorOffset, 17);
                        }
                        if (upArrowImage == null) {
                            upArrowImage = Image.createImage(arrowPairImage, arrowPairImage.getWidth() >> 1, 0, arrowPairImage.getWidth() >> 1, arrowPairImage.getHeight(), 7);
                        } else {
                            graphics.drawImage(upArrowImage, bounds[0] + bounds[2] - 8, gridTop - cursorOffset, 17);
                        }
                    } else {
                        // arrowPairImage holds two side-by-side frames: frame 1 is drawn above the
                        // grid and frame 0 below it, matching the cut images used on the other
                        // path.
                        DrawUtil.drawFrame(graphics, arrowPairImage, arrowPairImage.getWidth() >> 1, arrowPairImage.getHeight(), 1, bounds[0] + bounds[2] - 8, gridTop - cursorOffset, 17,
                                7);
                        DrawUtil.drawFrame(graphics, arrowPairImage, arrowPairImage.getWidth() >> 1, arrowPairImage.getHeight(), 0, bounds[0] + bounds[2] - 8,
                                gridTop + 15 + cursorOffset, 17, 7);
                    }
                }
                if (currentTab == 1) {
                    short column = (short) (selectedItem % gridColumns);
                    // The cursor cell is selectedItem minus the scroll, as in the bag.
                    short row = (short) (selectedItem / gridColumns - gridScrollRow);
                    if (cursorIcon != null) {
                        graphics.drawRegion(cursorIcon, 0, 0, 15, 15, 0, gridLeft + column * 26 + cursorOffset, gridTop + 11 + row * 26, 3);
                    }
                } else if (currentTab == 2) {
                    short menuWidth = (short) (10 + DrawUtil.font.stringWidth("\u4f73\u4f73"));
                    // 18 pixels per entry plus 2 per gap; with four entries 4 * 18 + 3 * 2 = 78.
                    short menuHeight = (short) (optionTextIds.length * 18 + (menuTitles.length - 1 << 1));
                    // This pop-up sits two lines below the vertical centre, while the pet and bag
                    // pop-ups sit two lines above it.
                    short menuY = (short) ((screenHeight - menuHeight) / 2 + 2 * DrawUtil.lineHeight);
                    drawMenu(graphics, optionTextIds, optionIndex, screenWidth / 2, menuY, menuWidth, menuHeight, 6768205);
                }
            }
            int deltaX = bounds[0] + this.cellWidth * 3 / 4 + 15;
            int deltaRowHeight = headerHeight / 5;
            int pointY = bounds[1] + bounds[3] + deltaRowHeight / 2;
            deltaX -= 5;
            // Rows in order: getTotalHp, agility, attack, defense, energy; frame 10 of the
            // 11-frame strips is drawn as the sign.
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
            int labelX = bounds[0] + 10;
            int labelY = bounds[1] + bounds[3] + 5;
            int listX = bounds[0];
            int listY = labelY + headerHeight + DrawUtil.lineHeight;
            int listRowHeight = DrawUtil.lineHeight + 5;
            short lineHeight = DrawUtil.lineHeight;
            DrawUtil.drawShadowText(graphics, "Trang b\u1ecb", labelX, labelY, 9240572, 2315140, 20);
            DrawUtil.drawShadowText(graphics, "B\u1ea3o th\u1ea1ch", labelX, labelY + 5 + 20, 16711585, 10570787, 20);
            drawSlot(graphics, bounds[0] + bounds[2] / 4, labelY, 15589356, 6963805);
            drawSlot(graphics, bounds[0] + bounds[2] / 4, labelY + 5 + 20, 15589356, 6963805);
            // The piece is the one chosen on tab 1,
            // GameData.equipBagIds[selectedSlot][selectedItem].
            int iconIndex = GameData.findEquipIndex(GameData.equipBagIds[CharacterScreen.selectedSlot][selectedItem]);
            if (Equip.equipImages[iconIndex] != null) {
                graphics.drawImage(Equip.equipImages[iconIndex], bounds[0] + bounds[2] / 4 + 10, labelY + 10, 3);
                DrawUtil.drawShadowText(graphics, Equip.equipNames[iconIndex], bounds[0] + bounds[2] / 2, labelY, 16311264, 5899082, 20);
            }
            // A committed gem shows in the second slot with its name.
            if (chosenGemId > 0) {
                graphics.drawImage(GameData.itemIcons[GameData.indexOfItem(chosenGemId)], bounds[0] + bounds[2] / 4 + 10, labelY + 5 + 30, 3);
                DrawUtil.drawShadowText(graphics, GameData.itemNames[GameData.indexOfItem(chosenGemId)], bounds[0] + bounds[2] / 2, labelY + 5 + 20, 16311264, 5899082, 20);
            }
            // At most visibleGemRows gems are shown, fewer when the list is shorter.
            int rows = CharacterScreen.visibleGemRows;
            if (gemList != null) {
                if (gemList.length < CharacterScreen.visibleGemRows) {
                    rows = gemList.length;
                }
                DrawUtil.drawShadowText(graphics, "B\u1ea3o th\u1ea1ch v\u1eadt li\u1ec7u", listX + 40, listY - DrawUtil.lineHeight, 16640843, 8997145, 17);
                DrawUtil.drawShadowText(graphics, "S\u1ed1 l\u01b0\u1ee3ng", bounds[2] - 20, listY - DrawUtil.lineHeight, 16640843, 8997145, 17);
                for (int row = 0; row < rows; row++) {
                    drawSlot(graphics, listX + 20, listY + listRowHeight * row, 15589356, 6963805);
                    if (row + gemScroll < gemList.length) {
                        int gemIndex = GameData.indexOfItem(gemList[gemScroll + row][0]);
                        graphics.drawImage(GameData.itemIcons[gemIndex], listX + 30, listY + 10 + listRowHeight * row, 3);
                        // The selected gem gets the cursor, a highlighted name, and its name and
                        // description in the box.
                        if (row + gemScroll == selectedGem) {
                            if (cursorIcon != null) {
                                graphics.drawRegion(cursorIcon, 0, 0, 15, 15, 0, listX + 10 + cursorOffset, listY + 10 + listRowHeight * row, 3);
                            }
                            DrawUtil.drawShadowText(graphics, GameData.itemNames[gemIndex], screenWidth >> 1, listY + listRowHeight * row, 16773120, 15867651, 17);
                            infoBox.addText(GameData.itemNames[gemIndex], bounds[2] - 8, null, 14291704);
                            infoBox.addText(GameData.itemDescriptions[gemIndex], bounds[2] - 8, null, 16777215);
                        } else {
                            DrawUtil.drawShadowText(graphics, GameData.itemNames[gemIndex], screenWidth >> 1, listY + listRowHeight * row, 16311264, 5899082, 17);
                        }
                        // The owned count near the right edge.
                        DrawUtil.drawNumber(graphics, gemList[gemScroll + row][1], bounds[2] - 20, listY + 10 + listRowHeight * row, digitsImage, 6, 7, 3);
                    }
                }
                // The scroll bar appears only when the gems do not all fit.
                if (gemList.length > CharacterScreen.visibleGemRows) {
                    DialogUtils.drawScrollBar(graphics, null, null, bounds[0] + bounds[2] - 20, listY - 10 + (listRowHeight >> 1), CharacterScreen.visibleGemRows * DrawUtil.lineHeight, gemList.length,
                            CharacterScreen.visibleGemRows, gemScroll);
                }
            } else {
                graphics.setColor(16777215);
                graphics.drawString("Kh\u00f4ng th\u1ec3 l\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch", Config.screenSize[0] >> 1,
                        listY + (listRowHeight >> 1), 17);
            }
            infoBox.addText("L\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch, x\u00e1c nh\u1eadn \u0111\u1ec3 kh\u1ea3m, tr\u1edf v\u1ec1 \u0111\u1ec3 h\u1ee7y b\u1ecf",
                    bounds[2], null, 16777215);
            infoBox.setBounds(bounds[0] + 4, bounds[1] + bounds[3] + headerHeight + footerHeight - 20, bounds[2] - 8, lineHeight - 4, 1);
            infoBox.draw(graphics, infoBox, 1, true, false);
            long currentTimeMillis;
            // the gem is applied one second after the socketing was confirmed
            if (socketPending && socketResult == 0 && (currentTimeMillis = System.currentTimeMillis()) - socketStartTime >= 1000L) {
                socketPending = false;
                GameData.removeItem(chosenGemId, 1);
                // This is the same Equip object held in GameData.equipBag, so the base stat change
                // lands on the inventory item itself.
                Equip socketed = GameData.equipBag[CharacterScreen.selectedSlot][selectedItem];
                String effectText = GameData.gemEffects[GameData.indexOfItem(chosenGemId)];
                Equip target = socketed;
                short[] effect;
                // The gem effect text is split on commas into shorts. Element 0 picks the field (1
                // attack, 2 defense, 3 hp, 4 agility, 5 energy, 6 crit) and element 1 is the
                // amount added to it. Any other type changes no field, but usedSockets still goes up.
                // For example, "2,15" adds 15 to baseDefense.
                if ((effect = DrawUtil.splitShorts(effectText, ","))[0] == 1) {
                    target.baseAttack += effect[1];
                } else if (effect[0] == 2) {
                    target.baseDefense += effect[1];
                } else if (effect[0] == 3) {
                    target.baseHp += effect[1];
                } else if (effect[0] == 4) {
                    target.baseAgility += effect[1];
                } else if (effect[0] == 5) {
                    target.baseEnergy += effect[1];
                } else if (effect[0] == 6) {
                    target.baseCrit += effect[1];
                }
                target.usedSockets++;
                chosenGemId = 0;
                socketResult = 1;
            }
            if (socketResult == 1) {
                DialogUtils.drawMessageBox(graphics, "Kh\u1ea3m n\u1ea1m th\u00e0nh c\u00f4ng", screenWidth, screenHeight);
            }
        }
    }

   // Draws three value/max bars, each with its stat icon and numbers.
   private void drawStatBars(Graphics g, int x, int y, int spacing, int[][] values) {
      // Rows are spacing apart; each gets a bar, a frame, its numbers and its icon.
      for(int row = 0; row < 3; ++row) {
         int barY = y + spacing * row;
         // Bars are (176 - 16) / 2 = 80 pixels wide whatever space the caller has.
         int barWidth = (this.panelWidth - 16) / 2;
         g.setColor(this.barColors[row]);
         // Fill width scales the value by the maximum; for example 120 of 200 fills 79 * 120 / 200
         // = 47 pixels. values[row][1] must be non-zero.
         g.fillRect(x + 1, barY, (barWidth - 1) * values[row][0] / values[row][1], 4);
         g.setColor(4664337);
         g.drawRect(x - 1, barY - 1, barWidth + 2, 6);
         g.setColor(15988459);
         g.drawRoundRect(x - 2, barY - 2, barWidth + 3, 7, 4, 4);
         // Numbers are centred on the separator glyph two and a half icon widths from x.
         int textX = x - 3 + this.statIcons.getWidth() * 5 / 2;
         int textY = barY - 4;
         if (this.digitsImage != null)
             g.drawRegion(this.digitsImage, 60, 0, 6, 7, 0, textX, textY, 17);
         DrawUtil.drawNumber(g, values[row][0], textX - 3, textY, this.digitsImage, 6, 7, 24);
         DrawUtil.drawNumber(g, values[row][1], textX + 3, textY, this.digitsImage, 6, 7, 20);
         DrawUtil.drawFrame(g, this.statIcons, this.statIcons.getWidth(), this.statIcons.getHeight() / 10, row, x, barY - 8, 20, 0);
      }

   }

   /**
    * Draws three thin framed lines spacing apart, each with statIcons frame 3, 4 or 5 and one
    * number; unlike drawStatBars there is no fill.
    */
   private void drawStatFrames(Graphics g, int x, int y, int spacing, int width, int[] values) {
      for(int row = 0; row < 3; ++row) {
         int rowY = y + row * spacing;
         g.setColor(1584931);
         g.drawRect(x, rowY + 3, width, 3);
         g.setColor(8249573);
         g.fillRect(x + 1, rowY + 4, width - 1, 2);
         DrawUtil.drawFrame(g, this.statIcons, this.statIcons.getWidth(), this.statIcons.getHeight() / 10, row + 3, x, rowY - 8, 20, 0);
         DrawUtil.drawNumber(g, values[row], x + 5 + this.statIcons.getWidth(), rowY - 4, this.digitsImage, 6, 7, 20);
      }

   }

   /**
    * Clears the pet socket state and rewinds the decor sprites, which loadResources must have
    * created.
    */
   public final void reset() {
      this.socketGemScroll = 0;
      this.selectedSocketGem = 0;
      this.selectedSocket = 0;
      this.socketGems = null;
      this.subState = 0;
      this.decorSprite.setFrame(0);
      this.decorSpriteFlipped.setFrame(0);
   }

   /**
    * Paints the pet list screen, choosing the detail, skill, socket or overlay view from menuTab;
    * every branch except the empty case indexes pets with the list selection, so pets must hold
    * an entry at that index.
    */
   private void paintPets(Graphics g) {
      if(pets == null) {
         g.setColor(16777215);
         g.drawString("Kh\u00f4ng c\u00f3 tinh linh", this.screenWidth / 2, this.screenHeight / 2 + this.footerHeight / 2, 17);
      } else if(menuTab != 0 && menuTab != 1 && menuTab != 3 && menuTab != 4 && menuTab != 8) {
         // Views 2, 5 and 7 replace the list; 0, 1, 3, 4 and 8 draw the list with their overlay on
         // top.
         if(menuTab == 2) {
            this.paintPetGenes(g, pets[this.petPanel.selectedIndex()]);
         } else if(menuTab == 5) {
            GemData pet = pets[this.petPanel.selectedIndex()];
            if(this.activeSprite != null) {
               g.setClip(this.bounds[0], this.bounds[1] + this.bounds[3], this.bounds[2] / 2, this.headerHeight);
               DialogUtils.drawSprite(g, this.activeSprite, this.bounds[0] - 8 + (this.bounds[2] >> 2), this.bounds[1] + this.bounds[3] + this.headerHeight, true, 0);
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            // Name a little left of the middle, bars under it at a quarter-header pitch.
            int centerX = this.bounds[0] + this.bounds[2] / 2;
            int rowSpacing = this.headerHeight / 4;
            int top = this.bounds[1] + this.bounds[3];
            DrawUtil.drawOutlinedString(g, pet.name, centerX - 10, top + 4, 9502459, 540331, 20);
            int statsY = top + rowSpacing;
            // Bars: stats[1] of stats[2], stats[4] of stats[5], stats[13] of stats[14].
            int[][] stats = new int[3][2];
            stats[0][0] = pet.stats[1];
            stats[0][1] = pet.stats[2];
            stats[1][0] = pet.stats[4];
            stats[1][1] = pet.stats[5];
            stats[2][0] = pet.stats[13];
            stats[2][1] = pet.stats[14];
            this.drawStatBars(g, centerX - 4, statsY + 10, rowSpacing, stats);
            if(actionState != 0) {
               if(actionState == 1) {
                  if(this.infoBox != null) {
                     this.infoBox.clear();
                  } else {
                     this.infoBox = new InfoBox();
                  }

                  // Description view: icon, name and level of the selected skill, then its
                  // description filling the footer.
                  int skillIndex = GameData.findPetIndex(this.petSkillMenu.getItemId(this.petSkillMenu.getSelectedIndex()));
                  if(PetInfo.icons == null) {
                     PetInfo.loadImages();
                  }

                  g.drawImage(PetInfo.icons[skillIndex], this.bounds[0] + 10, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 20);
                  DrawUtil.drawShadowText(g, PetInfo.names[skillIndex], this.bounds[0] + 15 + PetInfo.icons[skillIndex].getWidth(), this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16580583, 6036810, 20);
                  if(this.numberImage == null) {
                     this.numberImage = ImageLoader.loadWithMode("/pic/number05.gf", 2);
                  }

                  DrawUtil.drawShadowText(g, "" + pets[this.petPanel.selectedIndex()].skills[this.petSkillMenu.getSelectedIndex()].level, this.bounds[0] + 30 + this.bounds[2] / 2, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16681647, 8791075, 24);
                  DrawUtil.drawShadowText(g, " C\u1ea5p ", this.bounds[0] + 45 + this.bounds[2] / 2, this.bounds[1] + this.bounds[3] + this.headerHeight + 2, 16580583, 6036810, 20);
                  this.infoBox.addText(PetInfo.descriptions[skillIndex], this.panelWidth - 10, null, 16777215);
                  this.infoBox.setBounds(this.bounds[0] + 4, this.bounds[1] + this.bounds[3] + this.headerHeight + DrawUtil.lineHeight, this.panelWidth - 10, this.footerHeight - DrawUtil.lineHeight - 3, (this.footerHeight - DrawUtil.lineHeight - 3) / DrawUtil.lineHeight);
                  this.infoBox.draw(g, this.infoBox, 1, true, false);
               }
            } else {
               // List view: the skill menu, then the selected skill's experience and maximum at
               // the footer's bottom.
               int textX = this.bounds[0];
               int textY = this.bounds[1] + this.bounds[3] + this.headerHeight;
               if(this.petSkillMenu != null) {
                  this.petSkillMenu.paint(g);
               }

               textX += this.cellWidth / 2;
               textY += this.footerHeight;
               if(this.costIcon != null) {
                  g.drawImage(this.costIcon, textX, textY, 33);
                  textX += this.costIcon.getWidth() + 15;
               }

               // The pet needs at least one skill here; petAction opens this view only when skills
               // is not null.
               DrawUtil.drawNumber(g, pets[this.petPanel.selectedIndex()].skills[this.petSkillMenu.getSelectedIndex()].exp, textX, textY, this.digitsImage, 6, 7, 40);
               if (this.digitsImage != null)
                   g.drawRegion(this.digitsImage, 60, 0, 6, 7, 0, textX, textY, 36);
               int maxExp = 0;
               // These skill ids show no maximum.
               if(!DrawUtil.contains(new short[]{7, 29, 30, 31, 32, 35, 36, 37, 38}, this.petSkillMenu.getItemId(this.petSkillMenu.getSelectedIndex()))) {
                  maxExp = pets[this.petPanel.selectedIndex()].skills[this.petSkillMenu.getSelectedIndex()].maxExp;
               }

               DrawUtil.drawNumber(g, maxExp, textX + 6, textY, this.digitsImage, 6, 7, 36);
            }
         } else if(menuTab == 7) {
            // Two sockets, at the left edge and bounds[2] - 34 to the right; each shows the icon
            // of the item id in gemSlots[slot][1].
            int slotX = this.bounds[0] + 7;
            int slotY = this.bounds[1] + (this.bounds[3] + 6);
            DrawUtil.drawOutlinedString(g, pets[this.petPanel.selectedIndex()].name, this.screenWidth >> 1, slotY, 9502459, 540331, 17);
            if(this.activeSprite != null) {
               DialogUtils.drawSprite(g, this.activeSprite, this.screenWidth >> 1, this.screenHeight >> 1, true, 0);
            }

            for(int slot = 0; slot < 2; ++slot) {
               drawSlot(g, slotX + (this.bounds[2] - 34) * slot, slotY, 15589356, 6963805);
               if(pets[this.petPanel.selectedIndex()].gemSlots[slot][1] != 0) {
                  int itemIndex = GameData.indexOfItem(pets[this.petPanel.selectedIndex()].gemSlots[slot][1]);
                  if(itemIndex != -1 && GameData.itemIcons[itemIndex] != null) {
                     g.drawImage(GameData.itemIcons[itemIndex], slotX + 11 + (this.bounds[2] - 34) * slot, slotY + 11, 3);
                  }
               }
            }

            if(this.subState == 0) {
               if(this.cursorIcon != null) {
                  // selectedSocket picks which of the two slots the cursor marks; cursorOffset nudges it
                  // sideways.
                  g.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, slotX + this.selectedSocket * (this.bounds[2] - 34) + this.cursorOffset, slotY + 11, 3);
                  // The text box takes the lower third of the header.
                  int textY = this.bounds[1] + this.bounds[3] + (this.headerHeight << 1) / 3;
                  int textHeight = this.headerHeight / 3;
                  if(this.infoBox != null) {
                     this.infoBox.clear();
                  } else {
                     this.infoBox = new InfoBox();
                  }

                  // The item name gets a marker when gemSlots[...][0] is non-zero, the flag
                  // socketPetKey sets on socketing.
                  if(pets[this.petPanel.selectedIndex()].gemSlots[this.selectedSocket][1] != 0) {
                     int itemIndex = GameData.indexOfItem(pets[this.petPanel.selectedIndex()].gemSlots[this.selectedSocket][1]);
                     if(itemIndex != -1) {
                        String text = GameData.itemNames[itemIndex];
                        if(pets[this.petPanel.selectedIndex()].gemSlots[this.selectedSocket][0] != 0) {
                           text = text + "[\u0110\u00e3 kh\u1ea3m]";
                        }

                        this.infoBox.addText(text, this.bounds[2] - 12, null, 9502459);
                        this.infoBox.addText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 12, null, 9502459);
                     }
                  }

                  // The hint line is added after the slot's text.
                  this.infoBox.addText("L\u1ef1a ch\u1ecdn v\u1eadt li\u1ec7u kh\u1ea3m, ph\u00edm tr\u00e1i \u0111\u1ec3 ti\u1ebfn h\u00e0nh kh\u1ea3m", this.bounds[2] - 12, null, 9502459);
                  this.infoBox.setBounds(this.bounds[0] + 4, textY, this.bounds[2] - 12, textHeight, textHeight / DrawUtil.lineHeight);
                  this.infoBox.draw(g, this.infoBox, 1, true, false);
               }
            } else if(this.subState == 1) {
               // Gem view: a panel over the lower half of the content with a grid of socketGems.
               g.setColor(168430090);
               g.fillRect(this.bounds[0] + 3, this.bounds[1] + this.bounds[3] + this.contentHeight / 2 + 3, this.panelWidth - 5, this.contentHeight / 2 - 4);
               g.setColor(2303014);
               g.fillRect(this.bounds[0] + 3, this.bounds[1] + this.bounds[3] + this.contentHeight / 2, this.panelWidth - 6, 2);
               g.setColor(14083300);
               g.fillRect(this.bounds[0] + 4, this.bounds[1] + this.bounds[3] + 1 + this.contentHeight / 2, this.panelWidth - 7, 1);
               int gridX = this.bounds[0] + 5;
               int gridY = this.bounds[1] + this.bounds[3] + this.contentHeight / 2 + 10;

               // Grid of gems to choose from, scrolled by whole rows.
               for(int row = 0; row < gridRows; ++row) {
                  for(int column = 0; column < gridColumns; ++column) {
                     drawSlot(g, gridX + column * 26, gridY + row * 26, 15589356, 6963805);
                     // Linear index socketGemScroll * gridColumns + column + row * gridColumns,
                     // the same row scrolling as the bag.
                     if(this.socketGems != null && this.socketGemScroll * gridColumns + column + row * gridColumns < this.socketGems.length) {
                        int itemIndex = GameData.indexOfItem(this.socketGems[this.socketGemScroll * gridColumns + column + row * gridColumns][0]);
                        if(itemIndex != -1 && GameData.itemIcons[itemIndex] != null) {
                           g.drawImage(GameData.itemIcons[itemIndex], gridX + 11 + column * 26, gridY + 11 + row * 26, 3);
                        }

                        DrawUtil.drawNumber(g, this.socketGems[this.socketGemScroll * gridColumns + column + row * gridColumns][1], gridX + 11 + column * 26, gridY + 20 + row * 26, this.digitsImage, 6, 7, 33);
                     }
                  }
               }

               if(this.infoBox != null) {
                  this.infoBox.clear();
               } else {
                  this.infoBox = new InfoBox();
               }

               // The text area gets the half panel height left below the 26 pixel grid rows; a
               // small contentHeight can make it zero or negative.
               int textHeight = this.contentHeight / 2 - 26 * gridRows;
               // selectedSocketGem is the absolute index of the chosen gem in socketGems.
               if(this.socketGems != null && this.selectedSocketGem < this.socketGems.length) {
                  int itemIndex = GameData.indexOfItem(this.socketGems[this.selectedSocketGem][0]);
                  this.infoBox.addText(GameData.itemNames[itemIndex], this.bounds[2] - 12, null, 13761017);
                  this.infoBox.addText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 12, null, 13761017);
                  this.infoBox.setBounds(this.bounds[0] + 4, gridY + 22 * gridRows, this.bounds[2] - 12, textHeight, textHeight / DrawUtil.lineHeight);
                  this.infoBox.draw(g, this.infoBox, 1, true, false);
               }

               // The cursor row is relative to the first visible row, so selectedSocketGem must stay
               // within the gridRows rows starting at socketGemScroll or the cursor is drawn off the
               // grid.
               short cursorColumn = (short)(this.selectedSocketGem % gridColumns);
               short cursorRow = (short)(this.selectedSocketGem / gridColumns - this.socketGemScroll);
               if(this.cursorIcon != null) {
                  g.drawRegion(this.cursorIcon, 0, 0, 15, 15, 0, gridX + cursorColumn * 26 + this.cursorOffset, gridY + 11 + cursorRow * 26, 3);
               }

               // The scroll bar spans the grid height and takes socketGemScroll as its position.
               DialogUtils.drawScrollBar(g, null, null, this.bounds[0] + this.bounds[2] - 15, gridY, 26 * gridRows, 18 / gridColumns, gridRows, this.socketGemScroll);
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
            } else if(this.subState == 2) {
               DialogUtils.drawMessageBox(g, "Ch\u00fac m\u1eebng b\u1ea1n, " + pets[this.petPanel.selectedIndex()].name + "Kh\u1ea3m th\u00e0nh c\u00f4ng!", this.screenWidth, this.screenHeight);
            }
         }
      } else {
         // List view: the list in the header, the sprite clipped to the left half of the footer,
         // counts and bars on the right.
         if(this.petPanel != null) {
            this.petPanel.paint(g);
            int top = this.bounds[1] + this.bounds[3] + this.headerHeight;
            int rowSpacing = this.footerHeight / 4;
            if(this.activeSprite != null) {
               g.setClip(this.bounds[0], top, this.cellWidth / 2, this.footerHeight);
               DialogUtils.drawSprite(g, this.activeSprite, this.bounds[0] - 10 + this.bounds[2] / 4, top + this.footerHeight, true, 0);
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            int iconX = this.bounds[0] + this.bounds[2] / 2;
            int iconStep = this.bounds[2] / 8;
            // Each quarter of the icon sheet stands for one element.
            if(pets[this.petPanel.selectedIndex()].rarity != null && this.rarityIcons != null) {
               if(pets[this.petPanel.selectedIndex()].rarity[0] > 0) {
                  g.drawRegion(this.rarityIcons, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  DrawUtil.drawNumber(g, pets[this.petPanel.selectedIndex()].rarity[0], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.digitsImage, 6, 7, 6);
                  iconX += iconStep;
               }

               if(pets[this.petPanel.selectedIndex()].rarity[1] > 0) {
                  g.drawRegion(this.rarityIcons, this.rarityIcons.getWidth() / 2, 0, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  DrawUtil.drawNumber(g, pets[this.petPanel.selectedIndex()].rarity[1], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.digitsImage, 6, 7, 6);
                  iconX += iconStep;
               }

               if(pets[this.petPanel.selectedIndex()].rarity[2] > 0) {
                  g.drawRegion(this.rarityIcons, 0, 0, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  DrawUtil.drawNumber(g, pets[this.petPanel.selectedIndex()].rarity[2], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.digitsImage, 6, 7, 6);
                  iconX += iconStep;
               }

               if(pets[this.petPanel.selectedIndex()].rarity[3] > 0) {
                  g.drawRegion(this.rarityIcons, 0, this.rarityIcons.getHeight() / 2, this.rarityIcons.getWidth() / 2, this.rarityIcons.getHeight() / 2, 0, iconX, top + rowSpacing / 2, 6);
                  DrawUtil.drawNumber(g, pets[this.petPanel.selectedIndex()].rarity[3], iconX + this.rarityIcons.getWidth() / 2, top + rowSpacing / 2, this.digitsImage, 6, 7, 6);
               }
            }

            int statsX = this.bounds[0] + this.bounds[2] / 2 - 4;
            int statsY = top + rowSpacing + 10;
            int[][] stats = new int[3][2];
            stats[0][0] = pets[this.petPanel.selectedIndex()].stats[1];
            stats[0][1] = pets[this.petPanel.selectedIndex()].stats[2];
            stats[1][0] = pets[this.petPanel.selectedIndex()].stats[4];
            stats[1][1] = pets[this.petPanel.selectedIndex()].stats[5];
            stats[2][0] = pets[this.petPanel.selectedIndex()].stats[13];
            stats[2][1] = pets[this.petPanel.selectedIndex()].stats[14];
            this.drawStatBars(g, statsX, statsY, rowSpacing, stats);
         }

         if(menuTab != 0) {
            if(menuTab == 1) {
               short menuWidth = (short)(10 + DrawUtil.font.stringWidth("\u4f73\u4f73"));
               // 16 pixels per entry plus 2 per gap; with seven entries 112 + 12 = 124.
               short menuHeight = (short)((menuIds.length << 4) + (menuLabels.length - 1 << 1));
               short menuY = (short)((this.screenHeight - menuHeight) / 2 - 2 * DrawUtil.lineHeight);
               this.drawMenu(g, menuIds, petMenuSelection, this.screenWidth / 2, menuY + 6, menuWidth, menuHeight, 6768205);
            } else if(menuTab == 3) {
               DialogUtils.drawMessageBox(g, "X\u00e1c nh\u1eadn b\u1ecf tinh linh:" + pets[this.petPanel.selectedIndex()].name + "\uff1f", this.screenWidth, this.screenHeight);
            } else if(menuTab == 8) {
               DialogUtils.drawMessageBox(g, "X\u00e1c nh\u1eadn tinh luy\u1ec7n \u0111\u1ec3 nh\u1eadn Gen tinh linh n\u0103ng l\u1ef1c, tinh luy\u1ec7n sau tinh linh s\u1ebd bi\u1ebfn m\u1ea5t!", this.screenWidth, this.screenHeight);
            } else if(menuTab == 4) {
               // message is the static text set by whoever opens view 4.
               DialogUtils.drawMessageBox(g, message, this.screenWidth, this.screenHeight);
            }
         }
      }

   }

    /**
     * Gene view: counts, the sprite in the left half of the header, name and level, three gene
     * slots with the cursor on geneSlot, the selected slot's text, then bars and framed stats in
     * the footer.
     */
    private void paintPetGenes(Graphics g, GemData pet) {
        drawRarityIcons(g, bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + 10, pet.rarity);
        int left = bounds[0] + 4;
        // A fifth of the footer between bar rows.
        int rowHeight = footerHeight / 5;
        int baseY = bounds[1] + bounds[3] + headerHeight;
        if (activeSprite != null) {
            g.setClip(left, bounds[1] + bounds[3], bounds[2] / 2, headerHeight);
            DialogUtils.drawSprite(g, activeSprite, left - 8 + (bounds[2] >> 2), baseY, true, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        DrawUtil.drawOutlinedString(g, pet.name, left + 4, baseY, 9502459, 540331, 36);
        // The level is drawn right after the name, so its x is the name's pixel width plus a
        // 12-pixel gap measured in DrawUtil.font.
        DrawUtil.drawOutlinedString(g, pet.stats[0] + "  c\u1ea5p", left + 12 + DrawUtil.font.stringWidth(pet.name), baseY, 16646122, 6102605, 36);

        if (frameImage != null)
            g.drawImage(frameImage, bounds[0] + 2 + bounds[2] / 2, bounds[1] + bounds[3] + headerHeight / 4, 20);
        else DrawUtil.drawOutlinedString(g, "\u0110\u1eb7c th\u00f9 gen: ", bounds[0] + 2 + bounds[2] / 2, bounds[1] + bounds[3] + headerHeight / 4,
          16706636, 9128217, 20);

        if (GameData.geneNames == null) GameData.loadGenes();
        if (infoBox != null) infoBox.clear();
        else infoBox = new InfoBox();

        // Gene ids are read lazily from the pet table
        if (pet.genes == null) {
            if (petData == null)
                petData = DrawUtil.parseTable(DrawUtil.readText("/bin/petdata.bin"), "petdata", "end", null, "\t");
            // pet.genes is cached on the pet from column 18, so the table is split once per pet.
            pet.genes = DrawUtil.split(petData[pet.id - 1][18], ",");
        }
        // Slots are one gene icon width plus 10 pixels apart.
        int offset = GameData.geneIcons[0].getWidth() + 10;
        for (int k = 0; k < 3; k++)
            drawSlot(g, bounds[0] + 2 + bounds[2] / 2 + offset * k, bounds[1] + bounds[3] + headerHeight / 2, 15589356, 6963805);
        // Slot 0 is always the pet's first gene; slots 1 and up read gemSlots[k - 1], whose second
        // element is a gene id and whose icon is skipped when geneIndexOf returns -1.
        for (int k = 0; k < slotCount; k++)
            if (k == 0) {
                int p = GameData.geneIndexOf(pet.genes[0]);
                g.setColor(16777215);
                g.drawImage(GameData.geneIcons[p], bounds[0] + 2 + bounds[2] / 2 + 4 + offset * k, bounds[1] + bounds[3] + 2 + headerHeight / 2, 20);

            } else {
                int p;
                if ((p = GameData.geneIndexOf(pet.gemSlots[k - 1][1])) != -1)
                    g.drawImage(GameData.geneIcons[p], bounds[0] + 2 + bounds[2] / 2 + 4 + offset * k, bounds[1] + bounds[3] + 2 + headerHeight / 2, 20);
            }

        if (cursorIcon != null) g.drawRegion(cursorIcon, 0, 0, 15, 15, 0, bounds[0] + 2 + bounds[2] / 2 + cursorOffset + offset * geneSlot, bounds[1] + 7 + bounds[3] + headerHeight / 2, 3);
        // The text box describes only the selected slot; a gem slot whose first element is 0 sets
        // no new text, so the box keeps whatever clear() left in it.
        if (geneSlot == 0) {
            int p = GameData.geneIndexOf(pet.genes[0]);
            g.setColor(16777215);
            infoBox.addText(GameData.geneNames[p] + GameData.geneDescriptions[p], bounds[2] - 10, null, 9502459);
        } else if (geneSlot == 1) {
            if (pet.gemSlots[0][0] != 0) {
                int p = GameData.geneIndexOf(pet.gemSlots[0][1]);
                infoBox.addText(GameData.geneDescriptions[p], bounds[2] - 10, null, 9502459);
            }
        } else if (geneSlot == 2 && pet.gemSlots[1][0] != 0) {
            int p = GameData.geneIndexOf(pet.gemSlots[1][1]);
            infoBox.addText(GameData.geneDescriptions[p], bounds[2] - 10, null, 9502459);
        }
        // One-line box at three quarters of the footer.
        infoBox.setBounds(bounds[0] + 4, baseY - 6 + footerHeight * 3 / 4, bounds[2] - 10, footerHeight / 4, 1);
        infoBox.draw(g, infoBox, 1, true, false);
        baseY += 10;

        int[][] barStats = new int[3][2];
        barStats[0][0] = pet.stats[1];
        barStats[0][1] = pet.stats[2];
        barStats[1][0] = pet.stats[4];
        barStats[1][1] = pet.stats[5];
        barStats[2][0] = pet.stats[13];
        barStats[2][1] = pet.stats[14];

        // Framed stats are stats 7, 9 and 11.
        int[] frameStats = new int[]{pet.stats[7], pet.stats[9], pet.stats[11]};

        drawStatBars(g, left, baseY, rowHeight, barStats);
        drawStatFrames(g, left + 2 + bounds[2] / 2, baseY, rowHeight, panelWidth / 2 - 8, frameStats);
    }

    private void paintStatus(Graphics g) {
        drawRarityIcons(g, bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + 10, leader.rarity);
        int[][] barStats = new int[3][2];
        barStats[0][0] = leader.stats[3];
        barStats[0][1] = leader.stats[10];
        barStats[1][0] = leader.stats[5];
        barStats[1][1] = leader.stats[11];
        barStats[2][0] = leader.stats[1];
        barStats[2][1] = leader.stats[2];

        // Framed stats 12 to 14, drawn as the three framed lines in the footer.
        int[] frameStats = new int[]{leader.stats[12], leader.stats[13], leader.stats[14]};

        int[] attributes = new int[]{leader.stats[16], leader.stats[17], leader.stats[18], leader.stats[19], leader.stats[20]};

        // The portrait box in the top-left of the header.
        paintBox(g, bounds[0] + 4, bounds[1] + bounds[3] + 4, (cellWidth >> 1) - 25, headerHeight - 26);

        int left = bounds[0] + 8;
        int rowSpacing = footerHeight / 4;
        int baseY = bounds[1] + bounds[3] + headerHeight + rowSpacing;
        // Bars in the right half of the header, a quarter header apart.
        drawStatBars(g, bounds[0] - 10 + bounds[2] / 2, bounds[1] + bounds[3] + 10 + headerHeight / 4, headerHeight / 4, barStats);
        drawStatFrames(g, left, baseY + rowSpacing - 8, rowSpacing, (panelWidth - 16) / 2, frameStats);

        int column = left + ((cellWidth >> 1) + 8);
        int top = baseY - rowSpacing;
        // Row 0 shows attributes[0] next to sideImage; rows 1 to 4 show attributes[1..4] with frame i + 5 of
        // statIcons, one rowSpacing lower each row, and a bonus number only when it is positive.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                g.drawImage(sideImage, bounds[0] + 8, top + 4, 20);
                DrawUtil.drawNumber(g, attributes[i], bounds[0] + 8 + sideImage.getWidth() * 3 / 2, top + 8, numberImage, 6, 8, 20);
            } else {
                if (bonusValues[i - 1] > 0)
                    DrawUtil.drawNumber(g, bonusValues[i - 1], bounds[0] + 8 + bounds[2] * 3 / 4, top + 14 + rowSpacing * (i - 1), bonusDigitsImage, 7, 7, 20);
                DrawUtil.drawFrame(g, statIcons, statIcons.getWidth(), statIcons.getHeight() / 10, i + 5, column, top + 2 + rowSpacing * (i - 1), 20, 0);
                DrawUtil.drawNumber(g, attributes[i], column, top + 14 + rowSpacing * (i - 1), digitsImage, 6, 7, 20);
            }
        }

        // Only when screenMode is 2 do the arrows and bonus for selectedRow appear; cursorOffset
        // moves both arrows in opposite directions, so it controls how far apart they sit.
        if (screenMode == 2) {
            int arrowX = bounds[0] + bounds[2] * 3 / 4;
            g.drawImage(arrowImage, arrowX, top + 4 + rowSpacing * selectedRow, 20);
            DrawUtil.drawFrame(g, arrowPairImage, arrowPairImage.getWidth() / 2, arrowPairImage.getHeight(), 0, arrowX + 15 + cursorOffset, top + 4 + rowSpacing * selectedRow, 24, 0);
            DrawUtil.drawNumber(g, bonusValues[selectedRow], arrowX + 15 + 12, top + 4 + rowSpacing * selectedRow, bonusDigitsImage, 7, 7, 17);
            DrawUtil.drawFrame(g, arrowPairImage, arrowPairImage.getWidth() / 2, arrowPairImage.getHeight(), 1, arrowX + 15 + 20 - cursorOffset, top + 4 + rowSpacing * selectedRow, 20, 0);

            int extraX = column - bounds[2] / 4;

            // Items 0 and 1 draw extraValues[0..1] beside the header bars; item 2 draws nothing;
            // pets 3 to 5 draw extraValues[2..4] beside the body rows, where (i - 1) * rowSpacing sets
            // the row.
            for (int i = 0; i < 6; i++)
                if (i < 3) {
                    if (i < 2 && extraValues[i] > 0) {
                        DrawUtil.drawFrame(g, bonusDigitsImage, 7, 7, 10, bounds[0] + bounds[2] * 3 / 4, bounds[1] + bounds[3] + 12 + headerHeight * (i + 1) / 4, 20, 0);
                        DrawUtil.drawNumber(g, extraValues[i], bounds[0] + bounds[2] * 3 / 4 + 10, bounds[1] + bounds[3] + 12 + headerHeight * (i + 1) / 4, bonusDigitsImage, 7, 7, 20);
                    }
                } else {
                    if (extraValues[i - 1] > 0) {
                        DrawUtil.drawFrame(g, bonusDigitsImage, 7, 7, 10, extraX, top - 11 + (i - 1) * rowSpacing, 20, 0);
                        DrawUtil.drawNumber(g, extraValues[i - 1], extraX + 10, top - 11 + (i - 1) * rowSpacing, bonusDigitsImage, 7, 7, 20);
                    }
                }
        }
    }

    /**
     * Draws the lead's small icon clipped to the box, a 16-pixel strip under it with the rank
     * frame (or the name), the level and borderImage, and three rounded outlines.
     */
    private void paintBox(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        DialogUtils.drawSprite(g, currentIcon, x + 3 + (w >> 1), y + h, true, 0);
        g.setClip(0, 0, screenWidth, screenHeight);

        for (int i = 0; i < 2; i++) {
            g.setColor(4338001);
            g.fillRect(x, y + h, w, 16);
        }

        g.setColor(10326691);
        g.drawRoundRect(x, y, w, h + 16, 4, 4);
        g.setColor(14208729);
        g.drawRoundRect(x, y, w, h, 4, 4);
        g.setColor(2303014);
        g.drawRoundRect(x - 1, y - 1, w + 2, h + 16 + 2, 4, 4);

        // Frames are 14 pixels tall and leader.rank is one-based; for example rank 3 draws frame
        // 2.
        if (rankImage != null)
            DrawUtil.drawFrame(g, rankImage, rankImage.getWidth(), 14, leader.rank - 1, x + 3, y + h + rankImage.getHeight() / 2 + 2, 36, 0);
        else DrawUtil.drawShadowText(g, leader.name, x + 3, y + h, 16776937, 257041742, 20);
        DrawUtil.drawNumber(g, leader.stats[0], x + (w >> 1), y + h + 14, digitsImage, 6, 7, 36);
        g.drawImage(borderImage, x + w, y + h + 14, 40);
    }

    /**
     * Each positive count in counts[0..3] draws one quarter of rarityIcons with its number centred on it,
     * moving 20 pixels right, so icons with a count of zero leave no gap.
     */
    private void drawRarityIcons(Graphics g, int x, int y, byte[] counts) {
        // counts must hold four entries.
        if (rarityIcons != null) {
            if (counts[0] > 0) {
                g.drawRegion(rarityIcons, rarityIcons.getWidth() / 2, rarityIcons.getHeight() / 2, rarityIcons.getWidth() / 2, rarityIcons.getHeight() / 2, 0, x, y, 3);
                DrawUtil.drawNumber(g, counts[0], x + rarityIcons.getWidth() / 4, y + rarityIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (counts[1] > 0) {
                g.drawRegion(rarityIcons, rarityIcons.getWidth() / 2, 0, rarityIcons.getWidth() / 2, rarityIcons.getHeight() / 2, 0, x, y, 3);
                DrawUtil.drawNumber(g, counts[1], x + rarityIcons.getWidth() / 4, y + rarityIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (counts[2] > 0) {
                g.drawRegion(rarityIcons, 0, 0, rarityIcons.getWidth() / 2, rarityIcons.getHeight() / 2, 0, x, y, 3);
                DrawUtil.drawNumber(g, counts[2], x + rarityIcons.getWidth() / 4, y + rarityIcons.getHeight() / 4, numberImage, 6, 8, 3);
                x += 20;
            }
            if (counts[3] > 0) {
                g.drawRegion(rarityIcons, 0, rarityIcons.getHeight() / 2, rarityIcons.getWidth() / 2, rarityIcons.getHeight() / 2, 0, x, y, 3);
                DrawUtil.drawNumber(g, counts[3], x + rarityIcons.getWidth() / 4, y + rarityIcons.getHeight() / 4, numberImage, 6, 8, 3);
            }
        }
    }

    public final void setSelectedValue(int mode) {
        // mirrorMode is the arrowsImage frame paint draws for one of the two bottom-bar arrows.
        mirrorMode = mode;
    }

    // Quantity picker: current amount and maximum between arrows, optionally the total cost
    private void drawQuantityDialog(Graphics g, boolean showTotal, int max, int unitPrice, int amount) {
        // A 140 by 56 box centred horizontally, a third of the way down.
        int top = screenHeight / 3;
        int left = (screenWidth - 140) / 2;
        g.setColor(1381651);
        g.fillRoundRect(left - 2, top - 2, 143, 59, 8, 8);
        g.setColor(16053217);
        g.drawRoundRect(left, top, 140, 56, 8, 8);
        g.setColor(6702925);
        g.fillRect(left + 2, top + 2, 137, 53);
        DrawUtil.drawShadowText(g, "S\u1ed1 l\u01b0\u1ee3ng: ", left + 10, top + 8, 2547412, 411780, 20);
        if (arrowPairImage == null) {
            arrowPairImage = ImageLoader.load("/pic/D11.gf");
        }
        if (arrowPairImage != null) {
            // The left arrow moves left and the right arrow right by cursorOffset.
            g.drawRegion(arrowPairImage, 0, 0, arrowPairImage.getWidth() / 2, arrowPairImage.getHeight(), 0,
                    left + DrawUtil.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 - cursorOffset, top + 8 + DrawUtil.lineHeight / 2, 3);
            // Between amount and max this draws the 6x7 glyph that starts at x 60 of digitsImage.
            if (digitsImage != null)
                g.drawRegion(digitsImage, 60, 0, 6, 7, 0, left + DrawUtil.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 25,
                        top + 8 + DrawUtil.lineHeight / 2, 3);
            // The amount before the separator glyph, the maximum after it.
            DrawUtil.drawNumber(g, amount, left + DrawUtil.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 12, top + 8 + DrawUtil.lineHeight / 2, digitsImage,
                    6, 7, 3);
            DrawUtil.drawNumber(g, max, left + DrawUtil.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 20 + 25 + 12, top + 8 + DrawUtil.lineHeight / 2,
                    digitsImage, 6, 7, 3);
            g.drawRegion(arrowPairImage, arrowPairImage.getWidth() / 2, 0, arrowPairImage.getWidth() / 2, arrowPairImage.getHeight(), 0,
                    left + DrawUtil.font.stringWidth("S\u1ed1 l\u01b0\u1ee3ng: ") + 70 + cursorOffset, top + 8 + DrawUtil.lineHeight / 2, 3);
        }
        if (showTotal) {
            if (coinIcon != null) {
                g.drawImage(coinIcon, left + 16, top + 8 + DrawUtil.lineHeight + 6, 20);
            }
            // The total is unitPrice * amount as a plain int, for example 150 * 12 = 1800; its y
            // uses coinIcon's height even though the line above allows coinIcon to be null.
            DrawUtil.drawNumber(g, unitPrice * amount, screenWidth / 2, top + 8 + DrawUtil.lineHeight + 6 + coinIcon.getHeight() / 2, digitsImage, 6, 7, 3);
        }
    }

    /**
     * Draws a pop-up of ids.length rows 17 pixels apart in a box centred on the screen width; row
     * labels are centred on x.
     */
    private void drawMenu(Graphics g, int[] ids, int selected, int x, int y, int width, int height, int unused) {
        g.setColor(1381651);
        g.fillRoundRect((screenWidth - width) / 2 - 1, y - 1, width + 3, height + 3, 8, 8);
        g.setColor(16053217);
        g.drawRoundRect((screenWidth - width) / 2, y, width, height, 8, 8);
        g.setColor(6768205);
        g.fillRect((screenWidth - width) / 2 + 2, y + 2, width - 3, height - 3);
        for (int i = 0; i < ids.length; i++) {
            if (i == selected) {
                // Without a button image the label comes from actionLabels; the selected row uses
                // different colours and also gets the cursor at the box's left edge.
                if (menuImages[1] != null) {
                    // The frame index is the action id: the images hold 17 frames, one per
                    // actionLabels entry.
                    DrawUtil.drawFrame(g, menuImages[1], menuImages[1].getWidth(), menuImages[1].getHeight() / 17, ids[i], x, y + 5 + i * 17,
                            17, 0);
                } else {
                    DrawUtil.drawShadowText(g, actionLabels[ids[i]], x + 3, y + 1 + i * 17, 12093825, 16777215, 17);
                }
                if (cursorIcon != null) {
                    // The cursor sits at the box's left edge beside the selected row.
                    g.drawRegion(cursorIcon, 0, 0, 15, 15, 0, (screenWidth - width) / 2 + cursorOffset, y + 5 + 6 + i * 17, 3);
                }
            } else if (menuImages[0] != null) {
                DrawUtil.drawFrame(g, menuImages[0], menuImages[0].getWidth(), menuImages[0].getHeight() / 17, ids[i], x, y + 5 + i * 17, 17,
                        0);
            } else {
                DrawUtil.drawShadowText(g, actionLabels[ids[i]], x + 3, y + 1 + i * 17, 9306107, 2380419, 17);
            }
        }
    }

    public final void onTextInput(int id, String name) {
        if (id == 0) {
            // Input id 0 renames the pet chosen in petPanel, then refreshes the screen and
            // returns to menu tab 0.
            pets[petPanel.selectedIndex()].name = name;
            refresh();
            menuTab = 0;
        }
    }

    public final void showMessage(String message, int value) {
        // The message stays for value paints; for example 10 keeps it up for 10 paints, and paint
        // clears it on the 11th.
        this.hint = message;
        hintFrames = value;
        hintVisible = true;
    }

    public final void paint(Graphics pG)
    {
        // shift the list cursor on every 12th frame
        if (GameCanvas.instance.frameCount % 12 == 0)
        {
            cursorOffset = 3;
        } else
        {
            cursorOffset = 0;
        }
        // Bands, border and bottom bar are laid out from the tab bar's bottom edge: header band,
        // footer band, then the rowHeight bar.
        int frame[] = tabBar.getBounds();
        int bandLeft = frame[0] + 1;
        int k = frame[1] + frame[3];
        // A zero-height band is skipped.
        if (headerHeight != 0)
        {
            pG.setColor(2959909);
            pG.fillRect(bandLeft, k, panelWidth - 2, headerHeight);
            k += headerHeight;
        }
        if (footerHeight != 0)
        {
            pG.setColor(657930);
            pG.fillRect(bandLeft, k, panelWidth - 2, footerHeight);
            k += footerHeight;
        }
        pG.setColor(2959909);
        // Bottom bar that holds the arrows and the money.
        pG.fillRect(bandLeft, k, panelWidth - 2, rowHeight);
        // k is recomputed from the tabBar bottom so the separator lines below land on the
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
        // Outer border height k - frame[1] - 1 covers the tabBar, header, footer and the bottom
        // row; the inner border is inset by 1 pixel on every side.
        pG.drawRoundRect(frame[0], frame[1], panelWidth, k - frame[1] - 1, 4, 4);
        pG.setColor(12371653);
        pG.drawRoundRect(frame[0] + 1, frame[1] + 1, panelWidth - 2, k - frame[1] - 2, 4, 4);
        // the two platforms swap which arrow takes the mirror frame
        if (!Config.platform.equals("E2") && !Config.platform.equals("V8"))
        {
            // arrowsImage holds three stacked frames; one arrow uses mirrorMode, the other frame
            // 1.
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, mirrorMode, (i1 + 6) + (arrowsImage.getWidth() >> 1), k - (rowHeight >> 1), 3, 0);
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, 1, ((i1 + 6) + (arrowsImage.getWidth() >> 1)) + (panelWidth - arrowsImage.getWidth() - 14), k - (rowHeight >> 1), 3, 0);
        } else
        {
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, 1, (i1 + 6) + (arrowsImage.getWidth() >> 1), k - (rowHeight >> 1), 3, 0);
            DrawUtil.drawFrame(pG, arrowsImage, arrowsImage.getWidth(), arrowsImage.getHeight() / 3, mirrorMode, ((i1 + 6) + (arrowsImage.getWidth() >> 1)) + (panelWidth - arrowsImage.getWidth() - 14), k - (rowHeight >> 1), 3, 0);
        }
        // Money icon two arrow widths in.
        pG.drawImage(moneyIcon, i1 + (arrowsImage.getWidth() << 1), k - (rowHeight >> 1), 3);
        // The money digits come from moneyDigitsImage as 6x8 glyphs, starting three arrow widths right
        // of the panel's left content edge.
        DrawUtil.drawNumber(pG, GameData.money, i1 + arrowsImage.getWidth() * 3, k - (rowHeight >> 1), moneyDigitsImage, 6, 8, 3);
        // The tab bar is painted over the bands.
        tabBar.paint(pG);
        // While the tab bar has focus the page of currentState is drawn as a preview; otherwise
        // screenMode picks the page.
        if (screenMode == 1)
            switch (currentState)
            {
            case 2:
                paintStatus(pG);
                break;

            case 3:
                paintPets(pG);
                break;

            case 9:
                drawSystemPanel(pG);
                break;

            case 5:
                paintEquipment(pG);
                break;

            case 6:
                drawBag(pG);
                break;

            case 7:
                drawQuests(pG);
                break;

            case 4:
                drawLeadSkills(pG);
                break;

            case 8:
                drawHandbook(pG);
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
            // Page 12: the owned-pet list, a heading and the selected pet's sprite 20 pixels above
            // the footer's bottom.
            case 12:
            	ownedPetList.paint(pG);
            	DrawUtil.drawShadowText(pG, "\u5c06\u6539\u53d8\u6210\u4ee5\u4e0b\u5f62\u8c61", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + headerHeight, 9240572, 2315140, 17);
                DialogUtils.drawSprite(pG, currentIcon, bounds[0] + (bounds[2] >> 1), (bounds[1] + bounds[3] + headerHeight + footerHeight) - 20, true, 0);
                break;
            }
        else
        if (screenMode == 2)
            paintStatus(pG);
        else
        if (screenMode == 3)
            paintPets(pG);
        else
        if (screenMode == 9)
            drawSystemPanel(pG);
        else
        if (screenMode == 5)
            paintEquipment(pG);
        else
        if (screenMode == 6)
            drawBag(pG);
        else
        if (screenMode == 7)
            drawQuests(pG);
        else
        if (screenMode == 4)
            drawLeadSkills(pG);
        else
        if (screenMode == 8)
            drawHandbook(pG);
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
        	ownedPetList.paint(pG);
        	DialogUtils.drawSprite(pG, currentIcon, bounds[0] + (bounds[2] >> 1), (bounds[1] + bounds[3] + headerHeight + footerHeight) - 20, true, 0);
        	DrawUtil.drawShadowText(pG, "\u5c06\u6539\u53d8\u6210\u4ee5\u4e0b\u5f62\u8c61", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + headerHeight, 9240572, 2315140, 17);
        }
        // The map page covers the content below the tab bar.
        if (mapMode && mapView.visible) {
            pG.setColor(657930);
            pG.fillRect(bounds[0] + 1, bounds[1] + bounds[3], panelWidth - 2, contentHeight);
            mapView.paint(pG);
        }
        pG.translate(0, 0);
        // hint popup, shown while hintFrames counts down
        if (hintVisible)
        {
            // hintFrames acts as a frame countdown: the hint stays up for that many paints, then is
            // cleared on the paint after it reaches zero.
            if (hintFrames > 0)
            {
                if (hint != null && !hint.equals(""))
                {
                    // Text wraps 32 pixels narrower than the panel so it fits inside the box,
                    // which is screenWidth - 24 wide.
                    String lines[] = DrawUtil.wrapText(hint, screenWidth - 32);
                    // The box top is centred on the screen with 5 pixels of padding; e.g. 3 lines
                    // at lineHeight 12 on a 320-high screen gives k = 160 - 18 - 5 = 137.
                    k = screenHeight / 2 - (lines.length * DrawUtil.lineHeight) / 2 - 5;
                    i1 = screenWidth - 24;
                    // Box height is the lines plus 10 pixels, and the box is screenWidth - 24
                    // wide.
                    int i = (lines.length * DrawUtil.lineHeight) + 10;
                    pG.setColor(1381651);
                    pG.fillRoundRect(10 + 1, k - 1, i1 + 3, i + 3, 8, 8);
                    pG.setColor(16053217);
                    pG.drawRoundRect(10 + 2, k, i1, i, 8, 8);
                    pG.setColor(6768205);
                    pG.fillRect(14, k + 2, i1 - 3, i - 3);
                    for (int line = 0; line < lines.length; line++)
                    {
                        pG.setColor(16777215);
                        // Lines are centred on the screen, lineHeight apart.
                        pG.drawString(lines[line], screenWidth / 2, screenHeight / 2 - (lines.length * DrawUtil.lineHeight) / 2 + line * DrawUtil.lineHeight, 17);
                    }

                }
                hintFrames--;
                // Returning here keeps hintVisible set so the countdown continues on the next paint.
                return;
            }
            hint = null;
            hintVisible = false;
        }
    }

    private void drawItemShop(Graphics pG)
    {
    	if (detailMode == 0 || detailMode == 1)
    	{
	    // The InfoBox is reused across frames; it is cleared first so text from the previous paint
	    // is not appended again.
	    if (infoBox != null)
	    {	
	    	infoBox.clear();
	    } else
	    {
	        infoBox = new InfoBox();
	    }
	    // The menu, then name and price headings with a separator line.
	    itemShopMenu.paint(pG);
	    int left = bounds[0];
	    int barHeight = DrawUtil.lineHeight + 5;
	    int top = bounds[1] + bounds[3];
	    DrawUtil.drawShadowText(pG, "T\u00ean", left + 10, top + 2, 9240572, 2315140, 20);
	    DrawUtil.drawShadowText(pG, "Gi\u00e1 ", left + 10 + (bounds[2] * 3) / 4, top + 2, 16771918, 9063443, 24);
	    pG.setColor(2237991);
	    pG.fillRect(left + 4, top + barHeight - 1, bounds[2] - 8, 3);
	    pG.setColor(14214117);
	    pG.fillRect(left + 4, top + barHeight, bounds[2] - 8, 1);
	    // The description box fills the footer.
	    top += headerHeight;
	    if (listType == 0)
	    {
	        int itemIndex = GameData.indexOfItem(itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()));
	        // Items show their description.
	        infoBox.addText(GameData.itemDescriptions[itemIndex], bounds[2] - 10, null, 13695736);
	        infoBox.setBounds(left + 4, top - 2, bounds[2] - 10, footerHeight, footerHeight / DrawUtil.lineHeight);
	        infoBox.draw(pG, infoBox, 1, true, false);
	    } else
	    if (listType == 1)
	    {
	        // Equipment shows its name, a second text entry and the bonuses of an Equip built from
	        // the id.
	        int equipIndex = GameData.findEquipIndex(itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()));
	        // Equip is rebuilt only when the selected id changes, so it is not reallocated
	        // every frame.
	        if (selectedEquip == null || selectedEquip.equipIndex != itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()))
	            selectedEquip = new Equip(itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()));
	        infoBox.addText(Equip.equipNames[equipIndex], bounds[2] - 10, null, 13695736);
	        infoBox.addText(Equip.equipIcons[equipIndex], bounds[2] - 10, null, 13695736);
	        infoBox.addText(Equip.describeBonuses(selectedEquip), bounds[2] - 10, null, 13695736);
	        infoBox.setBounds(left + 4, top - 2, bounds[2] - 10, footerHeight, footerHeight / DrawUtil.lineHeight);
	        infoBox.draw(pG, infoBox, 1, true, false);
	    }
	    if (detailMode == 1)
	    {
	        short price;
	        if (listType == 1)
	        {
	            int equipIndex = GameData.findEquipIndex(itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()));
	            // In the buy dialog the equipment's value is read from equipPrices, while
	            // pets use itemPrices.
	            price = Equip.equipPrices[equipIndex];
	        } else
	        {
	            int itemIndex = GameData.indexOfItem(itemShopMenu.getItemId(itemShopMenu.getSelectedIndex()));
	            price = GameData.itemPrices[itemIndex];
	        }
	        // The box allows up to 99, the same limit itemShopKey keeps.
	        drawQuantityDialog(pG, true, 99, price, buyAmount);
	    }
    	}
    }
    
    private void drawSkillShop(Graphics pG) {
    	// busy 0 is the browsing view; busy 1 shows the learner list, and busy 2 adds a confirmation
    	// box over it.
    	if (busy == 0) {
    		if (infoBox != null) {
    			infoBox.clear();
    		} else {
    			infoBox = new InfoBox();
    		}
    		int left = bounds[0];
    		int barHeight = DrawUtil.lineHeight + 5;
    		int top = bounds[1] + bounds[3];
    		DrawUtil.drawShadowText(pG, "T\u00ean", left + 10, top + 2, 9240572, 2315140, 20);
    		DrawUtil.drawShadowText(pG, "Gi\u00e1 ", (bounds[0] + (bounds[2] * 3) / 4) + 10, top + 2, 16771918, 9063443, 24);
    		pG.setColor(2237991);
    		pG.fillRect(left + 4, top + barHeight - 1, bounds[2] - 8, 3);
    		pG.setColor(14214117);
    		pG.fillRect(left + 4, top + barHeight, bounds[2] - 8, 1);
    		// An empty or missing shop list leaves just the headers, since findPetIndex would need
    		// a selected entry.
    		if (shopMenu == null || shopMenu.size() <= 0)
    			return;
    		// The list, then the selected skill's description, its level for learnerType and its
    		// gold cost in the footer.
    		shopMenu.paint(pG);
    		top += headerHeight;
    		String levelText = "";
    		int skillIndex = GameData.findPetIndex(shopMenu.getItemId(shopMenu.getSelectedIndex()));
    		// Rows {learner key, level}; for example {{1, 3}, {4, 5}} with learnerType 4 appends
    		// ",Cấp: 5".
    		short levels[][] = PetInfo.skillLevels[skillIndex];
    		int levelCount = levels.length;
    		// Only the first level row whose key equals learnerType is appended; if none
    		// matches, the level part is left empty.
    		for (int row = 0; row < levelCount; row++)
    			if (levels[row][0] == learnerType) {
    				levelText = (new StringBuffer()).append(levelText).append(",C\u1ea5p: ").append(levels[row][1]).toString();
    				break;
    			}

    		String costText = (new StringBuffer()).append(levelText).append(";C\u1ea7n v\u00e0ng: ").append(PetInfo.goldCosts[skillIndex]).append("\u3002").toString();
    		infoBox.addText((new StringBuffer()).append(PetInfo.descriptions[skillIndex]).append(costText).toString(), bounds[2] - 10, null, 13695736);
    		infoBox.setBounds(left + 4, top, bounds[2] - 10, footerHeight, footerHeight / DrawUtil.lineHeight);
    		infoBox.draw(pG, infoBox, 1, true, false);
    		return;
    	}
    	if (busy == 1 || busy == 2) {
    		drawLearnerList(pG);
    		if (busy == 2) {
    			// confirmation box for learning the selected skill
    			pG.setColor(1381651);
    			// The confirm box sits a quarter width in and a quarter screen height down, half
    			// the width plus 10 wide.
    			int boxX = bounds[0] + bounds[2] / 4;
    			int boxY = bounds[1] + bounds[3] + screenHeight / 4;
    			int boxWidth = (bounds[2] / 2) + 10;
    			pG.fillRoundRect(boxX - 2, boxY - 2, boxWidth + 3, 53, 8, 8);
    			pG.setColor(16053217);
    			pG.drawRoundRect(boxX, boxY, boxWidth, 50, 8, 8);
    			pG.setColor(6702925);
    			pG.fillRect(boxX + 2, boxY + 2, boxWidth - 3, 47);
    			pG.setColor(14017767);
    			pG.drawString("X\u00e1c nh\u1eadn h\u1ecdc k\u1ef9 n\u0103ng", boxX + boxWidth / 2, boxY, 17);
    			int skillIndex = GameData.findPetIndex(shopMenu.getItemId(shopMenu.getSelectedIndex()));
    			DrawUtil.drawShadowText(pG, PetInfo.names[skillIndex], boxX + 4, boxY + 15 + 2, 16510027, 8866072, 20);
    			pG.setColor(14017767);
    			pG.drawString(" \uff1f", (boxX + 8) + DrawUtil.font.stringWidth(PetInfo.names[skillIndex]), boxY + 15 + 2, 17);
    			// On these two platforms the arrow frames swap sides, as with the bottom-bar
    			// arrows in paint.
    			if (Config.platform.equals("E2") || (Config.platform.equals("V8"))) {
    			    DrawUtil.drawFrame(pG, boxArrowPairImage, boxArrowPairImage.getWidth() / 2, boxArrowPairImage.getHeight(), 1, boxX + 4, (boxY + 50) - 4, 36, 0);
    			    DrawUtil.drawFrame(pG, boxArrowPairImage, boxArrowPairImage.getWidth() / 2, boxArrowPairImage.getHeight(), 0, (boxX + boxWidth) - 4, (boxY + 50) - 4, 40, 0);
        			return;
    			}
    			DrawUtil.drawFrame(pG, boxArrowPairImage, boxArrowPairImage.getWidth() / 2, boxArrowPairImage.getHeight(), 0, boxX + 4, (boxY + 50) - 4, 36, 0);
    			DrawUtil.drawFrame(pG, boxArrowPairImage, boxArrowPairImage.getWidth() / 2, boxArrowPairImage.getHeight(), 1, (boxX + boxWidth) - 4, (boxY + 50) - 4, 40, 0);
    		}
    	}
    }
    
    private void drawLearnerList(Graphics pG) {
    	// Rows are drawn in the footer; skillShopKey sets the header to 0 for this view, so the
    	// footer is the whole content height.
    	int listHeight = footerHeight;
    	int listTop = bounds[1] + bounds[3];
    	int rowTotal = 1;
    	int textX = bounds[0] + 8;
    	textX += 10;
    	// learnerType 1 or 2 shows a single actor; learnerType 4 lists every entry in pets;
    	// any other value counts one row.
    	if (learnerType != 1 && learnerType != 2) {
    		if (learnerType == 4 && pets != null)
    			rowTotal = pets.length;
    	} else {
    	    rowTotal = 1;
    	}
    	// Each row is three font lines tall; visibleLearnerRows is how many whole rows fit in
    	// footerHeight, e.g. 100 / 36 = 2.
    	short rowSpan = (short)(DrawUtil.lineHeight * 3);
    	visibleLearnerRows = (byte)(listHeight / rowSpan);
    	short top;
    	// center the visible rows vertically in the leftover space
    	if (listHeight % rowSpan != 0)
    		top = (short)(0 + ((listHeight % rowSpan) / 2 + listTop));
    	else
    		top = (short)(0 + (listTop + 0));
    	if (rowTotal > visibleLearnerRows)
    		DialogUtils.drawScrollBar(pG, null, null, (bounds[0] + bounds[2]) - 10, top, rowSpan * visibleLearnerRows, rowTotal, visibleLearnerRows, firstLearnerRow);
    	// The lead's row has the same layout as its row in drawPetList.
    	if (learnerType == 1 || learnerType == 2) {
    		DrawUtil.drawOutlinedString(pG, leader.name, bounds[0] + 5, top, 9502459, 540331, 20);
    		DrawUtil.drawNumber(pG, leader.stats[0], screenWidth / 2 + 26, top + DrawUtil.lineHeight / 2, digitsImage, 6, 7, 3);
    		if (borderImage == null)
    			borderImage = ImageLoader.load("/pic/D08.gf");
    		// The border image is drawn only if loading succeeded; statIcons has no such guard
    		// and is used right after loading.
    		if (borderImage != null)
    			pG.drawImage(borderImage, screenWidth / 2 + 50, top + DrawUtil.lineHeight / 2, 3);
    		if (statIcons == null)
    			statIcons = ImageLoader.load("/pic/D13.gf");
    		DrawUtil.drawFrame(pG, statIcons, statIcons.getWidth(), statIcons.getHeight() / 10, 0, textX + 10, top + 6 + DrawUtil.lineHeight + 4, 3, 0);
    		if (digitsImage != null)
    			pG.drawRegion(digitsImage, 60, 0, 6, 7, 0, textX + 26 + 2 + 24 + 2, top + 3 + DrawUtil.lineHeight + 4, 20);
    		DrawUtil.drawNumber(pG, leader.stats[3], textX + 26 + 2 + 24, top + 3 + DrawUtil.lineHeight + 4, digitsImage, 6, 7, 24);
    		DrawUtil.drawNumber(pG, leader.stats[10], textX + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + DrawUtil.lineHeight + 4, digitsImage, 6, 7, 20);
    		DrawUtil.drawFrame(pG, statIcons, statIcons.getWidth(), statIcons.getHeight() / 10, 1, textX + 10, top + 6 + (DrawUtil.lineHeight << 1), 3, 0);
    		if (digitsImage != null)
    			pG.drawRegion(digitsImage, 60, 0, 6, 7, 0, textX + 26 + 2 + 24 + 2, top + 3 + (DrawUtil.lineHeight << 1), 20);
    		DrawUtil.drawNumber(pG, leader.stats[5], textX + 26 + 2 + 24, top + 3 + (DrawUtil.lineHeight << 1), digitsImage, 6, 7, 24);
    		DrawUtil.drawNumber(pG, leader.stats[11], textX + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + (DrawUtil.lineHeight << 1), digitsImage, 6, 7, 20);
    	} else if (learnerType == 4 && pets != null) {
    		// Pet rows start at firstLearnerRow; rows past the end stay empty.
    		for (int row = 0; row < visibleLearnerRows; row++)
    			if (firstLearnerRow + row < pets.length) {
    				DrawUtil.drawOutlinedString(pG, pets[firstLearnerRow + row].name, bounds[0] + 5, top + rowSpan * row, 9502459, 540331, 20);
    				if (statIcons == null)
    					statIcons = ImageLoader.load("/pic/D13.gf");
    				if (borderImage == null)
    					borderImage = ImageLoader.load("/pic/D08.gf");
    				if (borderImage != null)
    					pG.drawImage(borderImage, screenWidth / 2 + 50, top + rowSpan * row + DrawUtil.lineHeight / 2, 3);
    				DrawUtil.drawNumber(pG, pets[firstLearnerRow + row].stats[0], screenWidth / 2 + 26, top + rowSpan * row + DrawUtil.lineHeight / 2, digitsImage, 6, 7, 3);
    				DrawUtil.drawFrame(pG, statIcons, statIcons.getWidth(), statIcons.getHeight() / 10, 0, textX + 10, top + 6 + DrawUtil.lineHeight + 4 + rowSpan * row, 3, 0);
    				if (digitsImage != null)
    					pG.drawRegion(digitsImage, 60, 0, 6, 7, 0, textX + 26 + 2 + 24 + 2, top + 3 + DrawUtil.lineHeight + 4 + rowSpan * row, 20);
    				DrawUtil.drawNumber(pG, pets[firstLearnerRow + row].stats[1], textX + 26 + 2 + 24, top + 3 + DrawUtil.lineHeight + 4 + rowSpan * row, digitsImage, 6, 7, 24);
    				DrawUtil.drawNumber(pG, pets[firstLearnerRow + row].stats[2], textX + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + DrawUtil.lineHeight + 4 + rowSpan * row, digitsImage, 6, 7, 20);
    				DrawUtil.drawFrame(pG, statIcons, statIcons.getWidth(), statIcons.getHeight() / 10, 1, textX + 10, top + 6 + (DrawUtil.lineHeight << 1) + 4 + rowSpan * row, 3, 0);
    				if (digitsImage != null)
    					pG.drawRegion(digitsImage, 60, 0, 6, 7, 0, textX + 26 + 2 + 24 + 2, top + 3 + (DrawUtil.lineHeight << 1) + 4 + rowSpan * row, 20);
    				DrawUtil.drawNumber(pG, pets[firstLearnerRow + row].stats[4], textX + 26 + 2 + 24, top + 3 + (DrawUtil.lineHeight << 1) + 4 + rowSpan * row, digitsImage, 6, 7, 24);
    				DrawUtil.drawNumber(pG, pets[firstLearnerRow + row].stats[5], textX + 26 + 2 + 24 + 2 + 6 + 2, top + 3 + (DrawUtil.lineHeight << 1) + 4 + rowSpan * row, digitsImage, 6, 7, 20);
    			}

    	}
    	// The cursor row is selectedLearner relative to the first visible row, and shifts right by
    	// cursorOffset on every 12th frame.
    	if (cursorIcon != null)
    		pG.drawRegion(cursorIcon, 0, 0, 15, 15, 0, bounds[0] + 8 + cursorOffset, top + rowSpan / 2 + rowSpan * (selectedLearner - firstLearnerRow), 3);
    }

    // ---------------------------------------------------------------- keys

    /**
     * The menu's keys, from World.menuKey. On the tab bar (screenMode 1) LEFT/RIGHT show the
     * tabs' pages and FIRE enters the page; inside a page the arrows move its cursor, FIRE opens
     * what the page draws next or runs its action, SOFT_RIGHT steps back. SOFT_LEFT confirms
     * like FIRE, except on the pet socket page, whose hint names it for the socketing.
     */
    public final void keyPressed(int key) {
        // SOFT_LEFT acts as FIRE except on the first step of the pet socket view, where
        // socketPetKey gives it its own meaning.
        if (key == Keys.SOFT_LEFT && !(screenMode == 3 && menuTab == 7 && subState == 0)) {
            key = Canvas.FIRE;
        }
        // dx and dy are -1, 0 or 1 from the arrow keys; other keys leave both 0.
        int dx = key == Canvas.LEFT ? -1 : key == Canvas.RIGHT ? 1 : 0;
        int dy = key == Canvas.UP ? -1 : key == Canvas.DOWN ? 1 : 0;
        // The map page takes every key while mapMode is set.
        if (mapMode) {
            mapKey(key, dy);
        } else if (screenMode == 1) {
            // Moving between tabs switches the previewed page through setState; tab t is page t +
            // 2.
            if (dx < 0) {
                tabBar.selectPrevious();
                setState((byte) (tabBar.selected + 2));
            } else if (dx > 0) {
                tabBar.selectNext();
                setState((byte) (tabBar.selected + 2));
            } else if (key == Canvas.FIRE) {
                // FIRE enters the previewed page with view 0.
                switchPanel((byte) currentState, (byte) 0);
            } else if (key == Keys.SOFT_RIGHT) {
                GameCanvas.instance.world.closeMenu();
            }
        } else if (screenMode == 2) {
            pointKey(key, dx, dy);
        } else if (screenMode == 3) {
            petKey(key, dx, dy);
        } else if (screenMode == 4) {
            // In the description view FIRE or SOFT_RIGHT returns to the list.
            if (equipMode == 1) {
                if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
                    equipMode = 0;
                }
            } else if (dy != 0) {
                move(leadSkillMenu, dy);
            } else if (key == Canvas.FIRE && leadSkillMenu.size() > 0) {
                equipMode = 1;
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (screenMode == 5) {
            equipKey(key, dx, dy);
        } else if (screenMode == 6) {
            bagKey(key, dx, dy);
        } else if (screenMode == 7) {
            taskKey(key, dx, dy);
        } else if (screenMode == 8) {
            bookKey(key, dx, dy);
        } else if (screenMode == 9) {
            systemKey(key, dx, dy);
        } else if (screenMode == 14) {
            skillShopKey(key, dy);
        } else if (screenMode == 15) {
            itemShopKey(key, dx, dy);
        }
    }

    /** value + delta when that stays from 0 to count - 1, else value. */
    private static int step(int value, int delta, int count) {
        // For example step(2, 1, 3) stays 2 and step(2, -1, 3) gives 1; with count 0 the value
        // never changes.
        int next = value + delta;
        return next >= 0 && next < count ? next : value;
    }

    /** The first visible row once row is brought into a window of rows rows that starts at first. */
    private static int follow(int first, int row, int rows) {
        // For example first 0 and rows 2: row 3 gives 2 so rows 2 and 3 show, row 1 gives 0, and
        // row 0 with first 2 gives 0.
        return row < first ? row : row >= first + rows ? row - rows + 1 : first;
    }

    private static void move(ScrollMenu list, int delta) {
        // Moves the selection one row within the list size; the ends do not wrap.
        list.select(step(list.selected, delta, list.size()));
    }

    private static void move(Menu menu, int delta) {
        // The same move for a Menu, through its selected index.
        menu.setSelected(step(menu.getSelectedIndex(), delta, menu.size()));
    }

    /** Back from a page: a page a script opened closes the menu, else the tab bar shows it again. */
    private void leavePage() {
        // A running script opened the page, so back closes the menu; otherwise the lists reset,
        // the tab bar regains focus and setState restores the page's offsets.
        if (GameCanvas.instance.world.scriptRunner.running) {
            GameCanvas.instance.world.closeMenu();
        } else {
            resetScroll();
            switchPanel((byte) 1, (byte) 0);
            setState((byte) currentState);
        }
    }

    /** Rows {id, count} of the bag's gems (pets with a gem effect); null when there is none. */
    private static short[][] bagGems() {
        // refreshItems is called first, then every inventory row whose gemEffects text is
        // non-empty is kept; each looked-up gemEffects entry must be non-null.
        GameData.refreshItems();
        short[][] gems = null;
        for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
            if (GameData.gemEffects[GameData.indexOfItem(GameData.inventory[i][0])].length() > 0) {
                gems = DrawUtil.appendRow(gems, GameData.inventory[i]);
            }
        }
        return gems;
    }

    /**
     * The status page hands out the lead's points to the four attributes of its rows (stats 17
     * to 20): RIGHT adds one from the pool, LEFT takes one back, FIRE applies them. A page that
     * Prop+Point or Elem+Point opened closes after FIRE or SOFT_RIGHT.
     */
    private void pointKey(int key, int dx, int dy) {
        // given is the total of points handed out so far; RIGHT is refused once it reaches
        // GameData.statPoints.
        int given = bonusValues[0] + bonusValues[1] + bonusValues[2] + bonusValues[3];
        if (dy != 0) {
            selectedRow = step(selectedRow, dy, 4);
        } else if (dx > 0 && given < GameData.statPoints || dx < 0 && bonusValues[selectedRow] > 0) {
            // For example with 3 points, bonuses {2, 1, 0, 0} refuse RIGHT, and LEFT on a row at 0
            // is refused.
            bonusValues[selectedRow] += dx;
            previewPoints();
        } else if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
            // FIRE adds the bonuses to stats 17 to 20 and spends them from statPoints; SOFT_RIGHT
            // drops them. Both clear bonusValues, recompute attributes and reset the preview.
            for (int i = 0; i < 4; i++) {
                if (key == Canvas.FIRE) {
                    leader.stats[17 + i] += bonusValues[i];
                    GameData.statPoints -= bonusValues[i];
                }
                bonusValues[i] = 0;
            }
            GameData.updateAttributes(leader);
            extraValues = new int[5];
            // After FIRE the page stays open for more points unless pointMode was set.
            if (pointMode || key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        }
    }

    /** extraValues: what the points given so far add to max HP, max MP, attack, defense, agility. */
    private void previewPoints() {
        // The bonuses are added, attributes recomputed, the changes of stats 10 to 14 recorded,
        // and the bonuses taken off with a second recompute, so stats 17 to 20 end as they
        // started.
        short[] s = leader.stats;
        int[] before = {s[10], s[11], s[12], s[13], s[14]};
        for (int i = 0; i < 4; i++) {
            s[17 + i] += bonusValues[i];
        }
        GameData.updateAttributes(leader);
        for (int i = 0; i < 5; i++) {
            // For example max HP 200 before and 215 with the points gives 15.
            extraValues[i] = s[10 + i] - before[i];
        }
        for (int i = 0; i < 4; i++) {
            s[17 + i] -= bonusValues[i];
        }
        GameData.updateAttributes(leader);
    }

    /** The pet page: the list (menuTab 0), its pop-up (1) and what the pop-up opens. */
    private void petKey(int key, int dx, int dy) {
        if (pets == null) {
            if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
            return;
        }
        // sel and pet are read before any change, so the pop-up acts on the pet under the cursor.
        int sel = petPanel.selectedIndex();
        GemData pet = pets[sel];
        if (menuTab == 0) {
            if (dy != 0) {
                move(petPanel, dy);
                // The sprite follows the cursor.
                activeSprite = DialogUtils.createSprite(pets[petPanel.selectedIndex()].id, true);
            } else if (key == Canvas.FIRE) {
                // A pet in the team is offered rest instead of the fight.
                menuIds[2] = pet.inTeam ? 3 : 2;
                // menuIds is static, so drawMenu and petAction both see the swapped id; the pop-up
                // opens on its first row.
                petMenuSelection = 0;
                menuTab = 1;
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (menuTab == 1) {
            if (dy != 0) {
                petMenuSelection = (byte) step(petMenuSelection, dy, menuIds.length);
            } else if (key == Canvas.FIRE) {
                petAction(menuIds[petMenuSelection], sel, pet);
            } else if (key == Keys.SOFT_RIGHT) {
                menuTab = 0;
            }
        } else if (menuTab == 2) {
            if (dx != 0) {
                // Gene slots 0 to 2.
                geneSlot = step(geneSlot, dx, 3);
            } else if (key == Keys.SOFT_RIGHT) {
                showPets(sel);
            }
        } else if (menuTab == 3 || menuTab == 8) {
            if (key == Canvas.FIRE) {
                if (menuTab == 8) {
                    // Refining: the pet's own gene (the first of its row) goes into the bag.
                    GameData.addItem(DrawUtil.parseInt(DrawUtil.split(GameData.petRow(pet.id)[18], ",")[0]), 1);
                }
                // The pet is removed by dbId, the pets array reloaded and the list shown from its
                // first row.
                GameData.removePet(pet.dbId);
                pets = DialogUtils.loadOwnedPets();
                showPets(0);
            } else if (key == Keys.SOFT_RIGHT) {
                menuTab = 0;
            }
        } else if (menuTab == 5) {
            if (actionState == 1) {
                if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
                    // In the description view FIRE or SOFT_RIGHT returns to the skill list.
                    actionState = 0;
                }
            } else if (dy != 0) {
                move(petSkillMenu, dy);
            } else if (key == Canvas.FIRE) {
                actionState = 1;
            } else if (key == Keys.SOFT_RIGHT) {
                showPets(sel);
            }
        } else if (menuTab == 7) {
            socketPetKey(key, dx, dy, sel, pet);
        }
    }

    /** An action of the pet pop-up (its actionLabels id). */
    private void petAction(int action, int sel, GemData pet) {
        if (action == 0) {
            // The gene slots: the pet's own gene and its two sockets.
            geneSlot = 0;
            slotCount = 3;
            switchPanel((byte) 3, (byte) 2);
        } else if (action == 1 && pet.skills != null) {
            // The skills view opens only for a pet with skills, since it reads the selected skill.
            actionState = 0;
            switchPanel((byte) 3, (byte) 5);
        } else if (action == 2 || action == 3) {
            // 2 puts the pet in the team and 3 takes it out; the list is rebuilt with the cursor
            // kept on the pet.
            pet.inTeam = action == 2;
            showPets(sel);
        } else if (action == 4) {
            // Remove (4) and refine (7) only open their confirms; petKey carries them out.
            menuTab = 3;
        } else if (action == 7) {
            menuTab = 8;
        } else if (action == 5) {
            // A TextBox titled with the rename label, filled with the current name, at most 20
            // characters; this screen receives its commands.
            TextBox box = new TextBox(actionLabels[5], pet.name, 20, TextField.ANY);
            box.addCommand(new Command("OK", Command.OK, 1));
            box.addCommand(new Command("Trở về", Command.BACK, 1));
            box.setCommandListener(this);
            Display.getDisplay(Main.self).setCurrent(box);
        } else if (action == 6) {
            // Socketing starts with the bag's gems, the first socket and the first gem.
            socketGems = bagGems();
            subState = 0;
            selectedSocket = 0;
            selectedSocketGem = 0;
            socketGemScroll = 0;
            switchPanel((byte) 3, (byte) 7);
        }
    }

    /** The rename box's commands: OK hands the name to onTextInput; both go back to the game. */
    public final void commandAction(Command c, Displayable d) {
        // sel is read first because onTextInput calls refresh, which builds a new petPanel;
        // showPets then puts the cursor back on the renamed pet.
        int sel = petPanel.selectedIndex();
        if (c.getCommandType() == Command.OK) {
            onTextInput(0, ((TextBox) d).getString());
        }
        showPets(sel);
        Display.getDisplay(Main.self).setCurrent(GameCanvas.instance);
    }

    /** The pet list again (menuTab 0) with the cursor on pet sel. */
    private void showPets(int sel) {
        // switchPanel(3, 0) builds a fresh petPanel, so sel must be below pets.length.
        switchPanel((byte) 3, (byte) 0);
        if (pets != null) {
            petPanel.select(sel);
            activeSprite = DialogUtils.createSprite(pets[sel].id, true);
        }
    }

    /**
     * The pet's sockets: LEFT/RIGHT pick one, FIRE opens the bag's gems (subState 1) and FIRE
     * there puts the gem in; SOFT_LEFT sockets it (the gem is used up) and shows the success box.
     */
    private void socketPetKey(int key, int dx, int dy, int sel, GemData pet) {
        // slot is the selected socket's {socketed flag, item id} pair; writes to it change
        // pet.gemSlots.
        short[] slot = pet.gemSlots[selectedSocket];
        if (subState == 0) {
            if (dx != 0) {
                selectedSocket = step(selectedSocket, dx, 2);
            } else if (key == Canvas.FIRE && slot[0] == 0 && socketGems != null) {
                // The gem grid opens only for an unsocketed socket and when the bag has gems.
                subState = 1;
            } else if (key == Keys.SOFT_LEFT && slot[0] == 0 && GameData.getPropCount(slot[1]) > 0) {
                // SOFT_LEFT sockets the item already put in the socket if the bag still holds one;
                // the gem list is rebuilt because the count dropped.
                GameData.removeItem(slot[1], 1);
                slot[0] = 1;
                socketGems = bagGems();
                selectedSocketGem = 0;
                socketGemScroll = 0;
                subState = 2;
            } else if (key == Keys.SOFT_RIGHT) {
                // A gem put in but not socketed goes.
                for (int k = 0; k < 2; k++) {
                    if (pet.gemSlots[k][0] == 0) {
                        pet.gemSlots[k][1] = 0;
                    }
                }
                showPets(sel);
            }
        } else if (subState == 1) {
            if (dx != 0 || dy != 0) {
                // For example with 6 columns DOWN from 2 goes to 8 when there are more than 8
                // gems; with one visible row the scroll follows the selected row.
                selectedSocketGem = step(selectedSocketGem, dx + dy * gridColumns, socketGems.length);
                socketGemScroll = follow(socketGemScroll, selectedSocketGem / gridColumns, gridRows);
            } else if (key == Canvas.FIRE) {
                // FIRE only puts the gem's id in the socket; nothing leaves the bag until
                // SOFT_LEFT.
                slot[1] = socketGems[selectedSocketGem][0];
                subState = 0;
            } else if (key == Keys.SOFT_RIGHT) {
                subState = 0;
            }
        } else if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
            // The success box closes on FIRE or SOFT_RIGHT.
            subState = 0;
        }
    }

    /**
     * The equipment page: the six slots and the set pieces (currentTab 0), the bag of the slot
     * (1), its pop-up (2) and the gem socketing of the chosen piece (3).
     */
    private void equipKey(int key, int dx, int dy) {
        int slot = selectedSlot;
        // count is the number of bag pieces of a worn slot, 0 for set pieces.
        int count = slot < 6 && GameData.equipBag[slot] != null ? GameData.equipBag[slot].length : 0;
        if (currentTab == 0) {
            // Set pieces can be selected only when the role has a set.
            int slots = setPieceIds != null ? 12 : 6;
            if (dy != 0) {
                // UP and DOWN step through the numbers, so DOWN from slot 2 moves to 3, the top of
                // the right column.
                selectedSlot = (byte) step(slot, dy, slots);
            } else if (dx != 0) {
                // The worn slots are two columns of three; the set pieces one row.
                int next = slot < 6 ? slot + 3 * dx : slot + dx;
                // For example RIGHT from slot 1 gives 4; RIGHT from 4 gives 7, which is refused.
                if (slot < 6 ? next >= 0 && next < 6 : next >= 6 && next < slots) {
                    selectedSlot = (byte) next;
                }
            } else if (key == Canvas.FIRE && slot < 6) {
                // A slot's bag opens at the first piece and row.
                selectedItem = 0;
                gridScrollRow = 0;
                switchPanel((byte) 5, (byte) 1);
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (currentTab == 1) {
            if (dx != 0 || dy != 0) {
                selectedItem = (short) step(selectedItem, dx + dy * gridColumns, count);
                gridScrollRow = (byte) follow(gridScrollRow, selectedItem / gridColumns, gridRows);
            } else if (key == Canvas.FIRE && (count > 0 || leader.equipment[slot] != null)) {
                // The pop-up opens when there is a piece to act on, in the bag or worn.
                optionIndex = 0;
                switchPanel((byte) 5, (byte) 2);
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 5, (byte) 0);
            }
        } else if (currentTab == 2) {
            if (dy != 0) {
                optionIndex = (byte) step(optionIndex, dy, optionTextIds.length);
            } else if (key == Canvas.FIRE) {
                // piece is null when the cursor is past the bag, as when the bag is empty.
                equipAction(optionTextIds[optionIndex], slot, selectedItem < count ? GameData.equipBag[slot][selectedItem] : null);
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 5, (byte) 1);
            }
        } else if (socketResult == 1) {
            if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
                // After a socketing the success box takes FIRE or SOFT_RIGHT and returns to the
                // bag.
                socketResult = 0;
                switchPanel((byte) 5, (byte) 1);
            }
        } else if (!socketPending) {
            // While a socketing is pending this branch is skipped and every key is ignored.
            if (dy != 0 && gemList != null) {
                selectedGem = step(selectedGem, dy, gemList.length);
                // For example with two visible rows, moving to gem 2 scrolls to row 1.
                gemScroll = follow(gemScroll, selectedGem, visibleGemRows);
            } else if (key == Canvas.FIRE && gemList != null) {
                // paintEquipment sockets the gem a second later and shows the success box.
                chosenGemId = gemList[selectedGem][0];
                socketStartTime = System.currentTimeMillis();
                socketPending = true;
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 5, (byte) 1);
            }
        }
    }

    /**
     * An action of the equipment pop-up on the chosen bag piece (null when the bag is empty):
     * replace (10) wears it and puts the worn piece in the bag, take off (9), discard (12) and
     * inlay (11, the socketing sub-page of a piece with a free slot).
     */
    private void equipAction(int action, int slot, Equip piece) {
        Equip worn = leader.equipment[slot];
        // Inlay needs a piece with a free socket; it opens tab 3 with the bag's gems and nothing
        // chosen.
        if (action == 11 && piece != null && piece.usedSockets < piece.socketCount) {
            gemList = bagGems();
            selectedGem = 0;
            gemScroll = 0;
            chosenGemId = 0;
            switchPanel((byte) 5, (byte) 3);
            return;
        }
        if ((action == 10 || action == 12) && piece != null) {
            // removeEquip takes the first piece of the id, so the chosen piece is put there first.
            Equip[] bag = GameData.equipBag[slot];
            int first = 0;
            // The loop stops at the chosen piece at the latest, since it is in the bag; for
            // example ids {5, 7, 5} with selectedItem 2 give first 0, the two swap, and
            // removeEquip takes the chosen piece.
            while (bag[first].equipIndex != piece.equipIndex) {
                first++;
            }
            bag[selectedItem] = bag[first];
            bag[first] = piece;
            GameData.removeEquip(piece.equipIndex);
        }
        // Replace and take off return the worn piece to the bag and empty the slot.
        if ((action == 10 && piece != null || action == 9) && worn != null) {
            // The worn piece goes back to the bag as it is.
            GameData.addEquip(worn.equipIndex, slot);
            GameData.equipBag[slot][GameData.equipBag[slot].length - 1] = worn;
            leader.equipment[slot] = null;
        }
        if (action == 10 && piece != null) {
            leader.equipment[slot] = piece;
        }
        // Attributes are recomputed after any action and the bag view reopens at its start.
        GameData.updateAttributes(leader);
        selectedItem = 0;
        gridScrollRow = 0;
        switchPanel((byte) 5, (byte) 1);
    }

    /**
     * The bag: LEFT/RIGHT pick the category, FIRE enters its grid (secondaryMode 1), FIRE on an
     * item opens use/sell/discard (2); sell (3) and discard (4) ask the amount. Using an item is
     * left: the files hold no item effects.
     */
    private void bagKey(int key, int dx, int dy) {
        // count is the size of the current tab's group; a null group counts as 0.
        int count = itemGrid[bagCategory] == null ? 0 : itemGrid[bagCategory].length;
        if (secondaryMode == 0) {
            if (dx != 0) {
                bagCategory = (byte) step(bagCategory, dx, 3);
            } else if (key == Canvas.FIRE && count > 0) {
                selectedGoods = 0;
                scrollRow = 0;
                secondaryMode = 1;
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (secondaryMode == 1) {
            if (dx != 0 || dy != 0) {
                selectedGoods = (byte) step(selectedGoods, dx + dy * bagGridColumns, count);
                scrollRow = (byte) follow(scrollRow, selectedGoods / bagGridColumns, bagGridRows);
            } else if (key == Canvas.FIRE) {
                itemMenuSelection = 0;
                secondaryMode = 2;
            } else if (key == Keys.SOFT_RIGHT) {
                secondaryMode = 0;
            }
        } else if (secondaryMode == 2) {
            if (dy != 0) {
                itemMenuSelection = (byte) step(itemMenuSelection, dy, bagMenuIds.length);
            } else if (key == Canvas.FIRE && bagMenuIds[itemMenuSelection] != 13) {
                // FIRE on id 13 does nothing; 14 opens the sell amount (view 3) and the remaining
                // entry, 12, the discard amount (view 4).
                selectedQuantity = 1;
                secondaryMode = (byte) (bagMenuIds[itemMenuSelection] == 14 ? 3 : 4);
            } else if (key == Keys.SOFT_RIGHT) {
                secondaryMode = 1;
            }
        } else {
            short[] row = itemGrid[bagCategory][selectedGoods];
            if (dx != 0) {
                // The amount stays from 1 to the owned count; for example owning 5 with amount 5,
                // RIGHT gives step(4, 1, 5) + 1 = 5.
                selectedQuantity = (short) (step(selectedQuantity - 1, dx, row[1]) + 1);
            } else if (key == Canvas.FIRE) {
                // Selling adds price times amount to the money before the items are removed;
                // discarding only removes.
                if (secondaryMode == 3) {
                    GameData.money += GameData.itemPrices[GameData.indexOfItem(row[0])] * selectedQuantity;
                }
                GameData.removeItem(row[0], selectedQuantity);
                // The grid is rebuilt and the selection clamped; for example if the last of 4
                // entries disappears with selectedGoods 3 it moves to 2, and an empty tab returns
                // to view 0.
                buildItemGrid();
                count = itemGrid[bagCategory] == null ? 0 : itemGrid[bagCategory].length;
                selectedGoods = (byte) Math.max(0, Math.min(selectedGoods, count - 1));
                scrollRow = (byte) follow(scrollRow, selectedGoods / bagGridColumns, bagGridRows);
                secondaryMode = (byte) (count > 0 ? 1 : 0);
            } else if (key == Keys.SOFT_RIGHT) {
                secondaryMode = 2;
            }
        }
    }

    /**
     * The tasks: LEFT/RIGHT pick the main or side list, FIRE enters it (statusMode 1 or 2), FIRE
     * on a task opens view/give up (4); view shows the detail (3), give up asks first (5).
     */
    private void taskKey(int key, int dx, int dy) {
        // list is the list of the current quest tab.
        ScrollMenu list = questTab == 0 ? (ScrollMenu) mainQuestList : (ScrollMenu) sideQuestList;
        if (statusMode == 0) {
            if (dx != 0) {
                questTab = (byte) step(questTab, dx, 2);
            } else if (key == Canvas.FIRE && list.size() > 0) {
                // Entering a list sets statusMode 1 or 2 and puts the cursor on its first row.
                switchPanel((byte) 7, (byte) (questTab + 1));
                list.select(0);
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (statusMode == 1 || statusMode == 2) {
            if (dy != 0) {
                move(list, dy);
            } else if (key == Canvas.FIRE) {
                // Done tasks (main list rows from doneTaskIds) are no longer in GameData.tasks.
                selectedQuest = -1;
                // The last matching task wins; the main tab matches by task id.
                for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
                    if (questTab == 0 ? GameData.tasks[i].id == mainQuestList.getSelectedId() : i == sideQuestList.selectedIndex()) {
                        selectedQuest = i;
                    }
                }
                // Without a match the pop-up stays closed.
                if (selectedQuest >= 0) {
                    questMenuSelection = 0;
                    statusMode = 4;
                }
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 7, (byte) 0);
            }
        } else if (statusMode == 4) {
            if (dy != 0) {
                questMenuSelection = (byte) step(questMenuSelection, dy, 2);
            } else if (key == Canvas.FIRE && questMenuSelection == 0) {
                switchPanel((byte) 7, (byte) 3);
            } else if (key == Canvas.FIRE) {
                statusMode = 5;
            } else if (key == Keys.SOFT_RIGHT) {
                // Back from the pop-up returns to the list directly, keeping its cursor.
                statusMode = (byte) (questTab + 1);
            }
        } else if (statusMode == 3) {
            if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
                statusMode = (byte) (questTab + 1);
            }
        } else if (key == Canvas.FIRE) {
            // Giving up removes the task and reloads the lists from the tab row.
            GameData.removeTask(GameData.tasks[selectedQuest].id, false);
            switchPanel((byte) 7, (byte) 0);
        } else if (key == Keys.SOFT_RIGHT) {
            statusMode = 4;
        }
    }

    /**
     * The handbook: LEFT/RIGHT pick found / by element / all, FIRE on a found pet shows its genes
     * (bookView 1), FIRE there its synthesis materials (2), and FIRE there synthesizes it when
     * the bag holds them: the materials are used up and drawHandbook runs the bar and adds the pet.
     */
    private void bookKey(int key, int dx, int dy) {
        // The list follows selectedTab in drawHandbook's order.
        ListView list = selectedTab == 0 ? foundPetList : selectedTab == 1 ? elementPetList : allPetList;
        if (bookView == 0) {
            if (dx != 0) {
                selectedTab = step(selectedTab, dx, 3);
            } else if (dy != 0 && list != null) {
                move(list, dy);
            } else if (key == Canvas.FIRE && list != null && DrawUtil.hasFlag(GameData.unlocked, list.getSelectedId())) {
                // Only unlocked pets open; loadPet runs first so the detail view has its data.
                loadPet(list.getSelectedId());
                switchPanel((byte) 8, (byte) 1);
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (bookView == 1) {
            if (key == Canvas.FIRE) {
                switchPanel((byte) 8, (byte) 2);
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 8, (byte) 0);
            }
        } else if (!synthesizing) {
            // enough stays true only when every material row is covered by the bag; synthMaterials
            // must be set by loadPet.
            boolean enough = true;
            for (int i = 0; i < synthMaterials.length; i++) {
                enough &= GameData.getPropCount(synthMaterials[i][0]) >= synthMaterials[i][1];
            }
            if (key == Canvas.FIRE && enough) {
                for (int i = 0; i < synthMaterials.length; i++) {
                    GameData.removeItem(synthMaterials[i][0], synthMaterials[i][1]);
                }
                // bookPetRow is zero-based, so the synthesized id is one more.
                synthPetId = bookPetRow + 1;
                synthProgress = 0;
                // drawHandbook advances the bar from here; keys are ignored until it resets
                // synthesizing.
                synthesizing = true;
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 8, (byte) 1);
            }
        }
    }

    /**
     * The system page: save, load, volume. The save slots are read when their list opens; a
     * slot is saved or loaded after its confirm box. "Cheat game" and the exit to a main menu
     * are left: the game has neither.
     */
    private void systemKey(int key, int dx, int dy) {
        if (currentPanel == 0) {
            // label is the text of the selected option; optionsMenu rows follow optionLabels.
            String label = optionLabels[optionsMenu.getSelectedIndex()];
            if (dy != 0) {
                move(optionsMenu, dy);
            } else if (key == Canvas.FIRE && (label.equals("Lưu trữ") || label.equals("Đọc lưu trữ"))) {
                // Slot info is loaded before the list is drawn.
                GameData.loadSlotInfo();
                // drawSystemPanel shows a used slot with its frame sprite, whose art no file names;
                // blank sprites let the slot's data show.
                slotWidgets = new Sprite[Config.saveSlotCount];
                for (int i = 0; i < slotWidgets.length; i++) {
                    slotWidgets[i] = new Sprite();
                }
                selectedSaveSlot = 0;
                slotMode = 0;
                // "Lưu trữ" opens view 1 and "Đọc lưu trữ" view 2.
                switchPanel((byte) 9, (byte) (label.equals("Lưu trữ") ? 1 : 2));
            } else if (key == Canvas.FIRE && label.equals("Âm nhạc")) {
                switchPanel((byte) 9, (byte) 3);
            } else if (key == Canvas.FIRE && label.equals("Thoát")) {
                switchPanel((byte) 9, (byte) 4);
            } else if (key == Keys.SOFT_RIGHT) {
                leavePage();
            }
        } else if (currentPanel == 1 || currentPanel == 2) {
            if (dy != 0) {
                selectedSaveSlot = (byte) step(selectedSaveSlot, dy, Config.saveSlotCount);
            } else if (key == Canvas.FIRE && (currentPanel == 1 || GameData.slotUsed[selectedSaveSlot] == 1)) {
                // Any slot can be chosen in view 1, only used ones in view 2.
                confirmMessage = currentPanel == 1 ? "Xác nhận lưu trữ?" : "Xác nhận đọc lưu trữ?";
                slotMode = currentPanel;
                // currentPanel changes directly, keeping the slot list's offsets under the confirm
                // box.
                currentPanel = 5;
            } else if (key == Keys.SOFT_RIGHT) {
                switchPanel((byte) 9, (byte) 0);
            }
        } else if (currentPanel == 5) {
            if (key == Canvas.FIRE && slotMode == 1) {
                // Calls saveProgress then saveSlot for the chosen slot.
                GameData.saveProgress(selectedSaveSlot);
                GameData.saveSlot(selectedSaveSlot);
            } else if (key == Canvas.FIRE && GameData.load(selectedSaveSlot)) {
                // A successful load closes the menu and loads the scene; a failed one returns to
                // the list, as a confirmed save does.
                GameCanvas.instance.world.closeMenu();
                GameCanvas.instance.world.loadScene();
                return;
            }
            if (key == Canvas.FIRE || key == Keys.SOFT_RIGHT) {
                currentPanel = slotMode;
                slotMode = 0;
            }
        } else if (currentPanel == 3 && dx != 0) {
            // For example volume 95 with RIGHT gives 100, and 0 with LEFT stays 0.
            GameData.volume = Math.max(0, Math.min(100, GameData.volume + 10 * dx));
        } else if (key == Keys.SOFT_RIGHT) {
            switchPanel((byte) 9, (byte) 0);
        }
    }

    /** The map page of EnterMap: FIRE travels to entry point 0 of the chosen scene. */
    private void mapKey(int key, int dy) {
        if (dy != 0) {
            move(mapView, dy);
        } else if (key == Canvas.FIRE) {
            // The selected map id.
            int id = mapView.getSelectedId();
            // The menu is closed before the map is entered.
            GameCanvas.instance.world.closeMenu();
            String entry = DrawUtil.readString(DrawUtil.readText("/bin/s" + id + "c.bin"), "entry");
            // The first "|" part of the scene's "entry" value is split on commas; for example
            // "12,40|..." calls enterMap(12, 40, id).
            short[] p = DrawUtil.splitShorts(DrawUtil.split(entry, "|")[0], ",");
            DialogUtils.enterMap(p[0], p[1], id);
        } else if (key == Keys.SOFT_RIGHT) {
            GameCanvas.instance.world.closeMenu();
        }
    }

    /**
     * The skill shop: FIRE on a skill shows who learns it (busy 1: the lead, or the pets to pick
     * from when learnerType is 4), FIRE asks (2), FIRE teaches it to the learner for its gold
     * when the money covers it and the learner does not know it yet.
     */
    private void skillShopKey(int key, int dy) {
        if (busy == 0) {
            if (dy != 0) {
                move(shopMenu, dy);
            } else if (key == Canvas.FIRE && shopMenu.size() > 0) {
                // The learner list starts at the top and uses the whole content height.
                selectedLearner = 0;
                firstLearnerRow = 0;
                busy = 1;
                setOffsets(0, contentHeight);
            } else if (key == Keys.SOFT_RIGHT) {
                GameCanvas.instance.world.closeMenu();
            }
        } else if (busy == 1) {
            // Only pet learners can be moved through; the lead is a single row.
            if (dy != 0 && learnerType == 4 && pets != null) {
                selectedLearner = step(selectedLearner, dy, pets.length);
                // visibleLearnerRows comes from drawLearnerList in an earlier paint.
                firstLearnerRow = follow(firstLearnerRow, selectedLearner, visibleLearnerRows);
            } else if (key == Canvas.FIRE && (learnerType != 4 || pets != null)) {
                busy = 2;
            } else if (key == Keys.SOFT_RIGHT) {
                busy = 0;
                setOffsets(140, contentHeight - 140);
            }
        } else {
            // The skill under the shop cursor and its gold cost.
            int id = shopMenu.getItemId(shopMenu.getSelectedIndex());
            int cost = PetInfo.goldCosts[GameData.findPetIndex(id)];
            GemData pet = learnerType == 4 ? pets[selectedLearner] : null;
            // Learning needs enough money and a learner without the skill; otherwise FIRE leaves
            // the box open.
            if (key == Canvas.FIRE && GameData.money >= cost && !GameData.hasSkill(pet != null ? pet.skills : leader.skills, id)) {
                GameData.money -= cost;
                if (pet != null) {
                    // Pets receive a new level-1 skill entry; the lead goes through
                    // GameData.addSkill.
                    pet.skills = GameData.appendSkill(pet.skills, GameData.newSkill(id, 1));
                } else {
                    GameData.addSkill(leader, id, 1);
                }
                busy = 0;
                // After learning the shop returns to browsing with the 140-pixel header.
                setOffsets(140, contentHeight - 140);
            } else if (key == Keys.SOFT_RIGHT) {
                busy = 1;
            }
        }
    }

    /**
     * The item and equipment shop: FIRE opens the buy box (detailMode 1), LEFT/RIGHT set the
     * amount from 1 to 99, FIRE buys when the money covers price x amount.
     */
    private void itemShopKey(int key, int dx, int dy) {
        if (detailMode == 0) {
            if (dy != 0) {
                move(itemShopMenu, dy);
            } else if (key == Canvas.FIRE && itemShopMenu.size() > 0) {
                buyAmount = 1;
                detailMode = 1;
            } else if (key == Keys.SOFT_RIGHT) {
                GameCanvas.instance.world.closeMenu();
            }
        } else if (dx != 0) {
            // For example 99 with RIGHT: step(98, 1, 99) + 1 stays 99.
            buyAmount = step(buyAmount - 1, dx, 99) + 1;
        } else if (key == Canvas.FIRE) {
            int id = itemShopMenu.getItemId(itemShopMenu.getSelectedIndex());
            // The same prices the list and the buy box show.
            int price = listType == 1 ? Equip.equipPrices[GameData.findEquipIndex(id)] : GameData.itemPrices[GameData.indexOfItem(id)];
            // For example price 150 and 12 pieces need 1800.
            if (GameData.money >= price * buyAmount) {
                GameData.money -= price * buyAmount;
                // Items are added as one stack; equipment is added piece by piece with slot -1.
                if (listType == 0) {
                    GameData.addItem(id, buyAmount);
                }
                for (int i = 0; listType == 1 && i < buyAmount; i++) {
                    GameData.addEquip(id, -1);
                }
                // After a purchase the box closes; without enough money it stays open.
                detailMode = 0;
            }
        } else if (key == Keys.SOFT_RIGHT) {
            detailMode = 0;
        }
    }
}
