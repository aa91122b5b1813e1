package EvbeRia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It shows the main index, and the screens end it through
 * quitApp.
 */
public class EvbeRia_2 extends MIDlet {
    public static EvbeRia_2 instance;
    private DMIndex displayable;

    public EvbeRia_2() {
        instance = this;
    }

    public void startApp() {
        if (displayable == null) {
            displayable = new DMIndex();
        }
        Display.getDisplay(this).setCurrent(displayable);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Destroys the MIDlet and tells the host that it has ended.
     */
    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
