/*
 * Tests scene 4: an actor event, scripted walks, screen effects, battle outcomes, the copy dungeon
 * and its reward, notices, a saved open copy and the ending. Each test starts a new game and loads
 * scene 4; begin hands a hand-made script to the world's script runner, and runUntil steps frames
 * until a state or a dialog appears.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Scene 4's actors, effects, battles, the copy dungeon and the ending. */
public class StageTest {

    private World world;

    private Actor lead;

    @Before
    public void enterSceneFour() {
        world = TestGame.start();
        lead = GameData.team[0];
        // The scene id is set first because loadScene builds the scene it names.
        GameData.sceneId = 4;
        world.loadScene();
    }

    /** Frames until the world reaches the state or a dialog shows. */
    private void runUntil(int state) {
        // The 600-frame limit ends a wait that never succeeds; callers check the state afterwards,
        // since any dialog also stops the loop early.
        for (int i = 0; i < 600 && world.state != state && world.overlay == null; i++) {
            TestGame.frames(1);
        }
    }

    private void begin(String[][] script) {
        Dialog d = new Dialog();
        d.script = script;
        world.scriptRunner.begin(d);
    }

    @Test
    public void theActorsEventRunsToItsEnd() {
        TestGame.standAt(120, 150, 1);
        TestGame.hold(Canvas.UP, 1);
        assertTrue(world.scriptRunner.running);
        int y = lead.y;
        // Passing -1 leaves the dialog as the only stop, by which point the lead has moved 15
        // pixels up.
        runUntil(-1);
        assertNotNull(world.overlay);
        assertNull(world.findActor(20));
        assertEquals(y - 15, lead.y);
        assertEquals(0, lead.direction);
        assertTrue(lead.visible && GameData.team[1].visible);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void walksGoOverFramesAndTheScriptWaitsForThem() {
        // Actor 20 is loaded at (100, 100) and walks right to x 130 by the tenth frame;
        // ChangeSpeed then carries it to (200, 150) within 11 more frames, and each later row
        // waits for the one before.
        begin(new String[][]{{"LoadingCharacter", "20", "100", "100", "0"}, {"CharacterWalk", "20", "3", "30"},
                {"ChangeSpeed", "20", "2", "4", "10", "200", "150"}, {"CharacterWalk", "99", "0", "10"}, {"ChangeMoney", "7"},
                {"PlayAction", "20", "1"}, {"ChangeMoney", "3"}});
        int money = GameData.money;
        TestGame.frames(3);
        Actor npc = world.findActor(20);
        assertTrue(npc.x > 100 && npc.x < 130);
        TestGame.frames(7);
        assertEquals(130, npc.x);
        TestGame.frames(11);
        assertEquals(200, npc.x);
        assertEquals(150, npc.y);
        // The walker that is not in the scene moves the step on by itself.
        TestGame.frames(3);
        assertEquals(money + 7, GameData.money);
        // An action row without its loop count plays once.
        TestGame.frames(14);
        assertEquals(money + 10, GameData.money);
    }

    @Test
    public void screenEffectsEndByThemselves() {
        TestGame.standAt(220, 345, 1);
        TestGame.hold(Canvas.UP, 1);
        runUntil(3);
        assertEquals(3, world.state);
        // After the event every effect flag is off again, and paint draws the result.
        assertFalse(world.raining || world.shaking || world.flashing || world.restoreFocus);
        TestGame.paint();
    }

    @Test
    public void aBattleBranchesOnItsOutcome() {
        TestGame.standAt(300, 216, 1);
        TestGame.press(Canvas.FIRE);
        assertEquals(5, world.state);
        TestGame.paint();
        TestGame.press(Canvas.FIRE);
        // A fight the lead survives sets branch 2, and the script then removes actor 30.
        assertEquals(2, world.scriptRunner.branchMode);
        runUntil(3);
        assertEquals(3, world.state);
        assertNull(world.findActor(30));
    }

    @Test
    public void aLeadWithNoHpLosesAndIsRevived() {
        TestGame.standAt(300, 216, 1);
        TestGame.press(Canvas.FIRE);
        // With stats[3] at 0 the battle ends in branch 0, and the script refills stats[3] to
        // stats[10] while actor 30 stays.
        lead.stats[3] = 0;
        TestGame.press(Canvas.FIRE);
        assertEquals(0, world.scriptRunner.branchMode);
        runUntil(3);
        assertEquals(lead.stats[10], lead.stats[3]);
        assertNotNull(world.findActor(30));
    }

    @Test
    public void softRightEscapes() {
        TestGame.standAt(300, 216, 1);
        TestGame.press(Canvas.FIRE);
        TestGame.press(Keys.SOFT_RIGHT);
        // Escaping gives branch 1 and leaves actor 30 in place.
        assertEquals(1, world.scriptRunner.branchMode);
        runUntil(3);
        assertEquals(3, world.state);
        assertNotNull(world.findActor(30));
    }

    @Test
    public void theCopyDungeonEndsOnTheRewardScreenAndReturnsToTheStartPoint() {
        TestGame.standAt(240, 96, 1);
        TestGame.press(Canvas.FIRE);
        runUntil(3);
        // The gate's script sets the copy's battle triggers, and FIRE past its last dialog moves
        // the team to scene 67.
        assertNotNull(GameData.copyBattleTriggers);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertEquals(67, GameData.sceneId);

        // Holding UP for 45 frames walks into the copy battle's dialog; ending the battle puts the
        // world in reward state 8.
        TestGame.hold(Canvas.UP, 45);
        assertNotNull(world.overlay);
        TestGame.press(Canvas.FIRE);
        runUntil(5);
        TestGame.press(Canvas.FIRE);
        assertEquals(8, world.state);
        assertTrue(TestGame.drawnText().indexOf("Phần thưởng: 100 vàng") >= 0);

        int money = GameData.money;
        int points = GameData.statPoints;
        int exp = lead.stats[1];
        TestGame.press(Keys.SOFT_LEFT);
        // The copy of a level 1 lead pays (1 + 1) * 50 gold.
        assertEquals(money + 100, GameData.money);
        // Collecting with SOFT_LEFT also grants 5 stat points and experience, then returns to
        // scene 1 at GameData.startPoint.
        assertEquals(points + 5, GameData.statPoints);
        assertTrue(lead.stats[1] != exp || lead.stats[0] > 1);
        assertEquals(1, world.state);
        assertEquals(1, GameData.sceneId);
        assertEquals(GameData.startPoint[0], lead.x);
        assertEquals(GameData.startPoint[1], lead.y);
    }

    @Test
    public void theCopyDungeonHasAWayBackToTheGate() {
        GameData.sceneId = 67;
        world.loadScene();
        TestGame.standAt(240, 350, 0);
        // Eight frames down from the bottom of scene 67 lead back to scene 4 at y 120.
        TestGame.hold(Canvas.DOWN, 8);
        assertEquals(4, GameData.sceneId);
        assertEquals(120, lead.y);
    }

    @Test
    public void aLevelUpIsAnnouncedByOneRewardOnly() {
        world.levelUpNotice = true;
        world.state = 8;
        TestGame.press(Keys.SOFT_LEFT);
        // Collecting a reward clears the level-up notice so it is not announced twice.
        assertFalse(world.levelUpNotice);
    }

    @Test
    public void everyNoticeIsShownInTurn() {
        world.showNotices(new String[]{"notice 1", "notice 2"});
        TestGame.frames(1);
        assertTrue(TestGame.drawnText().indexOf("notice 1") >= 0);
        TestGame.frames(10);
        assertTrue(TestGame.drawnText().indexOf("notice 2") >= 0);
    }

    @Test
    public void aLoadedGameFindsTheCopyDungeonOpen() {
        DialogUtils.openCopy((short) 7, (short) 240, (short) 200);
        GameData.saveProgress((byte) 0);
        world = TestGame.start();
        // A fresh world loads slot 0, and the WhetherOpen row runs its ChangeMoney only because
        // the saved copy is still open.
        assertTrue(GameData.load((byte) 0));
        int money = GameData.money;
        begin(new String[][]{{"WhetherOpen", "ChangeMoney", "5"}});
        TestGame.frames(2);
        assertEquals(money + 5, GameData.money);
    }

    @Test
    public void theCopyBattleFiresInItsRectangleAroundTheCopyPosition() {
        DialogUtils.openCopy((short) 7, (short) 200, (short) 100);
        GameData.sceneId = 67;
        world.loadScene();
        Dialog copy = world.scriptRunner.events[0];
        // The copy event's id is 6701 and its area is 160 by 48 with its corner 80 left of and 24
        // above the copy position: (200 - 80, 100 - 24) = (120, 76); its battle row carries copy
        // 7, stats[0] plus 5, and 1.
        assertEquals(6701, copy.id);
        assertEquals(120, copy.area[0]);
        assertEquals(76, copy.area[1]);
        assertEquals(160, copy.area[2]);
        assertEquals(48, copy.area[3]);
        assertEquals("7|" + (lead.stats[0] + 5) + "|1", copy.script[1][1]);
    }

    @Test
    public void theEndingScreenEndsTheGame() {
        TestGame.standAt(400, 346, 1);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        // FIRE shows the ending dialog in state 2; the next FIRE opens ending screen 11 with phase
        // 3 and ending 1.
        assertEquals(2, world.state);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertEquals(11, world.state);
        assertEquals(3, world.phase);
        assertEquals(1, world.endingId);
        TestGame.paint();
    }

    /** The loop runs here as well as on its thread; the ending key must stop both. */
    @Test(timeout = 5000)
    public void theEndingKeyStopsTheFrameLoop() {
        // The FIRE press lands before begin and run, so run has to return on its own; if it kept
        // looping, the 5000 ms timeout fails the test.
        world.state = 11;
        TestGame.canvas.keyPressed(TestGame.canvas.getKeyCode(Canvas.FIRE));
        TestGame.canvas.begin();
        TestGame.canvas.run();
    }
}
