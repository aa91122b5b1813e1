package EvbeRia;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Search On some part of the file and show result in MEMO
//It be used for Jostjo Kardan in divan hafez program
public class CSearch extends Canvas //Base for every canvas
{
  //===Search property===
  public  CMemo Memo = new CMemo(this);
  private Displayable parent;                                //Parent Displayable
  private boolean SearchFinished=false;                      //Search Finished
  private boolean SearchRuning=false;                        //Search is runing
  private boolean KeyPressedd=false;                         //if any Key Pressedd?!
  private String FilterStr="";                               //Search String
  String FileContent="";                                     //Content of file
  private boolean TimerScheduled=false;
  private int BorderLeft=25;
  private int BorderRight=25;
  /**
   * Computed once at construction from the two borders (50). Later changes to them do not update
   * it.
   */
  private final int BorderWidth=BorderLeft+BorderRight;
  public  int ScreenHeight;
  public  int ScreenWidth;
  private int CurrentRowSearch=0;                            //Current search row number    
  private boolean MemoActive=false;
  public  boolean init=false;                                //Property                           
  public  boolean BorderShow=false;
  public boolean MenuInit=false;
  //Some Values Defined For Keys                               
  public final static int RightFnKey=-7;
  public final static int LeftFnKey=-6;
  public final static int ClearFnKey=-8;
  
  /**
   * Characters typed for rows 1 to 3 and columns 0 to 10 of the on-screen keyboard.
   */
  private final static char[][] map = {{'z', 'X', 'r', 'g', 'F', 'j', 'U', 'J', 'W', 'H',' '},
                                       {'Y', 'S', 'I', 'B', 'L', 'A', 'T', 'N', 'M','K','G'},
                                       {'Q', 'b', 'Z', 'R', 'd', 'D', 'h', 'O', 'u','E','C'}};

  /**
   * r is the keyboard row (1-4) and cc is the column (0-10). The cursor starts at the top left
   * key.
   */
  private int r = 1,  cc = 0; 
  private Image imgBack, imgText;
  private boolean ImageLoaded=false; 
  /**
   * [i][0] is a file number, with -1 after the last result. [i][1] is the offset of the newline
   * before the matching row.
   */
  private int[][] FindIndex=new int[100][2];//First Is File Number The Second Is Location
  //Timer Used For Update FieldMover Thread And Repaint Canvas
  Timer timer = new Timer();//Create Schadule One 
  FieldMover mover = new FieldMover(this); //Create Thread
  boolean RunSearch = false;
  
  boolean InPaint=false;
  /**
   * Content files are numbered from 1 up to this value.
   */
  private static int MaxIndexFile=576;
  private boolean TimerRunSearch=false;
  private int SearchPercent=0;
  private boolean ShowMessage=false;
  private String Message="";
  private int SearchFinded=0;
  private int IndexNextResult=-1;
  private int IndexPreResult=-1;
  private int IndexFinalSearch=-1;
  
 static class FieldMover extends TimerTask {

   private final CSearch search;

    //=== Constructor of thread===
    FieldMover(CSearch s) {
     search=s; 
    }//FieldMover
    
    //=== Procedure To Run The Thread===
    public void run() {  
      // After a search, the first key press only sets KeyPressedd. This tick then opens the
      // results in the memo.
      if (search.SearchFinished && !search.ShowMessage && search.KeyPressedd)
      {
        search.ManaginSearchResult();
        search.SearchFinished=false;
    	search.repaint();
      }//if (SearchFinished && !ShowMessage && KeyPressedd)
      
      // The flag is cleared before searching so the next tick cannot start it again.
      // java.util.Timer runs one task at a time, so later ticks wait until the search returns.
      if (search.TimerRunSearch)
      {
        search.TimerRunSearch=false;
        search.SearchInFile(1,MaxIndexFile);//Search In All File
        search.SearchRuning=false;
        search.ShowMessage=true;
        if (search.FindIndex[0][0]<0)
          search.Message="UBART MORD NQR IAFT NYD.";
        else
          search.Message="TUDAD UBARAT IAFT YDh="+search.InversString(String.valueOf(search.SearchFinded));
        // Cleared so that only a key pressed after the message opens the results.
        search.KeyPressedd=false;
        search.repaint();
      }//if (TimerRunSearch)
    }//run
  }//class FildMover
 
