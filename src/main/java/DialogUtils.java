import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers of the screens (sprites, scroll bar, message box), small parsers and the
 * game actions that scripts and keys call (pets, team, copy dungeon, map entry, task prompt).
 */
public final class DialogUtils {

    private static final Random RANDOM = new Random();

    private DialogUtils() {
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the sprite with its feet at x,y, advancing its animation one tick when advance is
     * true. The last argument is always 0 at the call sites and is not used.
     */
    public static void drawSprite(Graphics g, Sprite sprite, int x, int y, boolean advance, int unused) {
        // Drawn before update, so this call shows the current frame and the next call shows the
        // following one.
        sprite.setPosition(x, y);
        sprite.draw(g);
        if (advance) {
            sprite.update(true);
        }
    }

    /**
     * A vertical scroll bar of the given length at x,y: the thumb shows the visible rows out of
     * total, starting at row first. Drawn only when total > visible. The two images are always
     * null at the call sites; the bar is drawn plainly.
     */
    public static void drawScrollBar(Graphics g, Image track, Image thumb, int x, int y, int length, int total,
                                     int visible, int first) {
        // Also covers total 0, which would divide by zero below.
        if (total <= visible) {
            return;
        }
        g.setColor(0x303030);
        g.fillRect(x, y, 4, length);
        // Integer math: length 100, visible 5 and total 20 give a thumb 25 long, and row first 10
        // puts it 50 below y.
        int thumbLength = length * visible / total;
        int thumbY = y + length * first / total;
        g.setColor(0xE0E0E0);
        g.fillRect(x, thumbY, 4, thumbLength);
    }

    /**
     * A box centred on the screen with the text wrapped inside it.
     */
    public static void drawMessageBox(Graphics g, String text, int screenW, int screenH) {
        int boxW = screenW * 3 / 4;
        // text must not be null, because wrapText returns null for it. Lines wrap 16 pixels inside
        // the box, e.g. 164 on a 240-wide screen.
        String[] lines = DrawUtil.wrapText(text, boxW - 16);
        // 8 pixels of margin above and below the lines, e.g. 3 lines of 14 give 58.
        int boxH = lines.length * DrawUtil.lineHeight + 16;
        int boxX = (screenW - boxW) / 2;
        int boxY = (screenH - boxH) / 2;
        g.setColor(0x102040);
        g.fillRect(boxX, boxY, boxW, boxH);
        g.setColor(0xFFFFFF);
        g.drawRect(boxX, boxY, boxW - 1, boxH - 1);
        g.setFont(DrawUtil.font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], screenW / 2, boxY + 8 + i * DrawUtil.lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * The sprite of pet petId, read from "/pet/p<petId>.av"; flipped draws it mirrored.
     */
    public static Sprite createSprite(int petId, boolean flipped) {
        Sprite sprite = new Sprite();
        sprite.flipped = flipped;
        sprite.load("/pet/p" + petId + ".av");
        return sprite;
    }

    // ---------------------------------------------------------------- numbers and parsing

    /**
     * A random number from lo to hi, both included.
     */
    public static int randomBetween(int lo, int hi) {
        // hi must not be below lo, or nextInt gets a bound of 0 or less and throws. 3..5 gives 3 +
        // nextInt(3).
        return lo + RANDOM.nextInt(hi - lo + 1);
    }

    /**
     * Appends the effect rows {code, low, high} read from "code,low,high" specs to rows (null
     * starts a new table). Empty specs are skipped; null when there is no row.
     */
    public static short[][] parseEffects(String[] specs, short[][] rows) {
        for (int i = 0; specs != null && i < specs.length; i++) {
            if (specs[i].length() > 0) {
                rows = DrawUtil.appendRow(rows, DrawUtil.splitShorts(specs[i], ","));
            }
        }
        return rows;
    }

    /**
     * The value of "key=" inside the section from begin to end, split on sep; null when the
     * section or the key is missing.
     */
    public static short[] parseSection(String text, String begin, String end, String sep, String key) {
        return DrawUtil.splitShorts(DrawUtil.readString(DrawUtil.between(text, begin, end), key), sep);
    }

    /**
     * groups with group added at the end (a null group keeps its place).
     */
    public static short[][][] appendGroup(short[][][] groups, short[][] group) {
        int n = groups == null ? 0 : groups.length;
        short[][][] out = new short[n + 1][][];
        if (n > 0) {
            System.arraycopy(groups, 0, out, 0, n);
        }
        out[n] = group;
        return out;
    }

    // ---------------------------------------------------------------- game actions

    /**
     * The pets owned by the main character, in GameData.pets order; null when there are none.
     */
    public static GemData[] loadOwnedPets() {
        int count = 0;
        // With no pets the first pass counts 0, and the method returns before the second pass
        // reads GameData.pets.
        for (int i = 0; GameData.pets != null && i < GameData.pets.length; i++) {
            if (GameData.pets[i].ownerId == GameData.mainCharacterId) {
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        GemData[] owned = new GemData[count];
        count = 0;
        for (int i = 0; i < GameData.pets.length; i++) {
            if (GameData.pets[i].ownerId == GameData.mainCharacterId) {
                owned[count++] = GameData.pets[i];
            }
        }
        return owned;
    }

    /**
     * The number of pets in the team.
     */
    public static int countCombatPets() {
        int count = 0;
        for (int i = 0; GameData.pets != null && i < GameData.pets.length; i++) {
            if (GameData.pets[i].inTeam) {
                count++;
            }
        }
        return count;
    }

    /**
     * Makes the team member with model id the lead: it moves to team[0] and the members before
     * it move back one place.
     */
    public static void switchMainCharacter(short id) {
        // Starts at 1, so asking for the current lead, or for an id not in the team, changes
        // nothing.
        for (int i = 1; GameData.team != null && i < GameData.team.length; i++) {
            if (GameData.team[i].modelId == id) {
                Actor lead = GameData.team[i];
                // arraycopy treats overlapping ranges as if through a temporary copy, so
                // team[0..i-1] move to 1..i intact after team[i] is saved. A, B, C choosing C
                // gives C, A, B.
                System.arraycopy(GameData.team, 0, GameData.team, 1, i);
                GameData.team[0] = lead;
                return;
            }
        }
    }

    /**
     * Opens copy dungeon id: the copy battle of enemy id, scaled to the lead (level -1), is
     * triggered around (x, y) of scene 67. ScriptExecutor.loadEvents builds the trigger event
     * from these fields.
     */
    public static void openCopy(short id, short x, short y) {
        GameData.copyBattleTriggers = new short[][]{{id, -1}};
        GameData.copyBattlePos = new short[]{x, y};
    }

    /**
     * Enters scene mapId with the lead at x,y facing down and the others behind it, then
     * rebuilds the scene.
     */
    public static void enterMap(int x, int y, int mapId) {
        GameData.sceneId = (short) mapId;
        for (int i = 0; GameData.team != null && i < GameData.team.length; i++) {
            GameData.team[i].x = (short) x;
            if (i == 0) {
                GameData.team[i].y = (short) y;
            } else {
                // Relies on team[i - 1].y set on the previous pass, and every gap is the lead's
                // followGap. A lead at y 100 with gap 16 puts the others at 84 and 68.
                GameData.team[i].y = (short) (GameData.team[i - 1].y - GameData.team[0].followGap);
            }
            GameData.team[i].setDirection(0);
        }
        // Last, so the scene is built with the team already placed.
        GameCanvas.instance.world.loadScene();
    }

    /**
     * Looks up the shown task once, while the prompt has none.
     */
    public static void updatePrompt() {
        // The lookup runs only while taskInfo is null. Set it to null to make the next call look
        // the task up again.
        if (GameCanvas.instance.world.taskInfo == null) {
            GameCanvas.instance.world.taskInfo = GameData.findTask(GameCanvas.instance.world.shownTaskId, -1);
        }
    }
}
