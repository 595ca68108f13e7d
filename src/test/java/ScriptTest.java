/*
 * Checks the event script interpreter in two halves. First, the lead of a new game walks along the
 * road of scene 2 and talks to its NPCs, so the dialogs, messages, selection lists, task prompts,
 * walks and team changes in their scripts are played as a user plays them. Then small hand-made
 * scripts are given straight to world.scriptRunner to pin down how conditions, chained conditions,
 * blocks, InheritedCondition and ContinousExecution decide what runs. Helpers move the lead, play
 * a script to its end while logging every page and message, and build condition scripts whose only
 * visible effect is setting GameData.resurrectScene to 7.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The script commands inside events started as a user starts them (scene 2, "Đường
 * Làng"), then the rules the commands rest on.
 */
public class ScriptTest {

    /**
     * Set by each test, through enterRoad or TestGame.start, before any helper reads it.
     */
    private World world;

    /**
     * conditionsEachHoldAndFail sets the static Billing.hasSign; clearing it keeps the sign from
     * reaching later tests.
     */
    @After
    public void unpaid() {
        Billing.hasSign = false;
    }

    // ---------------------------------------------------------------- the jobs, through the world

    @Test
    public void dialogPagesWithFireAndContinousExecutionRunsTheWalkBesideIt() {
        enterRoad();
        // Actor 21 is the woman above the road at x 76, whose walk the test follows.
        Actor granny = world.findActor(21);
        face(76, true);
        TestGame.press(Canvas.FIRE);
        assertEquals("Bà Tư", world.scriptRunner.event.speaker.name);
        // A long line is cut into pages of three lines; FIRE turns them.
        int pages = ((String[]) world.overlay.data).length;
        assertTrue(pages > 1);
        TestGame.paint();
        // Each FIRE before the last page advances overlayStep by one, so after k presses page k is
        // shown.
        for (int k = 1; k < pages; k++) {
            TestGame.press(Canvas.FIRE);
            assertEquals(k, world.overlayStep);
        }
        // FIRE on the last page closes the dialog; one frame lets the script run its next row.
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        // ContinousExecution 2: she walks while her next line is shown.
        assertTrue(granny.walking);
        assertEquals("Để bà dẫn cháu đi một đoạn.", page());
        // Ten frames finish her walk to x 100, while the dialog stays up because it waits for FIRE
        // and not for the walk.
        TestGame.frames(10);
        assertEquals(100, granny.x);
        assertEquals("Để bà dẫn cháu đi một đoạn.", page());
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertTrue(granny.walking);
        assertEquals("Thôi, bà về chỗ cũ đây.", page());
        TestGame.frames(10);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertFalse(world.scriptRunner.running);
        // The second walk takes her back to x 76, where she started.
        assertEquals(76, granny.x);
    }

    @Test
    public void dialogSelectOpensTheListAndOnlyTheChosenSelectRowsRun() {
        enterRoad();
        Actor lead = GameData.team[0];
        // HP and MP (stats 3 and 5) are dropped so the asserts against their maxima (stats 10 and
        // 11) show that the rest refilled both.
        lead.stats[3] = 1;
        lead.stats[5] = 0;
        face(160, true);
        TestGame.press(Canvas.FIRE);
        // The second FIRE passes the opening page, and the frame opens the selection list, state
        // 2, with three offers.
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertEquals(2, world.state);
        assertEquals(3, world.shop.goods.length);
        TestGame.paint();
        // DOWN, DOWN, UP leaves the selection on row 1, the costly rest.
        TestGame.press(Canvas.DOWN);
        TestGame.press(Canvas.DOWN);
        TestGame.press(Canvas.UP);
        assertEquals(1, world.shop.selected);
        TestGame.press(Canvas.FIRE);
        // Null choices means any further list would fail on choices[next], so no second list may
        // open.
        String log = play(null);
        assertEquals("Nghỉ hạng sang 80 vàng", world.purchase);
        assertTrue(log.indexOf("sinh mạng và khí lực") >= 0);
        assertTrue(log.indexOf("không đủ tiền") < 0 && log.indexOf("Hẹn gặp lại") < 0);
        // Worked number: the new game's 500 gold less the 80 for the rest leaves 420.
        assertEquals(420, GameData.money);
        assertEquals(lead.stats[10], lead.stats[3]);
        assertEquals(lead.stats[11], lead.stats[5]);
        // The inn sets the resurrection scene to the current scene, 2.
        assertEquals(2, GameData.resurrectScene);
    }

