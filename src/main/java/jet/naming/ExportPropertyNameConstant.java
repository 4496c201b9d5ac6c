/*
 * Maps each export option index to its property name. The private PROPERTY_NAMES array holds the
 * names, and the public int constants give their positions in it, so callers pass a constant to
 * getPropertyName to get the matching string. The constants run without gaps from 0 to 61, and the
 * array has 62 entries in the same order, grouped as HTML, PDF and RTF, signing, Excel, delimited,
 * density and OCX options. Nothing but position ties a constant to its entry, so the two lists
 * must be kept in step by hand.
 */
package jet.naming;

public class ExportPropertyNameConstant
{

	/**
	 * Position in this array is the only key. Inserting a name anywhere but the end shifts every
	 * later name, and each constant from that point on must then be renumbered, or lookups return
	 * a neighbouring name.
	 */
	private static final String[] PROPERTY_NAMES = {
		/**
		 * HTML Output
		 */
		"Resolution",
		"NoMargin",
		"HTMLFiles",
		"EmbeddedCSS",
		"NoHyperLink",

		"NoPageNumber",
		"DrillDown",
		"CompiliantOutput",
		"UseHTMLDataTable",
		"HTMLFontSize",
		"UseChart",
		"ImageChartFormat",
		"WebBrowser",
		
		"TextOverflow",
		
		/**
		 * PDF and RTF Output
		 */
		"Encrypt", "PDFCompatibility", "EncryptionLevel", "RequirePassword",
		"OpenDOCPassword",
		"RestrictWithPassword", "PermissionPassword", "PrintingAllowed",
		"ChangesAllowed",
		"EnableCopying", "EnableTextAccess", "PDFTOC",

		/** 
		 * 数字签名
		 */
		"Sign", "ImportDigitalIDMethod", "DigitalIDFile",
		"DigitFileUserPassword",
		"ReasonForSigning", "Location", "ContactInformation",
		"NeedCompressImage", "CompressImage", "GenerateChartsAndBarcodes",
		/**
		 * Excel Output
		 */
		"ExcelWordWrap", "ExcelFormat", "MoreSetting",
		"IncludeShapesInExport", "PrintPageHeader",
		"PrintPageFooter", "PrintGridlines",

		/**
		 * Delimited Output
		 */
		"DelimitedFormat", "DelimiterFormat", "TextDelimiter",
		"UseQuoteMark", "RepeatLastColumnValueIfNull", 
		
		/**
		 * 元数据输出
		 */
		"UserDefinedDensity",
		"HorizontalDensity", "VerticalDensity", "TextCompress",
		"WithHeaderAndFooter", "EndOfLine", "OnlyData",

		/**
		 * OCX 输出参数定义
		 */

		"BestEditing", "PopupWindow", "ZipResult", "AppletType",
		
		"ExcelVersion",
		
		"RunLinkedReport",
		"ClippingArea"
	};
	
	public static final int RESOLUTION = 0;

	public static final int NOMARGIN = 1;

	public static final int HTMLFILES = 2;

	public static final int EMBEDDEDCSS = 3;

	public static final int NOHYPERLINK = 4;

	public static final int NOPAGENUMBER = 5;

	public static final int DRILLDOWN = 6;

	public static final int COMPILIANTOUTPUT = 7;

	public static final int USEHTMLDATATABLE = 8;

	public static final int HTMLFONTSIZE = 9;

	public static final int USECHART = 10;

	public static final int IMAGECHARTFORMAT = 11;
	
	public static final int WEBBROWSER = 12;

	public static final int TEXTOVERFLOW = 13;	
	/**
	 * PDF and RTF
	 */
	public static final int ENCRYPT = 14;

	public static final int PDFCOMPATIBILITY = 15;

	public static final int ENCRYPTIONLEVEL = 16;

	public static final int REQUIREPASSWORD = 17;

	public static final int OPENDOCPASSWORD = 18;

	public static final int RESTRICTWITHPASSWORD = 19;

	public static final int PERMISSIONPASSWORD = 20;

	public static final int PRINTINGALLOWED = 21;

	public static final int CHANGESALLOWED = 22;

	public static final int ENABLECOPYING = 23;

	public static final int ENABLETEXTACCESS = 24;
	
	public static final int PDFTOC = 25;

	/**
	 * 数字签名信息
	 */
	public static final int SIGN = 26; 
	/**
	 * Signing options occupy 26 to 32. The image compression and chart options that follow, 33 to
	 * 35, sit under the same signing heading in both lists but are separate settings.
	 */
	public static final int IMPORTDIGITALIDMETHOD = 27;
	public static final int DIGITALIDFILE = 28;
	public static final int DIGITFILEUSERPASSWORD = 29;
	public static final int REASONFORSIGNING = 30;
	public static final int LOCATION = 31;
	public static final int CONTACTINFORMATION = 32;

	public static final int NEEDCOMPRESSIMAGE = 33;
	public static final int COMPRESSIMAGE = 34;
	public static final int GENERATECHARTSANDBARCODES = 35;

	/**
	 * Excel Output Property
	 */
	public static final int EXCELWORDWRAP = 36;

	public static final int EXCELFORMAT = 37;

	public static final int MORESETTING = 38;

	public static final int INCLUDESHAPESINEXPORT = 39;

	public static final int PRINTPAGEHEADER = 40;

	public static final int PRINTPAGEFOOTER = 41;

	public static final int PRINTGRIDLINES = 42;

	/**
	 * Delimited Output
	 */
	public static final int DELIMITEDFORMAT = 43;

	public static final int DELIMITERFORMAT = 44;

	public static final int TEXTDELIMITER = 45;

	public static final int USEQUOTEMARK = 46;

	public static final int REPEATLASTCOLUMNVALUEIFNULL = 47;

	/**
	 * 元数据输出
	 */
	public static final int USERDEFINEDDENSITY = 48;

	public static final int HORIZONTALDENSITY = 49;

	public static final int VERTICALDENSITY = 50;

	public static final int TEXTCOMPRESS = 51;

	public static final int WITHHEADERANDFOOTER = 52;

	public static final int ENDOFLINE = 53;

	public static final int ONLYDATA = 54;

	/**
	 * OCX 输出参数定义
	 */
	public static final int BESTEDITING = 55;

	public static final int POPUPWINDOW = 56;

	public static final int ZIPRESULT = 57;

	public static final int APPLETTYPE = 58;

	public static final int EXCEL_VERSION = 59;
	
	public static final int RUN_LINKED_REPORT = 60;
	
	/**
	 * This is the last index, so the array length is CLIPPINGAREA + 1. A new option would take
	 * index 62, with its name appended after "ClippingArea".
	 */
	public static final int CLIPPINGAREA = 61;
	
	
	
	/**
	 * Returns the export property name for one of the index constants above.
	 */
	public static String getPropertyName( int index )
	{
		// This is a plain array read with no range check. For example, getPropertyName(ENCRYPT)
		// reads index 14 and returns "Encrypt", while any index below 0 or above 61 throws
		// ArrayIndexOutOfBoundsException rather than returning null.
		return PROPERTY_NAMES[index];
	}
}