 /**
  * Reverses the characters, so "12" becomes "21". It is used on the result count in the message.
  */
 private String InversString(String str)
 {
   String retstr="";
   for (int i=str.length()-1;i>=0;i--)
   {
     retstr+=str.charAt(i);
   }
   return retstr;
 }//InversString
 
 private void Init()
 {
    //if it Is The First Time The Canvas....
    InPaint=false;
    Memo.Menu.STD.LoadFont(1,true);    
    init=true;                    //Unlock Property
    BorderShow=false;
    MenuInit=false;
    FilterStr="";                //chear Search String
    // -1 in the first slot means there are no results.
    FindIndex[0][0]=-1;
    CurrentRowSearch=0;
    MemoActive=false;
    RunSearch=false;
    SearchFinished=false;
 }//Init
 
 //Create Main Menu
 private void PersonolizeMenu(Graphics g)
 {    
    if (Memo.Menu==null)
       Memo.Menu=new CMenu(g,ScreenWidth,ScreenHeight);
    Memo.Menu.MenuCount=0;
    Memo.Menu.AddItem("BRGYT Bh XFHh gBL");   //Create Item 1
    Memo.Menu.AddItem("JSTJO KN"); //Create Item 2
    Memo.Menu.AddItem("WROJ");   //Create Item 3
    MenuInit=true;
    Memo.Menu.MenuCount=3;
 }//PersonolizeMenu

 //Draw Frame Of Screen
 private void ShowBorder(Graphics g)
 {  
    g.setColor(255,255,255);
    g.fillRect(0,0,ScreenWidth,ScreenHeight);
    try
    {
      Image imgback=Image.createImage("/EvbeRia/Graphics/VTile.png");
      // Tiles the edge image down both sides, stepping by its width.
      for (int y=0;y<ScreenHeight;y+=imgback.getWidth())
      {
       g.drawImage(imgback,0,y,Graphics.TOP|Graphics.LEFT);
       g.drawImage(imgback,ScreenWidth-imgback.getWidth(),y,Graphics.TOP|Graphics.LEFT);
      }
    }
   catch (IOException e)
    {//picture not loaded
     System.out.println ("Cannot Load Splash Picture");
    }
    BorderShow=true;
 }//ShowBorder
 
  //=== Costructor of Class
  public CSearch(Displayable p) 
  {
     parent=p;
     try 
     {  
       jbInit();
     }
     catch (Exception e) 
     {
       e.printStackTrace();
     }
  }

   /**
    * Called when a key is pressed.
    */
    protected void keyPressed(int keyCode)
    {
      KeyPressedd=true;
      // A key pressed after a search is used only to open the results. It is not typed or sent to
      // the menu.
      if (SearchFinished && !ShowMessage && KeyPressedd) //Search Finished
      {
        repaint();
        return;
      }//if (SearchFinished && !ShowMessage && KeyPressedd)
      //If Menu Is Visible
      if (Memo.Menu.Visible)  
      {// If menu is active
       ProccessKeyMenu(keyCode);
       repaint();
       return;
      }//if(Menu.visible)
      // To activate the Menu
      if ((keyCode == LeftFnKey) || (keyCode == RightFnKey)) 
      {
        Memo.Menu.open();
        repaint();
        return;
      }//if ((keyCode == LeftFnKey) || (keyCode == RightFnKey)
      
      if (keyCode == ClearFnKey)//Clear fnkey 
      {
        if (FilterStr.length()>0 && !SearchRuning)
        FilterStr=FilterStr.substring(0,FilterStr.length()-1);
        repaint();
        return;
      }//if (keyCode == ClearFnKey)
      
      // The text stays as it is while the search on the timer thread reads it.
      if (!SearchFinished && !SearchRuning)
       KeyboardService(keyCode);
      repaint();
    }//keyPressed  

