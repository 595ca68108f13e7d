/**
 * The selection list of game state 2. DialogSelect fills goods and opens it in BUY_MODE; the
 * chosen line becomes the world's purchase. Mode 0 walks through steps of lines and then
 * settles a pending sale.
 */
public final class Shop {

    public static final int BUY_MODE = 1;

    // Lines shown at once; KeyHandler keeps selected - top below it.
    public static final int PAGE_SIZE = 4;

    public String[] goods;

    public int mode;

    public boolean visible;

    public int selected;

    // First visible line.
    public int top;

    // Mode 0: the line lists of the steps and the current step.
    public String[][] steps;

    public int step;

    // Mode 0: the sale settled after the last step; may stay null.
    public Sale sale;

    public final void init() {
        selected = 0;
        top = 0;
        step = 0;
        visible = false;
    }

    public final void selectNext() {
        if (selected < goods.length - 1) {
            selected++;
        }
        if (selected - top == PAGE_SIZE) {
            top++;
        }
    }

    public final void selectPrevious() {
        // top moves up only while the selection sits on the first visible line, and this happens
        // before selected decreases.
        if (top > 0 && top == selected) {
            top--;
        }
        if (selected > 0) {
            selected--;
        }
    }

    /**
     * True once the last line of the current step is selected.
     */
    public final boolean isConfirmed() {
        // With no goods, goods.length - 1 is -1, so an empty list counts as confirmed.
        return selected >= goods.length - 1;
    }

    /**
     * Shows the lines of the next step from the top.
     */
    public final void nextStep() {
        step++;
        // steps[step] must exist; going past the last step throws ArrayIndexOutOfBoundsException.
        goods = steps[step];
        selected = 0;
        top = 0;
    }

    /**
     * Goods put up for sale; only their category is read.
     */
    public static final class Goods {

        public int id;

        public int category;

        public final int getCategory() {
            return category;
        }
    }

    /**
     * A pending sale of amount units of content; kind 1 is a bag item.
     */
    public static final class Sale {

        public int kind;

        public Goods content;

        public int amount;

        /**
         * Gives count units back to the bag.
         */
        public final void restore(int count) {
            // content must be set; after dispose it is null.
            GameData.addItem(content.id, count);
        }

        /**
         * After the units went back, the sale holds none.
         */
        public final void clearAmount() {
            amount = 0;
        }

        public final void dispose() {
            content = null;
        }
    }
}
