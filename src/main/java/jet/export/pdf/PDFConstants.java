/*
 * Gathers the numeric codes and fixed values shared by the PDF export: alignments, line and
 * pattern styles, border side indices and property names, image and compression codes, charsets
 * and property-change codes. Several groups reuse the same small integers, so a value only has
 * meaning together with the group it is passed for. A few constants are computed when the
 * interface initialises, from JResource messages, PDFFont and PDFWriter font metrics, and each of
 * these depends on ones declared above it.
 */
package jet.export.pdf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;

import jet.JResource;
import jet.export.util.ExportConstants;

public interface PDFConstants extends ExportConstants {
	// page/section alignment constants
	public final static int ALIGN_LEFTTOP = 1;

	public final static int ALIGN_CENTERTOP = 2;

	public final static int ALIGN_RIGHTTOP = 3;

	public final static int ALIGN_LEFTCENTER = 4;

	public final static int ALIGN_CENTERCENTER = 5;

	public final static int ALIGN_RIGHTCENTER = 6;

	public final static int ALIGN_LEFTBOTTOM = 7;

	public final static int ALIGN_CENTERBOTTOM = 8;

	public final static int ALIGN_RIGHTBOTTOM = 9;

	public final static int ALIGN_JUSTIFYTOP = 10;

	public final static int ALIGN_JUSTIFYCENTER = 11;

	public final static int ALIGN_JUSTIFYBOTTOM = 12;

	// string alignment constants
	public final static int ALIGNLEFT = 0;

	/**
	 * String alignment runs from 0 to 3 and overlaps the 1 to 12 page alignment codes above.
	 */
	public final static int ALIGNCENTER = 1;

	public final static int ALIGNRIGHT = 2;

	public final static int ALIGNJUSTIFY = 3;

	// line style constants
	public final static int NONE_LINE = 0;

	/**
	 * NONE_LINE (0) is the default line style of ExportLineStyle and of underline and
	 * strike-through in ExportTextStyle.
	 */
	public final static int SOLID_LINE = 1;

	public final static int DASHED_LINE = 2;

	public final static int DOTTED_LINE = 3;

	public final static int DASHDOT_LINE = 4;

	public final static int DOUBLE_LINE = 5;

	public final static int BOLD_LINE = 6;

	public final static int SHORT_LINE = 7;

	public final static int BOLDSHORT_LINE = 8;

	public final static int BOLDDOT_LINE = 9;
	
	public final static int MID_LINE = 10;

	public final static int BOLDMID_LINE = 11;
	
	public final static int BOLDDASHDOT_LINE = 12;
	
	public final static int TDASHDOT_LINE = 13;
	
	public final static int BOLDTDASHDOT_LINE = 14;
	
	public final static int UNDEE_LINE = 15;
	
	public final static int BOLDUNDEE_LINE = 16;
	
	public final static int DOUBLEUNDEE_LINE = 17;
	

	// pattern style constants
	public final static int NONE_PATTERN = 0;

	public final static int PERCENT50_PATTERN = 1;

	public final static int HLINE_PATTERN = 2;

	public final static int VLINE_PATTERN = 3;

	public final static int HATCH_PATTERN = 4;

	public final static int SLASH_PATTERN = 5;

	public final static int H_LINE = 1;

	public final static int V_LINE = 2;

	/**
	 * HV_LINE is 3, the bitwise OR of H_LINE and V_LINE.
	 */
	public final static int HV_LINE = 3;

	// shadow constants
	public final static int DEFAULT_SHADOW_WIDTH = Unit
			.convertInchToUnit(0.045777);// very small shadow

	// border constants
	public final static int TOP = 0;

	public final static int LEFT = 1;

	public final static int BOTTOM = 2;

	public final static int RIGHT = 3;

	

	/**
	 * Matches the length of the three name arrays below; TOP, LEFT, BOTTOM and RIGHT index them,
	 * so NEWBORDERCOLOR[RIGHT] is border-right-color.
	 */
	public final static int BORDERLINECOUNT = 4;

	public final static String[] BORDERLINENAME = { "TopLine", "LeftLine",
			"BottomLine", "RightLine" };

