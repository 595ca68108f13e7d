/**
 * A skill known by a party member or a pet; the id is a row of the skill table (PetInfo).
 */
public final class Skill {

    public short id;

    /**
     * A byte, so a level above 127 wraps to a negative value.
     */
    public byte level;

    /** Practice gathered towards the next level. */
    public short exp;

    /** Practice the next level needs. */
    public short maxExp;
}
