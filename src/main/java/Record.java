public final class Record{

    /**
     * A random result of one model (GameData.randomResults): the model id next to its values,
     * one per category.
     */
    public byte id;

    public short[] values;
}
