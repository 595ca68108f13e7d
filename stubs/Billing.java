/**
 * Stand-in for the SMS billing service (no operator here): it shows the offer read from
 * /bin/smsmenu.bin and always answers unpaid. Only a test's own call may set the two flags.
 */
public final class Billing {

    /** Flight transform bought by SMS; unpaid, so false. */
    public static boolean transformUnlocked = false;

    /** The token bought by SMS that HaveSign tests; unpaid, so false. */
    public static boolean hasSign = false;

    /** The offer's lines: the value lines of the menu file, wrapped to the offer box. */
    public static String[] offer;

    /** The offer chosen on the screen, -1 while the list is shown. */
    private int item = -1;

    /** Reads the offer and shows it (world state 10). */
    public static void loadMenu(String path) {
        String text = DrawUtil.readText(path);
        StringBuffer lines = new StringBuffer();
        int start = 0;
        while (text != null && start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                lines.append(line.substring(line.indexOf('=') + 1)).append('\n');
            }
            start = end + 1;
        }
        // The box of World.paint is the screen less 16 on each side, its text 8 more inside.
        offer = DrawUtil.wrapText(lines.toString(), Config.screenSize[0] - 48);
        GameCanvas.instance.world.state = 10;
    }

    /**
     * Chooses offer id; choosing the shown offer again sends the SMS, which is never paid, and
     * closes the screen.
     */
    public final void open(int id) {
        if (item != id) {
            item = id;
            return;
        }
        item = -1;
        GameCanvas.instance.showTip("Ch\u01B0a thanh to\u00E1n", 10);
        GameCanvas.instance.world.closeSms();
    }

    final void reset() {
        item = -1;
    }
}
