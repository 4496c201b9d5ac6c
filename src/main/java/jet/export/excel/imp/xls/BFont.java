/*
 * Builds one BIFF FONT record (opcode 49) for the xls exporter. Constructors and setters fill the
 * fields. getLength computes and stores the body size, and output then writes what super.output
 * writes, a fixed 14-byte block and the font name. The colour index belongs to a ColorTable shared
 * with other records: setFontColor registers a colour there, and output may remap the stored index
 * when the table asks it to. The font name also chooses the charset, through a static name table.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.excel.api.ExcelFont;

import util.RandomAccessStream;

public class BFont extends Biff implements ExcelFont
{
	/**
	 * Bit masks inside flags. The get methods test one bit, and the setIs methods set or clear it
	 * while keeping every other bit.
	 */
	public final static int ITALIC=0x2;
	public final static int STRIKEOUT=0x8;
	public final static int OUTLINE=0x10;
	public final static int SHADOW=0x20;

	public final static short SS_NONE=0;  //	0 = None (normal)
	public final static short SS_SUPER=1; //	1 = Superscript
	public final static short SS_SUB=2;	  //  2 = Subscript

	public final static byte U_NONE=0;		  //None
	public final static byte U_SINGLE=1;	  //Single
	public final static byte U_DOUBLE=2;	  //Double
	public final static byte U_SINGLE_ACCOUNTING=(byte)33;	  //Single accounting
	public final static byte U_DOUBLE_ACCOUNTING=(byte)34;	  //Double accounting

	private short height;//Height of the font (in twips = 1/20 of a point)
	private short flags;  //	Font attributes (bit mask)
	private short weight;//Font weight
	private short superSubScript; //Superscript/subscript (escapement) of the font
	private byte underline;//Type of underlining of the font (0=None, 1=Single, 2=Double)
	private byte family;//Font family
	private short charset;//Character set of the font
	protected short icv; //	Index to the colour table
	BUnicode fontName;
	protected ColorTable colorTable;

	/**
	 * Only the table and the name are set here. Height, flags, weight, icv and the other numbers
	 * keep Java's zero defaults, and charset comes from the name table.
	 */
	public BFont(ColorTable ct,String font)
	{
		this.colorTable=ct;
		setFontName(font);
	}

	public BFont(ColorTable ct)
	{
		// Defaults are 200 twips (10 points), no flags, colour index 0x7FFF, weight 0x190 (400, as
		// setIsBold(false) sets) and Arial. The charset argument has no effect, because the
		// setFontName call at the end of the private constructor replaces it.
		this((short)200,
				(short)0,
				(short)0x7FFF,
				(short)0x190,
				(short)0,
				(byte)0,
				(byte)0,
				(short)0,//DEFAULT_CHARSET
				"Arial");

		this.colorTable=ct;
	}

	private BFont(short fh,
			      short flags,
			 	  short clr,
			 	  short fw,
			 	  short ss,
			 	  byte underline,
			 	  byte family,
			 	  short charset,
			 	  String name)
	{
		height=fh;
		this.flags=flags;
		icv=clr;
		weight=fw;
		superSubScript=ss;
		this.underline=underline;
		this.family=family;
		this.charset=charset;
		setFontName(name);
	}
//  ---------------------------------------------------------------------
	public final int opcode()
	{
		return 49;
	}

//  ---------------------------------------------------------------------
	public int output(RandomAccessStream out) throws java.io.IOException
	{
		super.output(out);

		// The index is remapped only when the table requests it, and never when it is negative or
		// 0x7FFF, the default constructor's colour. The result is stored back in icv, so later
		// calls start from the remapped value.
		if(colorTable.needUpdateIndex() && icv>=0 && icv!=0x7FFF)
		{
			icv=colorTable.updateColorIndex(icv);
		}

		// The body is height, flags, icv, weight and escapement at 2 bytes each, then underline
		// and family at 1 byte each, then charset at 2 bytes, which makes the 14 bytes that
		// getLength counts.
		writeShort(out,height);
		writeShort(out,flags);
		writeShort(out,icv);
		writeShort(out,weight);
		writeShort(out,superSubScript);
		out.writeByte(underline);
		out.writeByte(family);
		writeShort(out,charset);

		fontName.setHighByte(true);
		fontName.output(out,this);

		// This uses the length field set by getLength and does not recompute it, so getLength must
		// run first for the returned count to match the bytes written.
		return length+4;
	}
//  ---------------------------------------------------------------------
	public void input(RandomAccessStream in) throws IOException
	{

	}
//  ---------------------------------------------------------------------
	public int getLength()
	{
		// For "Arial", a byte-length name with 16-bit chars, the name takes 5*2+2=12 bytes, so
		// length becomes 26 and 30 is returned.
		fontName.setHighByte(true);
		length=14+fontName.getLength();
		return length+4;
	}
//  ---------------------------------------------------------------------
	public void setFontHeight(short h)
	{
		this.height=h;
	}
//  ---------------------------------------------------------------------
	public boolean getItalic()
	{
		return ((flags&ITALIC)==ITALIC);
	}
//  ---------------------------------------------------------------------
	public boolean getStrickout()
	{
		return ((flags&STRIKEOUT)==STRIKEOUT);
	}
//  ---------------------------------------------------------------------
	public boolean getOutline()
	{
		return ((flags&OUTLINE)==OUTLINE);
	}
