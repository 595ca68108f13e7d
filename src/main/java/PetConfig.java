/**
 * Pet and bag limits.
 */
public final class PetConfig {

    /** Pets a main character may own (script condition NumPet). */
    public static final byte maxCount = 6;

    /** Cells of the item bag grid. */
    public static final byte capacity = 40;
}
