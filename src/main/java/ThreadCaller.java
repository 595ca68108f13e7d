public final class ThreadCaller implements Runnable {

    private String path;

    private String key;

    private Drawable callback;

    private ThreadCaller() {
        this.path = null;
        this.key = null;
    }

    public static final void start(String path, String key, Drawable callback) {
        ThreadCaller caller;
        (caller = new ThreadCaller()).path = path;
        caller.key = key;
        caller.callback = callback;
        new Thread(caller).start();
    }

    /**
     * Always reports input id 0 with a null text. The callback runs on the new thread, not the
     * caller's thread.
     */
    public final void run() {
        callback.onTextInput(0, null);
    }


}
