package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.excel.api.ExcelFont;

import util.RandomAccessStream;

/**
 * FONT record, opcode 49 (0x31).
 */
public class BFont extends Biff implements ExcelFont 
{

	public static final int ITALIC = 0x2;

	public static final int STRIKEOUT = 0x8;

	public static final int OUTLINE = 0x10;

    public static final int SHADOW = 0x20;
    
	public static final short SS_NONE = 0;

	public static final short SS_SUPER = 1;

	public static final short SS_SUB = 2;

	public static final byte U_NONE = 0;

	public static final byte U_SINGLE = 1;

	public static final byte U_DOUBLE = 2;

	public static final byte U_SINGLE_ACCOUNTING = 0x21;

	public static final byte U_DOUBLE_ACCOUNTING = 0x22;

	private short height;

	private short flags;

	private short weight;

	private short superSubScript;

	private byte underline;

	private byte family;

	private short charset;

	protected short colorIndex;

	BUnicode fontName;

	protected ColorTable colorTable;

	public BFont(ColorTable c, String name) {
		colorTable = c;
		setFontName(name);
	}

	public BFont(ColorTable c) {
		// Height 200 is in twentieths of a point (10 pt). Weight 400 is normal. Colour 0x7fff is
		// left untouched by the remap in output.
		this((short) 200, (short) 0, (short) 0x7fff, (short) 400, (short) 0, (byte) 0, (byte) 0, (short) 0, "Arial");
		colorTable = c;
	}

	private BFont(short Height, short Flags, short ColorIndex, short Weight, short SuperSubScript, byte Underline,
			byte Family, short Charset, String FontName) {
		height = Height;
		flags = Flags;
		colorIndex = ColorIndex;
		weight = Weight;
		superSubScript = SuperSubScript;
		underline = Underline;
		family = Family;
		charset = Charset;
		setFontName(FontName);
	}

	public final int opcode() {
		return 49;
	}

	public int output(RandomAccessStream file) throws IOException {
		super.output(file);
		// Remaps only real palette indexes (0..32766) and only when the colour table asks for it.
		// The 0x7fff default passes through unchanged.
		if (colorTable.needUpdateIndex() && colorIndex < (short) 32767 && colorIndex >= 0)
			colorIndex = colorTable.updateColorIndex(colorIndex);

		// The order and widths must match the record layout: 2+2+2+2+2+1+1+2 = 14 fixed bytes
		// before the name, which getLength counts.
		writeShort(file, height);
		writeShort(file, flags);
		writeShort(file, colorIndex);
		writeShort(file, weight);
		writeShort(file, superSubScript);
		file.writeByte(underline);
		file.writeByte(family);
		writeShort(file, charset);
		// The name is always written with 16-bit characters.
		fontName.setHighByte(true);
		fontName.output(file, this);
		// Returns the length stored by getLength plus the 4-byte record header, so getLength must
		// run before output.
		return length + 4;
	}

	public void input(RandomAccessStream file) throws IOException {
	}

	public int getLength() {
		fontName.setHighByte(true);
		// For example, "Arial" with a 1-byte count and 16-bit chars: 14 + (5*2 + 2) = 26, plus 4 =
		// 30.
		length = 14 + fontName.getLength();
		return length + 4;
	}

	public void setFontHeight(short value) {
		height = value;
	}

	public boolean getItalic() {
		return (flags & ITALIC) == ITALIC;
	}

	public boolean getStrickout() {
		return (flags & STRIKEOUT) == STRIKEOUT;
	}

	public boolean getOutline() {
		return (flags & OUTLINE) == OUTLINE;
	}

	public boolean getShadow() {
		return (flags & SHADOW) == SHADOW;
	}

	public void setSuperSubScript(short value) {
		superSubScript = value;
	}

	public void setUnderline(byte value) {
		underline = value;
	}

	/**
	 * Maps a font name to its charset. Names not in the table get 0.
	 */
	private static Hashtable needUpdateIndex = new Hashtable();

