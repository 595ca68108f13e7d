public final class Record{

    /**
     * Holds a count next to its array of short values.
     */
    public byte count;

    public short[] values;
}
