import javax.microedition.lcdui.Image;

/**
 * The skill table, /bin/skill.bin (rows between "skill" and "skillend", TAB separated):
 * id, name, icon name (/icon/<name>.gf), description, gold cost, required levels
 * ("who,level|who,level", who 1 and 2 = the party roles, 4 = pets).
 * All arrays share the row index that GameData.findPetIndex gives for a skill id.
 */
public final class PetInfo {

    public static String[] names;

    public static Image[] icons;

    public static String[] descriptions;

    public static short[] goldCosts;

    public static String[] iconNames;

    /** Per skill, rows {who, required level}. */
    public static short[][][] skillLevels;

    /** Skill id of each row. */
    static short[] ids;

    /** Reads the table once. */
    public static void loadTables() {
        // names doubles as the loaded flag; a second call reads nothing.
        if (names != null) {
            return;
        }
        // One table row per skill, taken from between the skill and skillend markers.
        String[][] table = DrawUtil.parseTable(DrawUtil.readText("/bin/skill.bin"), "skill", "skillend", null, "\t");
        int n = table.length;
        ids = new short[n];
        names = new String[n];
        iconNames = new String[n];
        descriptions = new String[n];
        goldCosts = new short[n];
        skillLevels = new short[n][][];
        for (int i = 0; i < n; i++) {
            ids[i] = DrawUtil.parseShort(table[i][0]);
            names[i] = table[i][1];
            iconNames[i] = table[i][2];
            descriptions[i] = table[i][3];
            goldCosts[i] = DrawUtil.parseShort(table[i][4]);
            // "1,5|4,10" gives two rows, {1,5} and {4,10}.
            String[] rows = DrawUtil.split(table[i][5], "|");
            skillLevels[i] = new short[rows.length][];
            for (int j = 0; j < rows.length; j++) {
                skillLevels[i][j] = DrawUtil.splitShorts(rows[j], ",");
            }
        }
    }

    /** Loads the icons once (and the table first, when it is not read yet). */
    public static void loadImages() {
        // icons doubles as the loaded flag; the table is read first because the file names come
        // from iconNames.
        if (icons != null) {
            return;
        }
        loadTables();
        icons = new Image[iconNames.length];
        for (int i = 0; i < icons.length; i++) {
            // One icon per table row, so icons[i] matches names[i].
            icons[i] = ImageLoader.load("/icon/" + iconNames[i] + ".gf");
        }
    }
}
