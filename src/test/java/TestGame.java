import java.awt.Graphics2D;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: MicroEmulator's device without a window, its record store kept in memory, the
 * game's MIDlet, and a canvas whose frames and keys the test drives itself.
 */
final class TestGame {

    static GameCanvas canvas;

    static World world;

    private static boolean installed;

    /** A new game on a fresh canvas, as Main creates it, without the frame thread. */
    static World start() {
        // The emulator's device, record store, bridge and Main are set in static state, so they
        // are installed once per JVM. Each start still makes a new canvas and game.
        if (!installed) {
            install();
            installed = true;
        }
        canvas = new GameCanvas();
        world = canvas.world;
        return world;
    }

    private static void install() {
        // A device without a window; resources load from the test classpath.
        final DisplayComponent display = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return TestGame.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
        // The record store lives in memory, so saves last only while the JVM runs.
        final RecordStoreManager store = new MemoryRecordStoreManager();
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return store; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return TestGame.class.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            // 1 means allowed, as in MIDlet.checkPermission, so every permission is granted.
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        };
        store.init(emulator);
        // The bridge and this thread's MIDlet context are set before Main is created, which needs
        // them.
        MIDletBridge.setMicroEmulator(emulator);
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        new Main();
    }

    /** Stands the lead at (x, y) facing the direction (0 down, 1 up, 2 left, 3 right) for one frame. */
    static void standAt(int x, int y, int direction) {
        Actor lead = GameData.team[0];
        lead.x = (short) x;
        lead.y = (short) y;
        lead.setDirection(direction);
        frames(1);
    }

    /** Presses and releases a game action (Canvas.UP, FIRE …) or a raw key (soft keys, '9', '#'), then one frame. */
    static void press(int key) {
        // 1 to GAME_D are game actions and are mapped to the canvas's key codes. Anything else,
        // such as soft keys or '9' and '#', passes as a raw code.
        int code = key > 0 && key <= Canvas.GAME_D ? canvas.getKeyCode(key) : key;
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        // Press and release both land before this frame, so the frame must still see the press.
        canvas.frame();
    }

    /** Holds a game action down for the given frames. */
    static void hold(int action, int frames) {
        int code = canvas.getKeyCode(action);
        canvas.keyPressed(code);
        frames(frames);
        // The release is followed by one frame so the game handles it before the next step.
        canvas.keyReleased(code);
        canvas.frame();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.frame();
        }
    }

    /** Draws the game once, as the canvas does. */
    static void paint() {
        // 240 by 320 is the screen size this helper paints at.
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /** The strings one paint of the game draws, a line each. */
    static String drawnText() {
        final StringBuffer text = new StringBuffer();
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        canvas.paint(new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
            // Records each string and draws nothing, so tests can search the painted text.
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }
        });
        return text.toString();
    }
}