    @Test
    public void messageScrollsWithFireDownAndUpAndClosesAtTheEnd() {
        enterRoad();
        // Holding UP for 40 frames walks the lead onto the stele, whose event opens a message
        // (state 3).
        TestGame.hold(Canvas.UP, 40);
        assertEquals(3, world.state);
        int rows = world.messageBox.lines.length;
        // The text needs more rows than the box shows, so it has to scroll.
        assertTrue(rows > world.messageRows + 1);
        TestGame.paint();
        // FIRE scrolls one row as DOWN does: FIRE takes messageIndex to 1, DOWN to 2, UP back to
        // 1.
        TestGame.press(Canvas.FIRE);
        TestGame.press(Canvas.DOWN);
        assertEquals(2, world.messageIndex);
        TestGame.press(Canvas.UP);
        assertEquals(1, world.messageIndex);
        // Starting at index 1, these presses bring the index to rows − messageRows, the last
        // screenful.
        for (int i = 1; i < rows - world.messageRows; i++) {
            TestGame.press(Canvas.FIRE);
        }
        assertEquals("Bia đá ghi:", world.messageBox.lines[0].substring(0, 11));
        // FIRE at the last screenful closes the box instead of scrolling.
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        // The box closed and the script went on to its next message.
        assertEquals(3, world.state);
        assertEquals("Bạn ghi nhớ những dòng chữ trên bia.", world.messageLines[0]);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertEquals(1, world.state);
        assertFalse(world.scriptRunner.running);
        // Reading the stele removes event 201, which the shrine test uses as its condition.
        assertTrue(GameData.isEventRemoved(201));
    }

    @Test
    public void blocksRunOnlyWhenTheirConditionHeldAndCommentsAreSkipped() {
        enterRoad();
        // At x 139 facing up, then 40 frames of UP, the lead walks into the shrine and its event
        // starts.
        face(139, true);
        TestGame.hold(Canvas.UP, 40);
        // The stele is not read yet: the trailing dialog runs, then InheritedCondition ends it.
        assertEquals("Cửa miếu đóng chặt. Bia đá phía tây có ghi cách mở.", page());
        play(null);
        assertEquals(1, GameData.stage);

        // As if the stele had been read; back into the shrine.
        GameData.removeEvent(201);
        // Stepping out and back in starts the shrine's event again.
        TestGame.hold(Canvas.DOWN, 20);
        TestGame.hold(Canvas.UP, 20);
        String log = play(null);
        // The comment rows' text never appears, so comment rows are skipped, not shown.
        assertTrue(log.indexOf("chú thích") < 0);
        assertTrue(log.indexOf("Chìa khóa vạn năng phát sáng") >= 0);
        assertTrue(log.indexOf("ngọc bội") >= 0);
        assertEquals(1, GameData.getPropCount(15));
        assertEquals(2, GameData.stage);

        // No key now: the outer block is skipped and the nested one with it.
        GameData.removeItem(19, 1);
        GameData.removeItem(15, 1);
        TestGame.hold(Canvas.DOWN, 20);
        TestGame.hold(Canvas.UP, 20);
        log = play(null);
        assertTrue(log.indexOf("ngọc bội") < 0 && log.indexOf("phát sáng") < 0);
        assertTrue(log.indexOf("không có chìa") >= 0);
        assertEquals(0, GameData.getPropCount(15));
    }

