/*
 * Models one sheet's page setup record with opcode 0x00a1: paper size, scale, first page number,
 * fit-to-page counts, a 16-bit flag word, two resolutions, header and footer margins as doubles,
 * and a copy count. output writes these after super.output in a fixed 34-byte order, and input
 * reads them back in the same order, so the two must change together. The public setters keep
 * grbit in step: setting paper size, scale or DPI, or calling setIsLandscape(true), clears NO_PLS.
 * Range-checked setters drop out-of-range arguments without error. Gridline, header and footer
 * settings are kept only for getters and are not part of the written record.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PaperSize;

import util.RandomAccessStream;

/**
 * <p/>
 * this class indicate the SETUP opcode(0x00a1) in Excel, which holds the page setup
 * settings of a sheet.
 */

class Setup extends Biff implements PageInfoSetup
{
    /**
     * Single-bit masks into grbit, covering bits 0 to 7; bit 8 has no constant here.
     */
    private final static int LEFT_TO_RIGHT = 1;
    private final static int LANDSCAPE = 1<<1;
    private final static int NO_PLS = 1<<2;
    private final static int NO_COLOR = 1<<3;
    private final static int DRAFT = 1<<4;
    private final static int NOTES = 1<<5;
    private final static int NO_ORIENT = 1<<6;
    private final static int USE_PAGE = 1<<7;

    /**
     * PRINT_COMMENT is bit 9. The default mask clears bits 10 and 11, the blank mask clears only
     * bit 11, the dash mask clears only bit 10, and the NA mask clears neither, so bits 10-11 hold
     * an error format from 0 to 3.
     */
    private final static int PRINT_COMMENT = 1 << 9;
    private final static int ERROR_DEFAULT_MASK = 0xf3ff;
    private final static int ERROR_BLANK_MASK = 0xf7ff;
    private final static int ERROR_DASH_MASK = 0xfbff;
    private final static int ERROR_NA_MASK = 0xffff;

    /**
     * Record fields in write order; these initial values hold until a setter, the full constructor
     * or input replaces them.
     */
    short iPaperSize = 0;
    short iScale = 100;
    short iPageStart = 1;
    short iFitWidth = 1;
    short iFitHeight = 1;
    /**
     * Flag word built from the masks above; the default constructor leaves it at 0x44, with NO_PLS
     * and NO_ORIENT set.
     */
    short grbit;
    short iRes = 1200;
    short iVRes = 1200;
    short iCopies = 1;
    /**
     * Margins kept as the doubles written to the record; the margin setters store their argument
     * divided by 72.
     */
    double numHdr = 0.5d;
    double numFtr = 0.5d;

    public Setup()
    {
        super();
        // Payload size: eight shorts (16 bytes), two doubles (16 bytes) and iCopies (2 bytes) make
        // 34.
        length = 34;
        setNoPls(true);
        setUsePage(false);
        setNoOrient(true);
    }

    public Setup(short iPaperSize, short iScale, short iPageStart, short iFitWidth,
                 short iFitHeight, short grbit, short iRes, short iVRes,
                 double numHdr, double numFtr, short iCopies)
    {
        // Runs the default constructor for length, but the grbit argument then replaces the whole
        // flag word, so the default flags survive only if the caller passes them in.
        this();
        this.iPaperSize = iPaperSize;
        this.iScale = iScale;
        this.iPageStart = iPageStart;
        this.iFitWidth = iFitWidth;
        this.iFitHeight = iFitHeight;
        this.grbit = grbit;
        this.iRes = iRes;
        this.iVRes = iVRes;
        this.numHdr = numHdr;
        this.numFtr = numFtr;
        this.iCopies = iCopies;
    }

    public final int opcode()
    {
        return 0x00a1;
    }


    public int output(RandomAccessStream out) throws IOException
    {
        // The order here must match input exactly; each short takes 2 bytes, and each double goes
        // out as its 8-byte IEEE bit pattern.
        super.output(out);
        writeShort(out, iPaperSize);
        writeShort(out, iScale);
        writeShort(out, iPageStart);
        writeShort(out, iFitWidth);
        writeShort(out, iFitHeight);
        writeShort(out, grbit);
        writeShort(out, iRes);
        writeShort(out, iVRes);
        writeLong(out, Double.doubleToLongBits(numHdr));
        writeLong(out, Double.doubleToLongBits(numFtr));
        writeShort(out, iCopies);
        // Reports the payload length plus 4, which is 38 bytes for the default 34.
        return length + 4;
    }

