/** A mutable position (Motion.computePosition). */
public final class Point2 {

    /**
     * Public and mutable; readers copy x and y out at once, as MoveController does.
     */
    public int x;
    public int y;
}
