package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PaperSize;

import util.RandomAccessStream;

/**
 * Page setup record. Gridlines, header and footer are held here but not written by output.
 */
class Setup extends Biff implements PageInfoSetup {

	/**
	 * LANDSCAPE_NOT is inverted: a set bit means portrait.
	 */
	private static final int LEFT_TO_RIGHT = 0x01;
    private static final int LANDSCAPE_NOT = 0x02;
    private static final int NO_PLS = 0x04;
    private static final int NO_COLOR = 0x08;
    private static final int DRAFT = 0x10;
	private static final int NOTES = 0x20;
	private static final int NO_ORIENT = 0x40;
	private static final int USE_PAGE = 0x80;
	private static final int COMMENT_FORMAT = 0x200;
	private static final int PRINT_ERROR_MASK_DEFAULT = 0xf3ff;
	private static final int PRINT_ERROR_MASK_1 = 0xf7ff;
	private static final int PRINT_ERROR_MASK_2 = 0xfbff;
	private static final int PRINT_ERROR_MASK_3 = 0xffff;

	short iPaperSize=0x00;
	short iScale=100;
	short iPageStart=0x1;
	short iFitWidth=0x1;
	short iFitHeight=0x1;
	short grbit;
	short iRes=1200;
	short iVRes=1200;
	short iCopies=1;
	double numHdr=0.5;
	double numFtr=0.5;
	
	public Setup() {
		// Eight shorts (16) plus two doubles (16) plus one short (2) is 34.
		length = 34;

       // grbit starts at 0, so this default leaves NO_PLS and NO_ORIENT set, giving 0x44.
       setNoPls(true);
       setUsePage(false);
       setNoOrient(true);
	}
	
	public Setup(short _iPaperSize, short _iScale, short _iPageStart,
			short _iFitWidth, short _iFitHeight, short _grbit, short _iRes,
			short _iVRes, double _numHdr, double _numFtr, short _iCopies) {
		// Runs the defaults first, but grbit is then replaced by _grbit, so those flags only
		// survive if _grbit holds them.
		this();
		iPaperSize=_iPaperSize;
		iScale=_iScale;
		iPageStart=_iPageStart;
		iFitWidth=_iFitWidth;
		iFitHeight=_iFitHeight;
		grbit=_grbit;
		iRes=_iRes;
		iVRes=_iVRes;
		numHdr=_numHdr;
		numFtr=_numFtr;
		iCopies=_iCopies;
	}

	public final int opcode() {
		return 161;
	}

	public int output(RandomAccessStream stream) throws IOException {
		super.output(stream);

		writeShort(stream, iPaperSize);
		writeShort(stream, iScale);
		writeShort(stream, iPageStart);
		writeShort(stream, iFitWidth);
		writeShort(stream, iFitHeight);
		writeShort(stream, grbit);
		writeShort(stream, iRes);
		writeShort(stream, iVRes);
		// Doubles are written as their raw 64-bit pattern; input reverses this with
		// longBitsToDouble.
		writeLong(stream, Double.doubleToLongBits(numHdr));
		writeLong(stream, Double.doubleToLongBits(numFtr));
		writeShort(stream, iCopies);

		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		iPaperSize=readShort(stream);
		iScale=readShort(stream);
		iPageStart=readShort(stream);
		iFitWidth=readShort(stream);
		iFitHeight=readShort(stream);
		grbit=readShort(stream);
		iRes=readShort(stream);
		iVRes=readShort(stream);
		numHdr=Double.longBitsToDouble(readLong(stream));
		numFtr=Double.longBitsToDouble(readLong(stream));
		iCopies=readShort(stream);
	}
	private void setNoPls(boolean b) {
		grbit = (short) (b ? grbit | NO_PLS : grbit & ~NO_PLS);
	}

	private void setNoOrient(boolean b) {
		grbit = (short) (b ? grbit | NO_ORIENT : grbit & ~NO_ORIENT);
	}

	private void setUsePage(boolean b) {
		grbit = (short) (b ? grbit | USE_PAGE : grbit & ~USE_PAGE);
	}

	public boolean getLeftToRight() {
		return (grbit & LEFT_TO_RIGHT) == LEFT_TO_RIGHT;
    }

    public boolean getLandscape() {
        // True when the LANDSCAPE_NOT bit is clear.
        return (grbit & LANDSCAPE_NOT) != LANDSCAPE_NOT;
	}

	public boolean getNoPls() {
		return (grbit & NO_PLS) == NO_PLS;
	}

	public boolean getNoColor() {
		return (grbit & NO_COLOR) == NO_COLOR;
	}

