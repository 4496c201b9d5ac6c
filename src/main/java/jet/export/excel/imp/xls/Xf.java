/*
 * Models one 20-byte BIFF XF record (opcode 0x00E0) that describes a cell style, keeping its bits
 * packed in nine fields in the form they are written. Each flag getter or setter masks one bit.
 * Multi-bit fields are read or written by shifting with the count shiftCount derives from the
 * field's mask, and that count is stored in the shared shift field. The public CellStyle setters
 * turn colors, fonts and formats into indexes through the GlobalWorksheet and then pack them. When
 * output runs, color indexes are first remapped through the worksheet's color table if it asks for
 * that, and then the nine fields are written in record order.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.api.CellFill;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFont;

import util.RandomAccessStream;

public class Xf extends Biff implements CellStyle {

	/**
	 * Bits 0 to 3 of cell_options hold the locked, hidden, style and 123 prefix flags, each with a
	 * matching is/set pair below.
	 */
	public static final short FLOCKED = 0x01;
	public static final short FHIDDEN = 0x02;
	public static final short FSTYLE = 0x04;
	public static final short F123PREFIX = 0x08;
	/**
	 * Upper 12 bits of cell_options; shiftCount gives 4, so parent index 3 is stored as 0x0030.
	 */
	public static final int IXFPARENT = 0xFFF0;

	/**
	 * Not a bit value but a marker: setHAlignment leaves the low three alignment bits at zero when
	 * it receives it.
	 */
	public static final int GENERAL = 0xFFFC;

	/**
	 * Horizontal alignment codes for the low three bits of alignment_options; isLeft, isCenter and
	 * isFill compare those three bits against them.
	 */
	public static final short LEFT   = (short) 0x01;
	public static final short CENTER   = (short) 0x02;
	public static final short RIGHT = (short) 0x03;
	public static final short FILL = (short) 0x04;
	public static final short JUSTIFY = (short) 0x05;
	public static final short CENTER_SELECTION = (short) 0x06;
	public static final short FWRAP = (short) 0x08;
	/**
	 * A keep-mask rather than a value: ANDing with it clears bits 4 and 5, and setVAlignment also
	 * treats it as the marker for top alignment, where both bits stay zero.
	 */
	public static final int VERTICAL_TOP = 0xFFCF;
	public static final short VERTICAL_CENTER = (short) 0x10;
	public static final short VERTICAL_BOTTOM = (short) 0x20;
	public static final short VERTICAL_JUSTIFY = (short) 0x30;
	public static final short FJUSTLAST = (short) 0x80;

	/**
	 * High byte of alignment_options, so the rotation is shifted left by 8 when stored.
	 */
	public static final int TROT = 0xFF00;
	public static final short CINDENT = (short) 0x000F; // 0-15
	public static final short FSHRINKTOFIT = (short) 0x0010;
	public static final short FMERGECELL = (short) 0x0020;

	/**
	 * Keep-mask that clears bits 6 and 7, the read-order field, in setReadOrder.
	 */
	public static final int ORDER_CONTEXT = 0xFF3F;
	public static final short ORDER_LTOR  = (short) 0x40;
	public static final short ORDER_RTOL  = (short) 0x80;

	/**
	 * Attribute flags occupy bits 10-15 of indention_options, above the indent (bits 0-3), shrink
	 * (4), merge (5) and read order (6-7) bits.
	 */
	public static final short FATRNUM = (short) 0x0400;
	public static final short FATRFNT = (short) 0x0800;
	public static final short FATRALC = (short) 0x1000;
	public static final short FATRBDR = (short) 0x2000;
	public static final short FATRPAT = (short) 0x4000;
	/**
	 * Declared int because 0x8000 does not fit a positive short; the same holds for DGBOTTOM,
	 * DIAGUP and DIAGBOTH.
	 */
	public static final int FATRPROT = 0x8000;

	/**
	 * Four-bit border style fields in border_options: left at bits 0-3, right 4-7, top 8-11 and
	 * bottom 12-15.
	 */
	public static final short DGLEFT 	= (short) 0x000F;
	public static final short DGRIGHT	= (short) 0x00F0;
	public static final short DGTOP	    = (short) 0x0F00;
	public static final int DGBOTTOM	= 0xF000;
	/**
	 * Seven-bit color indexes in palette_options: left at bits 0-6 and right at bits 7-13, with
	 * the diagonal direction flags in bits 14 and 15.
	 */
	public static final short ICVLEFT 	= (short) 0x007F;
	public static final short ICVRIGHT	= (short) 0x3F80;
	public static final short DIAGDOWN 	= (short) 0x4000;
	public static final int DIAGUP	= 0x8000;
	public static final int DIAGBOTH	= 0xC000;
	/**
	 * Masks for the 32-bit adtl_palette_options: top color at bits 0-6, bottom 7-13, diagonal
	 * color 14-20, diagonal style 21-24 and fill pattern 26-31.
	 */
	public static final int ICVTOP	= 0x0000007F;
	public static final int ICVBOTTOM	= 0x00003F80;
	public static final int ICVDIAG	= 0x001FC000;
	public static final int DGDIAG	= 0x01E00000;
	public static final int FLS		= 0xFC000000;

	/**
	 * Fill foreground color sits at bits 0-6 and background at bits 7-13 of fill_palette_options.
	 */
	public static final short ICVFORE    = (short) 0x007F;
	public static final short ICVBACK 	= (short) 0x3F80;
	public static final short FSXBUTTON = (short) 0x4000;

	/**
	 *  Font index
	 */
	short ifnt;
	
	/**
	 *  Data format
	 */
	short ifmt;
	
	/**
	 * 	Cell options
	 */
	short cell_options;
	
	/**
	 * 	Alignment options
	 */
	short alignment_options;
	
	/**
	 *  Indent, shrink, merge, read order and attribute flags
	 */
	short indention_options;
	
	/**
	 *  Border options
	 */
	short border_options;
	
	/**
	 *  Palette options
	 */
	short palette_options;
	
	/**
	 *  Top, bottom and diagonal border colors, diagonal style and fill pattern
	 */
	int adtl_palette_options; 
	
	/**
	 *  Fill foreground and background colors
	 */
	short fill_palette_options;
	
	/**
	 *  Bit position of the last mask passed to shiftCount
	 */
	int shift;
	
	/**
	 * Supplies the color table, font indexes and format indexes. It stays null for objects built
	 * with the copy or field constructors, and the Color, font and format setters read it without
	 * a null check.
	 */
	private GlobalWorksheet worksheet;
	
	public Xf( GlobalWorksheet worksheet ) {
		this();
		this.worksheet = worksheet;
	}
	
	/**
	 * The defaults decode as follows. cell_options 1 sets only FLOCKED. alignment_options 32 is
	 * VERTICAL_BOTTOM with general horizontal alignment. fill_palette_options 8384 is 0x20C0,
	 * giving foreground index 0x20C0 & 0x7F = 64 and background (0x20C0 & 0x3F80) >> 7 = 65.
	 */
	private Xf() {
		this( (short) 0, (short) 0, (short) 1, (short) 32, (short) 0, (short) 0, (short) 0, 0, (short) 8384);
	}
	
	/**
	 * Copies the nine packed fields only, so the copy has no worksheet and output will not remap
	 * its colors.
	 */
	public Xf(Xf xf) {
		this(xf.ifnt, xf.ifmt, xf.cell_options, xf.alignment_options, xf.indention_options, xf.border_options,
				xf.palette_options, xf.adtl_palette_options, xf.fill_palette_options);
	}

	public Xf(short ifnt, short ifmt, short cell_options,
			short alignment_options, short indention_options, short border_options, 
			short palette_options, int adtl_palette_options, short fill_palette_options ) {
		// Payload size: seven shorts (14 bytes), plus the int adtl_palette_options (4) and
		// fill_palette_options (2), add up to 20.
		length = 20;
		
		this.ifnt = ifnt;
		this.ifmt = ifmt;
		this.cell_options = cell_options;
		this.alignment_options =alignment_options;
		this.indention_options = indention_options;
		this.border_options = border_options;
		this.palette_options = palette_options;
		this.adtl_palette_options = adtl_palette_options;
		this.fill_palette_options = fill_palette_options;
	}
	
	public final int opcode() {
		return 0x00E0;
	}
	
	/**
	 * Concatenates the decimal values with no separator, so two different field sets can print the
	 * same text; isEqual is the field-by-field comparison.
	 */
	public String toString() {
		return "" + ifnt + ifmt + cell_options + alignment_options + indention_options + border_options + palette_options + adtl_palette_options + fill_palette_options;
	}

	/**
	 * Compares the nine packed fields and ignores the worksheet, so a copy compares equal to its
	 * source.
	 */
	boolean isEqual(Xf other) {
		return this.ifnt == other.ifnt && this.ifmt == other.ifmt && this.cell_options == other.cell_options && this.alignment_options == other.alignment_options && this.indention_options == other.indention_options && this.border_options == other.border_options && this.palette_options == other.palette_options && this.adtl_palette_options == other.adtl_palette_options && this.fill_palette_options == other.fill_palette_options;
	}


	public boolean isLocked() {
		return (this.cell_options & Xf.FLOCKED) == Xf.FLOCKED;
	}

	public void setLocked( boolean locked ) {
		// Every boolean setter here follows the same pattern: OR the mask to set the bit, AND with
		// its complement to clear it, then narrow back to short.
		this.cell_options = (short) (locked ? this.cell_options | Xf.FLOCKED : this.cell_options & ~Xf.FLOCKED);
	}

	public boolean isHidden() {
		return (this.cell_options & Xf.FHIDDEN) == Xf.FHIDDEN;
	}

	public void setHidden(boolean hidden) {
		this.cell_options = (short) (hidden ? this.cell_options | Xf.FHIDDEN : this.cell_options & ~Xf.FHIDDEN);
	}
	
	public boolean isStyle() {
		return (this.cell_options & Xf.FSTYLE) == Xf.FSTYLE;
	}

	public void setStyle(boolean style) {
		this.cell_options = (short) (style ? this.cell_options | Xf.FSTYLE : this.cell_options & ~Xf.FSTYLE);
	}
	
	public boolean is123Prefix() {
		return (this.cell_options & Xf.F123PREFIX) == Xf.F123PREFIX;
	}

	public void set123Prefix(boolean fprefix) {
		this.cell_options = (short) (fprefix ? this.cell_options | Xf.F123PREFIX : this.cell_options & ~Xf.F123PREFIX);
	}
	
	public void setixfParent(short ixfParent) {
		shift = shiftCount(Xf.IXFPARENT);
		// Clears the parent bits, shifts the new index left by 4 and masks it. Values wider than
		// 12 bits lose their high bits, while the four flag bits are kept.
		this.cell_options = (short) (this.cell_options & ~Xf.IXFPARENT | ixfParent << shift & Xf.IXFPARENT);
	}
	
	public short getixfParent() {
		shift = shiftCount(Xf.IXFPARENT);
		// Masking with the int constant yields a non-negative value even when bit 15 makes
		// cell_options negative, so the shift returns 0 to 4095.
		return (short) ((this.cell_options & Xf.IXFPARENT) >> shift);
	}
	
	public boolean isGeneral() {
		// True only when the low three alignment bits are zero.
		return (this.alignment_options & 0x07) == 0;
	}

	public boolean isLeft() {
		return (this.alignment_options & 0x07) == Xf.LEFT;
	}

	public boolean isCenter() {
		return (this.alignment_options & 0x07) == Xf.CENTER;
	}

	public boolean isRight() {
		return (this.alignment_options & Xf.RIGHT) == Xf.RIGHT;
	}

	public boolean isFill() {
		return (this.alignment_options & 0x07) == Xf.FILL;
	}

	public boolean isJustify() {
		return (this.alignment_options & Xf.JUSTIFY) == Xf.JUSTIFY;
	}
	
	public boolean isCenter_selection() {
		return (this.alignment_options & Xf.CENTER_SELECTION) == Xf.CENTER_SELECTION;
	}
	
	public boolean isWrap() {
		return (this.alignment_options & Xf.FWRAP) == Xf.FWRAP;
	}

	public void setVAlignment( int vAlign ) {
		// Clears bits 4 and 5 first; for example, 0x0021 with VERTICAL_CENTER becomes 0x0001 and
		// then 0x0011.
		this.alignment_options = (short) (this.alignment_options & Xf.VERTICAL_TOP);
		// vAlign is ORed in without a mask, so any bits it carries outside bits 4 and 5 also
		// change other alignment flags.
		if (vAlign != Xf.VERTICAL_TOP) this.alignment_options = (short) (this.alignment_options | vAlign );
	} 
	
	public boolean isVertical_top() {
		// Top alignment is the state where both vertical bits are zero.
		return (this.alignment_options & Xf.VERTICAL_JUSTIFY) == 0;
	}

	public boolean isVertical_center() {
		return (this.alignment_options & Xf.VERTICAL_JUSTIFY) == Xf.VERTICAL_CENTER;
	}

	public boolean isVertical_bottom() {
		return (this.alignment_options & Xf.VERTICAL_JUSTIFY) == Xf.VERTICAL_BOTTOM;
	}

	public boolean isVertical_justify() {
		return (this.alignment_options & Xf.VERTICAL_JUSTIFY) == Xf.VERTICAL_JUSTIFY;
	}
	
	public boolean isJustLast() {
		return (this.alignment_options & Xf.FJUSTLAST) == Xf.FJUSTLAST;
	}
	
	public void setJustLast( boolean justlast) {
		this.alignment_options = (short) (justlast ? this.alignment_options | Xf.FJUSTLAST : this.alignment_options & ~Xf.FJUSTLAST);
	}
	
	/** 
	 * Set the degree of text rotation for the cell. Negative values are
	 * stored as 90 minus the value.
	 * 
	 * @param rotation the degree of text rotation for the cell
	 */
	public void setTextRotationDegree(short rotation) {
		// A negative angle maps above 90: -45 becomes 90 - (-45) = 135.
		if (rotation < 0) rotation = (short) (90 - rotation);
		this.setTextRotation(rotation);
	}
	
	private void setTextRotation(short trot) {
		shift = shiftCount(Xf.TROT);
		// The shift is 8, so 135 is stored as 0x8700 in the high byte; angles above 255 lose their
		// high bits to the mask.
		this.alignment_options = (short) (this.alignment_options & ~Xf.TROT | trot << shift & Xf.TROT);
	}
	
	public short getTrot() {
		shift = shiftCount(Xf.TROT);
		// Masking after promotion keeps the result in 0-255, so 135 reads back as 135.
		return (short) ((this.alignment_options & Xf.TROT) >> shift );
	}
	
	/**
	 * Set the number of spaces to indent the text. The indent is only kept
	 * for left aligned cells, otherwise it is cleared.
	 * 
	 * @param indent the number of spaces to indent the text
	 */
    public void setIndent(short indent) {
    	// Depends on the horizontal alignment already being set: call setHAlignment(LEFT) first,
    	// or the indent is cleared. Only four bits are kept, so 17 is stored as 1.
    	if (this.isLeft()) {
    		this.indention_options = (short) (this.indention_options & ~Xf.CINDENT | (indent & Xf.CINDENT));
    	} else {
    		this.indention_options &= ~Xf.CINDENT;
    	}
    }
	
	/**
     * Return the number of spaces to indent the text in a cell.
     * 
	 * @return the number of spaces to indent the text
	 */
	public short getIndent() {
		return (short)(this.indention_options & Xf.CINDENT);
	}
	
	/**
	 * To avoid having the text clipped when it is wider than the cell, you can set "Shrink To Fit" and if the text is still 
	 * to big for the cell, the font size is automatically shrunk until the text fits. Note it will clip text that is very long.
	 * 
	 * @return whether "Shrink To Fit" is set
	 */
	public boolean isShrinkToFit() {
		return (this.indention_options & Xf.FSHRINKTOFIT) == Xf.FSHRINKTOFIT;
	}

	public void setShrinkToFit( boolean shrinktofit ) {
		this.indention_options = (short) (shrinktofit ? this.indention_options | Xf.FSHRINKTOFIT : this.indention_options & ~Xf.FSHRINKTOFIT);
	}
	
	/**
	 * Get whether the cell is set for merging
	 * 
	 * @return boolean whether the cell is merged
	 */
	public boolean isMergeCell() {
		return (this.indention_options & Xf.FMERGECELL) == Xf.FMERGECELL;
	}

	public void setMergeCell( boolean mergecell) {
		this.indention_options = (short) (mergecell ? this.indention_options | Xf.FMERGECELL : this.indention_options & ~Xf.FMERGECELL);
	}
	
	public void setReadOrder( int order ) {
		// Clears bits 6 and 7 through the keep-mask. order is then ORed in unmasked, so any bits
		// it carries outside 6 and 7 also change the indent and attribute flags.
		this.indention_options = (short) (this.indention_options & Xf.ORDER_CONTEXT);
		this.indention_options = (short) (this.indention_options | order);
	} 
	
	public boolean isOrder_context() {
		return (this.indention_options | Xf.ORDER_CONTEXT) == Xf.ORDER_CONTEXT;
	}

	public boolean isOrder_LToR() {
		return (this.indention_options & Xf.ORDER_LTOR) == Xf.ORDER_LTOR;
	}
	
	public boolean isOrder_RToL() {
		return (this.indention_options & Xf.ORDER_RTOL) == Xf.ORDER_RTOL;
	}

	public boolean isAtrNum() {
		return (this.indention_options & Xf.FATRNUM) == Xf.FATRNUM;
	}

	public void setAtrNum(boolean atrNum) {
		this.indention_options = (short) (atrNum ? this.indention_options | Xf.FATRNUM : this.indention_options &~Xf.FATRNUM);
	}

	public boolean isAtrFnt() {
		return (this.indention_options & Xf.FATRFNT) == Xf.FATRFNT;
	}

	/**
	 * Called only by setFont, which turns it on after storing a font index.
	 */
	private void setAtrFnt(boolean atrFnt) {
		this.indention_options = (short) (atrFnt ? this.indention_options | Xf.FATRFNT : this.indention_options &~Xf.FATRFNT);
	}

	public boolean isAtrAlc() {
		return (this.indention_options & Xf.FATRALC) == Xf.FATRALC;
	}
	
	/**
	 * Called only by setIsWordWrap, which mirrors the wrap flag into it.
	 */
	private void setAtrAlc( boolean atrAlc) {
		this.indention_options = (short) (atrAlc ? this.indention_options | Xf.FATRALC : this.indention_options &~Xf.FATRALC);
	}

	public boolean isAtrBdr() {
		return (this.indention_options & Xf.FATRBDR) == Xf.FATRBDR;
	}

	public void setAtrBdr(boolean atrBdr) {
		this.indention_options = (short) (atrBdr ? this.indention_options | Xf.FATRBDR : this.indention_options &~Xf.FATRBDR);
	}

	public boolean isAtrPat() {
		return (this.indention_options & Xf.FATRPAT) == Xf.FATRPAT;
	}

	public void setAtrPat(boolean atrPat) {
		this.indention_options = (short) (atrPat ? this.indention_options | Xf.FATRPAT : this.indention_options & ~Xf.FATRPAT);
	}

	public boolean isAtrProt() {
		return (this.indention_options & Xf.FATRPROT) == Xf.FATRPROT;
	}

	public void setAtrProt(boolean atrProt) {
		this.indention_options = (short) (atrProt ? this.indention_options | Xf.FATRPROT : this.indention_options & ~Xf.FATRPROT);
	}
	
	private void setBorderLeftStyle( short s) {
		// The left style sits at bit 0, so no shift is needed; the style is masked to four bits.
		this.border_options = (short) (this.border_options & ~ Xf.DGLEFT | (s & Xf.DGLEFT));
	}
	
	public short getBorderLeft() {
		return (short) (this.border_options & Xf.DGLEFT);
	}

	private void setBorderRightStyle(short s) {
		shift = shiftCount(Xf.DGRIGHT);
		// The shift is 4, so style 5 becomes 0x0050. Top uses 8 and bottom uses 12, so style 2 at
		// the bottom becomes 0x2000.
		this.border_options = (short) (this.border_options & ~ Xf.DGRIGHT | s << shift & Xf.DGRIGHT);
	}
	
	public short getBorderRight() {
		shift = shiftCount(Xf.DGRIGHT);
		return (short) ((this.border_options & Xf.DGRIGHT) >> shift);
	}
	
	private void setBorderTopStyle(short s) {
		shift = shiftCount(Xf.DGTOP);
		this.border_options = (short) (this.border_options & ~ Xf.DGTOP | s << shift &Xf.DGTOP);
	}
	
	public short getBorderTop() {
		shift = shiftCount(Xf.DGTOP);
		return (short) ((this.border_options & Xf.DGTOP) >> shift);
	}
	
	private void setBorderBottomStyle(short s) {
		shift = shiftCount(Xf.DGBOTTOM);
		this.border_options = (short) (this.border_options & ~ Xf.DGBOTTOM | s << shift & Xf.DGBOTTOM);
	}
	
	public short getBorderBottom() {
		shift = shiftCount(Xf.DGBOTTOM);
		// Masking with the int constant keeps the value non-negative before the 12-bit shift,
		// giving 0-15.
		return (short) ((this.border_options & Xf.DGBOTTOM) >> shift);
	}
	
	private void setLeftColor(int color) {
		// Color indexes are cut to seven bits (0-127); the left color needs no shift.
		this.palette_options = (short) (this.palette_options & ~ Xf.ICVLEFT | (color & Xf.ICVLEFT));
	}
	
	public int getIcvLeft() {
		return this.palette_options & Xf.ICVLEFT;
	}

	private void setRightColor(int color) {
		shift = shiftCount(Xf.ICVRIGHT);
		// The shift is 7, so index 10 is stored as 0x0500.
		this.palette_options = (short) (this.palette_options & ~Xf.ICVRIGHT | color << shift & Xf.ICVRIGHT);
	}
	
	public int getIcvRight() {
		shift = shiftCount(Xf.ICVRIGHT);
		return (this.palette_options &Xf.ICVRIGHT) >> shift;
	}
	
	public boolean isDiagdown() {
		return (this.palette_options & Xf.DIAGDOWN) == Xf.DIAGDOWN;
	}
	private void setDiagDown(boolean diagdown) {
		this.palette_options = (short) (diagdown ? this.palette_options | Xf.DIAGDOWN : this.palette_options & ~Xf.DIAGDOWN);		
	}

	public boolean isDiagup() {
		return (this.palette_options & Xf.DIAGUP) == Xf.DIAGUP;
	}
	private void setDiagUp(boolean diagup) {
		this.palette_options = (short) (diagup ? this.palette_options | Xf.DIAGUP : this.palette_options & ~Xf.DIAGUP);		
	}
	
	public boolean isDiagboth() {
		return (this.palette_options & Xf.DIAGBOTH) == Xf.DIAGBOTH;
	}
	private void setDiagBoth(boolean diagboth) {
		// DIAGBOTH covers both direction bits, so setting it turns on bits 14 and 15 and clearing
		// it turns both off.
		this.palette_options = (short) (diagboth ? this.palette_options | Xf.DIAGBOTH : this.palette_options & ~Xf.DIAGBOTH);		
	}
	
	private void setTopColor(int color) {
		// Works on the full int field, so no narrowing cast is needed as it is for the short
		// fields.
		this.adtl_palette_options = this.adtl_palette_options & ~Xf.ICVTOP | (color & Xf.ICVTOP); 
	}
	public int getIcvTop() {
		return this.adtl_palette_options & Xf.ICVTOP;
	}

	private void setBottomColor(int color) {
		shift = shiftCount(Xf.ICVBOTTOM);
		this.adtl_palette_options = this.adtl_palette_options & ~Xf.ICVBOTTOM | color << shift & Xf.ICVBOTTOM; 
	}
	public int getIcvBottom() {
		shift = shiftCount(Xf.ICVBOTTOM);
		return (this.adtl_palette_options & Xf.ICVBOTTOM) >> shift;
	}
	
	private void setDiagColor(int color) {
		shift = shiftCount(Xf.ICVDIAG);
		// The shift is 14, so index 3 becomes 0xC000 inside the 32-bit field.
		this.adtl_palette_options = this.adtl_palette_options & ~Xf.ICVDIAG | color << shift & Xf.ICVDIAG; 
	}
	public int getIcvDiag() {
		shift = shiftCount(Xf.ICVDIAG);
		return (this.adtl_palette_options & Xf.ICVDIAG) >> shift;
	}

	private void setDgDiag(short dgDiag) {
		shift = shiftCount(Xf.DGDIAG);
		// The shift is 21, so style 1 is stored as 0x00200000.
		this.adtl_palette_options = this.adtl_palette_options & ~Xf.DGDIAG | dgDiag << shift & Xf.DGDIAG;
	}
	public short getDgDiag() {
		shift = shiftCount(Xf.DGDIAG);
		return (short) ((this.adtl_palette_options & Xf.DGDIAG) >> shift );
	}
	
	private void setFls(int fls) {
		shift = shiftCount(Xf.FLS);
		// The shift is 26, so pattern 1 becomes 0x04000000; the six-bit field takes values 0-63.
		this.adtl_palette_options = this.adtl_palette_options & ~Xf.FLS | fls << shift & Xf.FLS;
	}
	
	public int getFls() {
		shift = shiftCount(Xf.FLS);
		return (this.adtl_palette_options & Xf.FLS) >> shift;
	}

	private void setForeColor(int foreColor) {
		this.fill_palette_options = (short) (this.fill_palette_options & ~ Xf.ICVFORE | (foreColor & Xf.ICVFORE));
	}

	public int getIcvFore() {
		return this.fill_palette_options & Xf.ICVFORE;
	}

	private void setBackColor(int backColor) {
		shift = shiftCount(Xf.ICVBACK);
		// The shift is 7, as for the right border color, so index 65 becomes 0x2080.
		this.fill_palette_options = (short) (this.fill_palette_options & ~Xf.ICVBACK | backColor << shift & Xf.ICVBACK);
	}

	public short getIcvBack() {
		shift = shiftCount(Xf.ICVBACK);
		return (short) ((this.fill_palette_options & Xf.ICVBACK) >> shift);
	}
	
	public boolean isSxButton() {
		return (this.fill_palette_options & Xf.FSXBUTTON) == Xf.FSXBUTTON;
	}
	
	public void setSxButton(boolean sxbutton) {
		this.fill_palette_options = (short) (sxbutton ? this.fill_palette_options | Xf.FSXBUTTON : this.fill_palette_options & ~Xf.FSXBUTTON);		
	}
	
	/**
	 * Counts the trailing zero bits of the mask, which is the position of its lowest set bit:
	 * 0x3F80 gives 7 and 0xFF00 gives 8. A zero mask returns 0 at once, since the loop would
	 * otherwise never end. Callers store the result in the shift field.
	 */
	int shiftCount(int code) {
		int t = code;
		int shift = 0;
		if (t != 0) 
		{
			while ((t & 0x01) == 0) 
			{
				t >>= 1;
				shift++;
			}	
		}
		return shift;
	}

	public int output(RandomAccessStream mem) throws IOException {
		// The parent Biff writes its part first, and the payload follows it.
		super.output(mem);
		// Remapping happens before the writes, so the stored color indexes are the updated ones;
		// with no worksheet the indexes are written as they are.
		if(worksheet != null)
			updateColorIndexes( worksheet.getColorTable() );
		// This field order is the record layout and must match the byte order of the 20-byte
		// payload.
		writeShort(mem, ifnt);
		writeShort(mem, ifmt);
		writeShort(mem, cell_options);
		writeShort(mem, alignment_options);
		writeShort(mem, indention_options);
		writeShort(mem, border_options);
		writeShort(mem, palette_options);
		writeInt(mem, adtl_palette_options);
		writeShort(mem, fill_palette_options);
		// Adds the 4-byte BIFF record header to the 20-byte payload, giving 24.
		return length + 4;
	}
	
	public void setBorderBottom(int border) {
		this.setBorderBottomStyle((short) border);
	}

	public void setBorderColorBottom(Color color) {
		// addColor returns the table index for the color, which setBottomColor cuts to seven bits
		// and shifts to bits 7-13.
		this.setBottomColor(worksheet.getColorTable().addColor(color));
	}

	public void setBorderColorDiagonal(Color color) {
		this.setDiagColor(worksheet.getColorTable().addColor(color));
	}
	
	public void setBorderColorLeft(Color color) {
		this.setLeftColor(worksheet.getColorTable().addColor(color));
	}

	public void setBorderColorRight(Color color) {
		this.setRightColor(worksheet.getColorTable().addColor(color));
	}

	public void setBorderColorTop(Color color) {
		this.setTopColor(worksheet.getColorTable().addColor(color));
	}

	public void setBorderDiagonal(int border, byte diagType) {
		// The style goes into bits 21-24 of adtl_palette_options.
		this.setDgDiag((short) border);
		// 0: top left to bottom right, 1: bottom left to top right, otherwise both
		switch (diagType) {
		case 0:
			// Direction bits are only set here, never cleared, so a second call with a different
			// diagType leaves both directions set.
			this.setDiagDown(true);
			break;
		case 1:
			this.setDiagUp(true);
			break;
		default:
			this.setDiagBoth(true);
			break;
		}
	}

	public void setBorderLeft(int border) {
		setBorderLeftStyle((short) border);
	}

	public void setBorderRight(int border) {
		setBorderRightStyle((short) border);
	}

	public void setBorderTop(int border) {
		setBorderTopStyle((short) border);
	}

	public void setFill( CellFill fill ) {
		// Only CellPatternImp is accepted; any other CellFill implementation fails this cast with
		// a ClassCastException.
		CellPatternImp cellpattern = (CellPatternImp) fill; 
		this.setFls(cellpattern.getFillPattern());
		short colorindex = cellpattern.getForeColor();
		// A value of -1 marks a color that was not given, so the existing index is left unchanged.
		if( colorindex != -1 ) {
			setForeColor( colorindex );
		}
		colorindex = cellpattern.getBackColor();
		if( colorindex != -1 ) {
			setBackColor( colorindex );
		}
		cellpattern.setCanBeReuse(true);
		
		
	}

	public void setFont( ExcelFont font ) {
		// Only BFont is accepted by the cast. The worksheet maps it to an index, which is narrowed
		// to short before FATRFNT is set.
		this.ifnt = (short) worksheet.getFontIndex((BFont) font);
		this.setAtrFnt(true);
	}

	public void setFormat( String format ) {
		// A null format leaves the current ifmt unchanged.
		if(format != null) {
		    ifmt = worksheet.getFormatIndex( format);
		}
	}

	public void setHAlignment(int align ) {
		// Clears the low three bits, then ORs align in unless it is the GENERAL mask.
		alignment_options = (short) (alignment_options & ~0x07);
		if(align != Xf.GENERAL) alignment_options = (short) (alignment_options | align);		
		// Clears the indent for any alignment other than LEFT, because setIndent sees a non-left
		// alignment and zeroes the four indent bits.
		if(align != Xf.LEFT) setIndent((short)0);
	} 
	
	public void setIsWordWrap( boolean isWordWrap) {
		this.alignment_options = (short) (isWordWrap ? this.alignment_options | Xf.FWRAP : this.alignment_options & ~Xf.FWRAP);
		// Also sets or clears FATRALC to match the wrap flag.
		this.setAtrAlc(isWordWrap);
	}
	
	private void updateColorIndexes( ColorTable colortable) {
		// Runs only when the table reports that indexes need updating; each of the seven color
		// fields is then passed through updateColorIndex.
		if(colortable.needUpdateIndex()) {
			short color = getIcvBack();
			// Index 0 is skipped, so only nonzero indexes are remapped; each setter masks the new
			// index back to seven bits.
			if(color > 0) setBackColor(colortable.updateColorIndex( color )); 
			color = (short) getIcvBottom();
			if(color > 0) setBottomColor(colortable.updateColorIndex( color ));
			color = (short) getIcvDiag();
			if(color > 0) setDiagColor(colortable.updateColorIndex( color ));
			color = (short) getIcvFore();
			if(color > 0) setForeColor(colortable.updateColorIndex( color ));
			color = (short) getIcvLeft();
			if(color > 0) setLeftColor(colortable.updateColorIndex( color ));
			color = (short) getIcvRight();
			if(color > 0) setRightColor(colortable.updateColorIndex( color ));
			color = (short) getIcvTop();
			if(color > 0) setTopColor(colortable.updateColorIndex( color ));
		}
	}
	

}
