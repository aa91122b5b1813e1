/*
 * Pops up a centred list menu and draws it through a CPrint instance. Items are added with
 * AddItem, open shows the menu with the first item selected, and HandelKey moves the selection
 * with wrap-around and reports the chosen item. Repeint draws the background strips, a highlight
 * bar and each item's text, and it draws whether or not Visible is set. The first paint loads font
 * 1 and the three background images, so that paint also does the resource loading.
 */
package EvbeRia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CMenu {

    public Graphics g = null;
    public CPrint STD = new CPrint();
    private int screen_with;
    private int screen_height;
    private int Left = 0;
    private int Top = 0;
    private Image imgHeader;
    /**
     * Count of items and also the next free slot in Items.
     */
    public int MenuCount = 0;
    public String[] Items;
    private int SelectedIndex = 0;
    private int MenuWidth = 138;
    private int MenuOffset = 0;
    private int TopOffset = 10;
    protected boolean Visible = false;
    protected String HeadUrl = "/EvbeRia/Graphics/Menu/MenuHeader.png";
    public static final int RightFnKey = -7;
    public static final int LeftFnKey = -6;
    /**
     * Row step in pixels for the highlight and the text, while the background strips step 20 px
     * per row.
     */
    public static final int paresh = 19;
    private Image TopImage;
    private Image ButtomImage;
    private Image MiddleImage;
    private boolean ImageLoaded = false;

    /**
     * Keeps the Graphics for every later paint and makes room for ten items. If the header image
     * fails to load, imgHeader stays null and construction still completes.
     */
    public CMenu(Graphics gr, int w, int h) {
        g = gr;
        screen_with = w;
        screen_height = h;
        Items = new String[10];
        try {
            imgHeader = Image.createImage(HeadUrl);
        } catch (IOException e) {
            System.out.println("Cannot Load Menu Header Picture");
        }
    }

    /**
     * The array holds ten items, so an eleventh call indexes past its end.
     */
    public void AddItem(String str) {
        Items[MenuCount] = str;
        MenuCount++;
    }

    public void open() {
        Visible = true;
        // Stepping forward from 0 and back again leaves item 0 selected for any count: with three
        // items next_item(0) is 1 and pre_item(1) is 0. With no items pre_item gives -1, the check
        // skips it, and the index stays 0.
        SelectedIndex = next_item(0);
        if (pre_item(SelectedIndex) >= 0) {
            SelectedIndex = pre_item(SelectedIndex);
        }
    }

    /**
     * Action is the key's game action and Key its raw code. Fire hides the menu and returns the
     * one-based position, so item 0 gives 1. Either soft key hides the menu, but without fire the
     * result stays -1.
     */
    public int HandelKey(int Key, int Action) {
        int result = -1;//No Select
        int temp = 0;
        switch (Action) {
            case Canvas.UP:
                temp = pre_item(SelectedIndex);
                if (temp >= 0) {
                    SelectedIndex = temp;
                }
                break;
            case Canvas.DOWN:
                temp = next_item(SelectedIndex);
                if (temp >= 0) {
                    SelectedIndex = temp;
                }
                break;
            case Canvas.FIRE:
                Visible = false;
                result = SelectedIndex + 1;//Return Selected Item
        }
        if (Key == LeftFnKey || Key == RightFnKey) {
            Visible = false;
        }
        return result;

    }

    /**
     * Computes Left and Top, which Repeint reads right after this call, so this call must come
     * first.
     */
    private void ShowBackground() {
        int i = 0;
        if (!ImageLoaded) {
            String BackUrl = "/EvbeRia/Graphics/Menu/MenuBackground";
            try {
                TopImage = Image.createImage(BackUrl + "1.png");
                MiddleImage = Image.createImage(BackUrl + "2.png");
                ButtomImage = Image.createImage(BackUrl + "3.png");
            } catch (IOException e) {
                System.out.println("Cannot Load Menu Background Picture");
            }
            // Set even after a failed load, so loading is not retried.
            ImageLoaded = true;
        }

        // Centres a box 22 px plus 20 px per item tall: with a 208 px screen and three items, Top
        // is (208 - 82) / 2 = 63. Rows start 11 px below Top, and the bottom strip follows the
        // last row.
        Top = (screen_height - (22 + MenuCount * 20)) / 2;
        Left = (screen_with - TopImage.getWidth()) / 2;
        g.drawImage(TopImage, Left, Top, Graphics.TOP | Graphics.LEFT);
        for (i = 0; i < MenuCount; i++) {
            g.drawImage(MiddleImage, Left, Top + 11 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(ButtomImage, Left, Top + 11 + MenuCount * 20, Graphics.TOP | Graphics.LEFT);




    }

    public void LoadFont() {
        // Font 1 with Jahat true, which makes CPrint load the image without the v suffix.
        STD.LoadFont(1, true);
    }

    protected void Repeint() {
        int i = 0;

        // FontNum stays -1 until a font is loaded, so only the first paint loads one.
        if (STD.FontNum < 0) {
            LoadFont();
        }
        ShowBackground();
        g.setColor(150, 170, 255);
        g.fillRect(Left + MenuOffset + 3, Top + TopOffset + SelectedIndex * paresh - 3, MenuWidth + 17, 18);
        g.setColor(0, 0, 0);


        for (i = 0; i < MenuCount; i++) {
            g.drawImage(imgHeader, Left + MenuOffset + MenuWidth + 20, Top + TopOffset + 3 + i * paresh - 2, Graphics.TOP | Graphics.RIGHT);
            // PrintString moves its pen leftwards from the given x, so each item's text ends
            // MenuWidth + 10 px right of Left + MenuOffset; the screen bounds serve as the clip
            // area.
            STD.PrintString(g, Items[i], Left + MenuOffset + MenuWidth + 10, Top + TopOffset + i * paresh - 6, 0, 0, screen_with, screen_height);
        }

    }

    /**
     * From 0 it wraps to the last index, which is -1 when the menu is empty; a negative index
     * comes back unchanged.
     */
    private int pre_item(int item) {
        if (item == 0) {
            return MenuCount - 1;
        } else if (item > 0) {
            item--;
        }
        return item;
    }

    /**
     * From the last index or beyond it wraps to 0, so with one item the selection stays on 0.
     */
    private int next_item(int item) {
        if (item >= MenuCount - 1) {
            return 0;
        } else if (item < MenuCount - 1) {
            item++;
        }
        return item;
    }
}