//  ---------------------------------------------------------------------
	public boolean getShadow()
	{
		return ((flags&SHADOW)==SHADOW);
	}
//  ---------------------------------------------------------------------
	public void setSuperSubScript(short val)
	{
		this.superSubScript=val;
	}
//  ---------------------------------------------------------------------
	public void setUnderline(byte b)
	{
		this.underline=b;
	}
//  ---------------------------------------------------------------------
	private static Hashtable charsets;

	/**
	 * Exact, case-sensitive font names mapped to the charset that is written. Any name missing
	 * from the table gets 0, the same value as Arial.
	 */
	static
	{
		charsets = new Hashtable();
		charsets.put("Arial" , new Short((short) 0));
		charsets.put("SimHei" , new Short((short) 134));
		charsets.put("STXingkai" , new Short((short) 134));
		charsets.put("STSong" , new Short((short) 134));
		charsets.put("STXihei" , new Short((short) 134));
		charsets.put("NSimSun" , new Short((short) 134));
		charsets.put("SimSun" , new Short((short) 134));
		charsets.put("DFPMingLight-B5" , new Short((short) 134));
		charsets.put("Arial Unicode MS" , new Short((short) 134));
		charsets.put("Simplified Arabic" , new Short((short) 178));
		charsets.put("Traditional Arabic" , new Short((short) 178));
		charsets.put("Arial (Arabic)" , new Short((short) 178));
		charsets.put("Simplified Arabic" , new Short((short) 178));
		charsets.put("Batang" , new Short((short) 129));
		charsets.put("MS UI Gothic" , new Short((short) 128));
		charsets.put("MS PMincho" , new Short((short) 128));
		charsets.put("MS PGothic" , new Short((short) 128));
		charsets.put("MS Mincho" , new Short((short) 128));
		charsets.put("MS Gothic" , new Short((short) 128));
		charsets.put("Wingdings 3" , new Short((short) 2));
		charsets.put("Wingdings 2" , new Short((short) 2));
		charsets.put("Wingdings" , new Short((short) 2));
		charsets.put("Webdings" , new Short((short) 2));
		charsets.put("Symbol" , new Short((short) 2));
		charsets.put("MT Extra" , new Short((short) 2));
		charsets.put("MS Reference Specialty" , new Short((short) 2));
		charsets.put("MS Outlook" , new Short((short) 2));
		charsets.put("Marlett" , new Short((short) 2));
		charsets.put("Kingsoft Phonetic" , new Short((short) 2));
		charsets.put("Bookshelf Symbol 7" , new Short((short) 2));
		charsets.put("PMingLiU" , new Short((short) 136));
		charsets.put("MingLiU" , new Short((short) 136));
	}

	private static short charsetOf(String name)
	{
		Short s = (Short) charsets.get(name);

		if(s != null)
		{
			return s.shortValue();
		}
		else
		{
			return 0;
		}
	}
//  ---------------------------------------------------------------------
	public void setFontName(String n)
	{
		// Each call rebuilds the name as a byte-length BUnicode and derives charset again, so
		// renaming the font discards the earlier charset.
		charset=charsetOf(n);
		fontName=new BUnicode(n,true);
		fontName.setHighByte(true);
	}
//  ---------------------------------------------------------------------
	int getFontNameLength()
	{
		return fontName.rgb.length;
	}
//  ---------------------------------------------------------------------
	public String toString()
	{
		return ""+height
				+flags
				+icv
				+weight
				+superSubScript
				+underline
				+family
				+charset
				+fontName.toString();
	}
//  ---------------------------------------------------------------------
	boolean equal(BFont f,boolean ignoreCharSet)
	{
		// Every written field is compared, and so is isChart. When ignoreCharSet is true, only the
		// isChart test is skipped, and charset is still compared.
		return (ignoreCharSet||this.isChart()==f.isChart())&&
				height==f.height&&
				fontName.equal(f.fontName)&&
				flags==f.flags&&
				icv==f.icv&&
				weight==f.weight&&
				superSubScript==f.superSubScript&&
				family==f.family&&
				underline==f.underline&&
				charset==f.charset;
	}

	public void setFontColor(Color color)
	{
		// icv takes the index that the shared table returns for this colour, and output may remap
		// it later.
		icv = colorTable.addColor(color);
	}

	public void setIsBold(boolean bold)
	{
		// 0x2BC is 700 and 0x190 is 400. Either one replaces any weight set earlier.
		this.weight = (short)(bold?0x02BC:0x0190);
	}

	public void setIsItalic(boolean italic)
	{
		this.flags = (short)(italic?(this.flags|BFont.ITALIC):(this.flags&~BFont.ITALIC));
	}

	public void setIsStruckout(boolean strikeout)
	{
		this.flags = (short)(strikeout?(this.flags|BFont.STRIKEOUT):(this.flags&(~BFont.STRIKEOUT)));
	}

	boolean isChart()
	{
		return false;
	}

	public void setIsShadow(boolean shadow)
	{
		this.flags = (short)(shadow?(this.flags|BFont.SHADOW):(this.flags&(~BFont.SHADOW)));
	}

	public short getHeight()
	{
		return this.height;
	}

	public void setIsOutline(boolean outline)
	{
		this.flags = (short)(outline?(this.flags|BFont.OUTLINE):(this.flags&(~BFont.OUTLINE)));
	}
}
