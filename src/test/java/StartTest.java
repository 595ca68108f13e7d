import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void newGameShowsSceneOneAndTheMenuOpensAndCloses() {
        World world = TestGame.start();
        assertEquals(1, GameData.sceneId);
        assertEquals(2, world.phase);
        assertEquals(1, world.state);
        assertSame(GameData.team[0], world.findActor(GameData.team[0].modelId));
        TestGame.paint();

        TestGame.press(Keys.SOFT_LEFT);
        assertEquals(4, world.state);
        assertNotNull(world.menuScreen);
        TestGame.paint();

        TestGame.press(Keys.SOFT_RIGHT);
        assertEquals(1, world.state);
        assertNull(world.menuScreen);
    }
}
