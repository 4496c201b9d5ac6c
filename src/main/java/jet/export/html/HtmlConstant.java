/*
 * Shared constants for the HTML export: file extensions, integer codes for border sides,
 * alignments, browsers and overflow modes, and string tables that some of these codes index into.
 * Several tables are ordered so that an int code selects its CSS or attribute text with one array
 * lookup. For example, alignments[ALIGNCENTER] is "center" and HtmlBorderName[BOTTOM] is
 * "border-bottom".
 */
package jet.export.html;

import guitools.toolkit.Unit;

public class HtmlConstant {
	public static final String HTMLEXP = ".html"; //$NON-NLS-1$
	public static final String HTMEXP  = ".htm"; //$NON-NLS-1$

	/**
	 * The four side codes TOP, LEFT, BOTTOM and RIGHT run from 0 to BORDERLINECOUNT - 1.
	 * BORDERLINENAME and HtmlBorderName list their entries in that same order.
	 */
	public static final int  BORDERLINECOUNT = 4;
	public static final int TOP    = 0;
	public static final int LEFT   = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT  = 3;
	
	/**
	 * These codes are the indexes into the alignments array below, so ALIGNJUSTIFY (3) selects
	 * "justify".
	 */
	public static final int ALIGNLEFT    = 0;
	public static final int ALIGNCENTER  = 1;
	public static final int ALIGNRIGHT   = 2;
	public static final int ALIGNJUSTIFY = 3;
	
	public static final int FORMAT_DEFAULT = 0;
	public static final int FORMAT_GIF     = 4;
	public static final int FORMAT_JPEG    = 0;
	public static final int FORMAT_PNG     = 3;

	public static final String TEMP = ".tmp"; //$NON-NLS-1$
	public static final String EXP = ".html"; //$NON-NLS-1$
	public static final String CSSEXP = ".css"; //$NON-NLS-1$
	public static final String GIFEXP = ".gif"; //$NON-NLS-1$
	public static final String JPEGEXP = ".jpg"; //$NON-NLS-1$
	public static final String DATAEXP = ".dat"; //$NON-NLS-1$
	 
	public static final String[] alignments = {
			"left",	"center",	"right",	"justify"	}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	public static final String[] BORDERLINENAME = {
		"TopLine", "LeftLine", "BottomLine", "RightLine"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	public static final String[] LINKTAGET = {"_default",	"_customer",	"_blank",
	"_media",	"_parent",	"_search",	"_self",	"_top"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	
	public static final String[] borderStyle = {
	"none" , "solid","dashed", "dotted","dotted", "double"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	public static final String[] shapeType = {"default",	"rect"	,"circle"	,"poly"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	

	public static final String IDSEPARATOR = "\n\t"; //$NON-NLS-1$
	public static final String STYLESEPARATOR = " "; //$NON-NLS-1$
	
	/**
	 * NOJFONT is a negative value, so it cannot collide with a real font size such as
	 * BASEFONTSIZE.
	 */
	public static final int NOJFONT = -1;
	public static final int BASEFONTSIZE = 12;

	public static final int IE = 0;
	public static final int NETSCAPE = 1;
	public static final int MOZILLA = 2;
	
	/**
	 * BROWSER has BROWSERCOUNT entries: index 0 is "IE" and index 1 is "Firefox".
	 */
	public static final int BROWSERCOUNT = 2;
	public static final String[] BROWSER = new String[]{"IE", "Firefox"}; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * VISIBLE and HIDDEN index the OVERFLOW array, which holds OVERFLOWCOUNT entries.
	 */
	public static final int VISIBLE = 0;
	public static final int HIDDEN = 1;
	
	public static final int OVERFLOWCOUNT = 2;
	public static final String[] OVERFLOW = new String[]{"VISIBLE", "HIDDEN"}; //$NON-NLS-1$ //$NON-NLS-2$
	
	public static final boolean ISCLIP = true;
	/**
	 * the height of the page navigator bar (a quarter inch)
	 */
	public static final int NavigatorBarHeight = Unit.convertInchToPixel(0.25);
	public static final String PageNumID = "pagenum"; //$NON-NLS-1$
	/**
	 * Unlike its neighbours this field is not final, so code can assign a different CSS class name
	 * at run time.
	 */
	public static String hyperlinkID = "hyperlink"; //$NON-NLS-1$

	public static final String BORDER_RIGHT = "border-right"; //$NON-NLS-1$
	public static final String BORDER_LEFT = "border-left"; //$NON-NLS-1$
	public static final String BORDER_BOTTOM = "border-bottom"; //$NON-NLS-1$
	public static final String BORDER_TOP = "border-top"; //$NON-NLS-1$

	
	public static final String[] HtmlBorderName = { BORDER_TOP, BORDER_LEFT, BORDER_BOTTOM, BORDER_RIGHT };
	
	/**
	 * The horizontal codes are ordered differently from ALIGNLEFT through ALIGNJUSTIFY above: here
	 * right is 0 and left is 1. Do not mix the two groups.
	 */
	public static final int H_ALIGN_RIGHT = 0;
	public static final int H_ALIGN_LEFT = 1; 
	public static final int H_ALIGN_CENTER = 2;
	public static final int H_ALIGN_JUSTIFY = 3;
	
	public static final int V_ALIGN_TOP = 0; 
	public static final int V_ALIGN_CENTER = 1;
	public static final int V_ALIGN_BOTTOM = 2;
	
	/**
	 * The combined codes run left, center, right within each vertical band: top is 1-3, center is
	 * 4-6 and bottom is 7-9. The justify variants follow as 10-12.
	 */
	public static final int ALIGN_LEFTTOP = 1;
	public static final int ALIGN_CENTERTOP = 2;
	public static final int ALIGN_RIGHTTOP = 3;
	public static final int ALIGN_LEFTCENTER = 4;
	public static final int ALIGN_CENTERCENTER = 5;
	public static final int ALIGN_RIGHTCENTER = 6;
	public static final int ALIGN_LEFTBOTTOM = 7;
	public static final int ALIGN_CENTERBOTTOM = 8;
	public static final int ALIGN_RIGHTBOTTOM  = 9;
	public static final int ALIGN_JUSTIFYTOP     = 10;
	public static final int ALIGN_JUSTIFYCENTER = 11;
	public static final int ALIGN_JUSTIFYBOTTOM = 12;
	
	/**
	 * Every member is static, so this public constructor is only needed if code creates an
	 * instance.
	 */
	public HtmlConstant() {
		super();
	}
}
