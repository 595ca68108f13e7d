/**
 * A pet the player owns, made from a row of /bin/petdata.bin.
 */
public final class GemData {

    /** Species: petdata row + 1. */
    public short id;

    /** This pet's own number, unique among the owned pets. */
    public short dbId;

    /** Model id of the main character that owns it. */
    public short ownerId;

    /** Fights beside the party. */
    public boolean inTeam;

    /**
     * Null until set; no default name is given here.
     */
    public String name;

    /**
     * [0] level, [1]/[2] HP / max, [4]/[5] MP / max, [7] attack, [9] defense, [11] agility,
     * [13]/[14] experience / next level.
     */
    public short[] stats = new short[15];

    /**
     * Null until set, unlike stats, gemSlots and rarity, which start allocated.
     */
    public Skill[] skills;

    /** Two sockets {used (0 = empty), gem item id}. */
    public short[][] gemSlots = new short[2][2];

    /** Four element values, drawn when above 0. */
    public byte[] rarity = new byte[4];

    /** Gene ids of petdata column 18; filled by the pet page when first shown. */
    public String[] genes;
}
