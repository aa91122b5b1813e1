package EvbeRia;

import static EvbeRia.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the splash, then the main index of six tiles whose selection wraps. */
public class StartTest {
    @Test
    public void splashThenMainIndexWhoseSelectionWraps() throws Exception {
        start();
        assertTrue(current() instanceof DMIndex);
        assertEquals(colour("/EvbeRia/Graphics/splash.png"), pixel(88, 110));

        // The first key only dismisses the splash. Four rows fit, item 1 on the top one.
        press(DOWN);
        int selected1 = colour("/EvbeRia/Graphics/MainPage/selected1.png");
        assertEquals(selected1, pixel(88, 40));
        // UP from item 1 wraps to item 6, drawn on the bottom row.
        press(UP);
        assertEquals(colour("/EvbeRia/Graphics/MainPage/selected6.png"), pixel(88, 190));
        assertEquals(colour("/EvbeRia/Graphics/MainPage/unselected3.png"), pixel(88, 40));
        // RIGHT from item 6 wraps to item 1.
        press(RIGHT);
        assertEquals(selected1, pixel(88, 40));
        press(LEFT, LEFT, DOWN);
        assertEquals(colour("/EvbeRia/Graphics/MainPage/selected6.png"), pixel(88, 190));
    }
}
