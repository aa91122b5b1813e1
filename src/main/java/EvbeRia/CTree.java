/*
 * Shows a scrollable list of entries read line by line from a resource file, narrowed by a filter
 * typed on an on-screen letter grid, with a pop-up menu; choosing an entry opens its numbered
 * content file in a CMemo. ReadLn reads lines on demand in 1000-byte windows. They go into a
 * 100-slot circular Table, and TableIndex holds each line's byte offset; "" marks a slot still to
 * be read and "@" marks a file edge or no match. paint runs Init while init is false, then
 * ShowKeyboard and ShowTree; ShowTree calls FillTree, which calls ReadLn. A long read stops early
 * and sets MiddleJob, and the FieldMover timer later repaints so the read resumes. Key handlers
 * change FilterStr, the focus or the current row, then reset the table or repaint.
 */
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

// --------------------------------- Class  CTree ---------//
public class CTree extends Canvas {
    /**
     * Memo is the view opened for a chosen entry and also holds the shared menu (Memo.Menu) and
     * its font (Memo.Menu.STD), which this canvas uses for all text drawing and width measuring.
     */
    public CMemo   Memo = new CMemo(this);
    /**
     * Screen shown again when menu selection 3 is picked.
     */
    private Displayable parent;
    public int MainFehrestNum;
    private String FileContent = "";
    /**
     * Used to open TreeAddress as a resource stream; reopening it and skipping is how ReadLn moves
     * backward in the file.
     */
    private Class ownerClass = this.getClass();
    /**
     * Stream behind FileContent; forward windows are read straight on from it, so its position
     * must stay just after the current window.
     */
    private InputStream input;
    private int fillTime = 0;
    private boolean InSubMenu = false;
    private final int TableLength = 100;
    /**
     * Circular buffer of line texts around the current row; "" means not read yet and "@" means
     * the start or end of the file, or no match, was reached there.
     */
    private String[] Table = new String[TableLength];
    /**
     * Byte offset in the file of the first character of each Table line; -100 marks an unknown
     * offset and 0 means the line starts the file.
     */
    private int[] TableIndex = new int[TableLength];
    /**
     * File offset of FileContent's first byte; a negative value forces ReadLn to load a new
     * window.
     */
    private int StartIndex; 
    private int TableCurrentRow=0;
    /**
     * Set by ReadLn to the offset of the newline bounding the returned line: before it for forward
     * reads, after it for backward reads. FillTree derives TableIndex from it.
     */
    private int IndexLastEnter =-100;
    /**
     * Top of the list area; 70 leaves room for the keyboard and 20 is used while it is hidden.
     */
    private int BorderTop=70;
    private int BorderLeft=13;
    private int BorderRight=13;
    private int BorderDown=5;
    /**
     * Horizontal scroll in pixels for the current line, changed by 20 per LEFT or RIGHT press and
     * cleared whenever the row changes.
     */
    private int PrintOffset=0;
    private final int BorderWidth=BorderLeft+BorderRight;
    public int ScreenHeight;
    public int ScreenWidth;
    /**
     * Text typed on the keyboard; ReadLn returns only lines containing it, and an empty filter
     * returns every line.
     */
    private String FilterStr = "";
    private int LineSpace =30;
    public String TreeAddress;
    /**
     * Folder of the main list files; ReturnToRootTree appends the number and extension.
     */
    private String TreeSubAddress = "/EvbeRia/Content/Fehrest/";
    public boolean init = false;
    public boolean BorderShow=false;
    public final static int RightFnKey = -7;
    public final static int LeftFnKey = -6;
    public final static int ClearFnKey = -8;
    /**
     * Letters of keyboard rows 1 to 3, indexed as map[keyRow-1][keyCol]; row 1 column 10 acts as
     * backspace, so that entry is never typed.
     */
    private final static char[][] map= {
        {'z','X','r','g','F','j','U','J','W','H',' '},
        {'Y','S','I','B','L','A','T','N','M','K','G'},
        {'Q','b','Z','R','d','D','h','O','u','E','C'}};
    /**
     * KeyboardShow controls drawing of the keyboard; KeyboardFocus decides whether arrow keys move
     * on the keyboard or in the list.
     */
    public boolean KeyboardShow  = true;    
    public boolean KeyboardFocus = true;
    /**
     * Keyboard cursor: rows 1 to 4 and columns 0 to 10, where row 4 has grouped keys.
     */
    private int keyRow = 1;
    private int keyCol = 0;
    // Timer ticks since the last ReadLn; a long read is suspended and resumed on a later repaint.
    private int tick = 0;
    /**
     * A TimerTask can be scheduled only once, so this flag guards the schedule call in Init; the
     * task then runs every 100 ms.
     */
    private boolean TimerScheduled = false;
    /**
     * MiddleJob means a ReadLn was suspended and MiddleIndexFile holds where to resume.
     * PaintFinished is false while paint runs, so the timer does not queue repaints mid-paint.
     */
    private boolean  MiddleJob     = false;
    private boolean  PaintFinished = true;
    private int      MiddleIndexFile = 0;
    /**
     * Saved row text and offset that ReturnToRootTree puts back into row 0.
     */
    private String   TitleBargasht;
    private int      IndexBargasht;
    /**
     * Last Graphics given to paint, used by Init to build the menu.
     */
    private Graphics lastGraphics;
    /**
     * Cleared before switching to Memo, so the next paint rebuilds the menu items.
     */
    private boolean  InitMenu = false;
    Timer timer = new Timer();
    FieldMover mover = new FieldMover(this);
    Image imgBack;
    Image imgText;
    /**
     * Keyboard images are loaded on the first ShowKeyboard call and reused afterwards.
     */
    private boolean ImageKeyLoaded = false;
    
