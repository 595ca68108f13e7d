/*
 * Tests the shops by talking to NPCs, pressing keys through MenuTest and TestGame, then checking
 * GameData's money, items, equipment, skills and pets and the character screen's mode. Each test
 * gets a fresh world from newGame, and the sums assume the new game's 500 money.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The shops and the pet camp of the town, opened by its NPCs' scripts. */
public class ShopTest {

    private World world;

    @Before
    public void newGame() {
        world = TestGame.start();
    }

    @Test
    public void itemsAreBoughtByTheAmountAndTheScriptGoesOn() {
        MenuTest.talk(51);
        assertEquals(15, CharacterScreen.screenMode);
        // Item 2 costs 60; three of them.
        MenuTest.keys(new int[]{Canvas.DOWN, Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
        // DOWN picks the second entry, two RIGHTs raise the amount from 1 to 3, and FIRE pays 3 *
        // 60 = 180.
        assertEquals(500 - 3 * 60, GameData.money);
        assertEquals(3, GameData.getPropCount(2));
        TestGame.press(Keys.SOFT_RIGHT);
        TestGame.frames(2);
        assertEquals(1, world.state);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void theAmountStaysFrom1To99AndMoneyMustCoverIt() {
        GameData.money = 50;
        MenuTest.talk(51);
        // Item 1 costs 20: four are refused, two are bought.
        MenuTest.keys(new int[]{Canvas.FIRE, Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
        // LEFT cannot go under 1, three RIGHTs reach 4, and 4 * 20 = 80 is over 50, so nothing is
        // paid; the new game already holds five of item 1.
        assertEquals(50, GameData.money);
        assertEquals(5, GameData.getPropCount(1));
        // The amount picker stays open after a refusal: 4 goes down to 2, and 2 * 20 = 40 leaves
        // 10.
        MenuTest.keys(new int[]{Canvas.LEFT, Canvas.LEFT, Canvas.FIRE});
        assertEquals(10, GameData.money);
        assertEquals(7, GameData.getPropCount(1));
        TestGame.press(Canvas.FIRE);
        for (int i = 0; i < 100; i++) {
            TestGame.press(Canvas.RIGHT);
        }
        // The cap is 99 even though 10 money buys none, and LEFT still steps down from it.
        assertEquals(99, CharacterScreen.buyAmount);
        TestGame.press(Canvas.LEFT);
        assertEquals(98, CharacterScreen.buyAmount);
    }

    @Test
    public void equipmentGoesToTheBagOfItsSlot() {
        MenuTest.talk(51);
        TestGame.press(Keys.SOFT_RIGHT);
        TestGame.frames(2);
        MenuTest.talk(52);
        // Only this shop's nine pieces are listed.
        assertEquals(9, CharacterScreen.itemShopMenu.size());
        MenuTest.keys(new int[]{Canvas.FIRE, Canvas.FIRE});
        // The first piece costs 50 and lands in bag 0.
        assertEquals(450, GameData.money);
        assertTrue(DrawUtil.contains(GameData.equipBagIds[0], 1));
    }

    @Test
    public void aSkillIsLearnedAfterTheConfirmation() {
        MenuTest.talk(53);
        assertEquals(14, CharacterScreen.screenMode);
        // Skill 3 costs 400.
        MenuTest.keys(new int[]{Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE});
        assertFalse(GameData.hasSkill(GameData.team[0], 3));
        TestGame.press(Canvas.FIRE);
        // Only the third FIRE, the confirmation, learns skill 3 and takes 400.
        assertTrue(GameData.hasSkill(GameData.team[0], 3));
        assertEquals(100, GameData.money);
    }

    @Test
    public void thePetCampSendsAPetToRest() {
        MenuTest.talk(56);
        TestGame.press(Canvas.FIRE);
        TestGame.frames(2);
        assertEquals(3, CharacterScreen.screenMode);
        MenuTest.keys(new int[]{Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
        assertFalse(GameData.pets[0].inTeam);
        TestGame.press(Keys.SOFT_RIGHT);
        TestGame.frames(2);
        assertEquals(1, world.state);
        assertFalse(world.scriptRunner.running);
    }

    @Test
    public void mosaicOpensTheEquipmentPage() {
        MenuTest.talk(54);
        assertEquals(5, CharacterScreen.screenMode);
        assertEquals(3, world.menuScreen.tabBar.selected);
        TestGame.paint();
    }
}
