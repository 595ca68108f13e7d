/**
 * A treasure chest of the current scene.
 */
public final class Chest {

    public short id;

    /** 0 opens freely, 1 needs (and uses up) one key, item 19. */
    public short lockType;

    /** 1 once opened. */
    public byte opened;

    /** 1 when the chest had been opened before, so it gives nothing. */
    public byte reopened;

    public int gold;

    /** Rows {itemId, count}; null once paid out. */
    public int[][] items;

    /** Rows {equipId}; null once paid out. */
    public int[][] equips;
}
