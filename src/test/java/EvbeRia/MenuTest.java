/*
 * Builds a CMenu of three items directly on an off-screen 176 by 220 image, after start() launches
 * the MIDlet in the emulator, and feeds it keys. HandelKey returns -1 while the menu stays open or
 * when a soft key closes it, and the 1-based number of the item that FIRE chooses, which also
 * closes it.
 */
package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** CMenu: its wrap-around, its 1-based choice and the soft keys that close it. */
public class MenuTest {
    @Test
    public void menuWrapsAndReportsTheItemChosen() throws Exception {
        start();
        CMenu menu = new CMenu(Image.createImage(176, 220).getGraphics(), 176, 220);
        menu.AddItem("A");
        menu.AddItem("B");
        menu.AddItem("C");
        menu.open();
        // UP from item 1 wraps to item 3, C.
        assertEquals(-1, menu.HandelKey(UP, Canvas.UP));
        assertTrue(menu.Visible);
        assertEquals(3, menu.HandelKey(FIRE, Canvas.FIRE));
        assertFalse(menu.Visible);

        menu.open();
        // UP to C, then DOWN wraps to A and DOWN again reaches B, item 2.
        menu.HandelKey(UP, Canvas.UP);
        menu.HandelKey(DOWN, Canvas.DOWN);
        menu.HandelKey(DOWN, Canvas.DOWN);
        assertEquals(2, menu.HandelKey(FIRE, Canvas.FIRE));

        for (int softKey : new int[] {CMenu.LeftFnKey, CMenu.RightFnKey}) {
            menu.open();
            assertEquals(-1, menu.HandelKey(softKey, 0));
            assertFalse(menu.Visible);
        }
    }
}