    @Test
    public void conditionsChooseTheBranchesOfTheMerchantAndTheFortuneTeller() {
        enterRoad();
        // The merchant stands above the road at x 328; on a first visit every trading branch runs.
        String log = talk(328, true, null);
        assertTrue(log.indexOf("Ta đổi 2 khúc gỗ") >= 0);
        assertTrue(log.indexOf("tấm bản đồ cũ") >= 0);
        assertTrue(log.indexOf("Vũ khí và áo của cháu đều tốt.") >= 0);
        assertTrue(log.indexOf("kiếm sắt") >= 0);
        assertTrue(log.indexOf("mũ đồng") >= 0);

        // A second visit finds those branches' conditions no longer holding and falls through to
        // the plain line.
        log = talk(328, true, null);
        assertTrue(log.indexOf("Ta đổi") < 0 && log.indexOf("bản đồ") < 0 && log.indexOf("kiếm sắt") < 0 && log.indexOf("mũ đồng") < 0);
        assertTrue(log.indexOf("Có gỗ thì mang tới") >= 0);

        // The fortune teller is below the road at x 244; randomValue picks exactly one of the
        // three readings: above 4 good, below 3 bad, 3 or 4 plain.
        log = talk(244, false, null);
        int v = ScriptExecutor.randomValue;
        assertTrue(v >= 1 && v <= 6);
        assertEquals(v > 4, log.indexOf("Quẻ tốt") >= 0);
        assertEquals(v < 3, log.indexOf("Quẻ xấu") >= 0);
        assertEquals(v == 3 || v == 4, log.indexOf("Quẻ bình thường") >= 0);
        assertTrue(log.indexOf("Cháu chưa có tín vật") >= 0);
        assertTrue(log.indexOf("Sao chiếu mệnh") < 0);
        assertEquals(0, GameData.getPropCount(21));
    }

    @Test
    public void theMerchantTakesWoodAndTradesEquipment() {
        enterRoad();
        talk(328, true, null);
        // Item 6 is taken, item 2 given, equip 3 gained and equip 16 from the new game's bag given
        // away.
        assertEquals(0, GameData.getPropCount(6));
        assertEquals(1, GameData.getPropCount(2));
        assertTrue(GameData.hasEquip(3));
        assertFalse(GameData.hasEquip(16));
    }

    @Test
    public void theMasterRaisesTheLevelTeachesSkillsAndTradesOneForAttack() {
        enterRoad();
        Actor lead = GameData.team[0];
        short attack = lead.stats[12];
        // Choice 0 raises the level to 2 and teaches skill 3; skill 2 is given up for 4 attack,
        // and the first skill ends at level 3.
        talk(412, true, new int[]{0});
        assertEquals(2, lead.stats[0]);
        assertTrue(GameData.hasSkill(lead, 3));
        assertFalse(GameData.hasSkill(lead, 2));
        assertEquals(3, lead.skills[0].level);
        assertEquals(attack + 4, lead.stats[12]);
    }

    /** The trial's first round gives 3 points (the point page's pool); the rest is undone. */
    @Test
    public void theMastersFailedTrialKeepsItsFirstRoundAndClearingEmptiesThePoints() {
        enterRoad();
        // Choice 1, the trial, leaves the level at 1 but keeps the first round's 3 stat points.
        talk(412, true, new int[]{1});
        assertEquals(1, GameData.team[0].stats[0]);
        assertEquals(3, GameData.statPoints);
        // Choice 2 clears the stat points back to 0.
        talk(412, true, new int[]{2});
        assertEquals(0, GameData.statPoints);
    }

    @Test
    public void thePetKeeperLendsTheLeadAPetThenTakesItBackAndEndsTheScript() {
        enterRoad();
        // The pet keeper is below the road at x 76; this first talk lends pet 2.
        talk(76, false, null);
        // The lent pet is the lead's: the menu lists it beside pet 1.
        TestGame.press(Keys.SOFT_LEFT);
        assertEquals(2, CharacterScreen.pets.length);
        TestGame.paint();
        TestGame.press(Keys.SOFT_RIGHT);
        talk(76, false, null);
        // The second talk takes pet 2 back.
        assertFalse(GameData.hasPet(2));
    }

