/*
 * Metrics of a font: AWT-style measurements and widths, plus descriptor values such as cap height,
 * flags, bounding box, italic angle, stem width and PDF ascent and descent. The flag constants are
 * single-bit values, so several can be OR-ed into one int.
 */
package com.mirevo.awt;

import java.awt.Font;
import java.awt.Rectangle;

public interface JFontMetrics {
    public final static int FIXED_WIDTH_FONT = 0x0001;
    public final static int SERIF_FONT = 0x0002;
    public final static int SYMBOLIC_FONT = 0x0004;
    public final static int SCRIPT_FONT = 0x0008;
    /**
     * The value 0x0010 is not assigned, and the values also jump from 0x0040 to 0x0100.
     */
    public final static int STD_CHARSET = 0x0020;
    public final static int ITALIC = 0x0040;
    public final static int ALL_CAP_FONT = 0x0100;
    public final static int SMALL_CAP_FONT = 0x0200;
    public final static int F_B_SMALL_FONT = 0x0400;

    public Font getFont();
    public int getLeading();
    public int getAscent();
    public int getDescent();
    public int getHeight();
    public int getMaxAscent();
    public int getMaxDescent();
    public int getMaxDecent();
    public int getMaxAdvance();
    public int charWidth(int ch);
    public int charWidth(char ch);
    public int stringWidth(String str);
    public int charsWidth(char data[], int off, int len);
    public int bytesWidth(byte data[], int off, int len);
    public int[] getWidths();
    public float getAvgWidth();

    public int getCapHeight();
    public int getFlags();
    public Rectangle getFontBBox();
    public int getItalicAngle();
    public int getStemV();
    public int getPDFAscent();
    public int getPDFDescent();
}
