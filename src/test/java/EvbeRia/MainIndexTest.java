/*
 * Drives the whole MIDlet through Phone's headless emulator: each test calls start() for a fresh
 * MIDlet on its splash, presses keys, then checks the screen type with current(), the end with
 * ended(), or the pixel at a fixed point against the flat colour of the placeholder image expected
 * there. Since every placeholder is one colour, one pixel inside a tile identifies which tile,
 * selected or not, is drawn on that row.
 */
package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1, 2, 6, 8 and 9: the main index, its sub-index, the random poem, about and exit. */
public class MainIndexTest {
    private static final String TILES = "/EvbeRia/Graphics/MainPage/";

    @Test
    public void splashThenMainIndexWhoseSelectionWraps() throws Exception {
        start();
        assertTrue(current() instanceof DMIndex);
        assertEquals(colour("/EvbeRia/Graphics/splash.png"), pixel(88, 110));

        // The first key only dismisses the splash. Four rows fit, item 1 on the top one.
        press(DOWN);
        assertEquals(colour(TILES + "selected1.png"), pixel(88, 40));
        // UP from item 1 wraps to item 6, drawn on the bottom row.
        press(UP);
        assertEquals(colour(TILES + "selected6.png"), pixel(88, 190));
        // With item 6 on the bottom of four rows, the top row holds item 3, drawn unselected.
        assertEquals(colour(TILES + "unselected3.png"), pixel(88, 40));
        // DOWN from item 6 wraps to item 1.
        press(DOWN);
        assertEquals(colour(TILES + "selected1.png"), pixel(88, 40));
        // From item 1, two LEFT and one RIGHT end on item 6, as they would if LEFT stepped like UP
        // and RIGHT like DOWN: 1, 6, 5, 6.
        press(LEFT, LEFT, RIGHT);
        assertEquals(colour(TILES + "selected6.png"), pixel(88, 190));
    }

    @Test
    public void subIndexMenuGoesBackOrExits() throws Exception {
        start();
        // DOWN dismisses the splash and FIRE opens item 1, the sub-index.
        press(DOWN, FIRE);
        // Five rows 40 px apart, item 1 on the top one.
        assertEquals(colour("/EvbeRia/Graphics/SubPage/selected1.png"), pixel(88, 30));
        press(SOFT);
        // SOFT opens the menu over the sub-index.
        assertEquals(colour("/EvbeRia/Graphics/Menu/MenuBackground3.png"), pixel(88, 135));
        press(FIRE);
        // Menu item 1 goes back to the main index, with item 1 still selected.
        assertEquals(colour(TILES + "selected1.png"), pixel(88, 40));

        // FIRE reopens the sub-index, and menu item 2 exits.
        press(FIRE, SOFT, DOWN, FIRE);
        assertTrue(ended());
    }

    @Test
    public void randomPoemOpensAfterTheIntentionImage() throws Exception {
        start();
        // The splash takes the first DOWN, so two more DOWN select item 3.
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(colour("/EvbeRia/Graphics/niyat.png"), pixel(88, 110));
        press(DOWN);
        CMemo memo = (CMemo) current();
        assertEquals("   FAL HAFQ", memo.HeaderMemo);
        assertTrue(memo.FileAddress.matches("/EvbeRia/Content/\\d+\\.bin"));
        int poem = Integer.parseInt(memo.FileAddress.replaceAll("\\D", ""));
        assertTrue(poem >= 40 && poem <= 534);

        press(SOFT, FIRE);
        assertTrue(current() instanceof DMIndex);
        assertEquals(colour(TILES + "unselected1.png"), pixel(88, 40));
    }

    @Test
    public void aboutPagesWithinThreeImages() throws Exception {
        start();
        // UP from item 1 wraps to item 6 and the second UP reaches item 5, the about item.
        press(DOWN, UP, UP, FIRE);
        assertTrue(current() instanceof CAbout);
        String about = "/EvbeRia/Graphics/about-";
        assertEquals(colour(about + "1.png"), pixel(88, 100));
        // DOWN turns the page forward and stops at the third image; UP turns back and stops at the
        // first.
        press(DOWN);
        assertEquals(colour(about + "2.png"), pixel(88, 100));
        press(DOWN, DOWN);
        assertEquals(colour(about + "3.png"), pixel(88, 100));
        press(UP);
        assertEquals(colour(about + "2.png"), pixel(88, 100));
        press(UP, UP);
        assertEquals(colour(about + "1.png"), pixel(88, 100));
        press(FIRE);
        assertTrue(current() instanceof DMIndex);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        // UP from item 1 wraps to item 6, the exit item.
        press(DOWN, UP, FIRE);
        assertTrue(ended());
    }
}
