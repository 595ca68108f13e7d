/**
 * Keeps the pets that fight beside the party up to date.
 */
public final class TeamManager {

    /** Levels up every pet in the team whose experience reached the next level. */
    public static void updateTeam(GemData[] pets) {
        for (int i = 0; pets != null && i < pets.length; i++) {
            // A while, so one large gain can give several levels; stats[14] above 0 keeps a zero
            // requirement from looping forever.
            while (pets[i].inTeam && pets[i].stats[14] > 0 && pets[i].stats[13] >= pets[i].stats[14]) {
                pets[i].stats[13] -= pets[i].stats[14];
                pets[i].stats[0]++;
            }
        }
    }
}
