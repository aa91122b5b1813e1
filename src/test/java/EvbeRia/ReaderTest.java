package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 10 to 14: the poem reader's paging, rotation, fonts, frame, back and exit. */
public class ReaderTest {
    /** Opens a poem from the first index list. */
    private static CMemo openPoem(int number) throws Exception {
        start();
        press(DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, DOWN);
        repeat(number - 1, DOWN);
        press(FIRE);
        return (CMemo) current();
    }

    /** Where each row of a poem starts. */
    private static int[] rows(String poem) {
        int[] rows = new int[poem.split("\n").length];
        for (int row = 1; row < rows.length; row++) {
            rows[row] = poem.indexOf('\n', rows[row - 1]) + 1;
        }
        return rows;
    }

    @Test
    public void readerPagesAndScrollsSideways() throws Exception {
        // Poem 40 has 20 rows; a page holds 7.
        CMemo memo = openPoem(40);
        int[] rows = rows(content("40.bin"));
        assertEquals(0, memo.FilePreIndex);
        // The next page starts with the last row of this one.
        press(DOWN);
        assertEquals(rows[6], memo.FilePreIndex);
        press(DOWN);
        assertEquals(rows[12], memo.FilePreIndex);
        press(UP);
        assertEquals(rows[6], memo.FilePreIndex);
        press(UP, UP);
        assertEquals(0, memo.FilePreIndex);
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals(rows[18], memo.FilePreIndex);

        // LEFT scrolls the rows sideways by 20 px while the widest one (27 glyphs, 189 px) is cut.
        press(UP, UP, UP);
        int[] page = pixels();
        press(LEFT);
        int[] scrolled = pixels();
        assertFalse(Arrays.equals(page, scrolled));
        press(LEFT);
        assertArrayEquals(scrolled, pixels());
        press(RIGHT);
        assertArrayEquals(page, pixels());
    }

    @Test
    public void rotationTurnsRowsIntoColumns() throws Exception {
        CMemo memo = openPoem(40);
        int[] rows = rows(content("40.bin"));
        // Menu item 2. A page of columns holds 5 rows, and UP and DOWN now scroll.
        press(SOFT, DOWN, FIRE, DOWN);
        assertEquals(0, memo.FilePreIndex);
        press(RIGHT);
        assertEquals(rows[4], memo.FilePreIndex);
        press(LEFT);
        assertEquals(0, memo.FilePreIndex);

        press(SOFT, DOWN, FIRE, DOWN);
        assertEquals(rows[6], memo.FilePreIndex);
    }

    @Test
    public void fontChooserStepsWithinTwelveFonts() throws Exception {
        CMemo memo = openPoem(1);
        // Menu item 3 opens the chooser on "next", from font 1.
        press(SOFT, DOWN, DOWN, FIRE, FIRE);
        assertEquals(2, memo.STD.FontNum);
        repeat(12, FIRE);
        assertEquals(12, memo.STD.FontNum);
        // LEFT moves to "previous", DOWN to "confirm".
        press(LEFT, FIRE, DOWN, FIRE, DOWN);
        assertEquals(11, memo.STD.FontNum);
        assertEquals(24, memo.LineSpace);

        // A soft key cancels the chooser and keeps the confirmed font.
        press(SOFT, DOWN, DOWN, FIRE, FIRE, SOFT);
        assertEquals(11, memo.STD.FontNum);
        assertEquals(24, memo.LineSpace);
    }

    @Test
    public void frameHidesAndShowsWithItsLabel() throws Exception {
        CMemo memo = openPoem(1);
        int frame = colour("/EvbeRia/Graphics/Memo/Right.png");
        assertEquals(frame, pixel(172, 100));
        // Menu item 4.
        press(SOFT, UP, UP, FIRE);
        assertEquals("NMAIY HAYIh", memo.Menu.Items[3]);
        assertNotEquals(frame, pixel(172, 100));
        press(SOFT, UP, UP, FIRE);
        assertEquals("UDM NMAIY HAYIh", memo.Menu.Items[3]);
        assertEquals(frame, pixel(172, 100));
    }

    @Test
    public void readerGoesBackToItsListOrExits() throws Exception {
        openPoem(1);
        press(SOFT, FIRE);
        assertTrue(current() instanceof CTree);
        press(FIRE, SOFT, UP, FIRE);
        assertTrue(ended());
    }
}
