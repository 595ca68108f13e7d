/*
 * Checks that a new game opens scene 1 in phase 2 and state 1, with the lead in the scene, and
 * paints it.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void newGameShowsSceneOne() {
        World world = TestGame.start();
        assertEquals(1, GameData.sceneId);
        assertEquals(2, world.phase);
        assertEquals(1, world.state);
        assertSame(GameData.team[0], world.findActor(GameData.team[0].modelId));
        TestGame.paint();
    }
}
