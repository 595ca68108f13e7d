/*
 * Builds equipment records from a tab-separated equipment table that is read once from
 * /bin/equip.bin and cached in GameData.equipTable. loadTables fills static parallel arrays, with
 * one entry per table row in row order. The id constructor finds the row whose column 0 equals the
 * id and stores that row's 1-based position. It then rolls random bonus stats from that row's
 * effect text. The getters and describeBonuses combine base and bonus values. loadImages calls
 * loadTables first when needed, so the name column is there before any image is loaded.
 */
import javax.microedition.lcdui.Image;

public final class Equip {

    // 装备序号
    public short equipIndex;

    /**
     * Sockets already filled. applyEffects resets it to 0, and describeBonuses shows it as
     * used/total against socketCount.
     */
    public byte usedSockets;

    // 基本属性
    public short baseHp;
    public short baseEnergy;
    public short baseAttack;
    public short baseDefense;
    public short baseAgility;
    public short baseCrit;

    // 装备所带来的额外属性
    public short bonusHp;
    public short bonusEnergy;
    public short bonusAttack;
    public short bonusDefense;
    public short bonusAgility;
    /**
     * Socket total, raised or lowered by effect type 6 and clamped so it never goes below 0.
     */
    public short socketCount;
    public short bonusCrit;

    /**
     * Column 3 (effect text) of every row, built lazily by applyEffects and read at equipIndex -
     * 1.
     */
    private static String[] equipEffects;
    public byte equipStage;
    /**
     * The static arrays below hold one entry per table row, filled by loadTables: column 0 id, 1
     * name, 2 slot, 4 image name, 5 description, 6 icon, 7 required level, 8 max level and 9
     * price.
     */
    public static short[] equipIds;
    public static String[] equipNames;
    public static short[] equipSlots;
    private static String[] equipImageNames;
    public static String[] equipDescriptions;
    public static String[] equipIcons;
    public static short[] equipRequiredLevels;
    private static short[] equipMaxLevels;
    public static short[] equipPrices;
    /**
     * Filled by loadImages in the same row order, from the image-name column.
     */
    public static Image[] equipImages;

    public Equip() {
    }

    /**
     * equipIndex is the matching row position plus one, so a match on row 0 gives 1. If no row
     * matches, equipIndex keeps 0. The table is parsed here only if no earlier call has cached it.
     */
    public Equip(int id) {
        loadTables();
        if (GameData.equipTable == null) {
            GameData.equipTable = DrawUtil.parseTable(DrawUtil.readText("/bin/equip.bin"), "equip", "equipend", null, "\t");
        }
        for (int i = 0; GameData.equipTable != null && i < GameData.equipTable.length; i++) {
            if (DrawUtil.parseInt(GameData.equipTable[i][0]) == id) {
                equipIndex = (short) (i + 1);
                break;
            }
        }
        this.equipStage = 1;
        // 计算额外属性
        applyEffects();
    }

    /**
     * 解析附加属性, 累加到额外属性上
     */
    private void applyEffects() {
        // The effect column is cached on the first call, so later instances only split and roll.
        if (equipEffects == null) {
            if (GameData.equipTable == null) {
                GameData.equipTable = DrawUtil.parseTable(DrawUtil.readText("/bin/equip.bin"), "equip", "equipend", null, "\t");
            }
            for (int i = 0; i < GameData.equipTable.length; i++) {
                equipEffects = DrawUtil.append(equipEffects, GameData.equipTable[i][3]);// 附加属性
            }
            for (int i = 0; i < GameData.equipTable.length; i++) {
                equipPrices = DrawUtil.append(equipPrices, DrawUtil.parseShort(GameData.equipTable[i][9]));
            }
        }
        // Effect entries in the row's text are separated by "|".
        String[] extraEffects = DrawUtil.split(equipEffects[equipIndex - 1], "|");
        // 处理基本额外属性
        int amount = 0;
        // Each parsed row is [type, min, max], and the amount is rolled between min and max. For
        // example, [3, 2, 5] adds a value from 2 to 5 to bonusAttack. Types 1 to 7 map to HP,
        // energy, attack, defense, agility, sockets and crit.
        short[][] specials = DialogUtils.parseEffects(extraEffects, null);
        for (int i = 0; specials != null && i < specials.length; i++) {
            amount = DialogUtils.randomBetween(specials[i][1], specials[i][2]);
            if (specials[i][0] == 1) {
                this.bonusHp += amount;
            } else if (specials[i][0] == 2) {
                this.bonusEnergy += amount;
            } else if (specials[i][0] == 3) {
                this.bonusAttack += amount;
            } else if (specials[i][0] == 4) {
                this.bonusDefense += amount;
            } else if (specials[i][0] == 5) {
                this.bonusAgility += amount;
            } else if (specials[i][0] == 6) {
                socketCount += amount;
                // A negative roll can push the socket total below zero, so it is clamped back to
                // 0.
                if (socketCount < 0) {
                    socketCount = 0;
                }
            } else if (specials[i][0] == 7) {
                bonusCrit += amount;
            } else {
                System.out.println("createEquip specialField logic err");
            }
        }
        this.usedSockets = 0;
    }