    @Test
    public void theOfficerGivesTasksAndPaysForThemDone() {
        enterRoad();
        // The carpenter's task, and a random daily task taken at the prompt.
        talk(160, false, null);
        assertTrue(DrawUtil.contains(GameData.acceptedTasks, 2));
        // The daily task is the newest entry, so it sits last in GameData.tasks.
        ShopEntry daily = GameData.tasks[GameData.tasks.length - 1];
        assertEquals(3, daily.type);
        // The wood pile.
        TestGame.hold(Canvas.DOWN, 45);
        TestGame.hold(Canvas.RIGHT, 20);
        play(null);
        TestGame.hold(Canvas.LEFT, 20);
        TestGame.hold(Canvas.UP, 46);
        // Nothing in the game marks a task done yet; the test does it for the daily task.
        daily.completed = true;
        talk(160, false, null);
        assertTrue(DrawUtil.contains(GameData.doneTaskIds, 2));
        assertFalse(DrawUtil.contains(GameData.acceptedTasks, daily.id));
        // Starting from 500 gold, the two paid tasks bring the total to 800.
        assertEquals(800, GameData.money);
    }

    @Test
    public void thePlainRestAtTheInnRefillsHpOnly() {
        enterRoad();
        Actor lead = GameData.team[0];
        // HP and MP are lowered so that the plain rest, choice 0, can be seen to refill HP and
        // leave MP at 0.
        lead.stats[3] = 1;
        lead.stats[5] = 0;
        talk(160, true, new int[]{0});
        assertEquals(lead.stats[10], lead.stats[3]);
        assertEquals(0, lead.stats[5]);
    }

    @Test
    public void laoHoJoinsTheTeamAndLeavesItAtTheFork() {
        enterRoad();
        // Lao Ho, above the road at x 244, joins as a third member, and event 299 is removed.
        talk(244, true, null);
        assertEquals(3, GameData.team.length);
        assertTrue(GameData.isEventRemoved(299));
        TestGame.hold(Canvas.DOWN, 1);
        // Walking right to the fork runs the event that removes him again and brings event 299
        // back.
        TestGame.hold(Canvas.RIGHT, 64);
        play(null);
        assertEquals(2, GameData.team.length);
        assertFalse(GameData.isEventRemoved(299));
    }

    @Test
    public void theGuardTalksOnlyToTieuVuWhoLeadsUntilLamPhongIsChosen() {
        enterRoad();
        Actor lead = GameData.team[0];
        // The guard is below the road at x 328; two FIREs and a frame make character 2 the lead,
        // model 2, for the talk.
        face(328, false);
        TestGame.press(Canvas.FIRE);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        assertEquals(2, GameData.mainCharacterId);
        assertEquals(2, GameData.team[0].modelId);
        // Choice 0 picks Lam Phong; the original lead object is back at the head of the team, and
        // the stage is 2.
        play(new int[]{0});
        assertSame(lead, GameData.team[0]);
        assertEquals(2, GameData.stage);
    }

    // ---------------------------------------------------------------- the rules

