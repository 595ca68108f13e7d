import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An ".av" animation: a frame strip and its actions (lists of frame numbers).
 *
 * The ".av" file is text:
 *   image=/pic/D41.gf   the frame sheet; frames are cut row by row, numbered from 0
 *   frame=24,24         frame width, height (default: the whole image)
 *   delay=3             updates to wait between two frames (default 0)
 *   action=0,1          action 0, its frames in order; one line per action
 * A missing file or image gives one blank frame and one action.
 * The sprite is drawn with its bottom centre at (x, y).
 */
public class Sprite {

    /** Set before load to draw the frames mirrored. */
    public boolean flipped;
    public short x;
    public short y;

    private Image image;
    private int frameW;
    private int frameH;
    private int delay;
    /**
     * One single-frame action before any load, so setFrame, setAction and update work at once.
     */
    private short[][] actions = {{0}};
    private int action;
    private int frame;
    private int timer;

    public void load(String path) {
        // Mode 0: starts over at action 0, frame 0.
        load(path, 0);
    }

    /** Mode 1 (actors) keeps the playing action and frame across the reload; 0 starts over. */
    public void load(String path, int mode) {
        String text = DrawUtil.readText(path);
        String imagePath = DrawUtil.readString(text, "image");
        // A missing image leaves the sprite undrawn; draw returns early.
        image = imagePath == null ? null : ImageLoader.load(imagePath);
        short[] size = DrawUtil.readShortArray(text, "frame");
        // Without a frame line the whole image is one frame; without an image either, the old
        // frame size stays.
        if (size != null) {
            frameW = size[0];
            frameH = size[1];
        } else if (image != null) {
            frameW = image.getWidth();
            frameH = image.getHeight();
        }
        delay = DrawUtil.readShort(text, "delay");
        // Rebuilt from scratch: each action= line adds one action, in file order.
        actions = null;
        int from = 0;
        while (text != null && from < text.length()) {
            int next = text.indexOf('\n', from);
            // The last line may have no newline.
            if (next < 0) next = text.length();
            String line = text.substring(from, next).trim();
            if (line.startsWith("action=")) {
                // substring(7) drops "action="; "action=0,1,2" gives the action {0,1,2}.
                actions = DrawUtil.appendRow(actions, DrawUtil.splitShorts(line.substring(7), ","));
            }
            from = next + 1;
        }
        if (actions == null) actions = new short[][] {{0}};
        // Mode 1 clamps the old action and frame into the new file, so a shorter action cannot be
        // indexed past its end.
        if (mode == 1) {
            setAction(action);
            setFrame(frame);
        } else {
            action = 0;
            frame = 0;
            timer = 0;
        }
    }

    /** Switches to another animation file (mount, walk, battle look) in the given load mode. */
    public void setAnimation(String path, int mode) {
        load(path, mode);
    }

    /** Position in the current action, clamped to its frames. */
    public void setFrame(int n) {
        frame = clamp(n, actions[action].length);
    }

    /** Action number, clamped; the frame position is kept (clamped to the new action). */
    public void setAction(int n) {
        action = clamp(n, actions.length);
        frame = clamp(frame, actions[action].length);
    }

    /** Updates to wait before the next frame change. */
    public void setDelay(int ticks) {
        timer = ticks;
    }

    public void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    /** One animation tick; at the end of the action it starts over when loop, else it stays. */
    public void update(boolean loop) {
        // With delay 3 the frame changes on every 4th update.
        if (timer > 0) {
            timer--;
            return;
        }
        timer = delay;
        // Without loop the last frame holds until the action changes.
        if (frame + 1 < actions[action].length) frame++;
        else if (loop) frame = 0;
    }

    public void draw(Graphics g) {
        if (image == null) return;
        DrawUtil.drawFrame(g, image, frameW, frameH, actions[action][frame], x, y,
                Graphics.BOTTOM | Graphics.HCENTER,
                flipped ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0);
    }

    private static int clamp(int n, int count) {
        // Clamps into 0..count-1: n 5 with count 3 gives 2, a negative n gives 0.
        return n < 0 ? 0 : (n >= count ? count - 1 : n);
    }
}