	public boolean getDraft() {
		return (grbit & DRAFT) == DRAFT;
	}

	public boolean getNotes() {
		return (grbit & NOTES) == NOTES;
	}

	public boolean getNoOrient() {
		return (grbit & NO_ORIENT) == NO_ORIENT;
	}

	public boolean getUsePage() {
		return (grbit & USE_PAGE) == USE_PAGE;
	}

	public void setPaperSize(PaperSize size) {

       // Null leaves the paper size and flags unchanged.
       if (size != null) {
            iPaperSize = size.getIndex();
            setNoPls(false);
        }
    }

    public void setScale(short nScale) {
        // Values outside 10..400 are ignored; an accepted value also clears NO_PLS.
        if (nScale >= 10 && nScale <= 400) {
            iScale = nScale;
            setNoPls(false);
        }
    }

    public void setPageStart(short page) {
        // Values below -32765 are ignored; an accepted value also sets USE_PAGE.
        if (page <= Short.MAX_VALUE && page >= -Short.MAX_VALUE + 2) {
            iPageStart = page;
            setUsePage(true);
        }
    }

    public void setFitHeight(short height) {
        // Values below 1 are ignored.
        if (height >= 1 && height <= Short.MAX_VALUE) {
            iFitHeight = height;
        }
    }

    public void setFitWidth(short width) {
        if (width >= 1 && width <= Short.MAX_VALUE) {
            iFitWidth = width;
        }
    }

	public void setPrintOrder(boolean print) {
		grbit = (short) (print ? grbit | LEFT_TO_RIGHT : grbit
				& ~LEFT_TO_RIGHT);
	}

	public void setIsLandscape(boolean isLandscape) {

		// Landscape clears NO_ORIENT and NO_PLS; portrait sets NO_ORIENT and leaves NO_PLS
		// unchanged.
		if (isLandscape == true) {
			setNoOrient(false);
			setNoPls(false);
			grbit &= ~LANDSCAPE_NOT;
		} else {
			setNoOrient(true);
			grbit |= LANDSCAPE_NOT;
		}
	}

	public void setIsNoColor(boolean noColor) {
		grbit = (short) (noColor ? grbit | NO_COLOR : grbit & ~NO_COLOR);
	}

	public void setIsDraftPrint(boolean state) {
		grbit = (short) (state ? grbit | DRAFT : grbit & ~DRAFT);
	}

	private void setNotes(boolean state) {
		grbit = (short) (state ? grbit | NOTES : grbit & ~NOTES);
	}

	public void setPrintCommentFormat(byte state) {
		// 0 hides comments; 1 prints them at the end of the sheet
		if (state != 0) {
			setNotes(true);
			grbit = (short) (state == 1 ? grbit
					| COMMENT_FORMAT : grbit & ~COMMENT_FORMAT);
	
		} else {
			// COMMENT_FORMAT is left as it was when comments are turned off.
			setNotes(false);
		}
    }

    public void setPrintErrorFormat(byte format) {
        switch (format) {
        case 1:
            grbit |= PRINT_ERROR_MASK_1;
            break;
        case 2:
            grbit |= PRINT_ERROR_MASK_2;
            break;
        case 3:
            grbit |= PRINT_ERROR_MASK_3;
            break;
        default:
            grbit |= PRINT_ERROR_MASK_DEFAULT;
            break;
        }
    }

    public void setPrintDPI(int dpi) {

		// The cast keeps only the low 16 bits, so e.g. 70000 becomes 4464.
		iRes = (short) dpi;
		iVRes = (short) dpi;
		setNoPls(false);
    }

    public void setFooterMargin(short ftrMargin) {
        if (ftrMargin >= 0 && ftrMargin <= 3528) {
            // Points to inches: 36 gives 0.5. Values outside 0..3528 (49 inches) are ignored.
            numFtr = ftrMargin / 72.0;
        }
    }

    public void setHeaderMargin(short hdrMargin) {
        if (hdrMargin >= 0 && hdrMargin <= 3528) {
            // Same conversion and range as the footer margin.
            numHdr = hdrMargin / 72.0;
        }
    }
    
    private boolean printGridlines=false;
	
	public void setIsPrintGridlines(boolean print) {
		printGridlines=print;
	}

	boolean isPrintGridLine() {
		return printGridlines;
	}

	String getPrintHeader() {
		return printHeader;
	}

	  private String printFooter;

	    private String printHeader;

    public void setPrinterFooter(String headerFooter) {
        printFooter = headerFooter;
    }

    public void setPrinterHeader(String headerFooter) {
        printHeader = headerFooter;

    }
	public String getPrintFooter() {
		return printFooter;
	}
}
