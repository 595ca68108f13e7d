import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** FIRE facing an NPC or a chest, and FIRE on a waiting event, through KeyHandler as the canvas hands it keys. */
public class NpcChestTest {

    private World world;

    private Actor lead;

    @Before
    public void newGame() {
        world = TestGame.start();
        // The lead is always team slot 0.
        lead = GameData.team[0];
    }

    @Test
    public void fireFacingAnNpcStartsItsConversation() {
        TestGame.standAt(100, 116, 1);
        assertTrue(world.nearNpc);
        TestGame.press(Canvas.FIRE);
        assertTrue(world.scriptRunner.running);
        assertSame(world.npc, world.scriptRunner.event.speaker);
        // Two lines, one page each.
        TestGame.frames(1);
        // The frame before each FIRE lets the runner reach the next line. The first FIRE leaves
        // the second line open, and the second ends the script.
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertTrue(world.scriptRunner.running);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void theFirstGroupOfTheStoryPhaseTalks() {
        // Test data s99c.bin: role 1's first group is for phase 9, its second for every phase.
        TestGame.standAt(100, 116, 1);
        // Scene 99 selects the test data. The stage is not yet 9, so role 1's phase-9 group is
        // passed over and group "B" talks.
        GameData.sceneId = 99;
        TestGame.press(Canvas.FIRE);
        assertEquals("B", world.scriptRunner.event.script[0][1]);
        TestGame.frames(1);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        // With stage 9, the first group matches and is taken before the every-phase group.
        GameData.stage = 9;
        TestGame.press(Canvas.FIRE);
        assertEquals("A", world.scriptRunner.event.script[0][1]);
    }

    @Test
    public void npcsThatDoNotTalk() {
        // No role block for this NPC.
        TestGame.standAt(160, 116, 1);
        TestGame.press(Canvas.FIRE);
        assertFalse(world.scriptRunner.running);
        // A flying lead only gets a tip.
        TestGame.standAt(100, 116, 1);
        lead.flying = true;
        TestGame.press(Canvas.FIRE);
        assertFalse(world.scriptRunner.running);
        lead.flying = false;
        // A party member standing in front does not talk either, though its role has a script.
        GameData.team[1].roleId = world.npc.roleId;
        world.npc = GameData.team[1];
        // This goes straight to KeyHandler, so FIRE sees the npc set by hand just above.
        KeyHandler.handleKey(Canvas.FIRE);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void aFreeChestPaysOutOnce() {
        int money = GameData.money;
        int potions = GameData.getPropCount(1);
        TestGame.standAt(300, 76, 1);
        assertTrue(world.nearChest);
        TestGame.press(Canvas.FIRE);
        // State 3 is the message box, with one line each for the gold, the potions and the
        // equipment.
        assertEquals(3, world.state);
        assertEquals(3, world.messageLines.length);
        assertEquals(money + 100, GameData.money);
        assertEquals(potions + 2, GameData.getPropCount(1));
        assertTrue(GameData.hasEquip(1));
        // The chest id is recorded, and that is what makes it pay only once.
        assertTrue(DrawUtil.contains(GameData.openedChests, 1));
        TestGame.press(Canvas.FIRE);
        // FIRE closes the message and goes back to state 1.
        assertEquals(1, world.state);

        // Opening it again pays nothing and says it is open.
        TestGame.press(Canvas.FIRE);
        assertEquals(1, world.messageLines.length);
        assertEquals(money + 100, GameData.money);
        assertEquals(potions + 2, GameData.getPropCount(1));
    }

    @Test
    public void theLockedChestTakesTheKeyAndTheEmptyOneSaysSo() {
        // Without key item 19 the locked chest stays shut.
        GameData.removeItem(19, GameData.getPropCount(19));
        TestGame.standAt(340, 76, 1);
        TestGame.press(Canvas.FIRE);
        assertFalse(DrawUtil.contains(GameData.openedChests, 2));
        // This closes the shut-chest message before the key is given.
        TestGame.press(Canvas.FIRE);

        GameData.addItem(19, 1);
        int count = GameData.getPropCount(3);
        TestGame.press(Canvas.FIRE);
        // Opening the chest uses up the key.
        assertEquals(0, GameData.getPropCount(19));
        assertEquals(count + 1, GameData.getPropCount(3));
        assertTrue(DrawUtil.contains(GameData.openedChests, 2));
        TestGame.press(Canvas.FIRE);

        TestGame.standAt(380, 76, 1);
        TestGame.press(Canvas.FIRE);
        // The empty chest shows a single line, yet it still counts as opened.
        assertEquals(1, world.messageLines.length);
        assertTrue(DrawUtil.contains(GameData.openedChests, 3));
    }

    @Test
    public void fireOnAWaitingEventRunsIt() {
        TestGame.standAt(260, 320, 1);
        // autoRun marks an event waiting for FIRE at this spot.
        assertTrue(world.scriptRunner.autoRun);
        TestGame.press(Canvas.FIRE);
        assertEquals(3, world.state);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        // Event 104 is removed once it has run, so it does not fire again.
        assertTrue(GameData.isEventRemoved(104));
    }
}
