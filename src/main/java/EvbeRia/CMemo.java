/*
 * A full-screen reader that pages through the text resource at FileAddress line by line, either in
 * rows or in rotated columns, with alternating shaded line bands, a decorated border with the
 * HeaderMemo title, an options menu and a font chooser. paint drives the work: the first paint
 * runs InitProcess and builds the CMenu, then FileShowMode decides whether the page drawn starts
 * at FilePreIndex (redraw), FileIndex (next page) or a start found by walking back (previous
 * page). Key handlers only change state and request a repaint. ReadLn serves each line from a
 * 100-byte window of the resource, reopening and skipping the stream when the wanted offset leaves
 * that window.
 */
package EvbeRia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CMemo extends Canvas
{

  public CMenu     Menu;
  public CPrint    STD          = new CPrint();

  public Displayable parent;


  private boolean ActiveVertically = false;
  /**
   * Pixel height of one text row, or width of one column when vertical; it is reset from
   * LineSpaceEachFont every time the font number changes.
   */
  public int      LineSpace        = 30;

  /**
   * Indexed by FontNum - 1, so its 12 entries cover font numbers 1 to FontMaxNum.
   */
  private static int[] LineSpaceEachFont =
                       {25, 30, 27, 25, 20, 25, 20, 30, 30,
                            30, 24, 30
                       };

  public String   HeaderMemo;
  public boolean  Init      = false;
  public String   FileAddress;

  public int      ScreenHeight, ScreenWidth;
  /**
   * Pixel scroll across over-long lines, changed in steps of 20 and reset to 0 on every page
   * change.
   */
  private int     PrintOffset;
  private String  FileContent   = "";
  /**
   * FilePreIndex is the resource offset where the shown page starts; FileIndex is where the next
   * page starts.
   */
  public int      FileIndex, FilePreIndex;
  /**
   * Resource offset of FileContent's first character; -1 makes the next ReadLn reload.
   */
  private int     FileContentIndex;

  private int     BorderTop             = 20;
  private int     BorderLeft            = 0;
  private int     BorderRight           = 7;
  private int     BorderDown            = 17;
  /**
   * Derived totals; case 4 of ProccessKeyMenu recomputes them whenever it changes the four
   * borders.
   */
  private int     BorderWith            = BorderLeft + BorderRight;
  private int     BorderHeight          = BorderTop
                                          + BorderDown; 

  boolean         ActiveSearch          = false;
  public int      SelectMenuSearch      = 0;

  private boolean BorderShow;
  private boolean MenuInit              = false;

  /**
   * 0 redraws the current page, 1 moves to the next page, -1 moves to the previous page.
   */
  private int     FileShowMode;

  /**
   * Raw key codes of the soft keys, compared before any game-action mapping.
   */
  private static final int     RightFnKey = -7;

  private static final int     LeftFnKey  = -6;


  private boolean FontJahat = true;

  /**
   * c opens the resource stream, and ReadLn keeps is open between calls so it can continue reading
   * forward.
   */
  private Class            c = getClass();
  private InputStream      is;

  private int                    FontNum       = 1;
  private static int             FontMaxNum    = 12;
  private int                    TempFontNum   = 1;
  private boolean                InChangeFont  = false;
  private int                    ChangeFontMenuIndex = 1;

  /**
   * Widest printed line on the last drawn page, as returned by the print calls; keyPressed stops
   * PrintOffset from growing past it.
   */
  private int                    PoemMaxLength       = 1000;

  public boolean EnableNextResult;

  public boolean EnablePreResult;

  private void jbInit() throws Exception
  {}

  public CMemo(Displayable par)
  {
    parent = par;

    setFullScreenMode(true);
  }

  /**
   * Menu is created on the first call because CMenu needs a Graphics. In normal mode it always
   * gets five items, and the label of item 4 follows the current border state. In search mode it
   * gets one to three items depending on the two Enable flags, so the selection number for a given
   * label changes with those flags.
   */
  private void PersonolizeMenu(Graphics g)
  {

    if (Menu == null) Menu = new CMenu(g, ScreenWidth, ScreenHeight);
    Menu.MenuCount = 0;
    if (!ActiveSearch)
    {
      // Active Menu Selection
      Menu.AddItem("BRGYT Bh XFHh gBL");
      Menu.AddItem("XFHh RA BCRWAN");
      Menu.AddItem("TjIIR ANDAZh FONT");
      if(BorderTop>5)
    	  Menu.AddItem("UDM NMAIY HAYIh");
      else
    	  Menu.AddItem("NMAIY HAYIh");
      Menu.AddItem("WROJ");
      Menu.MenuCount = 5;

    }
    else
    {
      // Select Menu Selection
      if (this.EnableNextResult) Menu.AddItem("NTIJh BUDI");
      if (this.EnablePreResult) Menu.AddItem("NTIJh gBLI");
      Menu.AddItem("EAIAN JSTJO");
    }

    MenuInit = true;

  }

  /**
   * Returns the text from index up to, but not including, the next '@' or '\n' when dir is true,
   * or back to the previous one when dir is false; it returns "" for a negative index or at end of
   * stream. For example, with the window at 200, index 250 is read from FileContent position 50
   * without touching the stream.
   */
  private String ReadLn(int index, boolean dir)
  {
    int LengthArray = 100;
    byte b[] = new byte[LengthArray];
    String str = "";
    char ch;
    if (index < 0) return "";
    // Reload when index is outside [FileContentIndex, FileContentIndex + 100) or the window is
    // marked invalid.
    if (index >= FileContentIndex + LengthArray || index < FileContentIndex || FileContentIndex < 0)
    {
      try
      {
        if (is != null) is.close();
        is = c.getResourceAsStream(FileAddress);
        if (index > 0)
          is.skip(index);
        int count = is.read(b);
        if (count == -1) return "";
        FileContent = new String(b, 0, count);
      }
      catch (java.io.IOException io)
      {
        System.out.print("index not found");
      }
      FileContentIndex = index;
    }

    // Runs once per window until a delimiter is found, so a line may span several 100-byte chunks.
    while (true)
    {
      if (dir)
      {
        for (int i = index - FileContentIndex; i < FileContent.length(); i++)
        {
          ch = FileContent.charAt(i);
          if (ch == '@' || ch == '\n') return str;
          str += ch;
        }

      }
      else
      {
        for (int i = index - FileContentIndex; i >= 0; i--)
        {
          ch = FileContent.charAt(i);
          if (ch == '@' || ch == '\n') return str;
          str = ch + str;
        }
      }
      try
      {
        if (dir)
        {
          FileContentIndex += LengthArray;
          index = FileContentIndex;
        }
        else
        {
          // Steps to the previous chunk. With the window at 200, index becomes 199 and the new
          // window starts at 100, so scanning resumes at position 99, its last character; a window
          // at 50 clamps to 0 and resumes at 49.
          index = FileContentIndex - 1;

          if (index < 0) return str;
          FileContentIndex -= LengthArray;
          if (FileContentIndex < 0) FileContentIndex = 0;
          is.close();
          is = c.getResourceAsStream(FileAddress);
          if (FileContentIndex > 0)
            is.skip(FileContentIndex);
        }
        int count = is.read(b);
        if (count != -1) FileContent = new String(b, 0, count);
        else
          return str;
      }
      catch (java.io.IOException io)
      {
        System.out.print("index not found");
      }
    }

  }

  /**
   * In search mode FileIndex and FilePreIndex keep the values already set, so the reader opens at
   * that position instead of the start.
   */
  private void InitProcess()
  {

    if (!ActiveSearch)
    {
      FileIndex = 0;
      FilePreIndex = 0;
    }
    FileContentIndex = -1;
    BorderShow = false;
    PrintOffset = 0;
    Init = true;
    STD.LoadFont(FontNum, FontJahat);
    LineSpace = LineSpaceEachFont[FontNum - 1];
    FileShowMode = 0;
    MenuInit = false;
    InChangeFont = false;
  }

  /**
   * Clears the whole screen and sets BorderShow, so paint skips this until something clears the
   * flag again. In borderless mode (BorderTop below 5) only the white screen remains. Horizontal
   * mode tiles the right and bottom strips every 100 pixels, adds the corner images and prints the
   * title in a band at the top-left. Vertical mode uses the "2" images and prints the title down a
   * left column starting at y 46.
   */
  private void ShowBorder(Graphics g)
  {
    String Url = "/EvbeRia/Graphics/Memo/";
    Image ImgBorder;

    g.setColor(255, 255, 255);
    g.fillRect(0, 0, ScreenWidth, ScreenHeight);

    this.BorderShow = true;

    if(this.BorderTop<5)
    	return;
    
    if (!ActiveVertically)
    {
      try
      {
        ImgBorder = Image.createImage(Url + "Right.png");

        for (int i = 0; i < ScreenHeight; i += 100)
        {
          g.drawImage(ImgBorder, ScreenWidth, i, Graphics.RIGHT
              | Graphics.TOP);
        }
        ImgBorder = Image.createImage(Url + "Bottom.png");
        for (int i = 0; i < ScreenWidth; i += 100)
        {
          g.drawImage(ImgBorder, i, ScreenHeight, Graphics.LEFT
              | Graphics.BOTTOM);
        }

        ImgBorder = Image.createImage(Url + "TopRight.png");
        g.drawImage(ImgBorder, ScreenWidth, 0, Graphics.RIGHT | Graphics.TOP);

        ImgBorder = Image.createImage(Url + "BottomLeft.png");
        g.drawImage(ImgBorder, 0, ScreenHeight, Graphics.LEFT | Graphics.BOTTOM);

        ImgBorder = Image.createImage(Url + "BottomRight.png");
        g.drawImage(ImgBorder, ScreenWidth, ScreenHeight, Graphics.RIGHT
            | Graphics.BOTTOM);
      }
      catch (IOException e)
      {
        System.out.println("Cannot Load Menu Background Picture");
      }

      g.setColor(250, 200, 255);
      g.fillRect(0, 0, ScreenWidth - 46, this.BorderTop);

      Menu.STD.LoadFont(1, true);
      Menu.STD.PrintString(g, HeaderMemo, ScreenWidth - 46 - 2, 0, 0, 0,
          ScreenWidth, ScreenHeight);

    }
    else
    {
      try
      {
        ImgBorder = Image.createImage(Url + "Right2.png");

        for (int i = 0; i < ScreenWidth; i += 100)
        {
          g.drawImage(ImgBorder, i, 0, Graphics.LEFT | Graphics.TOP);
        }
        ImgBorder = Image.createImage(Url + "Bottom2.png");
        for (int i = 0; i < ScreenHeight; i += 100)
        {
          g.drawImage(ImgBorder, ScreenWidth, i, Graphics.RIGHT
              | Graphics.TOP);
        }

        ImgBorder = Image.createImage(Url + "TopRight2.png");
        g.drawImage(ImgBorder, 0, 0, Graphics.LEFT | Graphics.TOP);

        ImgBorder = Image.createImage(Url + "BottomLeft2.png");
        g.drawImage(ImgBorder, ScreenWidth, ScreenHeight, Graphics.RIGHT | Graphics.BOTTOM);

        ImgBorder = Image.createImage(Url + "BottomRight2.png");
        g.drawImage(ImgBorder, ScreenWidth, 0, Graphics.RIGHT
            | Graphics.TOP);
      }
      catch (IOException e)
      {
        System.out.println("Cannot Load Menu Background Picture");
      }

      g.setColor(250, 200, 255);
      g.fillRect(0, 46, this.BorderTop, ScreenHeight);

      Menu.STD.LoadFont(1, false);
      Menu.STD.VerticallPrintString(g, HeaderMemo, 0, 48, 0,
                                       0, ScreenWidth, ScreenHeight);
      // Restores font 1 in the normal orientation on Menu.STD after the vertical title print.
      Menu.STD.LoadFont(1, true);
    }

  }

  /**
   * Draws rows from index while a full LineSpace still fits above the bottom border. It returns
   * the start of the last drawn row, so the next page repeats that row; at end of file it returns
   * a negative value, which paint ignores. Rows whose second-to-last character is '$' keep the
   * previous band colour. With rows A, B$, C, A and B are grey (0xE1) and C is white.
   */
  private int ShowFile(Graphics g, int index)
  {
    final int color = 0xE1;
    int color2 = 0xFF;
    int yprint = BorderTop;
    int xprint = 0;

    int x1 = BorderLeft;
    int y1 = BorderTop;

    int x2 = ScreenWidth - BorderRight;
    int y2 = ScreenHeight - BorderDown;

    int templength = 0;
    PoemMaxLength = 0;

    if (index < 0) return -1;
    String str = " ";

    g.setColor(0xFF, 0xFF, 0xFF);

    g.fillRect(BorderLeft, BorderTop, ScreenWidth - BorderWith,
               ScreenHeight - BorderHeight);

    while (yprint + LineSpace <= ScreenHeight - BorderDown )
    {
      str = this.ReadLn(index, true);
      if (str == "")
      {
          index = -1;
          break;
       }

      if (str.charAt( str.length()-2) != '$')
      {
        if (color2 != 0xFF)
        {
          color2 = 0xFF;
        }
        else
        {
          color2 = color;
        }
      }

      g.setColor(color2, color2, color2);
      g.fillRect(BorderLeft, yprint, ScreenWidth - BorderWith, LineSpace);
      index += str.length() + 1;
      
      // '$' rows are placed at BorderLeft plus their own width; other rows at x2. Both are capped
      // at x2.
      if (str.charAt( str.length()-2) == '$') 
        xprint = BorderLeft +STD.WidthString(str);
      else xprint = x2;
      if(xprint > x2) xprint = x2;
     
      // PrintOffset is added to x, so each scroll step shifts the text 20 pixels.
      if ( (templength = STD.PrintString(g, str, xprint
                                                + PrintOffset - 2, yprint, x1,
                                                y1, x2, y2)) > PoemMaxLength)
      {
        PoemMaxLength = templength;
      }

      yprint += LineSpace;
    }


    // Undoes the last advance so the return value points at the start of the last row drawn.
    index -= str.length() + 1;

    return index;
  }

  /**
   * Walks back one line for each LineSpace of visible height, less two lines. With height 320,
   * borders 20/17 and LineSpace 30, yprint runs 243, 213, ... 33, so it goes back 8 lines. Each
   * step lands on the last character of the line before, and the final +2 skips that character and
   * its delimiter to reach a line start. It returns 0 when the start of the file is reached.
   */
  private int GetPreIndexPage(int index)
  {

    if (this.ActiveVertically)
    {
      int xprint = this.ScreenWidth - BorderDown;
      if (index <= 0) return 0;
      for (xprint -= 2 * LineSpace; xprint > BorderTop; xprint -= LineSpace)
      {
        String str = this.ReadLn(index, false);
        if (str == "") return 0;
        index -= str.length() + 1;
      }
      return index + 2;
    }
    int yprint = this.ScreenHeight - BorderDown;
    if (index <= 0) return 0;
    for (yprint -= 2 * LineSpace; yprint > BorderTop; yprint -= LineSpace)
    {
      String str = this.ReadLn(index, false);
      if (str == "") return 0;
      index -= str.length() + 1;
    }
    return index + 2;
  }

  /**
   * The column form of ShowFile: columns advance rightward by LineSpace from BorderTop. It uses
   * the same '$' banding and the same return value, and subtracts PrintOffset from y instead of
   * adding it to x.
   */
  private int VerticalShowFile(Graphics g, int index)
  {
    final int color = 0xE1;
    int color2 = 0xFF;

    if (index < 0) return -1;

    int yprint = 0;
    int xprint = BorderTop;

    int x1 = BorderTop;
    int y1 = BorderRight;
    int x2 = ScreenWidth - BorderDown;
    int y2 = ScreenHeight - BorderLeft;

    int templength = 0;

    PoemMaxLength = 0;

    if (index < 0) return -1;
    String str = " ";

    g.setColor(0xFF, 0xFF, 0xFF);

    g.fillRect(BorderTop, BorderRight, ScreenWidth - BorderHeight, ScreenHeight
                                                                       - BorderWith);

    while (xprint + LineSpace <= ScreenWidth - BorderDown)
    {
      str = ReadLn(index, true);
      if (str == "")
      {
          index = -1;
          break;
       }
      index += str.length() + 1;

      if (str.charAt( str.length()-2) != '$')
      {
        if (color2 != 0xFF)
        {
          color2 = 0xFF;
        }
        else
        {
          color2 = color;
        }
      }

      g.setColor(color2, color2, color2);
      g.fillRect(xprint, BorderRight, LineSpace, 1000);
      
      if (str.charAt( str.length()-2) == '$') 
        yprint = y2-(BorderLeft +STD.WidthString(str) );
      else yprint = y1;
      if(yprint < 0) yprint = 0;
      templength = STD.VerticallPrintString(g, str, xprint, yprint - PrintOffset + 2, x1,
          y1, x2, y2);

      if (templength > PoemMaxLength)
      {

        PoemMaxLength = templength;
      }

      xprint += LineSpace;
    }

    index -= str.length() + 1;

    return index;
  }

  /**
   * Soft keys cancel the chooser and restore the committed font and spacing. Items are 1 previous
   * font, 2 next font and 3 apply; UP jumps to 1, DOWN to 3, and LEFT/RIGHT cycle with wraparound.
   * FIRE on 1 or 2 moves TempFontNum within 1 to FontMaxNum. Applying only copies the number,
   * because paint has already loaded TempFontNum into STD for the preview.
   */
  private void ProcessKeyChangeFontMenu(int keyCode)
  {
	    if( keyCode == LeftFnKey || keyCode  == RightFnKey)
	    {
	    	InChangeFont = false;
	    	STD.LoadFont(FontNum, FontJahat);
	        LineSpace = LineSpaceEachFont[FontNum - 1];
	    	BorderShow = false;
	    }
	  
	  int  Action ;
	  Action = getGameAction(keyCode);

	  switch (Action)
	  {
	    case UP:     ChangeFontMenuIndex = 1; break; 
	    case DOWN:   ChangeFontMenuIndex = 3; break; 
	    case RIGHT:   ChangeFontMenuIndex++;   break; 
	    case LEFT:   ChangeFontMenuIndex--;  break; 
	    case FIRE:
	    {

	      if (ChangeFontMenuIndex == 1 && TempFontNum>1)
	        TempFontNum--;
	      if (ChangeFontMenuIndex == 2 && TempFontNum<FontMaxNum)
	          TempFontNum++;
	      if (ChangeFontMenuIndex == 3) 
	             {
	                FontNum = TempFontNum;
	                LineSpace = LineSpaceEachFont[FontNum - 1];
	                InChangeFont = false;
	                BorderShow = false;
	              }
	    
	    } break; 
	   
	  }
	  if (ChangeFontMenuIndex < 1) ChangeFontMenuIndex = 3;
	  if (ChangeFontMenuIndex > 3) ChangeFontMenuIndex = 1;
	
  }
  
  /**
   * Handlers are checked in order: font chooser, open menu, then soft keys opening the menu, then
   * movement. In horizontal mode UP/DOWN change the page and LEFT/RIGHT scroll; vertical mode
   * swaps these roles. Scrolling moves 20 pixels at a time, bounded by 0 and PoemMaxLength.
   */
  protected void keyPressed(int keyCode)
  {

    if (InChangeFont)
    {
    	ProcessKeyChangeFontMenu(keyCode);
      	this.repaint();
      	return;
    	
    }
    
    if (Menu.Visible)
    {
      ProccessKeyMenu(keyCode);
      this.repaint();
      return;
    }

    if(keyCode == LeftFnKey || keyCode == RightFnKey)
    {
        FileShowMode = 0;
        Menu.open();
        this.repaint();
        BorderShow = false;
        return;
    }


  	int Action = getGameAction(keyCode);

    FileShowMode = 0;
    switch (Action)
    {

    case Canvas.UP:
      if (!this.ActiveVertically) { FileShowMode = -1; PrintOffset = 0; }
      else if (PrintOffset >= 20)PrintOffset -= 20;
      break;
    case Canvas.DOWN:
      if (!this.ActiveVertically) { FileShowMode = 1; PrintOffset = 0; }
      else if (this.ScreenHeight - BorderHeight + PrintOffset < PoemMaxLength)
        PrintOffset += 20;
      break;
    case Canvas.LEFT:
      if (this.ActiveVertically) { FileShowMode = -1; PrintOffset = 0; }
      else if (this.ScreenWidth - BorderWith + PrintOffset < PoemMaxLength)
        PrintOffset += 20;
      break;
    case Canvas.RIGHT:
      if (ActiveVertically) { FileShowMode = 1; PrintOffset = 0; }
      else if (PrintOffset >= 20) PrintOffset -= 20;
      break;
    }
    this.repaint();
 
  }

  /**
   * Holding a key repeats paging or scrolling.
   */
  protected void keyRepeated(int keyCode)
  {
    keyPressed(keyCode);
  }

  /**
   * While choosing a font, paint redraws the current page in the candidate font and overlays the
   * chooser. Otherwise it does lazy setup, then either the menu or the border plus the page chosen
   * by FileShowMode.
   */
  protected void paint(Graphics g)
  {
    int temp;
    if (InChangeFont)
    {
    	  STD.LoadFont(this.TempFontNum, FontJahat);
          LineSpace = LineSpaceEachFont[FontNum - 1];
        if (!ActiveVertically)
          temp = ShowFile(g, FilePreIndex);
        else
          temp = VerticalShowFile(g, FilePreIndex);
        // A non-positive result means the page reached the end of file, so FileIndex keeps its
        // previous value.
        if (temp > 0) FileIndex = temp;
        
        ShowChangeFontMenu( g);
        
        return;
    	
    }
    
    if (!Init) InitProcess();
    if (!MenuInit) PersonolizeMenu(g);

    if (Menu.Visible)
    {
      Menu.g = g;
      Menu.Repeint();
    }
    else
    {
      if (!BorderShow) ShowBorder(g);

      if (FileShowMode == 0)
      {
        if (!ActiveVertically)
          temp = ShowFile(g, FilePreIndex);
        else
          temp = VerticalShowFile(g, FilePreIndex);
        if (temp > 0) FileIndex = temp;
      }
      if (FileShowMode == 1)
      {
        if (!ActiveVertically)
          temp = ShowFile(g, FileIndex);
        else
          temp = VerticalShowFile(g, FileIndex);
        // The page just drawn from FileIndex becomes the current page.
        FilePreIndex = FileIndex;
        if (temp > 0) FileIndex = temp;

      }
      if (FileShowMode == -1)
      {
        // The -2 pairs with the +2 in GetPreIndexPage: from a page start p, p-2 is the last
        // character of the preceding line.
        FilePreIndex = GetPreIndexPage(FilePreIndex - 2);
        if (!ActiveVertically)
          temp = ShowFile(g, FilePreIndex);
        else
          temp = VerticalShowFile(g, FilePreIndex);
        if (temp > 0) FileIndex = temp;
      }
      // Back to mode 0 once the page has moved, so a repaint without a key redraws this page.
      FileShowMode = 0;

    }
  }
  /**
   * Draws the chooser image centred at the bottom, highlights one of three boxes for
   * ChangeFontMenuIndex (1 left, 2 right, 3 the wide lower box), then prints the three labels over
   * them.
   */
  private void ShowChangeFontMenu(Graphics g)
  {
    Image image;
    
    try
    {
      image = Image.createImage("/EvbeRia/Graphics/Font.png");
      g.drawImage(image, ScreenWidth / 2 - 60, ScreenHeight, Graphics.LEFT
          | Graphics.BOTTOM);
    }
    catch (IOException e)
    {
      System.out.println("Cannot Load Menu Background Picture");
    }

    g.setColor(150, 170, 255);

    switch (this.ChangeFontMenuIndex)
    {
    case 1:
      g.fillRect(ScreenWidth / 2 - 50, ScreenHeight - 42, 35, 22); break;
    case 2:
      g.fillRect(ScreenWidth / 2 + 7, ScreenHeight - 42, 35, 22); break;
    case 3:
      g.fillRect(ScreenWidth / 2 - 45, ScreenHeight - 22, 85, 22); break;
    }
  
    
    Menu.STD.PrintString(g,"gBLI",ScreenWidth/2-20,ScreenHeight-45,0,0,ScreenWidth, ScreenHeight);
    Menu.STD.PrintString(g,"BUDI",ScreenWidth/2+35,ScreenHeight-45,0,0,ScreenWidth, ScreenHeight);
    Menu.STD.PrintString(g, "TAIID FONT", ScreenWidth / 2 + 25,
        ScreenHeight-25, 0,0,ScreenWidth, ScreenHeight);
  
  }

  private void ProccessKeyMenu(int keyCode)
  {
    // Only selections 1 to 3 in search mode, and 1 to 5 in normal mode, have any effect here.
    int Selection = Menu.HandelKey(keyCode,getGameAction(keyCode));
    if (Selection > 0 && Selection < 4) this.BorderShow = false;
    // In search mode the selection number is passed back to the parent through SelectMenuSearch.
    if (this.ActiveSearch && Selection > 0 && Selection < 4)
    {
      FileContent = null;
      SelectMenuSearch = Selection;
      Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
      return;
    }
    switch (Selection)
    {
    case 1:
      FileContent = null;
      Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
      break;
    case 2:
      // Orientation and the font flag are flipped together, and the font is reloaded with the new
      // flag.
      FontJahat = !FontJahat;
      ActiveVertically = !ActiveVertically;
      STD.LoadFont(FontNum, FontJahat);
      LineSpace = LineSpaceEachFont[FontNum - 1];
      FileShowMode = 0;
      BorderShow = false;
      break;
    case 3:
      InChangeFont = true;
      // Opens the chooser at font 1 with the "next" box highlighted.
      TempFontNum = 1;
     ChangeFontMenuIndex = 2;
      break;
    case 4:
       FileShowMode = 0;
       BorderShow = false;
       if(BorderTop>5)
       {
    	   // Toggles between the borderless layout (top 2, others 0) and the framed one
    	   // (20/0/7/17). Items[3] is rewritten to match the label PersonolizeMenu would build.
    	   BorderTop=2;
    	   BorderLeft = 0;
    	   BorderRight = 0;
    	   BorderDown  = 0;
           BorderWith            = BorderLeft + BorderRight;
           BorderHeight          = BorderTop+ BorderDown;	       
           Menu.Items[3] = "NMAIY HAYIh";
       }
       else
       {
    	   BorderTop=20;
    	   BorderLeft = 0;
    	   BorderRight = 7;
    	   BorderDown  = 17;
           BorderWith            = BorderLeft + BorderRight;
           BorderHeight          = BorderTop+ BorderDown;	       
           Menu.Items[3] = "UDM NMAIY HAYIh";
       }
       break;
    case 5:
      EvbeRia_2.quitApp();
      break;
    }
  }

}
