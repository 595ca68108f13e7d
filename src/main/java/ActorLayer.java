/**
 * The actors of the current scene: the party, NPCs and anything the scripts load.
 */
public final class ActorLayer {

    /** May hold null holes after remove, until compact. */
    public Actor[] actors = new Actor[0];

    public final void add(Actor actor) {
        // Grows by exactly one, copying the whole array on every add.
        Actor[] grown = new Actor[actors.length + 1];
        System.arraycopy(actors, 0, grown, 0, actors.length);
        grown[actors.length] = actor;
        actors = grown;
    }

    /** Leaves a null hole where the actor was. */
    public final void remove(Actor actor) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] == actor) {
                // Clears every slot holding this actor. The length stays, so loops over actors
                // must skip null until compact.
                actors[i] = null;
            }
        }
    }

    /**
     * Keeps the order of the remaining actors.
     */
    public final void compact() {
        int n = 0;
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null) {
                n++;
            }
        }
        Actor[] kept = new Actor[n];
        n = 0;
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null) {
                kept[n++] = actors[i];
            }
        }
        actors = kept;
    }

    /** Orders the actors by y, so the lower ones are drawn over the upper ones. */
    public final void sort() {
        // Insertion sort, so actors with equal y keep their order. Run it after compact, because a
        // null hole throws at actors[j].y.
        for (int i = 1; i < actors.length; i++) {
            Actor a = actors[i];
            int j = i - 1;
            while (j >= 0 && actors[j].y > a.y) {
                actors[j + 1] = actors[j];
                j--;
            }
            actors[j + 1] = a;
        }
    }
}