    /**
     * Reads the fields only, in output's order, and reads nothing for what super.output writes, so
     * the caller must position the stream at the first field.
     */
    public void input(RandomAccessStream in) throws IOException
    {
        iPaperSize = readShort(in);
        iScale = readShort(in);
        iPageStart = readShort(in);
        iFitWidth = readShort(in);
        iFitHeight = readShort(in);
        grbit = readShort(in);
        iRes = readShort(in);
        iVRes = readShort(in);
        numHdr = Double.longBitsToDouble(readLong(in));
        numFtr = Double.longBitsToDouble(readLong(in));
        iCopies = readShort(in);
    }

    private void setNoPls(boolean isNoPls)
    {
        this.grbit = isNoPls ? (short)(this.grbit | NO_PLS) :(short)(this.grbit & ~NO_PLS);
    }

    private void setNoOrient(boolean isNoOrient)
    {
        this.grbit = isNoOrient ? (short)(this.grbit | NO_ORIENT) : (short)(this.grbit & ~NO_ORIENT);
    }

    private void setUsePage(boolean isUsePage)
    {
        this.grbit = isUsePage ? (short)(this.grbit | USE_PAGE) :(short)(this.grbit & ~USE_PAGE);
    }

    public boolean getLeftToRight()
    {
        return (this.grbit & LEFT_TO_RIGHT) == LEFT_TO_RIGHT;
    }

    /**
     * Reports landscape when the LANDSCAPE bit is clear, which agrees with setIsLandscape(true),
     * since that call clears the bit.
     */
    public boolean getLandscape()
    {
        return (this.grbit & LANDSCAPE) != LANDSCAPE;
    }

    public boolean getNoPls()
    {
        return (this.grbit & NO_PLS) == NO_PLS;
    }

    public boolean getNoColor()
    {
        return (this.grbit & NO_COLOR) == NO_COLOR;
    }

    public boolean getDraft()
    {
        return (this.grbit & DRAFT) == DRAFT;
    }

    public boolean getNotes()
    {
        return (this.grbit & NOTES) == NOTES;
    }

    public boolean getNoOrient()
    {
        return (this.grbit & NO_ORIENT) == NO_ORIENT;
    }
    public boolean getUsePage()
    {
        return (this.grbit & USE_PAGE) == USE_PAGE;
    }
    public void setPaperSize(PaperSize paperSize)
    {
        // A null paper size is ignored and leaves NO_PLS unchanged.
        if(paperSize != null)
        {
            this.iPaperSize = paperSize.getIndex();
            setNoPls(false);
        }
    }

    public void setScale(short scale)
    {
        // A scale outside 10..400 is dropped without error, keeping the previous scale and flags.
        if(scale >= 10 && scale <= 400)
        {
            setNoPls(false);
            this.iScale = scale;
        }
    }

    public void setPageStart(short pageStartNumber)
    {
        // Accepts -32765..32767, so only -32768 to -32766 are dropped; an accepted value also sets
        // USE_PAGE.
        if(pageStartNumber <= 32767 && pageStartNumber >= -32765)
        {
            setUsePage(true);
            this.iPageStart = pageStartNumber;
        }
    }

    public void setFitHeight(short nPages)
    {
        // Zero and negative page counts are ignored.
        if(nPages >= 1 && nPages <= 32767)
        {
            this.iFitHeight = nPages;
        }
    }

    public void setFitWidth(short nPages)
    {
        if(nPages >= 1 && nPages <= 32767)
        {
            this.iFitWidth = nPages;
        }
    }

    public void setPrintOrder(boolean leftToRight)
    {
        this.grbit = leftToRight ? (short)(this.grbit | LEFT_TO_RIGHT) : (short)(this.grbit & ~LEFT_TO_RIGHT);
    }

