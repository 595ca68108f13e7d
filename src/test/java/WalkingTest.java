/*
 * Tests movement and events in scene 1 and its neighbours on a fresh game each time: at places the
 * lead without a frame, and TestGame's key helpers then step the world. Scene changes, random
 * scenes and triggers are checked through GameData and the world's script runner, and one test
 * calls checkTrigger directly on hand-built events.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Walking, scene events and scene changes in scene 1 and its neighbours. */
public class WalkingTest {

    private World world;

    private Actor lead;

    @Before
    public void newGame() {
        world = TestGame.start();
        lead = GameData.team[0];
    }

    private void at(int x, int y) {
        lead.x = (short) x;
        lead.y = (short) y;
    }

    @Test
    public void arrowsWalkTheLeadTheOthersFollowAndWallsStop() {
        at(100, 300);
        // Ten held frames move the lead from 100 to 130, 3 pixels a frame, and leave it facing
        // right (3).
        TestGame.hold(Canvas.RIGHT, 10);
        assertEquals(130, lead.x);
        assertEquals(3, lead.direction);
        Actor second = GameData.team[1];
        int dx = lead.x - second.x;
        int dy = lead.y - second.y;
        // The follower must be within followGap + 3 pixels; both sides are squared, so no square
        // root is needed.
        assertTrue(dx * dx + dy * dy <= (lead.followGap + 3) * (lead.followGap + 3));

        // The wall 200,150,80,20 stops a lead walking up from below it.
        at(240, 200);
        TestGame.hold(Canvas.UP, 20);
        // The wall's bottom edge is 150 + 20 = 170, and the lead stops at 176 instead of passing
        // it.
        assertEquals(176, lead.y);
        // So does the edge of the field.
        at(20, 300);
        TestGame.hold(Canvas.LEFT, 10);
        assertEquals(8, lead.x);
    }

    @Test
    public void anAutoEventRunsOnceAndItsStageDecidesWhetherItLoads() {
        assertFalse(names().indexOf("Later") >= 0);
        // From the start spot, 25 frames up enter event 101, which opens its dialog; once it ends
        // the event is marked removed, so walking back in does not rerun it.
        TestGame.hold(Canvas.UP, 25);
        assertTrue(world.scriptRunner.running);
        assertNotNull(world.overlay);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertFalse(world.scriptRunner.running);
        assertTrue(GameData.isEventRemoved(101));

        TestGame.hold(Canvas.DOWN, 25);
        TestGame.hold(Canvas.UP, 25);
        assertFalse(world.scriptRunner.running);

        // At stage 2 the reloaded scene also holds the event named Later.
        GameData.stage = 2;
        world.loadScene();
        assertTrue(names().indexOf("Later") >= 0);
    }

    @Test
    public void aLoopingEventRunsEachTimeTheLeadWalksIn() {
        for (int i = 0; i < 2; i++) {
            at(40, 80);
            TestGame.hold(Canvas.UP, 5);
            assertEquals(3, world.state);
            TestGame.press(Canvas.FIRE);
            TestGame.frames(2);
            assertEquals(1, world.state);
            assertFalse(world.scriptRunner.running);
        }
    }

    @Test
    public void afterTeleportTheEventUnderTheLandingSpotWaitsUntilTheLeadLeaves() {
        at(370, 315);
        // One frame right at (370, 315) teleports the lead to (60, 150); the event there stays
        // quiet until the lead walks out for 12 frames and back.
        TestGame.hold(Canvas.RIGHT, 1);
        TestGame.frames(3);
        assertEquals(60, lead.x);
        assertEquals(150, lead.y);
        assertEquals(1, world.state);
        assertFalse(world.scriptRunner.running);

        TestGame.hold(Canvas.RIGHT, 12);
        TestGame.hold(Canvas.LEFT, 12);
        assertEquals(3, world.state);
    }

    @Test
    public void sceneChangeAreasJoinScenesBothWays() {
        at(440, 200);
        // Crossing the right edge enters scene 2 at x 40 with the same lead object; going back
        // lands at x 420.
        TestGame.hold(Canvas.RIGHT, 5);
        assertEquals(2, GameData.sceneId);
        assertEquals(40, lead.x);
        assertEquals(200, lead.y);
        assertSame(lead, world.findActor(lead.modelId));

        TestGame.hold(Canvas.LEFT, 5);
        assertEquals(1, GameData.sceneId);
        assertEquals(420, lead.x);
    }

    @Test
    public void randomScenesMoveForwardAndBackAndLeaveAtTheEnd() {
        GameData.sceneId = 2;
        world.loadScene();
        at(440, 200);
        TestGame.hold(Canvas.RIGHT, 5);
        // Leaving scene 2 to the right enters the random scenes in scene 3 at index 1; each jump
        // point moves the index one step.
        assertEquals(3, GameData.sceneId);
        assertTrue(GameData.inRandomScenes);
        assertEquals(1, GameData.randomSceneIndex);

        walkThroughJumpPoint(Canvas.RIGHT);
        assertEquals(3, GameData.sceneId);
        assertEquals(2, GameData.randomSceneIndex);
        assertEquals(60, lead.x);

        walkThroughJumpPoint(Canvas.LEFT);
        assertEquals(1, GameData.randomSceneIndex);
        assertEquals(420, lead.x);

        walkThroughJumpPoint(Canvas.RIGHT);
        walkThroughJumpPoint(Canvas.RIGHT);
        assertEquals(3, GameData.randomSceneIndex);
        walkThroughJumpPoint(Canvas.RIGHT);
        // Past index 3 the next jump point leaves for scene 4, clearing the random-scene flag and
        // the jump points.
        assertEquals(4, GameData.sceneId);
        assertFalse(GameData.inRandomScenes);
        assertNull(GameData.jumpPoints);
    }

    /** Walks until the lead passes a jump point, then lets go. */
    private void walkThroughJumpPoint(int action) {
        int code = TestGame.canvas.getKeyCode(action);
        int index = GameData.randomSceneIndex;
        TestGame.canvas.keyPressed(code);
        // The 200-frame limit stops a walk that never reaches a jump point; the key is released
        // only once the index changes.
        for (int i = 0; i < 200 && index == GameData.randomSceneIndex; i++) {
            TestGame.frames(1);
        }
        TestGame.canvas.keyReleased(code);
        TestGame.frames(1);
    }

    @Test
    public void theFirstOverlappingEventThatIsNotRemovedWins() {
        Dialog a = event(201);
        Dialog b = event(202);
        world.scriptRunner.events = new Dialog[]{a, b};
        short[] rect = {0, 0, 16, 16};
        world.scriptRunner.checkTrigger(rect);
        // The rectangle overlaps both 20 by 20 areas, and the first event in the array wins.
        assertSame(a, world.scriptRunner.event);

        world.scriptRunner.running = false;
        GameData.removeEvent(201);
        // After event 201 is removed, a check away from both areas comes before the second
        // overlapping check, which then picks event 202.
        world.scriptRunner.checkTrigger(new short[]{100, 100, 1, 1});
        world.scriptRunner.checkTrigger(rect);
        assertSame(b, world.scriptRunner.event);
    }

    private static Dialog event(int id) {
        Dialog d = new Dialog();
        d.id = (short) id;
        d.area = new short[]{0, 0, 20, 20};
        d.auto = true;
        d.script = new String[][]{{"ChangeMoney", "1"}};
        return d;
    }

    private String names() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; world.scriptRunner.events != null && i < world.scriptRunner.events.length; i++) {
            b.append(world.scriptRunner.events[i].name).append(' ');
        }
        return b.toString();
    }
}
