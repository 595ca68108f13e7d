/**
 * A scene event or an NPC conversation: a script and, for events, the area that triggers it.
 */
public final class Dialog {

    /** 0 is never removed; a non-loop event with an id is removed once it has run. */
    public short id;

    public String name;

    /** Trigger area {x, y, w, h}. */
    public short[] area;

    /** Runs when the lead walks into the area. */
    public boolean auto;

    /** Stays after it has run. */
    public boolean loop;

    /** Rows of cells; cell 0 is the command. */
    public String[][] script;

    /** The NPC talking, for conversations. */
    public Actor speaker;
}
