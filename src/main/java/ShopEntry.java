import javax.microedition.lcdui.Image;

/**
 * A task (quest) entry, built from a row of /bin/task.bin.
 */
public final class ShopEntry {

    public short id;

    /** 1 main task, 2 side task, 3 random daily task. */
    public byte type;

    public String name;

    /** The number shown beside a side task in the task list. */
    public short value;

    public boolean completed;

    /**
     * The task prompt shows detail and reward joined by " / " on page 1.
     */
    public String detail;

    public String reward;

    /** /icon/<name>.gf of the task row; null when the file is missing. */
    public Image icon;
}