    /**
     * 
     * <load equipId and name table at load time>
     */
    public static void loadTables() {
        // equipNames doubles as the loaded flag, so all the columns are appended only once. Each
        // append grows the arrays in row order, which keeps index i in every array aligned to
        // table row i.
        if (equipNames == null) {
            if (GameData.equipTable == null) {
                GameData.equipTable = DrawUtil.parseTable(DrawUtil.readText("/bin/equip.bin"), "equip", "equipend", null, "\t");
            }
            for (int i = 0; i < GameData.equipTable.length; i++) {
                equipNames = DrawUtil.append(equipNames, GameData.equipTable[i][1]);
                equipSlots = DrawUtil.append(equipSlots, DrawUtil.parseInt(GameData.equipTable[i][2]));
                equipDescriptions = DrawUtil.append(equipDescriptions, GameData.equipTable[i][5]);
                equipIcons = DrawUtil.append(equipIcons, GameData.equipTable[i][6]);
                equipImageNames = DrawUtil.append(equipImageNames, GameData.equipTable[i][4]);
                equipRequiredLevels = DrawUtil.append(equipRequiredLevels,
                        DrawUtil.parseInt(GameData.equipTable[i][7]));
                equipMaxLevels = DrawUtil.append(equipMaxLevels, DrawUtil.parseInt(GameData.equipTable[i][8]));
                equipIds = DrawUtil.append(equipIds, DrawUtil.parseInt(GameData.equipTable[i][0]));
                equipPrices = DrawUtil.append(equipPrices, DrawUtil.parseShort(GameData.equipTable[i][9]));
            }
        }
    }

    public static void loadImages() {
        if (equipImageNames == null) {
            loadTables();
        }
        if (equipImages == null) {
            // The length is held in a byte, so the table is expected to have at most 127 rows.
            byte len = (byte) equipImageNames.length;
            equipImages = new Image[len];
            for (byte i = 0; i < len; i++) {
                // Each image is loaded from /icon/<image name>.gf, using loader mode 2.
                equipImages[i] = ImageLoader.loadWithMode(
                        "/icon/" + equipImageNames[i] + ".gf", 2);
            }
        }
    }

    /**
     * The getters return base plus bonus. For example, baseHp 10 and bonusHp 5 give 15.
     */
    public final int getTotalHp() {
        return this.bonusHp + this.baseHp;
    }

    public final int getTotalEnergy() {
        return this.bonusEnergy + this.baseEnergy;
    }

    public final int getTotalAttack() {
        return this.baseAttack + this.bonusAttack;
    }

    public final int getTotalDefense() {
        return this.baseDefense + this.bonusDefense;
    }

    public final int getTotalAgility() {
        return this.baseAgility + this.bonusAgility;
    }

    /**
     * Builds one string in which each stat whose base-plus-bonus total is positive adds " label
     * +total". Sockets are shown as used/total only when the total is above 0. The required-level
     * entry is always appended, taken from equipRequiredLevels at the position
     * GameData.findEquipIndex gives for equipIndex, so loadTables must have run.
     */
    public static String describeBonuses(Equip equip) {
        String bonus = "";
        if (equip.bonusHp + equip.baseHp > 0) {
            bonus += " Sinh m\u1EA1ng +" + (equip.bonusHp + equip.baseHp);
        }
        if (equip.bonusEnergy + equip.baseEnergy > 0) {
            bonus += " Kh\u00ED l\u1EF1c +"
                    + (equip.bonusEnergy + equip.baseEnergy);
        }
        if (equip.bonusAttack + equip.baseAttack > 0) {
            bonus += " C\u00F4ng k\u00EDch +"
                    + (equip.bonusAttack + equip.baseAttack);
        }
        if (equip.bonusDefense + equip.baseDefense > 0) {
            bonus += " Ph\u00F2ng ng\u1EF1 +"
                    + (equip.bonusDefense + equip.baseDefense);
        }
        if (equip.bonusAgility + equip.baseAgility > 0) {
            bonus += " Nhanh nh\u1EB9n +"
                    + (equip.bonusAgility + equip.baseAgility);
        }
        if (equip.bonusCrit + equip.baseCrit > 0) {
            bonus += " B\u1EA1o k\u00EDch +"
                    + (equip.bonusCrit + equip.baseCrit);
        }
        if (equip.socketCount > 0) {
            bonus += " Khe "+equip.usedSockets+"/"+equip.socketCount;
        }
        bonus += " Trang b\u1ecb c\u1EA7n c\u1EA5p "+equipRequiredLevels[GameData.findEquipIndex(equip.equipIndex)];
        return bonus;
    }
}