    /** Each condition once true and once false; a true one lets the block after it run. */
    @Test
    public void conditionsEachHoldAndFail() {
        // Every case below runs against this fresh game, whose holdings the list beside it gives.
        world = TestGame.start();
        // A new game: items 1 x5, 13, 19; equips 2, 16 in the bag, 1 worn; skills 1, 2 (level 1);
        // pet 1 in the team; task 1; 500 gold; level 1; lead 1 with member 2.
        String[][] newGame = {
            {"1", "HaveProp", "1"}, {"0", "HaveProp", "14"},
            {"1", "NoProp", "14"}, {"0", "NoProp", "1"},
            {"1", "PropQuantity", "1", "GT", "4"}, {"0", "PropQuantity", "1", "GT", "5"},
            {"1", "PropQuantity", "1", "LT", "6"}, {"0", "PropQuantity", "1", "LT", "5"},
            {"1", "HaveEquip", "1", "2"}, {"0", "HaveEquip", "1", "3"},
            {"1", "NoEquip", "1", "3"}, {"0", "NoEquip", "1", "16"},
            {"1", "WhetheEquip"},
            {"1", "HaveSkill", "1"}, {"0", "HaveSkill", "3"},
            {"1", "NoSkill", "3"}, {"0", "NoSkill", "1"},
            {"1", "SkillLevel", "1", "LT", "2"}, {"0", "SkillLevel", "1", "GT", "1"},
            {"0", "SkillLevel", "3", "LT", "2"},
            {"1", "Pet", "1"}, {"0", "Pet", "2"},
            {"1", "NumPet", "LT", "6"}, {"0", "NumPet", "GTE", "6"},
            {"1", "CombatPet"}, {"0", "NoCombatPet"},
            {"1", "HaveTask", "1"},
            {"1", "NoTask", "2"}, {"0", "NoTask", "1"},
            {"0", "TaskComplete", "1"},
            {"0", "HaveRandomTask"}, {"1", "NoRandomTask"}, {"0", "CompleteTandomTask"},
            {"0", "NewEvent", "201"}, {"1", "NoEvent", "201"},
            {"1", "MoneyAmount", "GT", "499"}, {"0", "MoneyAmount", "GT", "500"},
            {"1", "MoneyAmount", "LT", "501"}, {"0", "MoneyAmount", "LT", "500"},
            {"1", "RandomNum", "3", "3", ";", "JudgeProp", "EQ", "3"}, {"0", "RandomNum", "3", "3", ";", "JudgeProp", "EQ", "2"},
            {"1", "RandomNum", "3", "3", ";", "JudgeProp", "GT", "2"}, {"0", "RandomNum", "3", "3", ";", "JudgeProp", "LT", "3"},
            {"1", "CharacterLevel", "1"}, {"0", "CharacterLevel", "2"},
            {"1", "MainCharactorID", "1"}, {"0", "MainCharactorID", "2"},
            {"1", "HaveFriend", "2"}, {"0", "HaveFriend", "21"},
            {"0", "HaveSign"}, {"1", "NoSign"},
        };
        runConditions(newGame);

        // The changes flip the conditions in the second list: pet 1 leaves the team, task 1 is
        // done, tasks 37 and 38 are added with the third entry (38) done, and event 201 is
        // removed.
        GameData.pets[0].inTeam = false;
        GameData.tasks[0].completed = true;
        GameData.addTask((short) 37);
        GameData.addTask((short) 38);
        GameData.tasks[2].completed = true;
        GameData.removeEvent(201);
        Record r = new Record();
        r.id = 1;
        r.values = new short[]{5, 0};
        // Worked numbers: record 1 holds value 5 at index 0 and 0 at index 1, so GT 4 holds and GT
        // 5 fails on the first, and LT 1 holds and LT 0 fails on the second.
        GameData.randomResults = new Record[]{r};
        Billing.hasSign = true;
        // After DecEquip 1, WhetheEquip is expected to fail.
        run(new String[][]{{"DecEquip", "1"}});
        String[][] changed = {
            {"0", "CombatPet"}, {"1", "NoCombatPet"},
            {"1", "TaskComplete", "1"}, {"0", "HaveTask", "1"},
            {"1", "HaveRandomTask"}, {"0", "NoRandomTask"}, {"1", "CompleteTandomTask"},
            {"1", "NewEvent", "201"}, {"0", "NoEvent", "201"},
            {"1", "RandomResult", "1", "0", "GT", "4"}, {"0", "RandomResult", "1", "0", "GT", "5"},
            {"1", "RandomResult", "1", "1", "LT", "1"}, {"0", "RandomResult", "1", "1", "LT", "0"},
            {"1", "HaveSign"}, {"0", "NoSign"},
            {"0", "WhetheEquip"},
        };
        runConditions(changed);
    }

    @Test
    public void chainedConditionsMustAllHoldForTheTrailingCommand() {
        world = TestGame.start();
        // Both conditions hold on a new game, so the trailing ChangeMoney runs: 500 + 7 = 507.
        run(new String[][]{{"HaveProp", "1", "NoProp", "14", "ChangeMoney", "7"}});
        assertEquals(507, GameData.money);
        // HaveProp 14 fails, so neither the trailing command nor the block after the row runs.
        run(new String[][]{{"HaveProp", "1", "HaveProp", "14", "ChangeMoney", "7"}, {"{"}, {"ChangeMoney", "1"}, {"}"}});
        assertEquals(507, GameData.money);
        // A failed first condition runs nothing of the rest of its row.
        run(new String[][]{{"HaveProp", "14", "NoProp", "14", "ChangeMoney", "7"}, {"{"}, {"ChangeMoney", "1"}, {"}"}});
        assertEquals(507, GameData.money);
        // ChangeMoney never goes below 0.
        run(new String[][]{{"ChangeMoney", "-9999"}});
        assertEquals(0, GameData.money);
    }

