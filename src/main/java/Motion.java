public final class Motion {

    static {
        new Motion();
    }

    /**
     * 根据起点和终点判断水平移动方向
     * 
     * @param from 起点
     * @param to 终点
     * @return int 2 向左, 3 向右
     */
    public static int directionOf(int from, int to) {
        // Any positive difference means the target lies to the left; equal positions count as
        // moving right, so the result is never anything but 2 or 3.
        if (from - to > 0) {
            // move left
            return 2;
        } else {
            // move right
            return 3;
        }
    }

    /**
     * Compute the position after one step
     * @param x current x
     * @param y current y
     * @param vx horizontal speed, scaled by 100000
     * @param vy vertical speed, scaled by 100000
     * @param dir 2 moves left, 3 moves right
     * @return position after the step
     */
    public static Point2 computePosition(int x, int y, int vx, int vy, int dir) {
        Point2 pos = new Point2();
        // A dir other than 2 or 3 leaves x unchanged while y still advances. Speeds are divided
        // before adding, so a speed of 250000 moves 2 units, not 2.5.
        if (dir == 2) {
            // left
            x = x - vx / 100000;
        } else if (dir == 3) {
            // right
            x = x + vx / 100000;
        }
        y = y + vy / 100000;
        pos.x = x;
        pos.y = y;
        return pos;
    }

    // speed values are scaled by 100000, the horizontal one is always positive
    public static int[] computeSpeed(int x1, int y1, int x2, int y2, int time) {
        int[] speed = {0, 0};
        // The horizontal distance is made positive so that direction is carried separately by dir;
        // e.g. x1=10, x2=4, time=3 gives 600000/3 = 200000. A distance above about 21474 overflows
        // int, and time 0 throws.
        speed[0] = Math.abs(x2 - x1) * 100000;
        speed[0] /= time;
        speed[0] = speed[0] > 0 ? speed[0] : -speed[0];
        // Vertical speed keeps its sign: y1=0, y2=-6, time=3 gives -200000.
        speed[1] = ((y2 - y1)) * 100000;
        speed[1] /= time;
        return speed;
    }
}
