/**
 * Key codes the canvas hands on raw: the two soft keys (MicroEmulator's SOFT1/SOFT2 codes).
 */
public final class Keys {

    /**
     * Negative, so it never matches the positive standard key codes.
     */
    public static final int SOFT_LEFT = -6;

    public static final int SOFT_RIGHT = -7;
}