   /**
    * This is to facilitate the continuous scrolling when the keys are held down for a period
    */
    protected void keyRepeated(int keyCode) 
    {
      // A key that is held down repeats its move or edit.
      keyPressed(keyCode);
    }//keyRepeated
   
  //Just Set Screen To Full Srceen Mode Do Not Use The BarTitle
  private void jbInit() throws Exception
  { 
    setFullScreenMode(true);
  }//jbInit
  
  //activate the canvas print ..... in canvas
    
  protected void paint(Graphics g) 
  {  
    InPaint=true;
    if (SearchRuning) //If Search Runing
    {
     if (SearchPercent<20)
      Memo.Menu.STD.PrintString(g, "DR HAL JSTJO", ScreenWidth/2+40, 90,
                                  0, 0, ScreenWidth, ScreenHeight);
     g.setColor(20, 20, 20);
     //Show ProgressBar Border**********
     g.fillRect(BorderLeft,ScreenHeight-BorderLeft,ScreenWidth-BorderWidth,20);
     //*********************************
     g.setColor(200, 10, 20);
     //Show Percent Of Progress
     g.fillRect(BorderLeft+5,ScreenHeight-20,(ScreenWidth-BorderWidth)*SearchPercent/100-10,10);
     return;
    }//if (SearchRuning)
    //If ShowMessage Is True
    if (ShowMessage)
    {
     ShowBorder(g);
     ShowKeyboard(g);
     Memo.Menu.STD.PrintString(g,Message, ScreenWidth/2+80, 70, 0, 0, ScreenWidth,ScreenHeight); 
     RunSearch=false;
     BorderShow=false;
     // The message is drawn once. The next repaint shows the normal screen, with its border
     // redrawn because BorderShow is false.
     ShowMessage=false;
     return;
    }//if (ShowMessage)
    //Create Timer
    if (!TimerScheduled)
    {
     timer.schedule(mover, 100, 100); // first is delay in ms before start
     TimerScheduled=true;
    }//if !TimerScheduled
    //If Memo Is Active Move Between Search Results
    if (MemoActive)
    {
     // Moves on only while the next slot holds a file number (numbers start at 1) and stays inside
     // the 100 slots.
     if (Memo.SelectMenuSearch==IndexNextResult && CurrentRowSearch<99 &&
         FindIndex[CurrentRowSearch+1][0]>0)
      CurrentRowSearch++;
     if (Memo.SelectMenuSearch==IndexPreResult && CurrentRowSearch>0)
      CurrentRowSearch--;
     if (Memo.SelectMenuSearch==IndexFinalSearch)
     {
       FileContent=null;
       MemoActive=false;
       // The ticks stop until the canvas is painted again and schedules the new task.
       timer.cancel();
       timer = new Timer();
       mover = new FieldMover(this);
       TimerScheduled=false;
       Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
     }
     else
       ManaginSearchResult();
     return;
    }//if (MemoActive)
    //Run once
    if (!MenuInit)
     PersonolizeMenu(g);
    if (!init)
      Init();
    if (!BorderShow)//Draw border
      ShowBorder(g);
    //Background **********************************
    g.setColor(255,255,255);
    g.fillRect(BorderLeft,0,ScreenWidth-BorderWidth,19);
    //*********************************
    g.setColor(200,200,255);
    g.fillRect(BorderLeft+10,1,ScreenWidth-BorderWidth-20,19);
    //*********************************
    //SearchStr
    String str="";
    // Shows only the last 20 characters of the search string.
    if (FilterStr.length()<20)
      str=FilterStr;
    else
      str=FilterStr.substring(FilterStr.length()-20,FilterStr.length());
    Memo.Menu.STD.PrintString(g, str, ScreenWidth-BorderRight-12, 0, 0, 0, ScreenWidth, ScreenHeight);
    ShowKeyboard(g);
    if (Memo.Menu.Visible) 
    {// If menu is active
      Memo.Menu.g= g; // set screen
      Memo.Menu.Repeint();
    }
    InPaint=false;
  }//paint
  
