/*
 * Checks that ThreadCaller.start calls the Drawable's onTextInput with id 0 and null text on a
 * thread other than the test's. It also checks Motion's direction, speed and position helpers
 * against fixed inputs. The callback and the test share a three-slot array and use its monitor to
 * hand the result across threads.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** ThreadCaller's callback and Motion's positions and speeds. */
public class MotionThreadTest {

    @Test
    public void start2CallsBackWithCodeZeroOnAnotherThread() throws InterruptedException {
        // The slots hold id, text and calling thread; they are written only under the array's
        // lock.
        final Object[] got = new Object[3];
        ThreadCaller.start("/bin/item.bin", "key", new Drawable() {
            public void onTextInput(int id, String text) {
                synchronized (got) {
                    got[0] = new Integer(id);
                    got[1] = text;
                    got[2] = Thread.currentThread();
                    got.notifyAll();
                }
            }
        });
        // Checking slot 2 before waiting covers a callback that already ran; otherwise its notify
        // would be missed and the wait would run the full two seconds.
        synchronized (got) {
            if (got[2] == null) {
                got.wait(2000);
            }
        }
        assertEquals(new Integer(0), got[0]);
        assertNull(got[1]);
        assertNotNull(got[2]);
        assertNotSame(Thread.currentThread(), got[2]);
    }

    @Test
    public void motionGivesTheDirectionsSpeedsAndPositionsItsCommentsState() {
        assertEquals(2, Motion.directionOf(10, 4));
        assertEquals(3, Motion.directionOf(4, 10));
        assertEquals(3, Motion.directionOf(5, 5));

        int[] speed = Motion.computeSpeed(10, 0, 4, -6, 3);
        assertEquals(200000, speed[0]);
        assertEquals(-200000, speed[1]);

        Point2 p = Motion.computePosition(10, 10, 250000, 250000, 2);
        assertEquals(8, p.x);
        assertEquals(12, p.y);
        p = Motion.computePosition(10, 10, 250000, -100000, 3);
        assertEquals(12, p.x);
        assertEquals(9, p.y);
        // Time 0 leaves the start x of 10 unchanged whatever the speed.
        p = Motion.computePosition(10, 10, 250000, 100000, 0);
        assertEquals(10, p.x);
    }
}