    @Test
    public void theLastConditionCarriesOverPlainRowsToTheNextBlock() {
        world = TestGame.start();
        // Trace: NoProp 1 fails, yet the plain ChangeMoney 10 runs (510) and the block after it
        // does not. InheritedCondition reuses the failure and skips +2. HaveProp 1 holds and opens
        // its block, but NoProp 1 inside it fails, and that last result skips the +4 block and
        // InheritedCondition's +8.
        run(new String[][]{
            {"NoProp", "1"}, {"ChangeMoney", "10"}, {"{"}, {"ChangeMoney", "1"}, {"}"},
            {"InheritedCondition", "ChangeMoney", "2"},
            {"HaveProp", "1"}, {"{"}, {"NoProp", "1"}, {"}"}, {"{"}, {"ChangeMoney", "4"}, {"}"},
            {"InheritedCondition", "ChangeMoney", "8"},
        });
        assertEquals(510, GameData.money);
        // A new script starts as if its last condition held.
        run(new String[][]{{"{"}, {"ChangeMoney", "1"}, {"}"}, {"InheritedCondition", "ChangeMoney", "2"}});
        assertEquals(513, GameData.money);
    }

    @Test
    public void continuationWaitsUntilEveryStepItRanHasEnded() {
        enterRoad();
        Actor granny = world.findActor(21);
        // ContinousExecution 3 starts the next three rows together: +1 gold, the walk and the
        // dialog; the final +2 waits until all three have ended.
        run(new String[][]{
            {"ContinousExecution", "3"}, {"ChangeMoney", "1"}, {"CharacterWalk", "21", "3", "24"}, {"Dialog", "Một"},
            {"ChangeMoney", "2"},
        });
        // All three ran in the first frame; the dialog waits.
        assertEquals(501, GameData.money);
        assertTrue(granny.walking);
        assertEquals("Một", page());
        TestGame.press(Canvas.FIRE);
        TestGame.frames(1);
        // The dialog is gone but the walk has not ended: the script still waits.
        assertNull(world.overlay);
        assertTrue(world.scriptRunner.running);
        assertEquals(501, GameData.money);
        TestGame.frames(10);
        assertFalse(world.scriptRunner.running);
        assertEquals(503, GameData.money);
        // Only after the walk ends, moving her from x 76 to 100, does the +2 run, giving 503.
        assertEquals(100, granny.x);
    }

    // ---------------------------------------------------------------- helpers

    /** A new game with the party at the west entry of scene 2. */
    private void enterRoad() {
        // DialogUtils.enterMap puts the party at (40, 200) in scene 2; one frame lets the move
        // take effect.
        world = TestGame.start();
        DialogUtils.enterMap(40, 200, 2);
        TestGame.frames(1);
    }

    /** Walks the lead along the road (y 200) to x and turns it to the NPC above or below. */
    private static void face(int x, boolean up) {
        Actor lead = GameData.team[0];
        // One frame off the road axis steps the lead back to y 200.
        if (lead.y != 200) {
            TestGame.hold(lead.y < 200 ? Canvas.DOWN : Canvas.UP, 1);
        }
        if (lead.x != x) {
            // The hold length assumes three units per frame: from x 40 to 76 that is 36 / 3 = 12
            // frames. Distances that are not a multiple of 3 are cut short by the division.
            TestGame.hold(lead.x < x ? Canvas.RIGHT : Canvas.LEFT, Math.abs(x - lead.x) / 3);
        }
        // One more frame turns the lead toward the NPC above or below.
        TestGame.hold(up ? Canvas.UP : Canvas.DOWN, 1);
    }