   //Process Key For Menu
   private void ProccessKeyMenu(int keyCode)
   {
    int Selection = Memo.Menu.HandelKey(keyCode, getGameAction(keyCode));
    BorderShow=false;
    switch (Selection) 
    {//What is the Menu ID
     case 1:
      // As when the results are closed, the ticks stop until the canvas is painted again.
      timer.cancel();
      timer = new Timer();
      mover = new FieldMover(this);
      TimerScheduled=false;
      Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
      break;
     case 2:
      if (FilterStr!=null && FilterStr.length()>0)
         TimerRunSearch=true;
      break; 
     case 3:
      EvbeRia_2.quitApp();
     default:
      // others are not intended
      break;
     }//switch (Selection) 
   }//ProccessKeyMenu

 private void ManaginSearchResult()
 {
   if (FindIndex[0][0]>0)
   {
     MemoActive=true;
     BorderShow=false;
     MenuInit=false;
     Memo.Init=false;
     // Adds one to step past the stored newline to the start of the matching row.
     Memo.FilePreIndex=FindIndex[CurrentRowSearch][1]+1;
     Memo.FileIndex=FindIndex[CurrentRowSearch][1]+1;
     Memo.ActiveSearch=true;
     Memo.FileAddress="/EvbeRia/Content/"+String.valueOf(FindIndex[CurrentRowSearch][0])+".bin";
     Memo.ScreenWidth=ScreenWidth;
     Memo.ScreenHeight=ScreenHeight;
     Memo.HeaderMemo="NTIJh JSTJOI  "+FilterStr;
     int i=1;
     Memo.EnableNextResult=false;
     Memo.EnablePreResult=false;
     //If Number Of Finded rows is Enough
     IndexNextResult=-1;
     IndexPreResult=-1;
     // Memo menu ids depend on which buttons exist: Next first, then Previous, then the closing
     // item. The first of 3 results gives Next=1 and Final=2. The middle one gives Next=1, Pre=2
     // and Final=3. The last gives Pre=1 and Final=2.
     if (CurrentRowSearch<SearchFinded-1)
     {
       IndexNextResult=i;
       Memo.EnableNextResult=true;
       i++;
     }//if (CurrentRowSearch<SearchFinded-1)
     if (CurrentRowSearch>0)
     {
      IndexPreResult=i;
      Memo.EnablePreResult=true;
      i++;
     }//if (CurrentRowSearch>0)
     IndexFinalSearch=i;
     Display.getDisplay(EvbeRia_2.instance).setCurrent(Memo);
   }//if (FindIndex[0][0]>0)
 }//ManaginSearchResult
 
 private void ShowKeyboard(Graphics g)
 {    
    int Left=0;
    int Top=8;  
    if (!ImageLoaded)
    {
     try
     {
       imgBack = Image.createImage("/EvbeRia/Graphics/keyboard-back.png");
       imgText = Image.createImage("/EvbeRia/Graphics/keyboard.png");
     }
     catch (IOException e)
     {//picture not loaded
     System.out.println ("Cannot Load Keyboard Picture");
     }//catch (IOException e)
     ImageLoaded=true;
    }//if (!ImageLoaded)
    //---------------------
    //*****************************************
    Left=BorderLeft+(ScreenWidth-imgBack.getWidth()-BorderLeft-BorderRight)/2;
    //******************************************
     g.setColor(255,255,255);
     g.fillRect(BorderLeft,BorderLeft-5,ScreenWidth-BorderWidth,imgBack.getHeight());
     g.drawImage(imgBack,Left,20,Graphics.TOP|Graphics.LEFT);
     g.setColor(150,170,255);     
     // Rows 1 to 3 have 11 keys, 13 px apart, and each row is 12 px high. Row 4 has wide keys: cc
     // 0-1 is clear, 2-7 is space, and 8, 9 and 10 are single keys.
     if (r <= 3) {
            g.fillRect(Left + cc * 13 + 1, Top + r * 12 + 1, 12, 11);
     }//if (r <= 3)
     if (r == 4) 
     {
            if (cc == 0 || cc == 1) {
                g.fillRect(Left + 1, Top + r * 12 + 1, 25, 11);
            }//if (cc == 0 || cc == 1)
            if (cc > 1 && cc < 8) {
                g.fillRect(Left + 40, Top + r * 12 + 1, 64, 11);
            }//if (cc > 1 && cc < 8)
            if (cc > 7) {
                g.fillRect(Left + cc * 13 + 1, Top + r * 12 + 1, 12, 11);
            }//if (cc > 7)
     }//if (r == 4)
    g.drawImage(imgText,Left,9,Graphics.TOP|Graphics.LEFT);
 }//Show Keyboard
 
