/*
 * Holds header data for a report file: version numbers, build and fetch times, paper and printable
 * areas, encoding, embedded fonts and options for spreadsheet output. Fields are set and read
 * through plain accessors with no checks between them; getColWidths is the one method that derives
 * a value, by parsing the semicolon-separated width list.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class ReportHeaderInfo {

    private String encName = "8859_1";

    public static byte[] HEADERTAG = new byte[] {'P', 'J', 'F'};
    private int pjfVersion;
    private int udtVersion;
    private long udtRevisionNo;
    public long timeOfBuilt;
    public long timeOfDataFetch;
    private Rectangle paperArea; //paper dim.
    private Rectangle printableArea; // printable dim.
    private boolean ie = false;

    public Color background = null;

    public String embFonts = "";

    public String rootLabel;
    public String colWidthList;
    private int excelBufSize;

    private int rowsPerSheet;
    private DSTOC toc;
    private boolean preDefinedCol = false;
    private String excelSheetName;

    public String getExcelSheetName() {
      return excelSheetName;
    }

    public void setExcelSheetName(String name) {
      excelSheetName = name;
    }

    /**
     * Only 1 counts as true, so getie returns 1 or 0; setie(2) followed by getie() gives 0.
     */
    public void setie(int isie) {
      ie =  (isie == 1);
    }

    public int getie() {
      return ie ? 1 : 0;
    }

     public void setEmbFonts(String list) {
	embFonts = list;
    }

    public String getEmbFonts() {
	return embFonts;
    }

    /** Sets the pjf Version. */
    public void setPJFVersion(int v) {
	pjfVersion = v;
    }

    /** Gets the pjf Version. */
    public int getPJFVersion() {
	return pjfVersion;
    }

    /** Sets the udtVersion. */
    public void setUDTVersion(int v) {
	udtVersion = v;
    }

    /** Gets the udtVersion. */
    public int getUDTVersion() {
	return udtVersion;
    }

    /** Sets the UDTRevisionNo. */
    public void setUDTRevisionNo(long v) {
  	udtRevisionNo = v;
    }

    /** Gets the UDTRevisionNo. */
    public long getUDTRevisionNo() {
	return udtRevisionNo;
    }

    /** Sets the paper area. */
    public void setPaperArea(Rectangle area) {
	paperArea = area;
    }

    /** Gets the paper area. */
    public Rectangle getPaperArea() {
	// Returns a copy, so a caller can change it without touching the stored area; setPaperArea
	// must have been called first, since copying a null Rectangle throws NullPointerException.
	return new Rectangle(paperArea);
    }

    /** Sets the printable area. */
    public void setPrintableArea(Rectangle area) {
	printableArea = area;
    }

    /** Gets the printable area. */
    public Rectangle getPrintableArea() {
	// Same copy rule as getPaperArea, with setPrintableArea needed first.
	return new Rectangle(printableArea);
    }

    /** Sets the encoding name. */
    public void setEncName(String name) {
	encName = name;
    }

    /** Gets the encoding name. */
    public String getEncName() {
	return encName;
    }

    public void setExcelBufSize(int size) {
        excelBufSize = size;
    }

    public int getRowsPerSheet() {
      return rowsPerSheet;
    }

    public void setRowsPerSheet(int noOfRowsPerSheet) {
       rowsPerSheet = noOfRowsPerSheet;
    }

    public int getExcelBufSize() {
      return excelBufSize;
    }

    public void setRootLabel(String labelName) {
      rootLabel = labelName;
    }

    public String getRootLabel() {
      return rootLabel;
    }

    public void setColWidthList(String colWidth) {
      colWidthList = colWidth;
    }

    public String getColWidthList() {
      return colWidthList;
    }

    /**
     * Splits colWidthList on semicolons; an empty field becomes width 8, and text after the last
     * semicolon is added only if it is not empty. For "10;;20" the loop yields 10 and 8, then 20
     * is added, giving [10, 8, 20]; "10;" gives [10]. A field that is not a whole number makes
     * parseInt throw NumberFormatException.
     */
    public int[] getColWidths() {
	int start = 0, i = 0;
	Vector v = new Vector();

	if(colWidthList==null)
	    return null;

	int len = colWidthList.length();
	while(colWidthList.indexOf(";", start) != -1) {
	    int index = colWidthList.indexOf(";", start);
	    String str = colWidthList.substring(start, index);
	    if(str.length()==0)
		str = "8";
	    v.add(str);
	    start = index + 1;
	}


	if(start != len)
	    v.add(colWidthList.substring(start, len));

        int [] colWidths = new int[v.size()];
	for(i = 0; i < v.size(); i++) {
	    colWidths[i] = Integer.parseInt((String)v.elementAt(i));
	}

	return colWidths;
    }

    public void setPreDefinedCol(boolean b) {
	preDefinedCol = b;
    }

    public boolean isPreDefinedCol() {
	return preDefinedCol;
    }

    public void setTOC(DSTOC toc) {
      this.toc = toc;
    }

    public DSTOC getTOC() {
      return toc;
    }

	private boolean noPageBreakForExcel = false;

	public boolean isNoPageBreakForExcel() {
		return noPageBreakForExcel;
	}

	/**
	 * The argument is stored as is, so passing true makes isNoPageBreakForExcel return true.
	 */
	public void setPageBreakForExcel(boolean noPageBreakForExcel) {
		this.noPageBreakForExcel = noPageBreakForExcel;
	}
}
