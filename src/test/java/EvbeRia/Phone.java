package EvbeRia;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet in MicroEmulator without a screen, as the host loads it, and sends keys
 * through the host's event queue. The host paints each screen into its display image.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6, CLEAR = -8;
    /** Rows 1 to 3 of the on-screen keyboard of the list and the search; '\b' is backspace. */
    private static final String[] KEYS = {"zXrgFjUJWH\b", "YSIBLATNMKG", "QbZRdDhOuEC"};
    /** Row 4, in the order RIGHT reaches its keys from column 0: clear (CAN), space, 'P' and 'y'. */
    private static final String ROW4 = "\u0018 Py";
    private static final int[] ROW4_COLS = {0, 5, 8, 9};
    /** The keyboard's column, which stays when the row changes. */
    private static int keyCol;

    /** Starts a new MIDlet, whose splash is then current. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "EvbeRia.EvbeRia_2"});
        keyCol = 0;
        settle();
    }

    /** Types text on the keyboard of a list or search first shown in this MIDlet. */
    static void type(String text) throws Exception {
        for (char letter : text.toCharArray()) {
            int row = 0;
            while (row < 3 && KEYS[row].indexOf(letter) < 0) {
                row++;
            }
            if (row < 3) {
                moveTo(row, KEYS[row].indexOf(letter));
            } else {
                moveTo(3, 0);
                for (int i = 0; i < ROW4.indexOf(letter); i++) {
                    press(RIGHT);
                }
                keyCol = ROW4_COLS[ROW4.indexOf(letter)];
            }
            press(FIRE);
        }
    }

    /** Presses row 4, column 10 of the keyboard: the list takes the focus, or the search starts. */
    static void enter() throws Exception {
        moveTo(3, 0);
        press(LEFT, FIRE);
        keyCol = 10;
    }

    private static void moveTo(int row, int col) throws Exception {
        press(UP, UP, UP);
        for (; keyCol != col; keyCol = (keyCol + 1) % 11) {
            press(RIGHT);
        }
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
    }

    /** Whether the host has ended the MIDlet, which then has no display. */
    static boolean ended() {
        return display() == null;
    }

    /** The host's side of the MIDlet's display; ending the MIDlet cleans it and drops its context. */
    private static DisplayAccess display() {
        MIDletContext context = MIDletBridge.getMIDletContext(EvbeRia_2.instance);
        return context == null ? null : context.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(EvbeRia_2.instance).getCurrent();
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            display().keyPressed(key);
            settle();
        }
    }

    static void repeat(int times, int... keys) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keys);
        }
    }

    /** Waits until the host has run the queued events and the screen changes and paints they cause. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            DisplayAccess display = display();
            if (display == null) {
                return;
            }
            final CountDownLatch done = new CountDownLatch(1);
            display.getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // Once the MIDlet has ended, the host runs no more of its events.
            if (!done.await(2, TimeUnit.SECONDS) || ended()) {
                return;
            }
            display.serviceRepaints();
        }
    }

    /** Waits up to ten seconds for work on another thread, such as a search on the timer. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        settle();
    }

    static int pixel(int x, int y) {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    static int[] pixels() {
        return screen().getRGB(0, 0, 176, 220, null, 0, 176);
    }

    private static BufferedImage screen() {
        J2SEMutableImage screen = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        return (BufferedImage) screen.getImage();
    }

    /** A file under /EvbeRia/Content, one character a byte. */
    static String content(String name) throws Exception {
        InputStream in = Phone.class.getResourceAsStream("/EvbeRia/Content/" + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
        }
        return bytes.toString("ISO-8859-1");
    }

    /** The colour of a placeholder image, which is flat. */
    static int colour(String image) throws Exception {
        int[] rgb = new int[1];
        Image.createImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