  private void KeyboardService(int keyCode)
   {
    // Service keyboard
    int Action = getGameAction(keyCode);
    switch (Action) 
    {
            case Canvas.UP:
                if (r > 1) {
                    r--;
                }//if (r > 1)
                break;
            case Canvas.LEFT:
                if (r > 0 && r < 4) {
                    if (cc > 0) {
                        cc--;
                    } else {
                        cc = 10;
                    }
                }
                // On row 4, cc is moved between the groups 0, 5, 8, 9 and 10, and wraps from clear
                // to 10.
                if (r == 4) 
                {
                    if (cc < 2) {
                        cc = 10;
                        break;
                    }
                    if (cc < 8) {
                        cc = 0;
                    } else {
                        cc--;
                    }
                    if (cc < 8 && cc >= 2) {
                        cc = 5;
                    }//If (cc < 8 && cc >= 2)
                }//if (r == 4)
                break;
            case Canvas.RIGHT:
               if (r > 0 && r < 4) 
                {
                    if (cc < 10) {
                        cc++;
                    } else {
                        cc = 0;
                    }//if (cc < 10)
                }//if (r > 0 && r < 4)
                // On row 4, moves clear to space, space to 8, and wraps past 10 back to 0.
                if (r == 4) 
                {
                    if (cc < 2) {
                        cc = 5;
                        break;
                    }//if (cc < 2)
                    if (cc < 8) {
                        cc = 8;
                    } else {
                        cc++;
                    }
                    if (cc > 10) {
                        cc = 0;
                    }
                }//if (r == 4)
                break;
            case Canvas.DOWN:
                if (r < 4) {
                    r++;
                }//if (r < 4)
                break;
            case Canvas.FIRE:
                ProccessKeyboard();
                break;
        }//switch (Action) 
    }//Key Board Service
   
 private void ProccessKeyboard()
 {
   if (r > 0 && r < 4)
    {
     // Row 1 column 10 is the delete key, so the ' ' in map there is never typed.
     if (!(r == 1 && cc == 10))
       FilterStr+=map[r - 1][cc];
    }//if (r > 0 && r < 4)
    if (r == 1 && cc == 10) //r == 1 && cc == 10 for delete Key 
    {
     if (FilterStr.length()>0)
       FilterStr = FilterStr.substring(0, FilterStr.length()-1);
    }//if (r == 1 && cc == 10)
    if (r == 4) 
    {
        if (cc < 2)
          FilterStr="";
        if (cc >= 2 && cc < 8) 
            FilterStr+=' ';
        if (cc == 8) 
           FilterStr+="P";        
        if (cc == 9)
           FilterStr+="y";         
        // The select key starts the search on the timer thread. An empty string does not start
        // one.
        if (cc == 10) //For Select Key
        {
          if (FilterStr!=null && FilterStr.length()>0)
           TimerRunSearch=true;
          return;
        }//if (cc == 10)
    }//if (r == 4)
    
 }//ProcessService
 
