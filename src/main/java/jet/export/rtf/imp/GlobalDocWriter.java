/*
 * Collects the document-wide parts of an RTF file: the opening header with its code page, a font
 * table, a color table, an optional info group, and an optional page header and footer. write
 * emits them in that order. While content is produced, callers use getFontId and getColorIndex;
 * each adds an entry the first time a name or color is seen and returns the same index on later
 * calls. Author, company and page header/footer text are held until write emits them. The object
 * also hands out running counters for shape ids, sids, z-order and shape lids, each returning its
 * current value and then incrementing. Fonts and colors must be registered before write, which
 * closes both tables and drops the header and font buffers, so write can run only once.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.rtf.api.GlobalDoc;

/**
 * Holds per-document state in instance fields; only fontMap, newlineBytes and charsetTable are
 * static and shared by every writer.
 */
public class GlobalDocWriter
	extends WriteTool
	implements GlobalDoc {

	/**
	 * First value handed out by getNewShapeId; ids then run 1026, 1027, ... for the life of the
	 * writer, and reserZorder does not reset them.
	 */
	private long shapeId = 1026;

	/**
	 * Built once in the constructor; write emits it and sets it to null.
	 */
	private StringBuffer header;
	/**
	 * Opened in the constructor with entry f0 and extended by getFontId; write closes the group
	 * and sets it to null, so new fonts must be registered before write.
	 */
	private StringBuffer fontTable;
	/**
	 * Starts with an empty entry and is extended by getColorIndex; write closes and emits it.
	 */
	private StringBuffer colorTable;

	/**
	 * Maps a resolved font name to its Integer index; keys compare case-sensitively, so names that
	 * differ only in case get separate indexes and separate table entries.
	 */
	private Hashtable fontIds;
	/**
	 * Maps a Color to its 1-based table index; Color.equals compares the packed ARGB value, so the
	 * same RGB with a different alpha gets a second entry with identical text.
	 */
	private Hashtable colorIds;

	/**
	 * Stays null until the first accepted author or company, so documents without either have no
	 * info group.
	 */
	private StringBuffer info;
	/**
	 * Three independent counters, returned and then incremented by getZorder, getHeadZorder and
	 * getShapeLid; reserZorder puts all three back to 0.
	 */
	private int zorder = 0;
	private int headZorder = 0;
	private int shapeLid = 0;

	/**
	 * Case-insensitive linear search in which the first matching row wins. A null or unknown name
	 * matches no row, because equalsIgnoreCase returns false for null, so the fallback is
	 * returned. Example: "gbk" matches the "GBK" row and gives "cpg936".
	 */
	private String lookupCharset(String charsetName) {
		for (int i = 0; i < charsetTable.length; i++) {
			if (charsetTable[i][0].equalsIgnoreCase(charsetName)) {
				return charsetTable[i][1];
			}
		}
		return "cpg1252"; // default windows ansi charset, used as fallback
						  // charset
	}

	/**
	 * Each row pairs a Java charset name with the code page suffix written after \ansi. Several
	 * names share a suffix; for example, Big5, Cp950, EUC_TW and ISO2022CN_CNS all give cpg950.
	 */
	private static String[][] charsetTable = {
			{ "Big5", "cpg950" },
			{ "Cp037", "cpg37" },
			{ "Cp1006", "cpg1006" },
			{ "Cp1025", "cpg1025" },
			{ "Cp1026", "cpg1026" },
			{ "Cp1046", "cpg1046" },
			{ "Cp1097", "cpg1097" },
			{ "Cp1098", "cpg1098" },
			{ "Cp1112", "cpg1112" },
			{ "Cp1122", "cpg1122" },
			{ "Cp1123", "cpg1123" },
			{ "Cp1124", "cpg1124" },
			{ "Cp1250", "cpg1250" },
			{ "Cp1251", "cpg1251" },
			{ "Cp1252", "cpg1252" },
			{ "Cp1253", "cpg1253" },
			{ "Cp1254", "cpg1254" },
			{ "Cp1255", "cpg1255" },
			{ "Cp1256", "cpg1256" },
			{ "Cp1257", "cpg1257" },
			{ "Cp1258", "cpg1258" },
			{ "Cp1381", "cpg1381" },
			{ "Cp1383", "cpg1383" },
			{ "Cp273", "cpg273" },
			{ "Cp277", "cpg277" },
			{ "Cp278", "cpg278" },
			{ "Cp280", "cpg280" },
			{ "Cp284", "cpg284" },
			{ "Cp285", "cpg285" },
			{ "Cp297", "cpg297" },
			{ "Cp33722", "cpg33722" },
			{ "Cp420", "cpg420" },
			{ "Cp424", "cpg424" },
			{ "Cp437", "cpg437" },
			{ "Cp500", "cpg500" },
			{ "Cp737", "cpg737" },
			{ "Cp775", "cpg775" },
			{ "Cp838", "cpg838" },
			{ "Cp850", "cpg850" },
			{ "Cp852", "cpg852" },
			{ "Cp855", "cpg855" },
			{ "Cp857", "cpg857" },
			{ "Cp860", "cpg860" },
			{ "Cp861", "cpg861" },
			{ "Cp862", "cpg862" },
			{ "Cp863", "cpg863" },
			{ "Cp864", "cpg864" },
			{ "Cp865", "cpg865" },
			{ "Cp866", "cpg866" },
			{ "Cp868", "cpg868" },
			{ "Cp869", "cpg869" },
			{ "Cp870", "cpg870" },
			{ "Cp871", "cpg871" },
			{ "Cp874", "cpg874" },
			{ "Cp875", "cpg875" },
			{ "Cp918", "cpg918" },
			{ "Cp921", "cpg921" },
			{ "Cp922", "cpg922" },
			{ "Cp930", "cpg930" },
			{ "Cp933", "cpg933" },
			{ "Cp935", "cpg935" },
			{ "Cp937", "cpg937" },
			{ "Cp939", "cpg939" },
			{ "Cp942", "cpg942" },
			{ "Cp948", "cpg948" },
			{ "Cp949", "cpg949" },
			{ "Cp950", "cpg950" },
			{ "Cp964", "cpg964" },
			{ "Cp970", "cpg970" },
			{ "EUC_CN", "cpg936" },
			{ "EUC_JP", "cpg932" },
			{ "EUC_KR", "cpg933" },
			{ "EUC_TW", "cpg950" },
			{ "GBK", "cpg936" },
			{ "GB2312", "cpg936" },
			{ "ISO2022CN", "cpg936" },
			{ "ISO2022CN_CNS", "cpg950" },
			{ "ISO2022CN_GB", "cpg936" },
			{ "ISO2022JP", "cpg932" },
			{ "ISO2022KR", "cpg933" },
			{ "JIS0201", "cpg932" },
			{ "JIS0208", "cpg932" },
			{ "JIS0212", "cpg932" },
			{ "KOI8_R", "cpg20866" },
			{ "MS874", "cpg874" },
			{ "SJIS", "cpg932" }, };

	/**
	 * Constructor
	 */
	GlobalDocWriter(String charsetName) {
		header = new StringBuffer();
		// The tag itself begins with \ansi, so together with the next line an unknown charset
		// gives "{\rtf1\ansi\ansicpg1252": the plain \ansi keyword followed by \ansicpg with the
		// code page number.
		String charsetTag = "\\ansi" + lookupCharset(charsetName);
		header.append("{\\rtf1").append("\\ansi");
		header.append(charsetTag);
		if (charsetTag.endsWith("cpg936"))
			header.append("\\uc2 ");
		else
			header.append("\\uc1 ");

		// \deff0 makes entry f0, defined in the font table just below, the default font.
		header.append("\\deff0\\deflang1033\\deflangfe1033");
		// The table starts with entry f0, which is why getFontId numbers new fonts from 1.
		fontTable = new StringBuffer(
				"{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
		// The semicolon right after \colortbl forms an empty entry 0, the reader's automatic
		// color, so registered colors start at index 1, matching getColorIndex's count.
		colorTable = new StringBuffer("{\\colortbl;");
		fontIds = new Hashtable();
		// Registers entry f0 under its name, so any lookup that resolves to it returns 0 without
		// adding a second table entry.
		fontIds.put("Times New Roman", 0);
		colorIds = new Hashtable();
	}

	/**
	 * @see GlobalDoc#getNewShapeId
	 */
	public long getNewShapeId() {
		return shapeId++;
	}
	
	/**
	 * Counter for getNextSid; the first call returns this starting value and each later call one
	 * more. reserZorder does not reset it.
	 */
	private long nextSid=0x552559;

	public long getNextSid() {
		return nextSid++;
	}

	/**
	 * Highest font index issued so far; 0 belongs to the constructor's entry, so the first new
	 * font gets 1.
	 */
	private int fontCount = 0;
	/**
	 * Alias table from requested names to the names used in the font table. It is static, shared
	 * by all writers and filled by the static block below. getFontId also stores each unknown name
	 * as its own alias, so the table grows across documents; Hashtable methods are synchronized.
	 */
	static final Hashtable fontMap=new Hashtable();

	/**
	 * Returns the Id for a font specified by its font.name. This Id is used to
	 * reference the correct font in the RTF document. If this font is not yet
	 * defined in the RTF header, the font table entry will be created
	 */
	public int getFontId(String name) {
		// Hashtable.get throws NullPointerException for a null key, so name must not be null.
		String fontName = (String) fontMap.get(name);
		// A missing or empty alias means the name is used as given; storing it lets later calls
		// take the same path.
		if (fontName == null || fontName.length() == 0) {
			fontName = name;
			fontMap.put(name, fontName);
		}
		// Example: the first "SansSerif" resolves through the alias table, fontCount goes from 0
		// to 1, "{\f1" plus its entry is appended, and 1 is returned. A later "Dialog" resolves to
		// the same target and returns 1 with no new entry, while "Serif" resolves to the
		// constructor's entry and returns 0.
		if (fontIds.get(fontName) == null) {
			// This is a new font. Add a font table entry
			fontCount++;
			// The count is incremented before storing, so ids run 1, 2, 3, ... in the order fonts
			// are first seen and match the \fN written next.
			fontIds.put(fontName, fontCount);
			fontTable.append("{\\f").append(fontCount);
			// Known names are matched ignoring case and get a fixed entry with a family keyword
			// (\froman, \fswiss, \fmodern, \fscript, \fdecor or \fnil), a \fcharset and a \fprq
			// pitch (1 fixed, 2 variable). Only the first matching branch applies. Some branches,
			// such as those matching names ending in Italic or Regular, write a shorter name than
			// the one matched.
			if ("Agency FB".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Agency FB;}");
			} else if ("Algerian".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Algerian;}");
			} else if ("Arial".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial;}");
			} else if ("Arial Black".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial Black;}");
			} else if ("Arial Narrow".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial Narrow;}");
			} else if ("Arial Rounded MT Bold".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset0\\fprq2 Arial Rounded MT Bold;}");
			} else if ("Arial Unicode MS".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset134\\fprq2 Arial Unicode MS;}");
			} else if ("Arial (Arabic)".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset178\\fprq2 Arial (Arabic);}");
			} else if ("Basemic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic;}");
			} else if ("Basemic Symbol".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic Symbol;}");
			} else if ("Basemic Times".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic Times;}");
			} else if ("Batang".equalsIgnoreCase(fontName)) {
				// This entry also carries a \panose group and a \*\falt alternative name written
				// as \'hh byte escapes, copied exactly as given.
				fontTable
						.append("\\froman\\fcharset129\\fprq2"
								+ "{\\*\\panose 02030600000101010101}Batang"
								+ "{\\*\\falt \\'b9\\'d9\\'c5\\'c1};}");
			} else if ("Bauhaus 93".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Bauhaus 93;}");
			} else if ("Berlin Sans FB".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Berlin Sans FB;}");
			} else if ("Bitstream Vera Sans".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset0\\fprq2 Bitstream Vera Sans;}");
			} else if ("Bitstream Vera Sans Mono".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fmodern\\fcharset0\\fprq1 Bitstream Vera Sans Mono;}");
			} else if ("Blackadder ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Blackadder ITC;}");
			} else if ("Bookshelf Symbol 7".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset2\\fprq2 Bookshelf Symbol 7;}");
			} else if ("Bradley Hand ITC".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Bradley Hand ITC;}");
			} else if ("Britannic Bold".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Britannic Bold;}");
			} else if ("Broadway".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Broadway;}");
			} else if ("Brush Script MT Italic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Brush Script MT;}");
			} else if ("Century Gothic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Century Gothic;}");
			} else if ("Chiller".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Chiller;}");
			} else if ("Colonna MT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Colonna MT;}");
			} else if ("Comic Sans MS".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Comic Sans MS;}");

			} else if ("Copperplate Gothic Bold".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Copperplate Gothic Bold;}");
			} else if ("Copperplate Gothic Light".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Copperplate Gothic Light;}");
			} else if ("Courier New".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fmodern\\fcharset0\\fprq1 Courier New;}");
			} else if ("Courier".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fmodern\\fcharset0\\fprq1 Courier;}");
			} else if ("Curlz MT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Curlz MT;}");
			} else if ("DFPMingLight-B5".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset134\\fprq2 DFPMingLight-B5;}");
			} else if ("Edwardian Script ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Edwardian Script ITC;}");
			} else if ("Eras Bold ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Bold ITC;}");
			} else if ("Eras Demi ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Demi ITC;}");
			} else if ("Eras Light ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Light ITC;}");
			} else if ("Eras Medium ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Medium ITC;}");
			} else if ("Estrangelo Edessa".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Estrangelo Edessa;}");
			} else if ("Felix Titling".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Felix Titling;}");
			} else if ("Forte".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Forte;}");
			} else if ("Franklin Gothic Book".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Book;}");
			} else if ("Franklin Gothic Demi".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Demi;}");
			} else if ("Franklin Gothic Demi Cond".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Demi Cond;}");
			} else if ("Franklin Gothic Heavy".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Heavy;}");
			} else if ("Franklin Gothic Medium".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Medium;}");
			} else if ("Franklin Gothic Medium Cond".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Medium Cond;}");
			} else if ("Freestyle Script".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Freestyle Script;}");
			} else if ("French Script MT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 French Script MT;}");
			} else if ("Gigi".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Gigi;}");
			} else if ("Gill Sans MT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT;}");
			} else if ("Gill Sans MT Condensed".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT Condensed;}");
			} else if ("Gill Sans MT Ext Condensed Bold"
					.equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT Ext Condensed Bold;}");
			} else if ("Gill Sans Ultra Bold".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans Ultra Bold;}");
			} else if ("Gill Sans Ultra Bold Condensed"
					.equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans Ultra Bold Condensed;}");
			} else if ("Haettenschweiler".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Haettenschweiler;}");
			} else if ("Harlow Solid Italic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fdecor\\fcharset0\\fprq2 Harlow Solid Italic;}");
			} else if ("Harrington".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Harrington;}");
			} else if ("Impact".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Impact;}");
			} else if ("Imprint MT Shadow".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fdecor\\fcharset0\\fprq2 Imprint MT Shadow;}");
			} else if ("Informal Roman".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Informal Roman;}");
			} else if ("Jokerman".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Jokerman;}");
			} else if ("Juice ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Juice ITC;}");
			} else if ("Kingsoft Phonetic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset2\\fprq2 Kingsoft Phonetic;}");
			} else if ("Kristen ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Kristen ITC;}");
			} else if ("Kunstler Script".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Kunstler Script;}");
			} else if ("Verdana".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Verdana;}");
			} else if ("Viner Hand ITC".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Viner Hand ITC;}");
			} else if ("Vineta BT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Vineta BT;}");
			} else if ("Vivaldi Italic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Vivaldi;}");
			} else if ("Vladimir Script".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Vladimir Script;}");
			} else if ("Vrinda".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Vrinda;}");
			} else if ("Latha".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Latha;}");
			} else if ("Lucida Console".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fmodern\\fcharset0\\fprq1 Lucida Console;}");
			} else if ("Lucida Fax Regular".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset0\\fprq2 Lucida Fax;}");
			} else if ("Lucida Sans Regular".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Lucida Sans;}");
			} else if ("Lucida Sans Typewriter Regular"
					.equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fmodern\\fcharset0\\fprq1 Lucida Sans Typewriter;}");
			} else if ("Lucida Sans Unicode".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Lucida Sans Unicode;}");
			} else if ("Magneto".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Magneto;}");
			} else if ("Maiandra GD".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Maiandra GD;}");
			} else if ("Mangal".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Mangal;}");
			} else if ("Marlett".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset2\\fprq2 Marlett;}");
			} else if ("Matura MT Script Capitals".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Matura MT Script Capitals;}");
			} else if ("Microsoft Sans Serif".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Microsoft Sans Serif;}");
			} else if ("MingLiU".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fmodern\\fcharset136\\fprq1"
								+ "{\\*\\panose 02020309000000000000}MingLiU"
								+ "{\\*\\falt \\'b2\\'d3\\'a9\\'fa\\'c5\\'e9};}");
			} else if ("Mistral".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Mistral;}");
			} else if ("Monotype Corsiva".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Monotype Corsiva;}");
			} else if ("MS Gothic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fmodern\\fcharset128\\fprq1"
								+ "{\\*\\panose 020b0609070205080204}MS Gothic"
								+ "{\\*\\falt \\'82\\'6c\\'82\\'72 \\'83\\'53\\'83\\'56\\'83\\'62\\'83\\'4e};}");
			} else if ("MS Mincho".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fmodern\\fcharset128\\fprq1"
								+ "{\\*\\panose 02020609040205080304}MS Mincho"
								+ "{\\*\\falt \\'95\\'55? \\'9e\\'76?};}");
			} else if ("MS Outlook".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset2\\fprq2 MS Outlook;}");
			} else if ("MS PGothic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset128\\fprq2 MS PGothic;}");
			} else if ("MS PMincho".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset128\\fprq2 MS PMincho;}");
			} else if ("MS Reference Sans Serif".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 MS Reference Sans Serif;}");
			} else if ("MS Reference Specialty".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset2\\fprq2 MS Reference Specialty;}");
			} else if ("MS UI Gothic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset128\\fprq2 MS UI Gothic;}");
			} else if ("MT Extra".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset2\\fprq2 MT Extra;}");
			} else if ("Niagara Engraved".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fdecor\\fcharset0\\fprq2 Niagara Engraved;}");
			} else if ("Niagara Solid".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Niagara Solid;}");
			} else if ("Old English Text MT".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Old English Text MT;}");
			} else if ("Onyx".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Onyx;}");
			} else if ("OpenSymbol".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 OpenSymbol;}");
			} else if ("Palace Script MT".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fscript\\fcharset0\\fprq2 Palace Script MT;}");
			} else if ("Papyrus".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Papyrus;}");
			} else if ("Parchment".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Parchment;}");
			} else if ("Playbill".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Playbill;}");
			} else if ("PMingLiU".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset136\\fprq2 PMingLiU;}");
			} else if ("Pristina".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Pristina;}");
			} else if ("Script MT Bold".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fscript\\fcharset0\\fprq2 Script MT Bold;}");
			} else if ("Showcard Gothic".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Showcard Gothic;}");
			} else if ("Simplex".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 Simplex;}");
			} else if ("Simplified Arabic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset178\\fprq2 Simplified Arabic;}");
			} else if ("Snap ITC".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Snap ITC;}");
			} else if ("Stencil".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fdecor\\fcharset0\\fprq2 Stencil;}");
			} else if ("SwissRe".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset2\\fprq2 SwissRe;}");
			} else if ("SwissReSans".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset0\\fprq2 SwissReSans;}");
			} else if ("SwissReSans Light".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset0\\fprq2 SwissReSans Light;}");
			} else if ("Symbol".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset2\\fprq2 Symbol;}");
			} else if ("Tahoma".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Tahoma;}");
			} else if ("Tempus Sans ITC".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fdecor\\fcharset0\\fprq2 Tempus Sans ITC;}");
			} else if ("Trebuchet MS".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Trebuchet MS;}");
			} else if ("Tw Cen MT".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT;}");
			} else if ("Tw Cen MT Condensed".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT Condensed;}");
			} else if ("Tw Cen MT Condensed Extra Bold"
					.equalsIgnoreCase(fontName)) {
				fontTable.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT Condensed Extra Bold;}");
			} else if ("SimSun".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset134\\fprq2 SimSun;}");
			} else if ("SimHei".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset134\\fprq2 SimHei;}");
			} else if ("NSimSun".equalsIgnoreCase(fontName)) {
				// Here the font name itself is written as \'hh byte escapes rather than plain
				// text; the panose group precedes it.
				fontTable
						.append("\\fmodern\\fcharset134\\fprq1"
								+ "{\\*\\panose 02010609030101010101}\\'d0\\'c2\\'cb\\'ce\\'cc\\'e5;}");
			} else if ("STXingkai".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset134\\fprq2"
								+ "{\\*\\panose 02010800040101010101}\\'bb\\'aa\\'ce\\'c4\\'d0\\'d0\\'bf\\'ac;}");
			} else if ("STXihei".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset134\\fprq2"
								+ "{\\*\\panose 02010600040101010101}\\'bb\\'aa\\'ce\\'c4\\'cf\\'b8\\'ba\\'da;}");
			} else if ("STSong".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset134\\fprq2"
								+ "{\\*\\panose 02010600040101010101}\\'bb\\'aa\\'ce\\'c4\\'cb\\'ce\\'cc\\'e5;}");	
			} else if ("Webdings".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset2\\fprq2 Webdings;}");
			} else if ("Wingdings".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset2\\fprq2 Wingdings;}");
			} else if ("Wingdings 2".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset2\\fprq2 Wingdings 2;}");
			} else if ("Wingdings 3".equalsIgnoreCase(fontName)) {
				fontTable.append("\\froman\\fcharset2\\fprq2 Wingdings 3;}");
			} else if ("ZWAdobeF".equalsIgnoreCase(fontName)) {
				fontTable.append("\\fnil\\fcharset0\\fprq2 ZWAdobeF;}");
			} else if ("Traditional Arabic".equalsIgnoreCase(fontName)) {
				fontTable
						.append("\\fnil\\fcharset178\\fprq2 Traditional Arabic;}");
			} else {
				// Any other name gets a generic roman, charset 0, fixed-pitch entry, with the
				// resolved name copied verbatim.
				fontTable.append("\\froman").append("\\fcharset0").append(
						"\\fprq1 ").append(fontName).append(";}");
			}
			return fontCount;
		} else {
			// The font is already known, so its stored index is returned and the table is left
			// unchanged.
			return ((Integer) fontIds.get(fontName)).intValue();
		}
	}

	/**
	 * True until an author or a company is accepted; once false, setAuthor ignores further calls.
	 */
	private boolean firstInfo = true;
	/**
	 * Checked by setCompany before it adds a company group.
	 */
	private boolean companyAllowed = true;

	/**
	 * Accepts a non-blank author only while firstInfo is true, so at most one author is written
	 * and none after a company has been set. The text passes through the inherited prepareText
	 * before it goes into the {\author} group.
	 */
	void setAuthor(String value) {
		if (firstInfo && value != null && value.trim().length() != 0) {
			ensureInfo();
			firstInfo = false;
			info.append("{\\author ").append(prepareText(value)).append("}");
		}
	}

	/**
	 * Each non-blank value appends a new {\*\company} group, so repeated calls write several. Each
	 * accepted value also clears firstInfo, which blocks any later author.
	 */
	void setCompany(String value) {
		if (companyAllowed && value != null && value.trim().length() != 0) {
			ensureInfo();
			firstInfo = false;
			info.append("{\\*\\company ").append(prepareText(value)).append("}");
		}
	}

	/**
	 * Lazily opens the {\info group on the first accepted value; write appends the closing brace.
	 */
	private void ensureInfo() {
		if (info == null) {
			info = new StringBuffer();
			info.append("{\\info");
		}
	}

	/**
	 * Emits the parts in this order: header, font table, color table, info, page header, then page
	 * footer. getBytes() uses the platform default charset. header and fontTable are nulled
	 * afterwards, so this runs once and no new font can be added after it. The \rtf1 group opened
	 * in the header is not closed here.
	 */
	void write(BufferedOutputStream stream)
			throws IOException {
		stream.write(header.toString().getBytes());
		header = null;
		writeNewline(stream);

		// write the font table
		fontTable.append("}\n");
		stream.write(fontTable.toString().getBytes());
		fontTable = null;

		// write the color table
		colorTable.append("}\n");
		stream.write(colorTable.toString().getBytes());

		// info
		if (info != null) {
			// Closes the {\info group that ensureInfo opened.
			info.append("}");
			stream.write(info.toString().getBytes());
			writeNewline(stream);
			info = null;
		}
		// print page header
		if(pageHeaderText != null){
			stream.write(pageHeaderText.getBytes());
			pageHeaderText = null;
			writeNewline(stream);
		}
		// print page footer
		if(pageFooterText != null){
			stream.write(pageFooterText.getBytes());
			pageFooterText = null;
			writeNewline(stream);
		}
	}

	/**
	 * Encoded once with the default charset and reused for every line break.
	 */
	private static byte[] newlineBytes = "\n".getBytes();

	private void writeNewline(BufferedOutputStream stream)
			throws IOException {
		stream.write(newlineBytes);
	}

	/**
	 * Holds the complete {\header ...} group built by setPrintPageHeader, or null when none was
	 * set.
	 */
	private String pageHeaderText = null;
	/**
	 * print page header in header
	 */
	void setPrintPageHeader(String s) {
		// Null or blank input leaves any earlier header in place; otherwise a later call replaces
		// the earlier one.
		if(s == null || s.trim().length() == 0)
			return;
		StringBuffer versionInfo = new StringBuffer();
		versionInfo.append("{\\header ");
		// s is appended directly after a backslash, so it must start with an RTF control word
		// name; for example, s = "qc Page" gives "{\header \pard\qc Page}". The text does not pass
		// through prepareText.
		versionInfo.append("\\pard\\");
		versionInfo.append(s);
		versionInfo.append("}");
		pageHeaderText = versionInfo.toString();
		versionInfo = null;
	}
	
	/**
	 * Holds the complete {\footer ...} group built by setPrintPageFooter, or null when none was
	 * set.
	 */
	private String pageFooterText = null;
	/**
	 * print page footer in footer
	 */
	void setPrintPageFooter(String s) {
		// Follows the same rules as the header: blank input is ignored, and a later call replaces
		// the earlier text.
		if(s == null || s.trim().length() == 0)
			return;
		StringBuffer versionInfo = new StringBuffer();
		versionInfo.append("{\\footer ");
		// For example, s = "qr Footer" gives "{\footer \pard\qr Footer}".
		versionInfo.append("\\pard\\");
		versionInfo.append(s);
		versionInfo.append("}");
		pageFooterText = versionInfo.toString();
		versionInfo = null;
	}

	/**
	 * Highest color index issued; index 0 is the empty entry, so the first color gets 1.
	 */
	private int colorCount = 0;

	/**
	 * @see GlobalDoc#getColorIndex
	 */
	public int getColorIndex(Color color) {
		// Null means no color and returns -1 without touching the table.
		if (color == null) {
			return -1;
		}
		// Example: the first Color(255,0,0) appends "\red255\green0\blue0;" and returns 1, and any
		// equal color afterwards returns 1 again. Alpha is never written.
		if (colorIds.get(color) == null) {
			// this is a new color
			colorCount++;
			colorIds.put(color, colorCount);
			colorTable.append("\\red").append(color.getRed()).append(
					"\\green").append(color.getGreen()).append(
					"\\blue").append(color.getBlue()).append(";");
			return colorCount;
		} else {
			return ((Integer) colorIds.get(color)).intValue();
		}
	}

	static {
		// Maps Java logical names such as Default, Dialog, SansSerif, Serif, Monospaced and
		// DialogInput to concrete font names, and the identity rows map those names to themselves.
		// The target spelling becomes the case-sensitive fontIds key, while the table branches
		// compare ignoring case, so a target whose case differs from a branch still gets that
		// branch's entry.
		fontMap.put("Default","Arial");
		fontMap.put("Dialog","Arial");
		fontMap.put("ArialMT","Arial");
		fontMap.put("ArialNarrow","Arial Narrow");
		fontMap.put("Helvetica","Arial");
		fontMap.put("SansSerif","Arial");
		fontMap.put("Serif","Times New Roman");
		fontMap.put("Monospaced","Courier New");
		fontMap.put("TimesRoman","Times New Roman");
		fontMap.put("DialogInput","Courier New");	
		fontMap.put("ZapfDingbats","WingDings");
		fontMap.put("ComicSansMS","Comic Sans MS");
		
		fontMap.put("Arial", "Arial");
		fontMap.put("Arial Narrow", "Arial Narrow");
		fontMap.put("Microsoft Sans Serif", "Microsoft Sans Serif");
		fontMap.put("Times New Roman", "Times New Roman");
		fontMap.put("Courier New", "Courier New");
		fontMap.put("WingDings", "WingDings");
		fontMap.put("Comic Sans MS", "Comic Sans MS");
	}

	/**
	 * Returns the current value, then increments it; the first call after construction or
	 * reserZorder gives 0.
	 */
	public int getZorder() {
		return zorder++;
	}

	/**
	 * Resets only the z-order, head z-order and shape lid counters; shapeId and nextSid keep
	 * counting.
	 */
	public void reserZorder() {
		zorder = 0;
		headZorder = 0;
		shapeLid = 0;
	}

	/**
	 * Returns the current value, then increments it, independently of getZorder.
	 */
	public int getHeadZorder() {
		return headZorder++;
	}

	/**
	 * Returns the current value, then increments it; it starts at 0 again after reserZorder.
	 */
	public int getShapeLid() {
		return shapeLid++;
	}
}
