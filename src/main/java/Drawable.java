/**
 * A screen that takes the result of a text input (ThreadCaller reports it).
 */
public interface Drawable {

    void onTextInput(int id, String text);
}