	// font name -> charset
	static {
		needUpdateIndex.put("Arial", new Short((short) 0));
		needUpdateIndex.put("SimHei", new Short((short) 134));
		needUpdateIndex.put("STXingkai", new Short((short) 134));
		needUpdateIndex.put("STSong", new Short((short) 134));
		needUpdateIndex.put("STXihei", new Short((short) 134));
		needUpdateIndex.put("NSimSun", new Short((short) 134));
		needUpdateIndex.put("SimSun", new Short((short) 134));
		needUpdateIndex.put("DFPMingLight-B5", new Short((short) 134));
		needUpdateIndex.put("Arial Unicode MS", new Short((short) 134));
		needUpdateIndex.put("Simplified Arabic", new Short((short) 178));
		needUpdateIndex.put("Traditional Arabic", new Short((short) 178));
		needUpdateIndex.put("Arial (Arabic)", new Short((short) 178));
		needUpdateIndex.put("Simplified Arabic", new Short((short) 178));
		needUpdateIndex.put("Batang", new Short((short) 129));
		needUpdateIndex.put("MS UI Gothic", new Short((short) 128));
		needUpdateIndex.put("MS PMincho", new Short((short) 128));
		needUpdateIndex.put("MS PGothic", new Short((short) 128));
		needUpdateIndex.put("MS Mincho", new Short((short) 128));
		needUpdateIndex.put("MS Gothic", new Short((short) 128));

		needUpdateIndex.put("Wingdings 3", new Short((short) 2));
		needUpdateIndex.put("Wingdings 2", new Short((short) 2));
		needUpdateIndex.put("Wingdings", new Short((short) 2));
		needUpdateIndex.put("Webdings", new Short((short) 2));
		needUpdateIndex.put("Symbol", new Short((short) 2));
		needUpdateIndex.put("MT Extra", new Short((short) 2));
		needUpdateIndex.put("MS Reference Specialty", new Short((short) 2));
		needUpdateIndex.put("MS Outlook", new Short((short) 2));
		needUpdateIndex.put("Marlett", new Short((short) 2));
		needUpdateIndex.put("Kingsoft Phonetic", new Short((short) 2));
		needUpdateIndex.put("Bookshelf Symbol 7", new Short((short) 2));

		needUpdateIndex.put("PMingLiU", new Short((short) 136));
		needUpdateIndex.put("MingLiU", new Short((short) 136));
	}

	private static short charsetOf(String fontName) {
		Short sh = (Short) needUpdateIndex.get(fontName);
		if (sh != null)
			return sh.shortValue();
		return (short) 0;
	}

	public void setFontName(String value) {
		// The charset always follows the name, so this overwrites any charset passed to the
		// private constructor.
		charset = charsetOf(value);
		fontName = new BUnicode(value, true);
		fontName.setHighByte(true);
	}

	int getFontNameLength() {
		return fontName.rgb.length;
	}

	public String toString() {
		return "" + height + flags + colorIndex + weight + superSubScript + underline + family + charset + fontName.toString();
	}

	/**
	 * When ignoreCharset is false, a chart font never equals a non-chart font. Charset is compared
	 * either way.
	 */
	boolean equal(BFont font, boolean ignoreCharset) {
		if (!ignoreCharset) 
            if (isChart() != font.isChart())
            return false;
		return height == font.height &&
				fontName.equal(font.fontName) &&
	            flags == font.flags &&
	            colorIndex == font.colorIndex &&
		   	    weight == font.weight &&
				superSubScript == font.superSubScript &&
				family == font.family &&
				underline == font.underline &&
				charset == font.charset;
	}

	public void setFontColor(Color lineColor) {
		colorIndex = colorTable.addColor(lineColor);
	}

	public void setIsBold(boolean isBold) {
		// 700 is bold and 400 is normal.
		weight = (short) (isBold ? 700 : 400);
	}

	public void setIsItalic(boolean isItalic) {
		// The bit operations yield an int, so the result is cast back to short.
		flags = (short) (isItalic ? (flags | ITALIC) : (flags & (~ITALIC)));
	}

	public void setIsStruckout(boolean isStruckout) {
		flags = (short) (isStruckout ? (flags | STRIKEOUT) : (flags & (~STRIKEOUT)));
	}

	boolean isChart() {
		return false;
	}

	public void setIsShadow(boolean isShadow) {
        flags = (short)(isShadow ? (flags | SHADOW) : (flags & (~SHADOW)));
	}

	public short getHeight() {
		return height;
	}

	public void setIsOutline(boolean isOutline) {
		flags = (short) (isOutline ? (flags | OUTLINE) : (flags & (~OUTLINE)));
	}
}