	public final static String[] NEWBORDERWIDTH = { "border-top-width",
			"border-left-width", "border-bottom-width", "border-right-width" };

	public final static String[] NEWBORDERCOLOR = { "border-top-color",
			"border-left-color", "border-bottom-color", "border-right-color" };
	
	// export file suffix
	public final static String EXP = ".pdf"; // export file extension

	// line wrap character
	public final static char WRAPCHAR = '\n';

	public final static int NOJFONT = -1;

	public final static double MIN_VALUE = 0.001; // minimum value to avoid 0

	// the maximum bounding value
	public final static int LIMITEDBOUND = Unit.convertInchToUnit(200);

	// vertical alignment
	public final static int CENTER_X = 2, CENTER_Y = 1;

	// table component
	public final static int DELTA_X = 3, DELTA_Y = 2;

	public final static int TOP_LINE = 20, BOTTOM_LINE = 12, LINE_SPACE = 5;

	public final static String EVAL = "JReport Evaluation Copy", // evaluation
	// info
			CONTACT = "to purchase contact " + JResource.getMessage("Sale"), // contact
			// info
			PHONE = JResource.getMessage("SalePhone") + " / "
					+ JResource.getMessage("homeURL"), // phone & fax & web info
			FONT = "*ArialNarrow"; // font info

	/**
	 * Built while the interface initialises; FMT and FMB below read their AWT fonts, so these must
	 * stay declared first.
	 */
	public final static PDFFont FT = new PDFFont(FONT, 0, 20), // info
			// font
			// for
			// evaluation
			// copy
			FB = new PDFFont(FONT, 0, 12);
	// font for contact, phone, fax

	public final static FontMetrics FMT = PDFWriter.getFontMetrics(FT
			.getAwtFont()), FMB = PDFWriter.getFontMetrics(FB.getAwtFont());

	public final static Color DEF_COLOR = Color.cyan, // default font color
			SPE_COLOR = Color.magenta; // special font color

	/**
	 * Heights and string widths of the evaluation, contact and phone texts, measured with FMT and
	 * FMB.
	 */
	public final static int TH = FMT.getHeight(), // info font height
			BH = FMB.getHeight(), // other font height
			TW = FMT.stringWidth(EVAL), // info font width
			BW1 = FMB.stringWidth(CONTACT), // width for FB
			BW2 = FMB.stringWidth(PHONE); // width for FB

	// PDFWriter image type constants
	public final static int JPEG = 0,

			GIF = 1,

			BMP = 2;

	// compression constants
	public final static int NOCOMPRESS = -1;

	public final static int DEFAULT_COMPRESS = 20;

	// DPI constant
	public final static int DPI = 72;

	// shadow constants
	public final static int shadow = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,
			DPI);

	public final static int ANSI = -1, // ANSI charset, no transform
			SC = 0, TC = 1, // traditional Chinese
			KO = 2,
			JA = 3;

	/**
	 * Declared without modifiers, yet like every interface field it is implicitly public, static
	 * and final; it lists the backslash, slash, colon, asterisk, question mark, quote, angle
	 * bracket, pipe and parenthesis characters.
	 */
	String ESCAPE = "\\/:*?\"<>|()";

	/**
	 * Strike_Out to FontStyle (1 to 4) and Line to Enable_Hyperlink_On_PDF (1 to 7) are two
	 * separate code sets that reuse the values 1 to 4, so a code alone does not tell which set it
	 * belongs to.
	 */
	public final static int Strike_Out = 1;

	public final static int Under_line = 2;

	public final static int FOREGROUND = 3;

	public final static int FontStyle = 4;

	public final static int Line = 1;

	public final static int SHADOW = 2;

	public final static int Shadow_Color = 3;

	public final static int Border_Color = 4;

	public final static int Border_Width = 5;

	public final static int BACKGROUND = 6;
	
	public final static int Enable_Hyperlink_On_PDF = 7; 

	/**
	 * pkcs12 is the standard java.security.KeyStore type name for PKCS #12 key stores.
	 */
	public final static String KEY_STORE_TYPE = "pkcs12";
	

}
