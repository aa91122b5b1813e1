package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** CPrint: the form it picks for each letter from its neighbours, and the clipping of glyphs. */
public class PrintTest {
    private final CPrint print = new CPrint();
    private Image image;
    private Graphics g;

    @Before
    public void loadFont() throws Exception {
        start();
        print.LoadFont(1, true);
        image = Image.createImage(60, 30);
        g = image.getGraphics();
    }

    private int width(String text) {
        return print.PrintString(g, text, 50, 0, 0, 0, 60, 30);
    }

    @Test
    public void formFollowsTheNeighbours() throws Exception {
        // Each glyph's advance becomes its code, so the width of a text sums the forms chosen.
        Field field = CPrint.class.getDeclaredField("charset");
        field.setAccessible(true);
        int[] charset = (int[]) field.get(print);
        for (int code = 0; code < 256; code++) {
            charset[code * 2 + 1] = code << 8;
        }
        // B's forms: alone 74, joined to the letter before 75, to both 76, to the letter after 77.
        assertEquals(74, width("B"));
        assertEquals(77 + 75, width("BB"));
        assertEquals(77 + 76 + 75, width("BBB"));
        assertEquals(77 + 76 + 75, print.WidthString("BBB"));
        // A joins only the letter before it.
        assertEquals(65 + 74, width("AB"));
        assertEquals(77 + 66, width("BA"));
        // s (214) is drawn as it is and passed over, so the two B join across it; a digit is not.
        assertEquals(77 + 214 + 75, width("BsB"));
        assertEquals(74 + 49 + 74, width("B1B"));
        // A code with no form takes the space glyph.
        assertEquals(32, width("$"));
    }

    @Test
    public void glyphsAreClippedToTheBox() throws Exception {
        int ink = colour("/EvbeRia/Font/1.xul");
        // Font 1: glyphs 5 px wide and 15 high, 5 px down, 7 apart. The first ends at x 48 and the
        // box x 40..45, y up to 10 cuts it at x 45; the second, from x 36, keeps its column 40.
        assertEquals(21, print.PrintString(g, "BBB", 50, 0, 40, 0, 45, 10));
        int[] row = new int[60];
        image.getRGB(row, 0, 60, 0, 7, 60, 1);
        for (int x = 0; x < 60; x++) {
            assertEquals("x " + x, x == 40 || x == 43 || x == 44, (row[x] & 0xFFFFFF) == ink);
        }
        image.getRGB(row, 0, 60, 0, 10, 60, 1);
        assertNotEquals(ink, row[43] & 0xFFFFFF);
    }
}
