/*
 * Drives a new game through TestGame key presses and frames. It checks the postman's task prompt
 * (paging, accepting, declining a random task), saving to the record store and loading back, the
 * SMS offer and the SMS script command, the 9-key transform and the #-key auto attack. Each test
 * gets a fresh game in @Before, and the static Billing unlock flag is reset after each one.
 * Results are read from World fields; the tests expect state 1 once the offer closes, 3 for a
 * message, 9 for the task prompt and 10 for the SMS offer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The task prompt, saving, the SMS offer and the keys 9 and #. */
public class PromptSaveSmsTest {

    private World world;

    private Actor lead;

    @Before
    public void newGame() {
        world = TestGame.start();
        lead = GameData.team[0];
    }

    /**
     * Billing.transformUnlocked is static, so a test that sets it would otherwise leave the
     * transform paid for the tests after it.
     */
    @After
    public void unpaid() {
        Billing.transformUnlocked = false;
    }

    /** Talks to the postman and picks his first or second option. */
    private void askForTask(boolean random) {
        // Facing direction 3 at (40, 200) puts the postman in front; one DOWN moves the choice
        // from his first option to his second.
        TestGame.standAt(40, 200, 3);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        if (random) {
            TestGame.press(Canvas.DOWN);
        }
        TestGame.press(Canvas.FIRE);
        // Two frames let the script reach the prompt, which the assertion pins to state 9.
        TestGame.frames(2);
        assertEquals(9, world.state);
        TestGame.paint();
    }

    @Test
    public void showTaskTurnsThePageAndAcceptsTheTask() {
        askForTask(false);
        assertEquals(2, world.taskInfo.id);
        // The first SOFT_LEFT only turns to page 2; the task is accepted by the second, and
        // findTask then finds it.
        TestGame.press(Keys.SOFT_LEFT);
        assertEquals(2, world.taskPage);
        assertFalse(DrawUtil.contains(GameData.acceptedTasks, 2));
        TestGame.press(Keys.SOFT_LEFT);
        assertTrue(DrawUtil.contains(GameData.acceptedTasks, 2));
        assertNotNull(GameData.findTask(2, -1));
        // After acceptance the script goes on to a message, state 3.
        TestGame.frames(2);
        assertEquals(3, world.state);
    }

    @Test
    public void declinedRandomTaskIsNotTaken() {
        askForTask(true);
        short id = world.shownTaskId;
        // The random option offers an id from 37 to 50, which SOFT_RIGHT then declines.
        assertTrue(id >= 37 && id <= 50);
        TestGame.press(Keys.SOFT_RIGHT);
        assertFalse(DrawUtil.contains(GameData.acceptedTasks, id));
        TestGame.frames(2);
        assertEquals(3, world.state);
    }

    @Test
    public void gameArchiveSavesASlotThatOutlivesARestart() throws RecordStoreException {
        // Other tests save to slot 0 too: start from a phone with no slot written.
        String[] stores = RecordStore.listRecordStores();
        // Record stores survive between tests; deleting every one makes slot 0 start unwritten, so
        // the slot checks below can only pass on this save.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // Standing at (420, 336) facing direction 1, FIRE runs the save event.
        TestGame.standAt(420, 336, 1);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertEquals(3, world.state);
        // The level is changed after saving, and TestGame.start then begins a new game, so the
        // slot data must come back from the record store.
        lead.stats[0] = 7;
        TestGame.start();
        GameData.loadSlotInfo();
        assertTrue(GameData.saveInfoLoaded);
        assertEquals(1, GameData.slotUsed[0]);
        assertEquals(GameData.team[0].name, GameData.slotLabels[0]);
        // A year of at least 2000 shows a real date was stored with the slot.
        assertTrue(GameData.slotYears[0] >= 2000);
    }

