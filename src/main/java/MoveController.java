import java.util.Vector;

/**
 * Walks actors over frames for the scripts, and resumes the script when a walk ends.
 */
public final class MoveController {

    /** The entry point of the next scene, set by ChangeScene before the scene changes. */
    public static short entryPoint;

    /** Walks in progress: each is {actor, int[] {toPoint, dir, speed, left, speedX, speedY, toX, toY}}. */
    private static Vector moves = new Vector();

    /**
     * Starts a walk. Directions 0-3 (down, up, left, right) walk dist pixels at speed pixels a
     * frame; 4 and above walk to the point (toX, toY) in dist frames.
     */
    public static void move(Actor actor, int dir, int speed, int dist, int toX, int toY) {
        int[] walk;
        // A step walk: walk[3] counts the pixels left to go.
        if (dir < 4) {
            walk = new int[]{0, dir, speed, dist, 0, 0, 0, 0};
        } else {
            // At least one frame, so the walk always ends and snaps onto the point.
            int frames = dist > 0 ? dist : 1;
            int[] speeds = Motion.computeSpeed(actor.x, actor.y, toX, toY, frames);
            walk = new int[]{1, Motion.directionOf(actor.x, toX), speed, frames, speeds[0], speeds[1], toX, toY};
        }
        // Facing and the walking animation are set before the first frame moves.
        actor.setDirection(walk[1]);
        actor.walking = true;
        actor.updateAnimation();
        moves.addElement(new Object[]{actor, walk});
    }

    /** One frame of every walk; a finished walk steps its script on. */
    public static void update() {
        // Runs backwards so that removing a finished walk does not skip the next entry.
        for (int i = moves.size() - 1; i >= 0; i--) {
            Object[] entry = (Object[]) moves.elementAt(i);
            Actor a = (Actor) entry[0];
            int[] walk = (int[]) entry[1];
            if (walk[0] == 0) {
                // The last step is cut short so the walk covers exactly dist: dist 10 at speed 4
                // moves 4, 4, then 2.
                int step = walk[3] < walk[2] ? walk[3] : walk[2];
                if (walk[1] == 0) {
                    a.y += step;
                } else if (walk[1] == 1) {
                    a.y -= step;
                } else if (walk[1] == 2) {
                    a.x -= step;
                } else {
                    a.x += step;
                }
                walk[3] -= step;
            } else {
                Point2 p = Motion.computePosition(a.x, a.y, walk[4], walk[5], walk[1]);
                a.x = (short) p.x;
                a.y = (short) p.y;
                // Motion drops the fractions of a pixel, so the last frame snaps onto the point.
                if (--walk[3] <= 0) {
                    a.x = (short) walk[6];
                    a.y = (short) walk[7];
                }
            }
            // Both kinds end when walk[3] reaches 0; each finished walk steps the script once, so
            // walks ending in the same frame each advance it.
            if (walk[3] <= 0) {
                moves.removeElementAt(i);
                a.walking = false;
                a.updateAnimation();
                GameCanvas.instance.world.scriptRunner.advanceStep(2);
            }
        }
    }

    /** Whether the lead knows the skill. */
    public static boolean knowsSkill(int id) {
        return GameData.hasSkill(GameData.team[0], id);
    }
}
