/*
 * A full-screen MIDP canvas shows a splash image and then a vertical list of tile images. The
 * arrow keys move a wrapping selection through the list, and the fire key acts on the selected
 * entry. Fire can switch to a five-entry sub-list, hand the display to another screen, run a
 * two-step random pick, or quit. Boolean flags set in keyPressed and FireProcess decide what the
 * next paint draws. A flag is cleared whenever paint must redraw the whole screen.
 */
package EvbeRia;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DMIndex extends Canvas {
    /* Canvase */
    private CTree Tree = new CTree(this);
    private CSearch Search = new CSearch(this);
    private CAbout About = new CAbout(this);

    private boolean splash = true;
    private boolean Flag_Init = false;
    private boolean Border_show = false;
    private int screen_height;
    private int screen_width;
    private int selected = 1;
    /**
     * BorderWidth is BorderLeft plus BorderRight (30 + 30 = 60), and BorderHeight is BorderTop
     * plus BorderDown (1 + 0). ShowMIndex uses these sums to size the white area between the side
     * strips.
     */
    private static final int BorderLeft = 30;
    private static final int BorderTop = 1;
    private static final int BorderRight = 30;
    private static final int BorderDown = 0;
    private static final int BorderWidth = 60;
    private static final int BorderHeight = 1;
    /**
     * ItemSpace is the vertical pitch of one row: 50 in the main list and 40 in the sub-list.
     */
    private int ItemSpace = 50;
    private boolean EnableFall = false;
    /**
     * keyPressed compares these raw key codes with its argument directly, not through
     * getGameAction, to open the menu.
     */
    public static final int RightFnKey = -7;
    public static final int LeftFnKey = -6;


    /* Menu */
    private int MaxItem = 6;
    /**
     * Row 0 caches selected tiles and row 1 caches unselected ones. Columns 0 to 5 hold main-page
     * tiles and columns 6 to 10 hold sub-page tiles, each loaded once on first use.
     */
    private Image[][] im_tile = new Image[2][11];
    private Image ImageNiyat;

    private boolean ActiveFehrest = false;
    private boolean MenuInit = false;
    private boolean MenuEnable = false;

    private boolean CallShowFall = false;

    public DMIndex() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // If this load fails, ImageNiyat stays null.
            ImageNiyat = Image.createImage("/EvbeRia/Graphics/niyat.png");
        } catch (IOException e) {
            System.out.println("Cannot Load Tile Picture");
        }
    }

    private void LoadImage(int selected_loc, int index) {
        String layer;
        int Currentlayer = index;
        // A column index below 6 maps to a MainPage file; higher indexes are shifted back by 6.
        // File numbers start at 1, so index 7 loads SubPage's selected2.png or unselected2.png.
        if (index < 6) {
            layer = "/EvbeRia/Graphics/MainPage/";
        } else {
            layer = "/EvbeRia/Graphics/SubPage/";
            Currentlayer = index - 6;
        }
        try {
            if (selected_loc == 0) {
                im_tile[0][index] = Image.createImage(layer + "selected" + String.valueOf(Currentlayer + 1) + ".png");
            } else {
                im_tile[1][index] = Image.createImage(layer + "unselected" + String.valueOf(Currentlayer + 1) + ".png");
            }
        } catch (IOException e) {
            System.out.println("Cannot Load Tile Picture");
        }
    }

    private void jbInit() throws Exception {
        setFullScreenMode(true);

    }

    private void ShowSplash(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screen_width, screen_height);
        Image imgSplash;
        try {
            imgSplash = Image.createImage("/EvbeRia/Graphics/splash.png");
            g.drawImage(imgSplash, (screen_width - imgSplash.getWidth()) / 2, (screen_height - imgSplash.getHeight()) / 2, g.TOP | g.LEFT);
        } catch (IOException e) {
            System.out.println("Cannot Load Splash Picture");
        }
        imgSplash = null;
    }

    private void PersonolizeMenu(Graphics g) {
        // The menu object is created once. Later calls reset and refill its two items, so
        // re-running this after MenuInit is cleared does not duplicate entries.
        if (Tree.Memo.Menu == null) {
            Tree.Memo.Menu = new CMenu(g, this.screen_width, this.screen_height);
        }
        Tree.Memo.Menu.MenuCount = 0;
        Tree.Memo.Menu.AddItem("BRGYT Bh FhRST");
        Tree.Memo.Menu.AddItem("WROJ");

        Tree.Memo.Menu.MenuCount = 2;
        MenuInit = true;
    }

    protected void keyRepeated(int keyCode) {
        // Delegating lets a held key keep stepping the selection as if pressed again.
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        // While the random-pick image is showing, any key goes to the second step of ShowFall
        // through paint.
        if (EnableFall) {
            CallShowFall = true;
            repaint();
            return;
        }
        if (splash) {
            // The first key after the splash only dismisses it and does not move the selection.
            splash = false;
        } else {
            // Tree.Memo.Menu is built by the first paint, so this branch expects at least one
            // paint to have run. The menu is reachable only when MenuEnable is set, which happens
            // only in the sub-list.
            if ((Tree.Memo.Menu.Visible) && (MenuEnable)) {
                ProccessKeyMenu(keyCode);
                repaint();
                return;
            } else {
                if (((keyCode == LeftFnKey) || (keyCode == RightFnKey)) && (MenuEnable)) {
                    Tree.Memo.Menu.open();
                    repaint();
                    Border_show = false;
                    return;
                }

                int Action = getGameAction(keyCode);
                switch (Action) {
                    case UP:
                        selected--;
                        break;
                    case LEFT:
                        selected--;
                        break;
                    case RIGHT:
                        selected++;
                        break;
                    case DOWN:
                        selected++;
                        break;
                    case FIRE:
                        FireProcess();
                        break;
                }
            }
        }
        // The selection wraps around, so UP from 1 goes to MaxItem and DOWN from MaxItem goes back
        // to 1.
        if (selected < 1) {
            selected = MaxItem;
        }
        if (selected > MaxItem) {
            selected = 1;
        }
        repaint();
    }

    /**
     * ShowFall runs twice per pick. The first call draws the ImageNiyat screen and sets
     * EnableFall, and paint then draws nothing until a key is pressed. The next keypress makes
     * this call take the first branch and switch displays.
     */
    private void ShowFall(Graphics g) {
        if (EnableFall) {
            EnableFall = false;
            int i;
            Random r = new Random();
            // nextInt(500) gives 0 to 499, so i ranges from 40 to 539. The upper clamp folds 535
            // to 539 into 534; for example, a draw of 497 gives 537 and then 534.
            i = r.nextInt(500);
            i += 40;
            if (i < 40) {
                i = 40;
            }
            if (i > 534) {
                i = 534;
            }

            Border_show = false;
            // Clearing MenuInit and Border_show makes the next paint of this canvas rebuild the
            // menu and redraw the border.
            MenuInit = false;
            Tree.Memo.Init = false;
            Tree.Memo.FileAddress = "/EvbeRia/Content/" + String.valueOf(i) + ".bin";
            Tree.Memo.ScreenWidth = this.screen_width;
            Tree.Memo.ScreenHeight = this.screen_height;
            // Here the parent is this canvas; in FireProcess case 2 and the sub-list branch it is
            // set to Tree instead.
            Tree.Memo.parent = this;
            Tree.Memo.HeaderMemo = "   FAL HAFQ";
            Display.getDisplay(EvbeRia_2.instance).setCurrent(Tree.Memo);

            repaint();
        } else {
            g.setColor(215, 125, 125);
            g.fillRect(0, 0, screen_width, screen_height);
            EnableFall = true;
            g.drawImage(ImageNiyat, (screen_width - ImageNiyat.getWidth()) / 2, (screen_height - ImageNiyat.getHeight()) / 2, g.TOP | g.LEFT);
        }
    }

    private void FireProcess() {
        Border_show = false;

        if (!ActiveFehrest) {
            switch (selected) {
                case 1:
                    // Entering the sub-list changes row pitch and item count and enables the
                    // soft-key menu. The wrap check in keyPressed runs right after, so selected 1
                    // stays valid.
                    ActiveFehrest = true;
                    ItemSpace = 40;
                    MaxItem = 5;
                    MenuEnable = true;
                    break;

                case 2:
                    Border_show = false;
                    Tree.init = false;
                    Tree.ScreenWidth = screen_width;
                    Tree.ScreenHeight = screen_height;
                    MenuInit = false;
                    Tree.TreeAddress = "/EvbeRia/Content/kashf.bin";
                    Tree.Memo.parent = Tree;
                    Display.getDisplay(EvbeRia_2.instance).setCurrent(Tree);
                    break;

                case 3:
                    // Clearing EnableFall first makes the ShowFall call from paint take its
                    // drawing branch.
                    EnableFall = false;
                    CallShowFall = true;
                    repaint();
                    break;

                case 4:
                    Border_show = false;
                    Search.init = false;
                    Search.ScreenWidth = screen_width;
                    Search.ScreenHeight = screen_height;
                    MenuInit = false;
                    Display.getDisplay(EvbeRia_2.instance).setCurrent(Search);
                    break;
                case 5:
                    About.screen_height = this.screen_height;
                    About.screen_with = this.screen_width;
                    Display.getDisplay(EvbeRia_2.instance).setCurrent(About);
                    break;
                case 6:
                    EvbeRia_2.quitApp();
                    break;
            }
        } else {
            Border_show = false;
            Tree.init = false;
            Tree.ScreenWidth = screen_width;
            Tree.ScreenHeight = screen_height;
            MenuInit = false;
            Tree.Memo.parent = Tree;
            // The selected number picks the file; for example, sub-list entry 3 loads
            // fehrest3.bin.
            Tree.TreeAddress = "/EvbeRia/Content/fehrest" + String.valueOf(selected) + ".bin";
            Display.getDisplay(EvbeRia_2.instance).setCurrent(Tree);
        }
    }

    protected void paint(Graphics g) {
        // A pending ShowFall request takes priority over all other drawing.
        if (CallShowFall) {
            CallShowFall = false;
            ShowFall(g);
            return;
        }
        if (EnableFall) {
            return;
        }

        // The screen size is read once, on the first paint, and cached.
        if (!Flag_Init) {
            screen_height = this.getHeight();
            screen_width = this.getWidth();
            Flag_Init = true;
        }
        if (!MenuInit) {
            PersonolizeMenu(g);
        }
        if (Tree.Memo.Menu.Visible) {
            Tree.Memo.Menu.g = g;
            Tree.Memo.Menu.Repeint();
        } else {
            if (splash) {
                ShowSplash(g);
            } else {
                if (!Border_show) {
                    ShowBorder(g);
                }
                ShowMIndex(g);
            }
        }
    }

    private void ShowMIndex(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(BorderLeft, BorderTop, screen_width - BorderWidth, screen_height - BorderHeight);

        // temp starts as the number of rows that fit. It becomes the item drawn in the bottom row,
        // and the loop draws upward with smaller numbers. With height 321 and pitch 50, 6 rows
        // fit. When selected is 1, items 6 down to 1 go at y = 271, 221 and so on up to 21. For
        // any other selection, the bottom item is selected + rows − 2, capped at MaxItem.
        int temp = (screen_height - BorderHeight) / ItemSpace;
        if (selected == 1) {
            temp = selected + (temp - 1);
        } else {
            temp = selected + (temp - 2);
        }
        if (temp > MaxItem) {
            temp = MaxItem;
        }
        int index;
        // Main-list tiles use columns 0 to 5 and sub-list tiles use columns 6 to 10.
        if (MaxItem == 6) {
            index = 0;
        } else {
            index = 6;
        }

        int ylocation = screen_height - BorderDown - ItemSpace;
        // Drawing stops when the next row would start above y = 1 or when item 1 has been drawn.
        while ((ylocation >= 1) && (temp >= 1)) {
            if ((temp == selected) && (im_tile[0][temp - 1 + index] == null)) {
                LoadImage(0, temp - 1 + index);
            }
            if ((temp != selected) && (im_tile[1][temp - 1 + index] == null)) {
                LoadImage(1, temp - 1 + index);
            }

            if (temp == selected) {
                // Each tile is centred horizontally within the area between the two side strips.
                g.drawImage(im_tile[0][temp - 1 + index], BorderLeft + (screen_width - im_tile[0][temp - 1 + index].getWidth() - BorderWidth) / 2, ylocation, g.TOP | g.LEFT);
            } else {
                g.drawImage(im_tile[1][temp - 1 + index], BorderLeft + (screen_width - im_tile[1][temp - 1 + index].getWidth() - BorderWidth) / 2, ylocation, g.TOP | g.LEFT);
            }
            ylocation -= ItemSpace;
            temp--;
        }
    }

    private void ShowBorder(Graphics g) {
        // The clip is reset to the full screen first so that both edge strips and the background
        // can be painted.
        g.setClip(0, 0, screen_width, screen_height);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screen_width, screen_height);
        int y = 0;
        Image imgback;
        try {
            imgback = Image.createImage("/EvbeRia/Graphics/VTile.png");
            while (y < screen_height) {
                g.drawImage(imgback, 0, y, g.TOP | g.LEFT);
                g.drawImage(imgback, screen_width - imgback.getWidth(), y, g.TOP | g.LEFT);
                y += imgback.getWidth();
            }
        } catch (IOException e) {
            System.out.println("Cannot Load Splash Picture");
        }

        // Setting this flag stops paint from redrawing the border until some action clears it
        // again.
        Border_show = true;
    }

    private void ProccessKeyMenu(int keyCode) {
        // The menu returns a selection code. Case 1 restores the main list's pitch and item count
        // and disables the menu again.
        int Selection = Tree.Memo.Menu.HandelKey(keyCode, getGameAction(keyCode));
        switch (Selection) {
            case 1: // Index
                Border_show = false;
                ActiveFehrest = false;
                ItemSpace = 50;
                MaxItem = 6;
                MenuEnable = false;
                break;
            case 2: // Exit
                EvbeRia_2.quitApp();
                break;
        }
    }
}
