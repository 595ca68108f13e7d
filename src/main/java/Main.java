import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the runtime starts: it creates the game canvas and shows it.
 */
public final class Main extends MIDlet {

    public static Main self;

    public static Music music;

    private GameCanvas canvas;

    public Main() {
        // Static, so the world can call notifyDestroyed when a key closes the ending screen.
        self = this;
    }

    protected void startApp() {
        // startApp runs again after a pause, so the canvas is built and begun only on the first
        // call.
        if (canvas == null) {
            canvas = new GameCanvas();
            canvas.begin();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.end();
        }
    }
}
