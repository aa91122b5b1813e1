/*
 * Draws and measures text from a bitmap font. LoadFont fills a glyph metrics table from a hex text
 * resource and loads the glyph image, and init fills a shared table of up to four glyph forms per
 * character code. WidthString, PrintString and VerticallPrintString walk the string with a window
 * of three preceding and three following characters. For each character they pick a glyph, either
 * directly or through detect_char, which weighs the forms the neighbours have; they then read its
 * metrics with GetCharacterProperties and advance a pen. LoadFont must run before any measuring or
 * printing, because these methods read charset, ch and imgFont.
 */
package EvbeRia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CPrint {

    /**
     * Two ints per glyph code 0..255, filled in file order by LoadFont. The first packs the
     * glyph's source x, y, width and height; the second packs its x offset, y offset and advance,
     * one byte each from the top.
     */
    private int[] charset = new int[256 * 2];
    /**
     * Up to four glyph codes per character code, stored at c * 4 + form, with 0 meaning the form
     * is absent. It is static, so every CPrint shares it, and each instance's first LoadFont
     * refills it through init with the same values. Character codes must be below 256 to stay
     * inside it.
     */
    private static final char[] ch = new char[256 * 4];
    private boolean init_print = false;
    private Image imgFont;
    private boolean FontJahat;
    /**
     * Stays -1 until a font is loaded; CMenu reads it to decide when to load one.
     */
    public int FontNum = -1;
    /**
     * Windows of the three following and the three preceding characters, nearest first.
     * detect_char reads them, so each loop must keep them in step with c.
     */
    private char[] next = new char[3];
    private char[] pre = new char[3];
    /**
     * Metrics of the current glyph, written by GetCharacterProperties and trimmed in place by the
     * clipping in the print loops.
     */
    private int ch_x;
    private int ch_y;
    private int ch_height;
    private int ch_width;
    private int ch_yoffset;
    private int ch_xoffset;
    private int ch_xadvance;

    //--in tabe baraye moshakhas kardane tool yek string ast--//
    public int WidthString(String str) {
        char c = 0;
        char cc = 0;
        int ret = 0;

        // The four padding spaces give one pass per original character, as in PrintString. An
        // empty string measures 0.
        str += "    ";
        pre[0] = 0;
        pre[1] = 0;
        pre[2] = 0;
        c = str.charAt(0);
        next[0] = str.charAt(1);
        next[1] = str.charAt(2);
        next[2] = str.charAt(3);

        for (int i = 4; i < str.length(); i++) {


            if (ch[c * 4] >= 208 && ch[c * 4] <= 229) {
                cc = ch[c * 4];
            } else {
                cc = detect_char(c);
            }

            this.GetCharacterProperties(cc);
            pre[2] = pre[1];
            pre[1] = pre[0];
            pre[0] = c;
            c = next[0];
            next[0] = next[1];
            next[1] = next[2];
            next[2] = str.charAt(i);
            // Advances are summed as a negative and flipped below, so the result equals what
            // PrintString returns for the same string.
            ret -= ch_xadvance;
        }

        ret = -ret;
        return ret;


    }
    //--ba in tabe String ra chap mikonim --//

    public int PrintString(Graphics g, String str, int xprint, int yprint, int x1, int y1, int x2, int y2) {
        char c = 0;
        char cc = 0;
        int stringlength = 0;
        //-- baraye inkeh transfer haa bekharbi namkhorand ebtedaa ba feele ina anha ra por mikonim--//

        str += "    ";

        pre[0] = 0;
        pre[1] = 0;
        pre[2] = 0;

        c = str.charAt(0);
        next[0] = str.charAt(1);
        next[1] = str.charAt(2);
        next[2] = str.charAt(3);

        for (int i = 4; i < str.length(); i++) {

            //-- characters whose first form lies in 208..229 are used as is, others get their joined form --//
            if (ch[c * 4] >= 208 && ch[c * 4] <= 229) {
                cc = ch[c * 4];
            } else {
                cc = detect_char(c);
            }

            this.GetCharacterProperties(cc);

            // The shift comes after the glyph is picked, so detect_char saw the neighbours of the
            // old c; next[2] takes the character three past the new c.
            pre[2] = pre[1];
            pre[1] = pre[0];
            pre[0] = c;
            c = next[0];
            next[0] = next[1];
            next[1] = next[2];
            next[2] = str.charAt(i);
            // The pen moves left before each glyph is drawn, so the text runs right to left and
            // ends left of the starting x.
            xprint -= ch_xadvance;
            stringlength += ch_xadvance;
            // A glyph cut at x1 is drawn from x1, and the pen goes back to xpen after it.
            int xpen = xprint;
            if (xprint + ch_xoffset < x1) {
                // Example: xprint 5, x offset 0, x1 10, ch_x 40 and width 8 give ch_x 45 and width
                // 3, with the glyph drawn from x 10, showing source columns 45..47.
                ch_x -= ((xprint + ch_xoffset) - x1);
                ch_width = ((xprint + ch_xoffset) + ch_width - x1);
                xprint = x1 - ch_xoffset;
            }

            // The right and bottom edges only shrink the size, and the glyph keeps its place.
            if (xprint + ch_xoffset + ch_width > x2) {
                ch_width -= xprint + ch_xoffset + ch_width - x2;
            }
            if (yprint + ch_yoffset + ch_height > y2) {
                ch_height -= yprint + ch_yoffset + ch_height - y2;
            }

            // A glyph lying wholly outside the area ends up with no width or height and is
            // skipped.
            if (ch_width > 0 && ch_height > 0) {
                g.setClip(xprint + ch_xoffset, yprint + ch_yoffset, ch_width, ch_height);

                // The whole font image is placed so that source pixel (ch_x, ch_y) lands at the
                // clipped cell's corner.
                g.drawImage(imgFont, xprint + ch_xoffset - ch_x,
                        yprint + ch_yoffset - ch_y, Graphics.TOP | Graphics.LEFT);
            }
            xprint = xpen;

        }
        // Leaves a 10000-square clip from the origin rather than the clip the caller had.
        g.setClip(0, 0, 10000, 10000);
        return stringlength;

    }

    //--Chape amodi ba jahte poort
    public int VerticallPrintString(Graphics g, String str, int xprint, int yprint, int x1, int y1, int x2, int y2) {
        char c = 0;
        char cc = 0;
        int stringlength = 0;
        //-- baraye inkeh transfer haa bekharbi namkhorand ebtedaa ba feele ina anha ra por mikonim--//

        str += "    ";

        pre[0] = 0;
        pre[1] = 0;
        pre[2] = 0;

        c = str.charAt(0);
        next[0] = str.charAt(1);
        next[1] = str.charAt(2);
        next[2] = str.charAt(3);

        for (int i = 4; i < str.length(); i++) {

            //-- characters whose first form lies in 208..229 are used as is, others get their joined form --//
            if (ch[c * 4] >= 208 && ch[c * 4] <= 229) {
                cc = ch[c * 4];
            } else {
                cc = detect_char(c);
            }

            this.GetCharacterProperties(cc);

            pre[2] = pre[1];
            pre[1] = pre[0];
            pre[0] = c;
            c = next[0];
            next[0] = next[1];
            next[1] = next[2];
            next[2] = str.charAt(i);
            yprint += ch_xadvance;
            stringlength += ch_xadvance;

            // The part above y1 is cut. With the trimmed width, the image y below still reduces to
            // yprint - ch_xoffset - 256 + ch_x, so the cut moves only the clip and never the
            // glyph.
            if (yprint - ch_xoffset - ch_width < y1) {
                ch_width = yprint - ch_xoffset - y1;
            }

            if (ch_width > 0 && ch_height > 0) {
                g.setClip(xprint + ch_yoffset, yprint - ch_xoffset - ch_width, ch_height, ch_width);


                // The source row is 256 - ch_x - ch_width, so ch_x 40 and width 8 give row 208;
                // ch_y gives the source column.
                g.drawImage(imgFont, xprint + ch_yoffset - ch_y, yprint - ch_xoffset - ch_width - (256 - ch_x - ch_width), Graphics.TOP | Graphics.LEFT);

            }

        }
        g.setClip(0, 0, 10000, 10000);
        return stringlength;

    }
//--baraye peyda kardane moshakhasate karakter

    private void GetCharacterProperties(char c) {
        // An entry equal to this marker leaves every metric from the previous glyph in place.
        if (charset[c << 1] == 0xDEADBEEF) {
            return;
        }
        // Java's >> keeps the sign, so the top bit is masked off and added back as 128, giving
        // 0..255. For example, 0x81020304 gives x 129, y 2, width 3 and height 4.
        ch_x = (charset[(c << 1)] & 0x7f000000) >> 24;
        if ((charset[(c << 1)] & 0x80000000) == 0x80000000) {
            ch_x += 128;
        }
        ch_y = (charset[(c << 1)] & 0xff0000) >> 16;
        ch_width = (charset[(c << 1)] & 0xff00) >> 8;
        ch_height = (charset[(c << 1)] & 0xff);

        ch_xoffset = (charset[(c << 1) + 1] & 0x7F000000) >> 24;
        if ((charset[(c << 1) + 1] & 0x80000000) == 0x80000000) {
            ch_xoffset += 128;
        }
        ch_yoffset = (charset[(c << 1) + 1] & 0x00FF0000) >> 16;
        ch_xadvance = (charset[(c << 1) + 1] & 0x0000FF00) >> 8;
    }

    //-- whether the character has a form that joins on this side --//
    private boolean duck_left(char n) {
        if (ch[(n * 4) + 3] == 0 && ch[(n * 4) + 2] == 0) {
            return false;
        }
        return true;
    }

    /**
     * True when the character has form 1 or 2; detect_char asks this of the following character
     * and of the character itself.
     */
    private boolean duck_right(char n) {
        if (ch[(n * 4) + 1] == 0 && ch[(n * 4) + 2] == 0) {
            return false;
        }
        return true;
    }

    /**
     * modd 2 scans next and 1 scans pre. It returns the nearest neighbour with no form in
     * 208..229, so such characters are passed over when judging joins; if all three have one, it
     * returns 0. Character 0 has no forms, and pre starts as zeros, so the string's start counts
     * as a neighbour that joins on neither side.
     */
    private char get_next_pre(int modd) {
        char[] temp = new char[3];
        if (modd == 2) {
            for (char i = 0; i < 3; i++) {
                temp[i] = next[i];
            }
        }
        if (modd == 1) {
            for (char i = 0; i < 3; i++) {
                temp[i] = pre[i];
            }
        }
        for (char i = 0; i < 3; i++) {
            if ((ch[(temp[i] * 4) + 0] < 208 || ch[(temp[i] * 4) + 0] > 229) && (ch[(temp[i] * 4) + 1] < 208 || ch[(temp[i] * 4) + 1] > 229) && (ch[(temp[i] * 4) + 2] < 208 || ch[(temp[i] * 4) + 2] > 229) && (ch[(temp[i] * 4) + 3] < 208 || ch[(temp[i] * 4) + 3] > 229)) {
                return temp[i];
            }
        }

        return 0;
    }

    /**
     * The tests run in order and the first match wins. Form 0 wins when neither neighbour joins,
     * or when n has no form suited to the side that does. Otherwise form 1 is chosen when only the
     * preceding neighbour joins, form 2 when both do, and form 3 when only the following does. A
     * character with all four forms, after one with form 3 and before one with form 1, fails every
     * earlier test and gets form 2. If nothing fits, the result is glyph 32.
     */
    private char detect_char(char n) {

        char next_ch = get_next_pre(2);
        char pre_ch = get_next_pre(1);
        if (ch[(n * 4) + 0] != 0 && !duck_right(next_ch) && !this.duck_left(pre_ch)) {
            return ch[(n * 4) + 0];
        }
        if (ch[(n * 4) + 0] != 0 && !duck_right(n) && !duck_left(n)) {
            return ch[(n * 4) + 0];
        }
        if (ch[(n * 4) + 0] != 0 && !this.duck_right(next_ch) && !this.duck_right(n)) {
            return ch[(n * 4) + 0];
        }
        if (ch[(n * 4) + 0] != 0 && !this.duck_left(n) && !this.duck_left(pre_ch)) {
            return ch[(n * 4) + 0];
        }


        if (ch[(n * 4) + 1] != 0 && !this.duck_right(next_ch) && this.duck_left(pre_ch)) {
            return ch[(n * 4) + 1];
        }
        if (ch[(n * 4) + 1] != 0 && !this.duck_left(n) && this.duck_left(pre_ch)) {
            return ch[(n * 4) + 1];
        }

        if (ch[(n * 4) + 2] != 0 && this.duck_right(next_ch) && this.duck_left(pre_ch)) {
            return ch[(n * 4) + 2];
        }
        if (ch[(n * 4) + 3] != 0 && this.duck_right(next_ch) && !this.duck_left(pre_ch)) {
            return ch[(n * 4) + 3];
        }
        if (ch[(n * 4) + 3] != 0 && this.duck_right(next_ch) && !this.duck_right(n)) {
            return ch[(n * 4) + 3];
        }


        return ' ';

    }
    //--baraye load kardane font

    public void LoadFont(int numfont, boolean Jahat) {
        // Does nothing when both the font number and Jahat match what is loaded. A change of Jahat
        // alone reloads only the image, while a new number also reparses the metrics.
        byte[] b = new byte[100];
        Class c = this.getClass();
        short j = 0;
        int val = 0;
        String FontAddress = "/EvbeRia/Font/";
        if (FontNum == numfont && Jahat == FontJahat) {
        } else {
            if (!init_print) {
                init();
            }

            if (FontNum != numfont) {
                FontNum = numfont;
                String str = "";
                // Each comma stores the number so far into the next charset slot, wrapping to slot
                // 0 after 511.
                InputStream is = c.getResourceAsStream(FontAddress + String.valueOf(FontNum) + ".bin");
                while (true) {
                    try {
                        // Reads 100-byte chunks; val and j live outside the loop, so a number cut
                        // between two chunks is still joined.
                        int n = is.read(b);
                        if (n == -1) {
                            break;
                        } else {
                            str = new String(b, 0, n);
                        }
                    } catch (IOException ex) {
                        System.out.print("font not found");
                    }
                    for (short i = 0; i < str.length(); i++) {
                        char ch = str.charAt(i);
                        if (ch == ',') {
                            if (j > 511) {
                                j = 0;
                            }
                            charset[j] = val;
                            j++;
                        }
                        // Digits map to 0..9 and a..f to 10..15, and any character that does not
                        // end in 0..15 clears val. The comma therefore stores the number and then
                        // restarts at 0, so "1f," stores 31.
                        if (ch >= '0' && ch <= '9') {
                            ch -= 48;
                        }
                        if (ch >= 'a' && ch <= 'f') {
                            ch -= 97;
                            ch += 10;
                        }
                        if (ch >= 0 && ch < 16) {
                            val = (val << 4) + ch;
                        } else {
                            val = 0;
                        }
                    }
                }
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
            try {
                
                
                // Jahat true loads the .xul image for font n, and false loads the one with a v
                // before the extension.
                if (Jahat) {
                    
                    imgFont = Image.createImage(FontAddress + String.valueOf(FontNum) + ".xul");
                } else {
                    imgFont = Image.createImage(FontAddress + String.valueOf(FontNum) + "v.xul");
                }
            } catch (java.io.IOException io) {
                System.out.print("font not found");
            }
            FontJahat = Jahat;
        }
    }

    //-- fills the table of the four forms of each character --//
    private void init() {


        init_print = true;
        char i;
        //--- hame chizo khali mikonim


        for (i = 0; i < 256; i++) {
            ch[i * 4] = 0;
            ch[(i * 4) + 1] = 0;
            ch[(i * 4) + 2] = 0;
            ch[(i * 4) + 3] = 0;
        }
        ch[260] = 65;   //A
        ch[261] = 66;   //B
        ch[272] = 106;  //j
        ch[273] = 107;  //k
        ch[400] = 108;  //l
        ch[401] = 109;  //m
        ch[328] = 110;  //n
        ch[329] = 111;  //o
        ch[304] = 164;  //¤
        ch[305] = 165;  //¥
        ch[306] = 166;  //¦
        ch[307] = 167;  //§
        ch[292] = 186;  //º
        ch[293] = 187;  //»
        ch[294] = 188;  //¼
        ch[295] = 189;  //½
        ch[312] = 172;  //¬
        ch[313] = 173;
        ch[314] = 174;  //®
        ch[315] = 175;  //¯
        ch[340] = 140;
        ch[341] = 233;  //é
        ch[342] = 237;  //í
        ch[343] = 238;  //î
        ch[264] = 74;   //J
        ch[265] = 75;   //K
        ch[266] = 76;   //L
        ch[267] = 77;   //M
        ch[460] = 214;  //Ö
        ch[288] = 98;   //b
        ch[289] = 99;   //c
        ch[290] = 100;  //d
        ch[291] = 101;  //e
        ch[388] = 210;  //Ò
        ch[244] = 61;   //=
        ch[464] = 216;  //Ø
        ch[404] = 223;  //ß
        ch[128] = 32;   //Space
        ch[444] = 212;  //Ô
        ch[184] = 47;   // /
        ch[160] = 41;   //)
        ch[164] = 40;   //(
        ch[132] = 33;   //!
        ch[188] = 46;   //.
        ch[148] = 37;   //%
        ch[232] = 58;   //:
        ch[252] = 63;   //?
        ch[236] = 59;   //;
        ch[180] = 45;   //-
        ch[176] = 44;   //,
        ch[308] = 168;  //¨
        ch[309] = 169;  //©
        ch[310] = 170;  //ª
        ch[311] = 171;  //«
        ch[468] = 114;  //r
        ch[469] = 115;  //s
        ch[268] = 94;   //^
        ch[269] = 95;   //_
        ch[270] = 96;   //`
        ch[271] = 97;   //a
        ch[416] = 178;  //²
        ch[417] = 179;  //³
        ch[418] = 180;  //´
        ch[419] = 181;  //µ
        ch[276] = 78;   //N
        ch[277] = 79;   //O
        ch[278] = 80;   //P
        ch[279] = 81;   //Q
        ch[284] = 242;  //ò
        ch[285] = 161;  //¡
        ch[286] = 162;  //¢
        ch[287] = 163;  //£
        ch[420] = 215;  //×
        ch[300] = 156;
        ch[301] = 240;  //ð
        ch[302] = 241;  //ñ
        ch[303] = 159;
        ch[316] = 176;  //°
        ch[317] = 177;  //±
        ch[432] = 184;  //¸
        ch[433] = 185;  //¹
        ch[448] = 69;   //E
        ch[449] = 70;   //F
        ch[344] = 197;  //Å
        ch[345] = 198;  //Æ
        ch[320] = 67;   //C
        ch[321] = 68;   //D
        ch[452] = 69;   //E
        ch[453] = 70;   //F
        ch[480] = 190;  //¾
        ch[472] = 213;  //Õ
        ch[456] = 86;   //V
        ch[457] = 87;   //W
        ch[458] = 88;   //X
        ch[459] = 89;   //Y
        ch[348] = 102;  //f
        ch[349] = 103;  //g
        ch[350] = 104;  //h
        ch[351] = 105;  //i
        ch[324] = 136;
        ch[325] = 137;
        ch[326] = 138;
        ch[327] = 139;
        ch[296] = 90;   //Z
        ch[297] = 91;   //[
        ch[298] = 92;   //\
        ch[299] = 93;   //]
        ch[356] = 120;  //x
        ch[357] = 121;  //y
        ch[358] = 122;  //z
        ch[359] = 123;  //{
        ch[484] = 186;  //º
        ch[485] = 0;
        ch[486] = 195;  //Ã
        ch[487] = 196;  //Ä
        ch[332] = 116;  //t
        ch[333] = 117;  //u
        ch[334] = 118;  //v
        ch[335] = 119;  //w
        ch[280] = 148;
        ch[281] = 149;
        ch[282] = 150;
        ch[283] = 151;
        ch[360] = 112;  //p
        ch[361] = 113;  //q
        ch[336] = 82;   //R
        ch[337] = 83;   //S
        ch[338] = 84;   //T
        ch[339] = 85;   //U
        ch[352] = 124;  //|
        ch[353] = 125;  //}
        ch[354] = 126;  //~
        ch[355] = 230;  //æ
        ch[392] = 132;
        ch[393] = 133;
        ch[394] = 134;
        ch[395] = 135;
        ch[412] = 152;
        ch[413] = 153;
        ch[414] = 154;
        ch[415] = 155;
        ch[424] = 239;  //ï
        ch[425] = 145;
        ch[426] = 146;
        ch[427] = 147;
        ch[488] = 231;  //ç
        ch[489] = 232;  //è
        ch[490] = 130;
        ch[491] = 131;
        ch[408] = 199;  //Ç
        ch[409] = 199;  //Ç
        ch[410] = 199;  //Ç
        ch[411] = 199;  //Ç
        ch[240] = 62;   //>
        ch[396] = 224;  //à
        ch[428] = 211;  //Ó
        ch[248] = 60;   //<

        // Digits map to themselves in form 0: i = 3 writes '3' at 51 * 4 = 204.
        for (i = 0; i < 10; i++) {
            ch[(i + 48) * 4] = '0';
            ch[(i + 48) * 4] += i;
        }
    }
}
