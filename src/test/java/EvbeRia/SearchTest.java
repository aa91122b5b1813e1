package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 7: the search, its reads of 3000 bytes, its cap of 100 results and its menu in the reader. */
public class SearchTest {
    /** The poem and row start of every match, in the order the search lists them. */
    private static List<int[]> matches(String text) throws Exception {
        List<int[]> matches = new ArrayList<int[]>();
        for (int poem = 1; poem <= 576; poem++) {
            String content = content(poem + ".bin");
            for (int at = content.indexOf(text); at >= 0 && at < content.indexOf('@'); at = content.indexOf(text, at + 1)) {
                matches.add(new int[] {poem, content.lastIndexOf('\n', at) + 1});
            }
        }
        return matches;
    }

    private static CSearch openSearch() throws Exception {
        start();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        return (CSearch) current();
    }

    /** Waits for the search on the timer, then presses the key that opens its first result. */
    private static CMemo firstResult() throws Exception {
        waitFor(() -> {
            if (current() instanceof CMemo) {
                return true;
            }
            press(DOWN);
            return false;
        });
        return (CMemo) current();
    }

    private static void assertShows(int[] match) {
        CMemo memo = (CMemo) current();
        assertEquals("/EvbeRia/Content/" + match[0] + ".bin", memo.FileAddress);
        assertEquals(match[1], memo.FilePreIndex);
    }

    @Test
    public void searchOpensEachResultInTheReader() throws Exception {
        CSearch search = openSearch();
        // Row 4, column 10 with no text starts no search.
        enter();
        Thread.sleep(500);
        press(DOWN);
        Thread.sleep(300);
        settle();
        assertSame(search, current());

        // Search menu item 2 searches; poems 7, 71 and 94 hold the text.
        type("EbH HdgF");
        press(SOFT, DOWN, FIRE);
        List<int[]> found = matches("EbH HdgF");
        CMemo memo = firstResult();
        assertShows(found.get(0));
        assertEquals("NTIJh JSTJOI  EbH HdgF", memo.HeaderMemo);
        // The first result's menu: next, end. The second's: next, previous, end.
        press(SOFT, FIRE);
        assertShows(found.get(1));
        press(SOFT, DOWN, FIRE);
        assertShows(found.get(0));
        press(SOFT, DOWN, FIRE);
        assertTrue(current() instanceof DMIndex);

        // Search menu item 1 goes back, item 3 exits.
        press(FIRE, SOFT, FIRE);
        assertTrue(current() instanceof DMIndex);
        press(FIRE, SOFT, UP, FIRE);
        assertTrue(ended());
    }

    @Test
    public void searchFindsTextAcrossTwoReads() throws Exception {
        // The row of 300.bin that holds byte 3000 is found only once both reads are joined.
        String poem = content("300.bin");
        int row = poem.lastIndexOf('\n', 3000) + 1;
        String text = poem.substring(row, poem.indexOf('\r', row));
        assertEquals(1, matches(text).size());
        openSearch();
        type(text);
        enter();
        firstResult();
        assertShows(new int[] {300, row});

        // The part of that row in the first read is carried into the second too, and counted once.
        String start = poem.substring(row, 2999);
        assertEquals(1, matches(start).size());
        press(SOFT, FIRE, FIRE);
        type(start);
        enter();
        CMemo memo = firstResult();
        assertShows(new int[] {300, row});
        assertFalse(memo.EnableNextResult);
    }

    @Test
    public void searchKeepsAHundredResults() throws Exception {
        openSearch();
        type("T");
        enter();
        List<int[]> found = matches("T");
        CMemo memo = firstResult();
        repeat(99, SOFT, FIRE);
        assertShows(found.get(99));
        // The last result's menu: previous, end.
        assertFalse(memo.EnableNextResult);
        press(SOFT, FIRE);
        assertShows(found.get(98));
    }
}
