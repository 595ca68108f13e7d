import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Loads the game's images (".gf" files are PNG data) from the jar. */
public final class ImageLoader {

    /**
     * Only static loaders, so there are no instances.
     */
    private ImageLoader() {
    }

    /** The image at path, or null when it is missing or cannot be read. */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing or unreadable resource ends here, so every caller must check for null
            // before drawing.
            return null;
        }
    }

    /**
     * The same for the digit, star, cursor and rarity strips and the equipment icons, which the
     * callers load with mode 2; a PNG needs no extra step, so the mode changes nothing.
     */
    public static Image loadWithMode(String path, int mode) {
        return load(path);
    }
}
