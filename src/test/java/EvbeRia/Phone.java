package EvbeRia;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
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

    /** Starts a new MIDlet, whose splash is then current. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "EvbeRia.EvbeRia_2"});
        settle();
    }

    static Displayable current() {
        return Display.getDisplay(EvbeRia_2.instance).getCurrent();
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            settle();
        }
    }

    /** Waits until the host has run the queued events and the screen changes and paints they cause. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(EvbeRia_2.instance).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(5, TimeUnit.SECONDS);
            MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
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
        J2SEMutableImage screen = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** The colour of a placeholder image, which is flat. */
    static int colour(String image) throws Exception {
        int[] rgb = new int[1];
        Image.createImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
