/**
 * Device and build settings.
 */
public final class Config {

    /** Screen width and height, set by the canvas before any menu is built. */
    public static int[] screenSize = new int[]{240, 320};

    public static boolean debug = false;

    /** Handset family; "E2" and "V8" swap the confirm and cancel arrows. */
    public static String platform = "";

    public static String deviceModel = "";

    public static boolean useCheats = false;

    public static boolean unlocked = false;

    public static boolean soundEnabled = false;

    public static int saveSlotCount = 2;
}
