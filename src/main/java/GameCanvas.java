import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas: it owns the world, runs the frame loop and hands keys to the world.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static GameCanvas instance;

    public World world;

    /** Frames drawn so far; menus blink on it. */
    public int frameCount;

    private String tip;

    private int tipFrames;

    /** Keys pressed on the UI thread, handled at the start of the next frame. */
    private final int[] keys = new int[16];

    private int keyCount;

    /** The game action held down, which walks the lead. */
    private int held;

    /**
     * Written by end on another thread and read by the loop, so volatile makes the stop visible to
     * the loop.
     */
    private volatile boolean alive;

    public GameCanvas() {
        instance = this;
        // Set before reading the size, so getWidth and getHeight give the full-screen area.
        setFullScreenMode(true);
        // Set before the world is built, since menus read it when they are built.
        Config.screenSize = new int[]{getWidth(), getHeight()};
        // Assigned before start, because the world's own start code reaches itself through here.
        world = new World();
        world.start();
    }

    final void begin() {
        alive = true;
        // Each call starts a new loop thread, so call end before calling begin again.
        new Thread(this).start();
    }

    final void end() {
        alive = false;
    }

    public final void run() {
        while (alive) {
            long t0 = System.currentTimeMillis();
            frame();
            repaint();
            // Blocks until paint has run, so the world is not updated while it is being drawn.
            serviceRepaints();
            // Aims at one frame per 80 ms, about 12 per second. A slower frame gets no sleep.
            long wait = 80 - (System.currentTimeMillis() - t0);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One frame: the queued keys, then the world's update. */
    final void frame() {
        int[] pressed;
        // Copied out under the lock and handled outside it, so keyPressed on the UI thread is not
        // held up by the world.
        synchronized (keys) {
            pressed = new int[keyCount];
            System.arraycopy(keys, 0, pressed, 0, keyCount);
            keyCount = 0;
        }
        for (int i = 0; i < pressed.length; i++) {
            world.keyPressed(pressed[i]);
        }
        world.update(held);
        frameCount++;
        if (tipFrames > 0) {
            tipFrames--;
        }
    }

    protected final void paint(Graphics g) {
        world.paint(g);
        if (tipFrames > 0 && tip != null) {
            int w = DrawUtil.font.stringWidth(tip) + 8;
            g.setColor(0x202020);
            g.fillRect((getWidth() - w) / 2, getHeight() / 2 - 10, w, 20);
            g.setColor(0xFFFFFF);
            g.drawString(tip, getWidth() / 2, getHeight() / 2 - 8, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode) {
        int key = translate(keyCode);
        // Not locked. The last press wins, and releasing any key clears it even while another key
        // is held.
        held = key;
        synchronized (keys) {
            if (keyCount < keys.length) {
                keys[keyCount++] = key;
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        held = 0;
    }

    /** Shows a line of text over the game for the given number of frames. */
    public final void showTip(String text, int frames) {
        tip = text;
        tipFrames = frames;
    }

    /** Soft keys, '9' and '#' stay raw; every other key becomes its game action. */
    private int translate(int keyCode) {
        if (keyCode == Keys.SOFT_LEFT || keyCode == Keys.SOFT_RIGHT || keyCode == KEY_NUM9
                || keyCode == KEY_POUND) {
            return keyCode;
        }
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key,
            // and such codes pass through raw.
            int action = getGameAction(keyCode);
            if (action != 0) {
                return action;
            }
        } catch (IllegalArgumentException e) {
            // not a key the device knows
        }
        return keyCode;
    }
}