    public void setIsLandscape(boolean portraitDrawing)
    {
        // True clears LANDSCAPE, NO_ORIENT and NO_PLS; false sets LANDSCAPE and NO_ORIENT and
        // leaves NO_PLS as it was.
        if(portraitDrawing)
        {
            setNoOrient(false);
            setNoPls(false);
            this.grbit &= ~LANDSCAPE;
        }
        else
        {
            setNoOrient(true);
            this.grbit |= LANDSCAPE;
        }
    }

    public void setIsNoColor(boolean black)
    {
        this.grbit = black ? (short)(this.grbit | NO_COLOR) : (short)(this.grbit & ~NO_COLOR);
    }

    public void setIsDraftPrint(boolean draftMode)
    {
        this.grbit = draftMode ? (short)(this.grbit | DRAFT) : (short)(this.grbit & ~DRAFT);
    }

    private void setNotes(boolean doPrint)
    {
        this.grbit = doPrint ? (short)(this.grbit | NOTES) : (short)(this.grbit & ~NOTES);
    }

    public void setPrintCommentFormat(byte mode)
    {
        // Mode 0 clears NOTES and leaves PRINT_COMMENT as it was; any other mode sets NOTES, and
        // then mode 1 sets PRINT_COMMENT while a mode such as 2 clears it.
        if(mode != 0)
        {
            setNotes(true);
            this.grbit = mode == 1 ? (short)(this.grbit | PRINT_COMMENT) : (short)(this.grbit & ~PRINT_COMMENT);
        }
        else
        {
            setNotes(false);
        }
    }


    public void setPrintErrorFormat(byte Format)
    {
        /**
         * ERROR_DISPLAYED = 0 Print error values as displayed.
         * ERROR_BLANK = 1 Do not print error values.
         * ERROR_DASH = 2 Print "--" for error values.
         * ERROR_NA = 3 Print #N/A.
         */
        switch (Format)
        {
            // Each case first forces bits 10 and 11 on, then its mask clears the bit it does not
            // want. Example: grbit 0x0044 with Format 2 gives 0x0044 | 0xffff0c00 = 0xffff0c44,
            // and & 0xfbff leaves 0x0844, with only bit 11 set; Format 1 keeps bit 10 and Format 3
            // keeps both.
            case 1 :
                grbit = (short)((grbit | ~ERROR_DEFAULT_MASK) & ERROR_BLANK_MASK);
                break;
            case 2 :
                grbit = (short)((grbit | ~ERROR_DEFAULT_MASK) & ERROR_DASH_MASK);
                break;
            case 3 :
                grbit = (short)((grbit | ~ERROR_DEFAULT_MASK) & ERROR_NA_MASK);
                break;

            // Format 0 and any unlisted value clear bits 10 and 11.
            default:
                grbit &= ERROR_DEFAULT_MASK;
        }
    }

    public void setPrintDPI(int dpi)
    {
        // The int is narrowed to short, so values above 32767 wrap; both resolutions always get
        // the same value.
        iRes = (short) dpi;
        iVRes = (short) dpi;
        setNoPls(false);
    }

    public void setFooterMargin(short margin)
    {
        // Accepts 0..3528 and stores margin / 72, so 36 becomes 0.5 (the default) and 3528 becomes
        // 49.0; values out of range keep the previous margin.
        if(margin >= 0 && margin <= 3528)
        {
            this.numFtr = margin / 72d;
        }
    }

    public void setHeaderMargin(short margin)
    {
        if(margin >= 0 && margin <= 3528)
        {
            this.numHdr = margin /72d;
        }
    }
    /**
     * Print options held only in memory for the getters below; output does not write them.
     */
    private boolean gridlines = false;
    public void setIsPrintGridlines(boolean gridlines)
    {
        this.gridlines = gridlines;
    }
    boolean isPrintGridLine()
    {
        return gridlines;
    }

    String getPrintHeader()
    {
        return this.header;
    }

    private String footer;
    private String header;
    public void setPrinterFooter(String footer)
    {
        this.footer = footer;
    }
    public void setPrinterHeader(String header)
    {
        this.header = header;
    }    

    public String getPrintFooter()
    {
        return footer;
    }
}