    /** Talks to the NPC at x above or below the road and plays the script to its end. */
    private String talk(int x, boolean up, int[] choices) {
        face(x, up);
        TestGame.press(Canvas.FIRE);
        return play(choices);
    }

    /**
     * Plays the running script to its end as a user would: FIRE through dialogs and messages,
     * the choices in order in the selection list, SOFT_LEFT twice at a task prompt. Returns
     * every dialog page and message shown.
     */
    private String play(int[] choices) {
        StringBuffer log = new StringBuffer();
        int next = 0;
        // After face alone the script is not running yet, so FIRE starts it here.
        if (!world.scriptRunner.running) {
            TestGame.press(Canvas.FIRE);
        }
        // The 300-step cap turns a stuck script into a failed assert instead of a hung test.
        for (int i = 0; i < 300 && world.scriptRunner.running; i++) {
            if (world.overlay != null) {
                log.append(page()).append('\n');
                TestGame.press(Canvas.FIRE);
            } else if (world.state == 3) {
                log.append(world.messageLines[0]).append('\n');
                // FIRE repeats until the message is gone, which covers boxes that scroll.
                while (world.state == 3 && world.messageLines != null) {
                    TestGame.press(Canvas.FIRE);
                }
            } else if (world.state == 2) {
                // Each list consumes the next entry of choices; DOWN is pressed that many times
                // before FIRE picks it.
                for (int k = 0; k < choices[next]; k++) {
                    TestGame.press(Canvas.DOWN);
                }
                next++;
                TestGame.press(Canvas.FIRE);
            } else if (world.state == 9) {
                // The task prompt needs one SOFT_LEFT to turn the page and a second to accept,
                // with a paint in between.
                TestGame.press(Keys.SOFT_LEFT);
                TestGame.paint();
                TestGame.press(Keys.SOFT_LEFT);
            } else {
                TestGame.frames(1);
            }
        }
        assertFalse(world.scriptRunner.running);
        return log.toString();
    }

    /** The dialog page shown. */
    private String page() {
        // Line breaks become spaces so pages can be matched against one-line strings.
        return ((String[]) world.overlay.data)[world.overlayStep].replace('\n', ' ');
    }

    /** Runs a script of rows as an event would, until it ends. */
    private void run(String[][] script) {
        Dialog d = new Dialog();
        d.script = script;
        world.scriptRunner.begin(d);
        TestGame.frames(1);
        // Up to ten more frames run while the script lasts, stopping early at a dialog so the
        // caller can look at it or press FIRE.
        for (int i = 0; i < 10 && world.scriptRunner.running && world.overlay == null; i++) {
            TestGame.frames(1);
        }
    }

    /** Each case: "1" or "0" for held or failed, then the rows before the block, ";" between rows. */
    private void runConditions(String[][] cases) {
        for (int i = 0; i < cases.length; i++) {
            // The block sets resurrectScene to 7 only if the condition rows before it held.
            String[][] script = {{"{"}, {"ResurrectionPoint", "7", "0"}, {"}"}};
            int end = cases[i].length;
            // Scanning from the end, each ";" or the start closes a row, and that row is put in
            // front of the script. For example, "1, RandomNum, 3, 3, ;, JudgeProp, EQ, 3" gives
            // RandomNum 3 3, then JudgeProp EQ 3, then the block.
            for (int k = end - 1; k >= 0; k--) {
                if (k == 0 || cases[i][k].equals(";")) {
                    String[] row = new String[end - k - 1];
                    System.arraycopy(cases[i], k + 1, row, 0, row.length);
                    String[][] longer = new String[script.length + 1][];
                    longer[0] = row;
                    System.arraycopy(script, 0, longer, 1, script.length);
                    script = longer;
                    end = k;
                }
            }
            // Cleared first so that a leftover 7 from an earlier case cannot pass a case that
            // should fail.
            GameData.resurrectScene = 0;
            run(script);
            assertFalse(world.scriptRunner.running);
            // script[length − 4] is the last row before the three block rows, so the failure
            // message names the condition tested.
            assertEquals(script[script.length - 4][0] + " case " + i, cases[i][0].equals("1") ? 7 : 0, GameData.resurrectScene);
        }
    }
}
