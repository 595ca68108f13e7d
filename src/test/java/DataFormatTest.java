import org.junit.Test;

import static org.junit.Assert.*;

/** The text formats every data file is read in (design README, "Formats"). */
public class DataFormatTest {

    private static final String TEXT = "eventAmount=2\r\nitem\nitem\t1\nitemend\nrole10:\nx=10\nrole10End\n"
            + "role1:\namount=3\nauto=true\narea=1,2,3,4\nscript:\nDialog\tHello, friend\n\nMessage\t\tlast\n/* note\n*/\nscriptEnd\nrole1End\n"
            + "S1A:\n300=100=20=40\nS1AEnd\n";

    @Test
    public void sectionsMatchWholeLinesAndEndAfterTheirBegin() {
        assertEquals("item\t1\n", DrawUtil.between(TEXT, "item", "itemend"));
        String role = DrawUtil.between(TEXT, "role1:", "role1End");
        assertTrue(role.startsWith("amount=3"));
        assertEquals(10, DrawUtil.readShort(DrawUtil.between(TEXT, "role10:", "role10End"), "x"));
        assertNull(DrawUtil.between(TEXT, "role2:", "role2End"));
        assertNull(DrawUtil.between(null, "item", "itemend"));
    }

    @Test
    public void keysReadTheirFirstValueAndMissingOnesAreEmpty() {
        String role = DrawUtil.between(TEXT, "role1:", "role1End");
        assertEquals(2, DrawUtil.readShort(TEXT, "eventAmount"));
        assertEquals(3, DrawUtil.findByte(role, "amount"));
        assertTrue(DrawUtil.readBoolean(role, "auto"));
        assertEquals(4, DrawUtil.readShortArray(role, "area")[3]);
        assertEquals(0, DrawUtil.readShort(role, "id"));
        assertFalse(DrawUtil.readBoolean(role, "loop"));
        assertNull(DrawUtil.readIntArray(role, "phase"));
        assertNull(DrawUtil.readString(null, "name"));
        assertEquals(0, DrawUtil.readShort(null, "eventAmount"));
    }

    @Test
    public void tableRowsKeepEmptyCellsAndCommentRows() {
        String[][] script = DrawUtil.readStringTable(TEXT, "script:", "scriptEnd", null);
        assertEquals(4, script.length);
        assertEquals("Hello, friend", script[0][1]);
        assertEquals(3, script[1].length);
        assertEquals("", script[1][1]);
        assertEquals("/* note", script[2][0]);
        short[][] areas = DrawUtil.readShortTable(TEXT, "S1A:", "S1AEnd", "=");
        assertEquals(40, areas[0][3]);
        assertNull(DrawUtil.readShortTable(null, "S1A:", "S1AEnd", "="));
    }

    @Test
    public void wrappedLinesFitTheirWidthAndBreakAtNewLines() {
        TestGame.start();
        String[] lines = DrawUtil.wrapText("one two three four five six\nseven", 60);
        StringBuffer words = new StringBuffer();
        for (int i = 0; i < lines.length - 1; i++) {
            assertTrue(DrawUtil.font.stringWidth(lines[i]) <= 60);
            words.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertTrue(lines.length > 2);
        assertEquals("one two three four five six", words.toString());
        assertEquals("seven", lines[lines.length - 1]);
    }
}