    @Test
    public void aSavedGameLoadsBackAsItWas() {
        GameData.money = 1234;
        GameData.addItem(2, 4);
        GameData.addEquip(3, -1);
        GameData.addPet(5, -1);
        GameData.addTask((short) 2);
        GameData.removeEvent(101);
        GameData.stage = 3;
        GameData.sceneId = 2;
        lead.x = 77;
        lead.stats[16] = 20;
        // updateAttributes recomputes the derived stats from the raised stats[16], so maxHp taken
        // afterwards is the value loading must rebuild.
        GameData.updateAttributes(lead);
        int maxHp = lead.stats[10];
        int pets = GameData.pets.length;
        GameData.saveProgress((byte) 1);

        // A new game replaces every value set above; only load(1) can bring them back.
        TestGame.start();
        assertTrue(GameData.load((byte) 1));
        Actor loaded = GameData.team[0];
        assertEquals(1234, GameData.money);
        assertEquals(4, GameData.getPropCount(2));
        assertTrue(GameData.hasEquip(3));
        assertEquals(pets, GameData.pets.length);
        assertTrue(DrawUtil.contains(GameData.acceptedTasks, 2));
        assertTrue(GameData.isEventRemoved(101));
        assertEquals(3, GameData.stage);
        assertEquals(2, GameData.sceneId);
        assertEquals(77, loaded.x);
        assertEquals(maxHp, loaded.stats[10]);
        assertEquals(lead.name, loaded.name);
    }

    @Test
    public void theSmsOfferShowsAndClosesUnpaid() {
        // SOFT_RIGHT in the field opens the SMS offer as state 10.
        TestGame.press(Keys.SOFT_RIGHT);
        assertEquals(10, world.state);
        assertNotNull(Billing.offer);
        TestGame.paint();
        // Two FIREs close the offer without paying: state goes back to 1 and neither the transform
        // nor the sign is granted.
        TestGame.press(Canvas.FIRE);
        TestGame.press(Canvas.FIRE);
        assertEquals(1, world.state);
        assertFalse(Billing.transformUnlocked);
        assertFalse(Billing.hasSign);

        // The SMS command waits on the offer and goes on once it is closed.
        Dialog d = new Dialog();
        // The SMS row stops the script at the offer, and the ChangeMoney row runs only after the
        // offer is closed; the +1 to money proves it went on.
        d.script = new String[][]{{"SMS", "99"}, {"ChangeMoney", "1"}};
        int money = GameData.money;
        world.scriptRunner.begin(d);
        TestGame.frames(1);
        assertEquals(10, world.state);
        TestGame.press(Keys.SOFT_RIGHT);
        TestGame.frames(1);
        assertEquals(1, world.state);
        assertEquals(money + 1, GameData.money);
    }

    @Test
    public void nineSaysTheTransformIsLockedWhileUnpaid() {
        // Unpaid, key 9 shows a message (state 3) and starts no transform.
        TestGame.press(Canvas.KEY_NUM9);
        assertEquals(3, world.state);
        assertFalse(world.transforming);
    }

    @Test
    public void whenPaidTheTransformEndsOnTheThreeChoices() {
        Billing.transformUnlocked = true;
        // Scene 1 is a place where the lead cannot transform.
        TestGame.press(Canvas.KEY_NUM9);
        assertFalse(world.transforming);

        // Scene 4 is reloaded so that the transform is allowed there.
        GameData.sceneId = 4;
        world.loadScene();
        String[] results = new String[3];
        // Each round presses 9, waits 20 frames for the choice popup (input off, lead flying), and
        // then picks option 0, 1 or 2 with that many DOWNs.
        for (int choice = 0; choice < 3; choice++) {
            TestGame.press(Canvas.KEY_NUM9);
            assertTrue(world.transforming);
            assertFalse(world.inputEnabled);
            TestGame.frames(20);
            assertNotNull(world.popup);
            assertTrue(lead.flying);
            TestGame.paint();
            for (int i = 0; i < choice; i++) {
                TestGame.press(Canvas.DOWN);
            }
            TestGame.press(Canvas.FIRE);
            assertNull(world.popup);
            assertTrue(world.inputEnabled && lead.visible);
            results[choice] = lead.flying + " " + lead.mounted + " " + lead.action;
            // Mount and flight are cleared so every round starts from the same lead.
            lead.mounted = false;
            lead.flying = false;
        }
        // Option 0 leaves no mount or flight; option 1 mounts with action 5; option 2 mounts and
        // flies with action 2.
        assertEquals("false false 0", results[0]);
        assertEquals("false true 5", results[1]);
        assertEquals("true true 2", results[2]);
    }

    @Test
    public void poundSwitchesAutoAttack() {
        // Each # press flips autoAttack, so two presses bring it back to false.
        TestGame.press(Canvas.KEY_POUND);
        assertTrue(lead.autoAttack);
        TestGame.press(Canvas.KEY_POUND);
        assertFalse(lead.autoAttack);
    }
}