 private String FindLastRow(String str)
 {
   String ret="";
   for (int i=str.length()-1;i>=0;i--)
   {
     ret=str.charAt(i)+ret;
     if (str.charAt(i)=='\n') break;
   }
   return ret;
 }//FindLastRow
 
 /**
  * Returns the index of the last '\n' at or before index, or -1 if there is none.
  */
 private int FindPreEnter(String str,int index)
 {
   int i;
   for(i=index;i>=0;i--)
    {
      if (str.charAt(i)=='\n') break;
    }
   return i;
 }//FindEnter
  
 //Search In A Range Of Files
 private void SearchInFile(int StartIndex,int EndIndex)
 {
   Class c = this.getClass();
   int LengthArray=3000;
   byte[] b = new byte[LengthArray];
   int find=0;
   int locationat=0;
   int searchindex=0;
   int percent=0;
   SearchPercent=0;
   repaint();
   String laststr="";
   FindIndex[0][0]=-1;
   searchindex=0;
   SearchRuning=true;
   SearchFinded=0;
   int i;
   for (int numfile=StartIndex;numfile<=EndIndex;numfile++)
   {
     InputStream is = c.getResourceAsStream("/EvbeRia/Content/"+String.valueOf(numfile)+".bin");
     int indexfile=0;
     laststr="";
     // Advances the bar by 5% every EndIndex/20 files. With 576 files that is every 28 files,
     // about 20 steps in all.
     if (percent==EndIndex/20)
     {
       percent=0;
       SearchPercent+=5;
       repaint();
     }//if (percent==EndIndex/20)
     percent++;
     while (true)
     {
      try
      {
       int count=is.read(b);
       if (count == -1)//End Of File
        break;
       FileContent=new String(b,0,count);    
      }
     catch (IOException io)
     {//Read error
      System.out.print("index not found");
     }//Catch
     FileContent=laststr+FileContent;
     // Matches that lie wholly in the carried tail were counted in the previous read.
     find=FileContent.indexOf(FilterStr,laststr.length()-FilterStr.length()+1);//Search In Array Of Byte
     if (find>=0)
     {
       // Only matches before the first '@' in this buffer are kept. An '@' at position 0 or a
       // missing one does not cut anything.
       locationat=FileContent.indexOf('@');
       if (locationat<find && locationat>0) find=-1;
     }//if (find>=0)
     //If Finded In File
     while (find>=0)
      {
       // Stores the character offset, within the whole file, of the newline before the match, or
       // indexfile-1 when the buffer has none. For example, indexfile 2950 with a newline at
       // buffer position 12 gives 2962, and the memo then starts at 2963, the first character of
       // that row.
       FindIndex[searchindex][1]=indexfile+FindPreEnter(FileContent,find);
       FindIndex[searchindex][0]=numfile;
       //Increase number of search
       SearchFinded++;
       searchindex++;
       // Marks the slot after the last result with -1, so navigation stops there. The slot is
       // skipped when the array is full.
       if (searchindex<100)
          FindIndex[searchindex][0]=-1;//No Find Index File      
       //If number of findwd rows>99 exit from function
       if (searchindex>99)
       {        
        SearchFinished=true;
        try { is.close(); } catch (IOException io) {}
        return;
       }//if (searchindex>99)
        
        find=FileContent.indexOf(FilterStr,find+1);
        if (locationat<find && locationat>0) find=-1;
      }//while (find>=0)
     laststr=null;
     // Carries the last partial row, from its newline on, into the next read. A match cut by the
     // 3000 byte read boundary is then found whole. If the buffer has no newline, all of it is
     // carried.
     laststr=FindLastRow(FileContent);
     i=laststr.length();     
     // Moves indexfile to the file offset of the carried tail, so it keeps pointing at
     // FileContent[0] on the next pass. For example, a 3000 char buffer whose last row is 40 chars
     // adds 2960.
     indexfile+=FileContent.length()-i;
    }//while     
    try { is.close(); } catch (IOException io) {}
  }//for
  SearchFinished=true;
 }//SearchInFile

}//CSearch
