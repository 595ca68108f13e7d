/*
 * Tests for the character menu that press keys through TestGame and then check the static state of
 * CharacterScreen and GameData. Each test starts from a fresh game. The helpers keys, openPage,
 * talk and shown build the common key sequences. Some tests set static fields such as statPoints,
 * pets or socketStartTime directly to reach a case, so the order of those steps matters. Tab
 * indexes and screen modes are linked: the page of tab t is entered as screenMode t + 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The character menu, driven through SOFT_LEFT and the world's keys. */
public class MenuTest {

    /**
     * Set again before each test by newGame, and read for menuScreen, state and scriptRunner.
     */
    private World world;

    @Before
    public void newGame() {
        // Several assertions rely on the state this returns, for example money starting at 500.
        world = TestGame.start();
    }

    /** Presses each key in turn, drawing after each. */
    static void keys(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            // A paint follows every press, so screens that advance while drawing move on before
            // the next key.
            TestGame.press(keys[i]);
            TestGame.paint();
        }
    }

    /** Opens the menu and enters the page of the tab that many RIGHT presses away. */
    static CharacterScreen openPage(int tab) {
        // For example, openPage(3) presses SOFT_LEFT, then RIGHT three times, then FIRE, which
        // enters screenMode 5.
        TestGame.press(Keys.SOFT_LEFT);
        for (int i = 0; i < tab; i++) {
            TestGame.press(Canvas.RIGHT);
        }
        TestGame.press(Canvas.FIRE);
        TestGame.paint();
        return TestGame.world.menuScreen;
    }

    /** Walks into the town (s5c.bin) and talks to its NPC of that model. */
    static void talk(int model) {
        // The scene id must be set before loadScene reads it.
        GameData.sceneId = 5;
        TestGame.world.loadScene();
        Actor npc = TestGame.world.findActor(model);
        // The lead is placed 16 below the NPC and faced in direction 1, the position the FIRE
        // press below relies on.
        GameData.team[0].x = npc.x;
        GameData.team[0].y = (short) (npc.y + 16);
        GameData.team[0].setDirection(1);
        // One frame runs between the placement and the press, and two after it, before the test
        // goes on.
        TestGame.frames(1);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
    }

    @Test
    public void tabsShowTheirPagesAndFireEntersOne() {
        TestGame.press(Keys.SOFT_LEFT);
        CharacterScreen menu = world.menuScreen;
        // Each RIGHT moves the tab: page 3 leaves selected at 1 and page 9 at 7. screenMode stays
        // 1 while only the tab bar is browsed.
        for (int page = 3; page <= 9; page++) {
            TestGame.press(Canvas.RIGHT);
            TestGame.paint();
            assertEquals(1, CharacterScreen.screenMode);
            assertEquals(page - 2, menu.tabBar.selected);
        }
        TestGame.press(Canvas.FIRE);
        // FIRE on tab 7 gives screenMode 9, matching selected + 2.
        assertEquals(9, CharacterScreen.screenMode);
        TestGame.paint();
    }

    @Test
    public void tabBarWrapsBothWays() {
        TestGame.press(Keys.SOFT_LEFT);
        // LEFT from tab 0 wraps to 7 and RIGHT from 7 wraps back to 0. FIRE on tab 0 then gives
        // screenMode 2.
        TestGame.press(Canvas.LEFT);
        assertEquals(7, world.menuScreen.tabBar.selected);
        TestGame.press(Canvas.RIGHT);
        assertEquals(0, world.menuScreen.tabBar.selected);
        TestGame.press(Canvas.FIRE);
        assertEquals(2, CharacterScreen.screenMode);
    }

    @Test
    public void pageCursorMovesAndSoftRightStepsBackThenCloses() {
        CharacterScreen menu = openPage(5);
        keys(new int[]{Canvas.LEFT, Canvas.FIRE, Canvas.FIRE});
        assertEquals(4, CharacterScreen.statusMode);
        keys(new int[]{Canvas.DOWN, Canvas.FIRE});
        assertEquals(5, CharacterScreen.statusMode);
        // Four SOFT_RIGHT presses step back out to the tab bar with tab 5 still selected, since 5
        // + 2 is 7.
        keys(new int[]{Keys.SOFT_RIGHT, Keys.SOFT_RIGHT, Keys.SOFT_RIGHT, Keys.SOFT_RIGHT});
        assertEquals(1, CharacterScreen.screenMode);
        assertEquals(7, menu.tabBar.selected + 2);
        // One more SOFT_RIGHT closes the menu and leaves world state 1.
        TestGame.press(Keys.SOFT_RIGHT);
        assertEquals(1, world.state);
    }

    @Test
    public void aPieceWithNoFreeSlotTakesNoGem() {
        openPage(3);
        // The weapon in the bag has no slot: inlay goes back to the bag.
        keys(new int[]{Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        assertEquals(1, CharacterScreen.currentTab);
    }

    @Test
    public void aGemSocketedIntoAPieceRaisesItsStat() {
        // The added piece is the one read back from equipBag[5][0] below.
        GameData.addEquip(53, -1);
        openPage(3);
        // Slot 5 (ring, one or two slots), its bag piece, the pop-up's fourth action: inlay.
        keys(new int[]{Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        Equip piece = GameData.equipBag[5][0];
        // The attack is read before the confirming FIRE, so the later check compares the value
        // from before the inlay.
        int attack = piece.getTotalAttack();
        TestGame.press(Canvas.FIRE);
        // The gem goes in a second after it was chosen.
        TestGame.paint();
        // Just after the choice, gem prop 20 is still held once.
        assertEquals(1, GameData.getPropCount(20));
        // Moving the start time back by 1000 makes the next paint treat the second as passed, so
        // the count drops from 1 to 0 and attack rises by 5.
        CharacterScreen.socketStartTime -= 1000;
        TestGame.paint();
        assertEquals(0, GameData.getPropCount(20));
        assertEquals(attack + 5, piece.getTotalAttack());
        assertEquals(1, CharacterScreen.socketResult);
        // FIRE dismisses the result, setting socketResult back to 0.
        TestGame.press(Canvas.FIRE);
        assertEquals(0, CharacterScreen.socketResult);
    }

    @Test
    public void aPetIsSynthesizedFromItsMaterials() {
        // The added item 9 is used up by the three FIREs, leaving a count of 0.
        GameData.addItem(9, 1);
        CharacterScreen menu = openPage(6);
        keys(new int[]{Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
        assertEquals(0, GameData.getPropCount(9));
        assertTrue(menu.synthesizing);
        // Twenty-two paints let the synthesis finish, after which there are two pets and bookView
        // is 1.
        for (int i = 0; i < 22; i++) {
            TestGame.paint();
        }
        assertEquals(2, GameData.pets.length);
        assertEquals(1, CharacterScreen.bookView);
    }

    @Test
    public void refiningAPetGivesItsGeneAndThePetLeaves() {
        openPage(1);
        // The pop-up's seventh action: refining, then its confirm.
        keys(new int[]{Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE});
        assertEquals(0, GameData.pets.length);
        assertEquals(2, GameData.getPropCount(20));
    }

    @Test
    public void aPetLearnsASkillAtThePetCamp() {
        talk(56);
        keys(new int[]{Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        TestGame.frames(2);
        // Skill 21 costs 120; the pet is the one learner.
        keys(new int[]{Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
        assertTrue(GameData.hasSkill(GameData.pets[0].skills, 21));
        // The expected money is 500 − 120 = 380.
        assertEquals(500 - 120, GameData.money);
    }

    @Test
    public void withNoPetsThePetLearnerListIsEmpty() {
        // With pets null, the same route with one FIRE fewer must leave the money at 500.
        GameData.pets = null;
        talk(56);
        keys(new int[]{Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        TestGame.frames(2);
        keys(new int[]{Canvas.DOWN, Canvas.FIRE, Canvas.FIRE});
        assertEquals(500, GameData.money);
    }

    @Test
    public void oneGemFillsOnlyOnePetSocket() {
        openPage(1);
        // The pop-up's sixth action: the sockets; the one gem goes into both, then each is sealed.
        keys(new int[]{Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE,
            Canvas.RIGHT, Canvas.FIRE, Canvas.FIRE, Keys.SOFT_LEFT, Canvas.FIRE, Canvas.LEFT, Keys.SOFT_LEFT});
        // Only the second socket holds the gem; the first stays 0.
        assertEquals(1, GameData.pets[0].gemSlots[1][0]);
        assertEquals(0, GameData.pets[0].gemSlots[0][0]);
    }

    /** The screen the display shows once it is of that class (setCurrent takes effect on the UI thread). */
    static Object shown(Display display, Class type) throws InterruptedException {
        // Polls up to 100 times, 10 ms apart. If the type never shows, it still returns the
        // current screen.
        for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        return display.getCurrent();
    }

    @Test
    public void aPetIsRenamedThroughATextBox() throws InterruptedException {
        openPage(1);
        keys(new int[]{Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        Display display = Display.getDisplay(Main.self);
        TextBox box = (TextBox) shown(display, TextBox.class);
        box.setString("Bin");
        // The OK command is delivered by calling commandAction directly rather than through the
        // device UI.
        world.menuScreen.commandAction(new Command("OK", Command.OK, 1), box);
        assertEquals("Bin", GameData.pets[0].name);
        // After renaming, the game canvas is shown again and menuTab is back at 0.
        assertSame(TestGame.canvas, shown(display, GameCanvas.class));
        assertEquals(0, CharacterScreen.menuTab);
    }

    @Test
    public void pointsGoToTheChosenAttribute() {
        GameData.statPoints = 2;
        Actor lead = GameData.team[0];
        short attack = lead.stats[18];
        short derived = lead.stats[12];
        openPage(0);
        keys(new int[]{Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
        // Each point adds 1 to stats[18] and 2 to stats[12], so 2 points give +2 and +4.
        assertEquals(attack + 2, lead.stats[18]);
        assertEquals(derived + 4, lead.stats[12]);
        assertEquals(0, GameData.statPoints);
    }

    @Test
    public void replacingWearsTheChosenPieceAndBagsTheWornOne() {
        // Set before the menu opens so the equipment page starts on slot 0.
        CharacterScreen.selectedSlot = 0;
        Actor lead = GameData.team[0];
        Equip worn = lead.equipment[0];
        Equip piece = GameData.equipBag[0][0];
        openPage(3);
        keys(new int[]{Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
        assertSame(piece, lead.equipment[0]);
        assertSame(worn, GameData.equipBag[0][0]);
        // stats[12] is checked as twice stats[18] plus the new piece's total attack.
        assertEquals(2 * lead.stats[18] + piece.getTotalAttack(), lead.stats[12]);
    }

    @Test
    public void sellingPaysThePriceTimesTheAmount() {
        openPage(4);
        // The first item of the first category: five potions of 20.
        keys(new int[]{Canvas.LEFT, Canvas.LEFT, Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
        // Three of the five potions sell at 20 each, giving 500 + 60 = 560 and leaving 2.
        assertEquals(500 + 3 * 20, GameData.money);
        assertEquals(2, GameData.getPropCount(1));
    }

    @Test
    public void aSavedSlotLoadsBack() {
        openPage(7);
        // This saves into slot 0. The money is then zeroed so that the load can be seen restoring
        // 500.
        keys(new int[]{Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
        assertEquals(1, GameData.slotUsed[0]);
        GameData.money = 0;
        keys(new int[]{Keys.SOFT_RIGHT, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
        assertEquals(500, GameData.money);
        assertEquals(1, world.state);
    }

    @Test
    public void wrongKeysChangeNothing() {
        openPage(1);
        keys(new int[]{Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN});
        // Tab 1's page keeps screenMode 3 (1 + 2) and menuTab 0 after the arrow keys.
        assertEquals(3, CharacterScreen.screenMode);
        assertEquals(0, CharacterScreen.menuTab);
        TestGame.press(Keys.SOFT_RIGHT);
        // The side-task list is empty.
        keys(new int[]{Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE});
        // Moving through the empty list leaves statusMode 0 and questTab 1.
        assertEquals(0, CharacterScreen.statusMode);
        assertEquals(1, CharacterScreen.questTab);
    }

    @Test
    public void propPointOpensThePointPageAndFireResumesTheScript() {
        talk(57);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        // The script's point action sets world state 4 and opens the tab-0 page (screenMode 2)
        // with pointMode on.
        assertEquals(4, world.state);
        assertTrue(world.menuScreen.pointMode);
        assertEquals(2, CharacterScreen.screenMode);
        TestGame.paint();
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        // FIRE on the point page returns to state 1 and the script stops running.
        assertEquals(1, world.state);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void enterMapTravelsToTheChosenScene() {
        talk(57);
        // DOWN picks the second choice, which opens the map. FIRE then moves the lead to scene 1
        // at (100, 330).
        TestGame.press(Canvas.DOWN);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertTrue(world.menuScreen.mapMode);
        TestGame.paint();
        TestGame.press(Canvas.FIRE);
        assertEquals(1, GameData.sceneId);
        assertEquals(100, GameData.team[0].x);
        assertEquals(330, GameData.team[0].y);
    }
}