    /** A timer task that repaints the tree while a suspended read is pending. */
    static class FieldMover extends TimerTask {
        private final CTree tree;
        /** Creats FieldMover for this <code>tree</code>. */
        FieldMover(CTree tree) {
            this.tree = tree;
        }
        /**
         * tick is reset by every ReadLn, so tick > 10 means over a second without a read; only
         * then, and only if a read is suspended and no paint is running, a repaint resumes it.
         */
        public void run() {
            tree.tick++;
            if (tree.MiddleJob && tree.PaintFinished && tree.tick >10) {
                 tree.repaint();
            }
        }
        
    }
    // Initialisation in boot of CTREE ------------------// 
    private void Init() {
        if (TimerScheduled==false) {
            timer.schedule(mover, 100, 100);
            TimerScheduled=true;
        }
        // Clears paging state and the filter and empties the table, so the first ShowTree reads
        // from the file start; paint sets lastGraphics before calling this, which PersonolizeMenu
        // needs.
        InSubMenu = false;
        MiddleJob=false;
        PaintFinished = true;
        Memo.Menu.LoadFont();
        SetTableDefult();
        init=true;
        BorderShow=false;
        FilterStr="";
        PrintOffset=0;
        PersonolizeMenu(lastGraphics);
        InitMenu = true;
    }
    /**
     * Builds the four menu entries in a fixed order; entries 0 and 1 offer the opposite of the
     * current focus and keyboard state. Key handlers later overwrite Items[0] and Items[1]
     * directly to keep them in step. The menu is created only when Memo has none.
     */
    private void PersonolizeMenu(Graphics g) {
        if (Memo.Menu==null) {
            Memo.Menu = new CMenu(g,ScreenWidth,ScreenHeight);
        }
        Memo.Menu.MenuCount=0;
        if (KeyboardFocus==true) {
            Memo.Menu.AddItem("ERY Bh FhRST");
        }
        else {
            Memo.Menu.AddItem("ERY Bh XFHh KLID");          
        }
        if (KeyboardShow==true) {
            Memo.Menu.AddItem("MWFI KRDN XFHh KLID");
        }
        else {
            Memo.Menu.AddItem("NMAIY XFHh KLID");          
        }
        Memo.Menu.AddItem("BRGYT Bh XFHh gBL");
        Memo.Menu.AddItem("WROJ");
        Memo.Menu.MenuCount=4;
    }
    /**
     * Paints the screen white and tiles VTile.png down both side edges, stepping by the image
     * width; BorderShow then stays true so later paints skip this until a menu action or file
     * switch clears it.
     */
    private void ShowBorder(Graphics g) {
        int y=0;
        g.setColor(255,255,255);
        g.fillRect(0,0,ScreenWidth,ScreenHeight);
        try {
            Image imgback = Image.createImage("/EvbeRia/Graphics/VTile.png");           
            while (y<ScreenHeight) {
                g.drawImage(imgback,0,y,Graphics.LEFT | Graphics.TOP);
                g.drawImage(imgback,ScreenWidth-imgback.getWidth(),y,Graphics.LEFT | Graphics.TOP);
                y=y+imgback.getWidth();
            }
        }
        catch (IOException e) {
            System.out.println("Cannot Load Splash Picture");
        }
        BorderShow=true;
    }
    /**
     * Draws an image resource at the given position and anchor; a load failure is only printed.
     */
    private void InsertPicture(Graphics g,String Address,int x,int y,int Ancore) {
        try {
            Image img = Image.createImage(Address);
            g.drawImage(img,x,y,Ancore);
        }
        catch (IOException e) {
            System.out.println("Cannot Load Splash Picture");
        }
        
    }
    /**
     * p is the screen returned to by menu selection 3; jbInit errors are printed, not thrown.
     */
    public CTree(Displayable p) {
        parent = p;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    // End of Initialisation -----------------------------//
    private void KeyboardService(int keyCode) {
        // Moves the keyboard cursor or types; on rows 1 to 3, LEFT and RIGHT wrap between columns
        // 0 and 10.
        int Action = getGameAction(keyCode);
        switch (Action) {
            // route of keys switching ------------------//
            case Canvas.LEFT :                    
                    if (keyRow >0 && keyRow <4) {
                        if (keyCol>0) keyCol--;
                        else keyCol=10;
                    }
                    // Row 4 keys: columns 0–1 are one key, 2–7 one wide key parked at column 5,
                    // and 8, 9, 10 single keys. LEFT from 9 gives 8, from 8 gives 7 and then 5,
                    // from 5 gives 0, and from 0 gives 10.
                    if (keyRow==4) {
                        if (keyCol < 2) keyCol=10;
                        else if (keyCol < 8) keyCol = 0;
                        else keyCol--;
                        if (keyCol < 8 && keyCol >= 2) keyCol=5;
                        
                    }
                    
                break;
            case Canvas.RIGHT : 
                    if (keyRow >0 && keyRow <4) {
                        if (keyCol < 10) keyCol++;
                        else keyCol = 0;
                    }
                    // RIGHT on row 4 steps 0→5→8→9→10, and 11 wraps to 0.
                    if (keyRow==4) {
                        if (keyCol < 2) keyCol=5;
                        else if (keyCol < 8) keyCol = 8;
                        else keyCol++;
                        if (keyCol > 10) keyCol = 0;
                    }
                break;
            case Canvas.UP : 
                    if (keyRow>1) keyRow--;
                    
                break;
            // DOWN past row 4 hands focus to the list only when the current row's offset is known,
            // and swaps menu item 0 text to match.
            case Canvas.DOWN : 
                    if (keyRow<4) keyRow++;
                    else {
                        if (TableIndex[TableCurrentRow] >=0) {
                            KeyboardFocus=false;
                            Memo.Menu.Items[0]="ERY Bh XFHh KLID";
                            return;
                        }
                    }        
                break;
            case Canvas.FIRE: //FIRE
                ProccessKeyboard();
                break;        
            default : break;
        }
        
    }
    /**
     * Applies the key under the cursor to FilterStr; row 1 column 10 deletes the last character
     * instead of typing.
     */
    private void ProccessKeyboard() {
        if (keyRow > 0 && keyRow <4) {
            if (keyRow ==1 && keyCol==10) {
            }
            else FilterStr=FilterStr+map[keyRow-1][keyCol];
           
        }
        if (keyRow ==1 && keyCol==10) {
            if (FilterStr.length()> 0) {
                FilterStr=FilterStr.substring(0,FilterStr.length()-1);
            }
        }
        // Row 4: the first key clears the filter, the wide key adds a space, columns 8 and 9 add
        // fixed letters, and column 10 leaves the keyboard like DOWN does, keeping the table as it
        // is.
        if (keyRow ==4) {
            if (keyCol <2) FilterStr="";
            if (keyCol >=2 && keyCol <8) FilterStr=FilterStr + ' ';
            if (keyCol==8) FilterStr=FilterStr+'P';
            if (keyCol==9) FilterStr=FilterStr+'y';
            if (keyCol==10) {
                if (TableIndex[TableCurrentRow] >=0) {
                    KeyboardFocus=false;
                    Memo.Menu.Items[0]="ERY Bh XFHh KLID";
                    return;
                }
                
            }
        }
        // Reset Table
        TableCurrentRow = 0;
        StartIndex = -100; 
        TableIndex[0]=-100;
        Table[0]="";
        TableIndex[99] = -100;
        Table[99] ="@";
        
    }
    /** Reads the next (or previous) line of the tree file matching FilterStr, starting at index. */
    private String ReadLn(int index,String FilterStr,boolean direction) {
        int location=0;
        int LengthArray=1000;
        byte[] buffer = new byte[LengthArray];
        String str="";
        boolean find=false;
        boolean cycle2=false;
        // A suspended read ignores the caller's index and resumes where it stopped; resetting tick
        // restarts the time budget.
        if (MiddleJob==true) index = MiddleIndexFile;
        MiddleJob=false;
        tick=0;
        if (index == 0 && direction==false) {
            return "";
        }
        if (index<0) return "";
        // Default bounding newline is the byte just before (forward) or just after (backward)
        // index, kept when the first line read is returned.
        if (direction==true) IndexLastEnter=index - 1;
        else IndexLastEnter=index + 1;
        
        // Resource streams cannot seek, so a new window reopens the stream and skips. Forward
        // windows start at index; backward windows end at it, e.g. index 2500 loads bytes 1501 to
        // 2500.
        if (index >= (StartIndex + LengthArray) || index < StartIndex  || StartIndex < 0) {
            try {
                if (input != null) input.close();
                input = ownerClass.getResourceAsStream(TreeAddress);
                if (index - LengthArray + 1 > 0 && direction==false) input.skip(index - LengthArray + 1);
                if (index > 0 && direction==true) input.skip(index);
                if (input.read(buffer)==-1) return "";
                FileContent = new String(buffer);
            }
            catch (IOException io) {
                System.out.print("index not found");
            }
            if (direction==true) StartIndex=index;
            else StartIndex = index - LengthArray + 1;
        }
        // Backward windows near the file start begin at byte 0, which this clamp records.
        if (StartIndex<0) StartIndex = 0;
        // Only the local copy changes: in a submenu the line at offset 0 is always returned
        // unfiltered.
        if (index == 0 && InSubMenu ==true) {
            FilterStr = "";
        }
        
        while (true) {
            // Searches for the filter. Forward, location becomes the match position in the window
            // at or after index, searching the carried partial line plus the window. Backward,
            // find is set only if a match starts after window byte 0 and not past index.
            if (FilterStr.length()>0 && find ==false) {
                if (direction==true) {
                    location = (str+FileContent).indexOf(FilterStr,index-StartIndex);
                    if (location>= index-StartIndex) {find=true; location=location-str.length();}
                }
                else {
                    location = (FileContent+str).indexOf(FilterStr);
                    if (location>0 && location<=index-StartIndex) find=true;
                }
            }
            if (direction==true) {
                if (find==true || FilterStr.length()==0) {
                    // Collects characters up to the newline. Lines wholly before the match are
                    // dropped and their newline recorded, so the line containing the match is
                    // returned. If the window ends mid-line, cycle2 lets the next window's first
                    // newline end the line.
                    for(int i = index-StartIndex ; i< LengthArray ; i++) {            
                        char ch = FileContent.charAt(i);
                        if (ch=='@') {
                            return "";
                        }
                        
                        if (ch== '\n') {
                            if (cycle2==false &&  i<location && FilterStr.length()>0) {
                                str="";
                                IndexLastEnter = StartIndex+i;
                            }
                            else return str;
                        }
                        else str = str + ch;
                    }
                    cycle2=true;
                }
            }      
            else {
                if (find==true || FilterStr.length()==0) {
                    // Walks back from index, building the line in front of str; a complete line
                    // without the filter is dropped and its newline recorded, so the nearest
                    // earlier line containing the filter is returned.
                    for(int i = index - StartIndex; i >= 0 ; i-- ) {
                        char ch = FileContent.charAt(i);
                        if (ch=='@') {
                            return "";
                        }
                        
                        if (ch== '\n') {
                            if (cycle2==false &&  str.indexOf(FilterStr)<0 &&  FilterStr.length()>0) {
                                str = "";
                                IndexLastEnter = StartIndex+i;
                            }
                            else return str;
                        }
                        else str = ch + str;
                    }
                }
            }
            // No match in this window: keep its edge partial line (the last line going forward,
            // the first going backward) in str so the search can continue into the neighbouring
            // window.
            if (FilterStr.length()>0 && find == false) {
                str = "";
                
                if (direction==true) {
                    for (int i = FileContent.length()-1;i >= 0 ;i--) {
                        char ch = FileContent.charAt(i);
                        if (ch== '\n' || ch=='\r') {
                            IndexLastEnter = StartIndex+i;
                            break;
                        }
                        else str = ch+str;
                    }                
                }
                else {
                    for (int i = 0;i < FileContent.length() ;i++) {
                        char ch = FileContent.charAt(i);
                        if (ch== '\n' || ch=='\r') {
                            IndexLastEnter = StartIndex+i;
                            break;
                        }
                        else str = str + ch;
                    }
                }
            }
            try {
                // Moves to the previous window by reopening and skipping. Stepping before byte 0
                // ends the search with "@" if nothing matched, else with the partial first line.
                if (direction==false) {
                    index = StartIndex - 1;
                    if (index<0) {
                        if (find==false && FilterStr.length()>0) return "@";
                        else return str;
                    }
                    StartIndex = StartIndex - LengthArray;
                    if (StartIndex < 0) StartIndex=0;
                    input.close();
                    input = ownerClass.getResourceAsStream(TreeAddress);
                    if (StartIndex > 0) input.skip(StartIndex);
                }
                else {
                    // Forward windows are contiguous, so the open stream is simply read on.
                    StartIndex = StartIndex + LengthArray;
                    index = StartIndex;
                }
                if (input.read(buffer)==-1) return "";
                FileContent = new String(buffer);
                
            }
            catch (IOException io) {
                System.out.print("index not found");
            }
            // After more than one timer tick (about 200 ms) the search is suspended. The resume
            // point is saved in MiddleIndexFile and "" is returned with MiddleJob set, so that
            // paint can finish. A later repaint resumes the read from there.
            if (tick>1) {
                MiddleIndexFile = index;
                MiddleJob=true;
                return "";
            }
            
        }
        
    }
    // MiddleJob = true , if a read took too long and has to be resumed on a later paint -//
    private void FillTree(int row,boolean direction) {
        int index;
        int prerow;
        int nextrow;
        fillTime=0;
        if (direction==true) {
            // Forward reading starts one byte past the previous row's newline. After a reset the
            // previous row is "@" at -100, so -100+1+1 = -98, clamped to 0.
            prerow = PreRow(row);
            index = TableIndex[prerow] + Table[prerow].length()+1;
            if (index <0) index =0;
            for (int i = 0 ; i < 33  ;i++) {
                Table[row] = ReadLn(index,FilterStr,true);
                // The slot stays "", so the next paint, triggered by the timer, calls FillTree
                // again and the read resumes.
                if (Table[row] == "" && MiddleJob ==true) return;
                // End of file: the slot becomes "@", which stops both drawing and DOWN movement
                // there.
                if (Table[row] == "") {
                    Table[row] = "@"; row=NextRow(row); 
                    Table[row] = ""; 
                    return;
                }
                TableIndex[row] = IndexLastEnter +1;
                index = TableIndex[row] + Table[row].length()+1;
                row = NextRow(row);
                Table[row] = "";
                TableIndex[row] = -100;
                if (fillTime >5) {
                    return;
                }
            }
        }
        else {
            // Backward reading starts at the last byte before the next row's newline: if that row
            // starts at 50, its newline is at 49 and index is 48.
            nextrow = NextRow(row);
            index = TableIndex[nextrow]-2;
            if (index<0) index=0;
            for (int i = 0 ; i < 33  ;i++) {
                Table[row] = ReadLn(index,FilterStr,false);
                if (Table[row] == "" && MiddleJob ==true) return;
                if (Table[row] == "") {
                    Table[row] = "@"; row=PreRow(row); 
                    Table[row] = ""; 
                    return;
                }
                // IndexLastEnter is the newline after the line read, so the line starts its length
                // before it.
                TableIndex[row] = IndexLastEnter - Table[row].length();
                index = TableIndex[row] - 2;
                row = PreRow(row);
                Table[row] = "";
                TableIndex[row] = -100;
                if (fillTime >5) {
                    return;
                }
            }
            
        }
    }
    /**
     * Returns the text before the first '$', or "" when there is none; this is the title drawn for
     * an entry.
     */
    private String DeletNumFromEnd(String str) {
        if (str.indexOf('$')<0) return "";
        return str.substring(0,str.indexOf('$'));
    }
    /**
     * Draws the row before row as context, then row and the rows after it down to y2, reading
     * missing rows from the file as needed.
     */
    private void ShowTree(Graphics g,int row,int x1,int y1,int x2,int y2) {
        int yprint = y1;
        String str;
        g.setColor(255,255,255);
        g.fillRect(x1,y1,x2-x1,y2-y1);
        
        // Print the previous row and add row if necessary ---------------//
        String prerow = Table[PreRow(row)];
        // The previous row is read backward only if it is missing, row does not start the file and
        // row is not the "@" marker.
        if (prerow=="" && TableIndex[row] !=0 && Table[row] !="@") FillTree(PreRow(row),false);
        prerow = Table[PreRow(row)];
        if (prerow!="" && prerow != "@") {
            
            str = DeletNumFromEnd(prerow);
            
            if (prerow.charAt(prerow.length()-2) != '$' &&
            PrintOffset==0 && InSubMenu==true) {
                if (prerow.charAt(prerow.length()-2) == '<') {
                }
            }
            Memo.Menu.STD.PrintString(g,str,x2+PrintOffset-12,yprint,x1,yprint,x2,y2);
            yprint +=LineSpace;
        }
        // End of the previous row ------------------------------------// 
        
        if (KeyboardFocus==false) {
            if (InSubMenu==true && yprint==y1) {
                g.setColor(250,150,255);
                g.fillRect(x1,yprint,x2-x1,LineSpace);
            }
            else {
                g.setColor(250,200,255);
                g.fillRect(x1,yprint,x2-x1,LineSpace);
            }
        }
        // "@" at the current row means nothing matched the filter; a message is drawn and
        // MiddleJob cleared so the timer stops resuming reads.
        if (Table[row]=="@") {
            Memo.Menu.STD.PrintString(g,"UBART MORD NQR IAFT NYD.",x2-2,yprint,x1,yprint,x2,y2);
            MiddleJob =false;
        }        
        
        while (yprint < y2) {
            if (Table[row] == "@") return;
            // A missing row is read forward; if it is still "" afterwards the read was suspended,
            // and drawing stops until the next paint.
            if (Table[row] == "") FillTree(row,true);
            if (Table[row] == "@" || Table[row] == "") return;
            if (Table[row].charAt(Table[row].length()-2) != '$' && PrintOffset==0 && 
            InSubMenu==true && yprint==y1) {
            }
           
            str = DeletNumFromEnd(Table[row]); 
            // PrintOffset shifts the text anchor so the RIGHT key can bring the rest of a long
            // line into view.
            Memo.Menu.STD.PrintString(g,str,x2-2+PrintOffset-12,yprint,x1,yprint,x2,y2);
            yprint +=LineSpace;
            row = row+1;
            if (row>99) row=0;
        }
    }
    /**
     * Keys go to the menu when it is open; otherwise soft keys open it, the clear key deletes a
     * filter character and restarts the list, and arrows go to the keyboard or the list by
     * KeyboardFocus. Every path repaints.
     */
    protected void keyPressed(int keyCode) {
        
        if (Memo.Menu.Visible==true) {
            ProccessKeyMenu(keyCode);
            repaint();
            return;
        }
        else {
            if (keyCode==LeftFnKey || keyCode==RightFnKey) {
                Memo.Menu.open();
                repaint();
                return;
            }
            else if (keyCode==ClearFnKey) {
                if (FilterStr.length()>0) {
                    FilterStr=FilterStr.substring(0,FilterStr.length()-1);
                    //------------------ Reset Table  ------------------------//
                    TableCurrentRow = 0;
                    StartIndex = -100;
                    TableIndex[0]=-100;
                    Table[0]="";
                    TableIndex[99] = -100;
                    Table[99] ="@";
                }                
                repaint();
                return;
            }
            else if (KeyboardFocus==true) {
                KeyboardService(keyCode);
            }
            else {
                final int Action = getGameAction(keyCode);
                switch (Action) {
                    // route of keys switching ------------------// 
                    case Canvas.DOWN :                   
                            PrintOffset=0;
                            // DOWN never settles on the "@" end marker; an unread "" row is
                            // accepted and filled by the next paint.
                            TableCurrentRow = NextRow(TableCurrentRow);
                            if (Table[TableCurrentRow] == "@") {
                                TableCurrentRow = PreRow(TableCurrentRow);
                            }
                        break;
                    case Canvas.UP :            
                        PrintOffset=0; 
                        // UP at the first line of the file or below a start marker returns focus
                        // to the keyboard when it is shown; otherwise the row stays.
                        if (TableIndex[TableCurrentRow] == 0 || Table[PreRow(TableCurrentRow)] == "@") {
                            if (KeyboardShow==true) {
                                KeyboardFocus = true;
                                Memo.Menu.Items[0]="ERY Bh FhRST";
                            }
                        }
                        else TableCurrentRow = PreRow(TableCurrentRow);
                        break;
                    case Canvas.RIGHT : 
                            // Scrolls 20 px at a time while the visible width plus the offset is
                            // less than the line width plus 10.
                            if (ScreenWidth-BorderWidth+PrintOffset < Memo.Menu.STD.WidthString(Table[TableCurrentRow])+10) {
                                PrintOffset +=20;
                            }
                        break;
                    case Canvas.LEFT : 
                            if (PrintOffset>=20) PrintOffset -=20;
                        break;   
                    case Canvas.FIRE: //FIRE
                            FireProcess();
                        break;
                    default : break;
                }
            }
            repaint();     
            return;        
        }    
        
        
    }
    /**
     * Prepares Memo to load FileName: Init false makes it reload, and the header is the entry
     * title.
     */
    private void SetMemoForFile(String FileName) {
        BorderShow=false;
        Memo.Init = false;
        Memo.FileAddress= FileName;
        Memo.ScreenWidth=ScreenWidth;
        Memo.ScreenHeight=ScreenHeight;
        Memo.HeaderMemo=DeletNumFromEnd(Table[TableCurrentRow]);
    }
    private void SetTableDefult() {
        // Reset Table
        TableCurrentRow = 0;
        StartIndex = -100; 
        TableIndex[0]=-100;
        Table[0]="";
        TableIndex[99] = -100;
        Table[99] ="@";
    }
    /**
     * A root entry has '<' as its second-to-last character.
     */
    private boolean IsRoot(String str) {
        if (str.charAt(str.length()-2)=='<') return true;
        else return false;
    }
    /**
     * Switches back to the main list numbered MainFehrestNum and puts the saved row into slot 0.
     * Rows 99 and 1 become "", so ShowTree reads backward above the saved row and forward below
     * it, while StartIndex -100 forces a fresh window.
     */
    private void ReturnToRootTree() {
        InSubMenu=false;
        // For example, MainFehrestNum 3 gives "/EvbeRia/Content/Fehrest/MainFehrest3.bin".
        TreeAddress = TreeSubAddress+"MainFehrest"+String.valueOf(MainFehrestNum)+".bin";
        MiddleJob=false;
        FilterStr="";
        PrintOffset=0;
        LoadAddress(0);
        //------------------ Reset Table  ------------------------//
        TableCurrentRow = 1;
        StartIndex = -100; 
        TableIndex[99] = -100;
        Table[99] ="";
        TableCurrentRow = 0;
        TableIndex[1] = -100;
        Table[1]="";
    }
    private void FireProcess() {
        String str = Table[TableCurrentRow];
        if (InSubMenu==true) {
            if (IsRoot(str)) {
                ReturnToRootTree();        
            }
            else {
                // The file number comes from the entry's tail; for example, 21 opens
                // "/EvbeRia/Content/21.bin". InitMenu is cleared so the menu items are rebuilt
                // when this canvas returns.
                SetMemoForFile("/EvbeRia/Content/"+String.valueOf(GetNumFromEndString(str))+".bin");
                InitMenu = false;
                // EvbeRia_2.instance is the MIDlet whose Display switches screens.
                Display.getDisplay(EvbeRia_2.instance).setCurrent(Memo);
            }
        }
        else {
            SetMemoForFile("/EvbeRia/Content/"+String.valueOf(GetNumFromEndString(str))+".bin");
            InitMenu = false;
            Display.getDisplay(EvbeRia_2.instance).setCurrent(Memo);
            
        }
    }
    private void SaveAddress(int i) {
        TitleBargasht = Table[i];
        IndexBargasht = TableIndex[i];
    }
    private void LoadAddress(int i) {
        Table[i] = TitleBargasht;
        TableIndex[i] = IndexBargasht;
    }
    /**
     * Reads digits from the end of str back to the last '$', skipping other characters. Digits are
     * added last-first: for "x$12", '2' gives 2, then '1' gives 2*10+1 = 21.
     */
    private int GetNumFromEndString(String str) {
        int ret = 0, i;   
        for (i=str.length()-1 ; i>=0;i--) {
            if (str.charAt(i) == '$') return ret;
            if (str.charAt(i)>='0' && str.charAt(i)<';') {
                ret = ret*10+str.charAt(i)-48;
            }
        }
        return ret;
    }
    /**
     * Held keys repeat the press, so list, keyboard and scroll moves repeat.
     */
    protected void keyRepeated(int keyCode) {
        
        
        this.keyPressed(keyCode);
        
    }
    /**
     * Slots wrap from 99 to 0 and from 0 to 99.
     */
    private int NextRow(int row) {
        row=row+1;
        if (row>=TableLength) row=0;
        return row;
    }
    private int PreRow(int row) {
        row=row-1;
        if (row<0) row=99;
        return row;
    }
    // Initialisation jbInit ----------------------------//
    private void jbInit() throws Exception {
      // Full-screen mode lets the canvas cover the whole display.
      this.setFullScreenMode(true);
    }
    // end of jbInit ------------------------------------//

    protected void paint(Graphics g) {  
        // lastGraphics is stored before Init, which builds the menu from it; PaintFinished
        // brackets the paint so the timer waits.
        lastGraphics = g;
        PaintFinished = false;
        if (init==false) Init();
        if (BorderShow==false) ShowBorder(g);
        if (InitMenu ==false) PersonolizeMenu(g);
        if (Memo.Menu.Visible==true) {
            Memo.Menu.g=g;
            Memo.Menu.Repeint();
        }
        else {
            g.setColor(255,255,255);
            g.fillRect(BorderLeft,0,ScreenWidth-BorderWidth,19);
            g.setColor(200,200,255);
            g.fillRect(BorderLeft+10,1,ScreenWidth-BorderWidth-20,19);
            String str;
            // The header shows only the last 20 filter characters; a submenu adds three leading
            // spaces.
            if (FilterStr.length()<20) str=FilterStr;
            else str=FilterStr.substring(FilterStr.length()-20,FilterStr.length());
            if (InSubMenu==true) str = "   " + str;
            Memo.Menu.STD.PrintString(g,str,ScreenWidth-BorderRight-10,-4,0,0,ScreenWidth,ScreenHeight);
            if (KeyboardShow==true) {
                
                ShowKeyboard(g);
            }
            g.setColor(255,255,255);
            // The list area is cleared on each paint before ShowTree redraws it.
            g.fillRect(BorderLeft,BorderTop,ScreenWidth-BorderRight-BorderLeft,ScreenHeight-BorderDown-BorderTop);
            ShowTree(g,TableCurrentRow,BorderLeft,BorderTop,ScreenWidth-BorderRight,ScreenHeight-BorderDown);
            
        }
        PaintFinished = true;
    }
    /**
     * Selections 1 to 4, or a closed menu, clear BorderShow so the next paint redraws the border
     * the menu covered.
     */
    private void ProccessKeyMenu(int keyCode) {
        int Selection = Memo.Menu.HandelKey(keyCode,getGameAction(keyCode));
        
        if ((Selection>0 && Selection<5) || Memo.Menu.Visible==false) {BorderShow=false;}
        switch (Selection) {
            case 1 : 
                    // Selection 1 toggles focus; moving to the list needs a current row with a
                    // known offset.
                    if (KeyboardFocus==true && TableIndex[TableCurrentRow]>=0) {
                        KeyboardFocus=false;
                        Memo.Menu.Items[0]="ERY Bh XFHh KLID";
                    }
                    else if (KeyboardFocus==false) {
                        KeyboardFocus = true;
                        KeyboardShow = true;
                        BorderTop=70;
                        Memo.Menu.Items[1]="MWFI KRDN XFHh KLID";
                        Memo.Menu.Items[0]="ERY Bh FhRST";
                    }
                break;
            // Selection 2 hides the keyboard and moves the list up to y 20, or shows it again at
            // 70 without giving it focus.
            case 2 : if (KeyboardShow==true && TableIndex[TableCurrentRow]>=0) {
                            Memo.Menu.Items[1]="NMAIY XFHh KLID";
                            Memo.Menu.Items[0]="ERY Bh XFHh KLID";
                            KeyboardShow = false;
                            KeyboardFocus = false;
                            BorderTop = 20;
                        }
                        else if (KeyboardShow== false) {
                            Memo.Menu.Items[1]="MWFI KRDN XFHh KLID";
                            KeyboardShow = true;
                            KeyboardFocus = false;
                            BorderTop=70;
                        }
                break;
            case 3 : Display.getDisplay(EvbeRia_2.instance).setCurrent(parent);
                break;
            case 4:
                EvbeRia_2.quitApp();
                break;
                    default : return;            
        }
    
    }
    /**
     * The keyboard image is centred between the borders at y 20, with cells 13 px wide and 12 px
     * high; e.g. keyRow 2, keyCol 3 highlights x Left+40, y 33.
     */
    private void ShowKeyboard(Graphics g) {
        int Left =0;
        int Top =8;
        try {
            if (ImageKeyLoaded==false) {
                imgBack         = Image.createImage("/EvbeRia/Graphics/keyboard-back.png");           
                imgText         = Image.createImage("/EvbeRia/Graphics/keyboard.png");  
                ImageKeyLoaded=true;
            }
            Left = BorderLeft + (ScreenWidth-imgBack.getWidth()-BorderLeft-BorderRight)/2;
            g.setColor(255,255,255);
            g.fillRect(BorderLeft,20,ScreenWidth-BorderWidth,imgBack.getHeight());
            g.drawImage(imgBack,Left,20,Graphics.LEFT | Graphics.TOP);
            g.setColor(150,170,255);
            if (KeyboardFocus==true) {
                if (keyRow<=3) {
                    g.fillRect(Left + keyCol*13 +1, Top + keyRow*12+1,12,11);
                }
                if (keyRow==4) {
                    // The row 4 highlight matches the grouped keys: a 25 px clear key, a 64 px
                    // wide key at Left+40, and single cells for columns 8 to 10.
                    if (keyCol==0||keyCol==1) {
                        g.fillRect(Left+1,Top + keyRow*12+1,25,11);
                    }
                    if (keyCol>1&& keyCol<8) {
                        g.fillRect(Left+40,Top+ keyRow*12+1,64,11);
                    }
                    if (keyCol>7) {
                        g.fillRect(Left + keyCol*13+1,Top + keyRow*12+1,12,11);
                    }
                }
            }
            // The letter image is drawn last, over the highlight.
            g.drawImage(imgText,Left,9,Graphics.LEFT | Graphics.TOP);
        }
        catch (IOException e) {
            System.out.println("Cannot Load Keyboard Picture");
        }
    }

}
// --------------------------------- END OF Class  CTree ----//
