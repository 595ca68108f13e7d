/**
 * Game options.
 */
public final class Settings {

    /** Repaint at once after the menu or the SMS offer opens. */
    public static boolean redrawAfterMenu = true;

    /** A 200 ms pause before the menu opens. */
    public static boolean menuDelay = false;

    /** Lets '#' switch the lead's auto attack. */
    public static boolean autoAttackEnabled = true;
}
