import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Background music; the scripts stop it when the game ends. Nothing starts one yet, so Main.music
 * stays null.
 */
public final class Music {

    private Player player;

    public final void stop() {
        try {
            // A MediaException from stopping is printed and otherwise ignored.
            player.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
