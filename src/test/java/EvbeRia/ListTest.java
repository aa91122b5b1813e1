package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 3, 4 and 5: the index lists, their filter and menu, and their reads across the 1000-byte window. */
public class ListTest {
    /** The entries of an index list that contain the filter, in order. */
    private static List<String> entries(String list, String filter) throws Exception {
        List<String> entries = new ArrayList<String>();
        for (String row : content(list).split("\r\n")) {
            if (row.indexOf('$') >= 0 && row.contains(filter)) {
                entries.add(row);
            }
        }
        return entries;
    }

    /** Opens the list's current entry, checks that the reader shows its poem, and goes back. */
    private static void assertOpens(String entry) throws Exception {
        press(FIRE);
        CMemo memo = (CMemo) current();
        String text = entry.substring(0, entry.indexOf('$'));
        String number = new StringBuilder(entry.substring(entry.indexOf('$') + 1)).reverse().toString();
        assertEquals(text, memo.HeaderMemo);
        assertEquals("/EvbeRia/Content/" + number + ".bin", memo.FileAddress);
        press(SOFT, FIRE);
        assertTrue(current() instanceof CTree);
    }

    private static CTree openList() throws Exception {
        start();
        press(DOWN, DOWN, FIRE);
        return (CTree) current();
    }

    @Test
    public void indexListsOpenTheChosenPoem() throws Exception {
        CTree tree = openList();
        assertEquals("/EvbeRia/Content/kashf.bin", tree.TreeAddress);
        // DOWN from keyboard row 4 hands the focus to the list.
        press(DOWN, DOWN, DOWN, DOWN);
        assertFalse(tree.KeyboardFocus);
        repeat(10, DOWN);
        press(UP);
        assertOpens(entries("kashf.bin", "").get(9));

        // List menu item 3 back to the main index, its item 1 the sub-index, and that one's item 2.
        press(SOFT, DOWN, DOWN, FIRE, UP, FIRE, DOWN, FIRE);
        assertEquals("/EvbeRia/Content/fehrest2.bin", tree.TreeAddress);
        press(DOWN);
        assertOpens(entries("fehrest2.bin", "").get(1));
    }

    @Test
    public void filterKeepsTheEntriesThatContainIt() throws Exception {
        CTree tree = openList();
        // Row 1, column 10 is backspace.
        type("TBz\b");
        enter();
        assertFalse(tree.KeyboardFocus);
        press(DOWN);
        assertOpens(entries("kashf.bin", "TB").get(1));
        // The clear key deletes the last letter.
        press(CLEAR, DOWN);
        assertOpens(entries("kashf.bin", "T").get(1));

        // With no entry to show, the list keeps the no-match line and does not take the focus.
        press(SOFT, FIRE);
        type("zQzQ");
        assertTrue(entries("kashf.bin", "TzQzQ").isEmpty());
        enter();
        assertTrue(tree.KeyboardFocus);
        assertEquals(0xFFFFFF, pixel(88, 150));
        // Row 4, column 0 clears the filter.
        type("\u0018");
        enter();
        assertFalse(tree.KeyboardFocus);
        assertOpens(entries("kashf.bin", "").get(0));
    }

    @Test
    public void listMenuMovesTheFocusHidesTheKeyboardGoesBackOrExits() throws Exception {
        CTree tree = openList();
        press(SOFT, FIRE);
        assertFalse(tree.KeyboardFocus);
        press(SOFT, FIRE);
        assertTrue(tree.KeyboardFocus);
        press(SOFT, DOWN, FIRE);
        assertFalse(tree.KeyboardShow);
        assertFalse(tree.KeyboardFocus);
        press(SOFT, DOWN, FIRE);
        assertTrue(tree.KeyboardShow);

        // RIGHT scrolls an entry wider than the list sideways, and LEFT back; a short one stays.
        int[] shortEntry = pixels();
        press(RIGHT);
        assertArrayEquals(shortEntry, pixels());
        List<String> kashf = entries("kashf.bin", "");
        for (int i = 0; kashf.get(i).length() < 25; i++) {
            press(DOWN);
        }
        int[] wideEntry = pixels();
        press(RIGHT);
        assertFalse(Arrays.equals(wideEntry, pixels()));
        press(LEFT);
        assertArrayEquals(wideEntry, pixels());

        press(SOFT, DOWN, DOWN, FIRE);
        assertTrue(current() instanceof DMIndex);
        press(FIRE, SOFT, UP, FIRE);
        assertTrue(ended());
    }

    @Test
    public void listReadsForwardAndBackwardAcrossItsWindow() throws Exception {
        openList();
        press(DOWN, DOWN, DOWN, DOWN);
        List<String> kashf = entries("kashf.bin", "");
        repeat(150, DOWN);
        assertOpens(kashf.get(150));
        repeat(100, UP);
        assertOpens(kashf.get(50));

        press(SOFT, FIRE);
        type("T");
        enter();
        List<String> filtered = entries("kashf.bin", "T");
        repeat(110, DOWN);
        assertOpens(filtered.get(110));
        repeat(80, UP);
        assertOpens(filtered.get(30));
    }
}
