/*
 * A full-screen canvas that shows one of three numbered about images and lets the user step
 * through them with up and down. The constructor loads the image for idx 1. After that, keyPressed
 * only changes idx and sets ReloadImage, and paint loads the new image before drawing it. Any
 * other game action hands the display back to the parent screen.
 */
package EvbeRia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CAbout extends Canvas
{
  /**
   * Page number kept in the range 1 to 3; it picks the resource about-<idx>.png.
   */
  public int  idx = 1;
  public int  screen_with;
  public int  screen_height;
  Image       img;
  /**
   * Set by keyPressed and cleared by paint, so the image load happens on the next paint rather
   * than in the key handler.
   */
  boolean     ReloadImage = false;
  Displayable parent;

  public CAbout(Displayable par)
  {

    parent = par;
    try
    {
      img = Image.createImage("/EvbeRia/Graphics/about-" + String.valueOf(idx) + ".png");
    }
    catch (Exception _e)
    {
      System.out.print("cannot load about " + String.valueOf(idx));
    }

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception
  {
    setFullScreenMode(true);
  }

  protected void keyPressed(int keyCode)
  {
    int Action = getGameAction(keyCode);
    switch (Action)
    {
    case Canvas.UP:
      idx--;
      ReloadImage = true;
      // The clamp comes after the decrement, so UP on page 1 leaves idx at 1 and paint reloads the
      // same image.
      if (idx < 1) idx = 1;
      break;
    case Canvas.DOWN:
      idx++;
      ReloadImage = true;
      if (idx > 3) idx = 3;
      break;
    default:
      // Every key whose game action is neither UP nor DOWN, including keys with no game action,
      // returns to parent.
      Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
    }
    this.repaint();
  }

  protected void paint(Graphics g)
  {
    g.setColor(0xFF, 0xFF, 0xFF);

    g.fillRect(0, 0, screen_with, screen_height);

    if (ReloadImage)
    {
      try
      {
        img = Image.createImage("/EvbeRia/Graphics/about-" + String.valueOf(idx) + ".png");
      }
      catch (Exception _e)
      {
        System.out.print("cannot load about " + String.valueOf(idx));
      }
      ReloadImage = false;
    }

    // The image is centred horizontally using screen_with and drawn 10 pixels below the top.
    g.drawImage(img, (screen_with - img.getWidth()) / 2, 10, Graphics.TOP | Graphics.LEFT);
  }

}
