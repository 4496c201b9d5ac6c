/*
 * Keeps one full set of formatting lookup tables per sheet and points the inherited table fields
 * at one sheet's set through reset. The covered lookups are visibility, export target, borders,
 * word wrap and colors. The arrays are sized by the sheet count given to the constructor, built by
 * initTables, and sheet 0 is selected first. The class also hands out numbers for sheets by name
 * and supplies the text to write for certain field render types.
 */
package jet.export.excel.v7x;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelBaseCache;
import jet.util.Propertiable;

public class DataFormatCache extends ExcelBaseCache
{
	private Hashtable sheetIndexes = new Hashtable();
	private int sheetCount;

	private Hashtable[] invisibleCanCacheTables;
	private Hashtable[] toXlsCanCacheTables;
	private Hashtable[] invisibleTables;
	private Hashtable[] toExcelTables;
	private Hashtable[] canBeExportToTables;
	private Hashtable[] borderStylesTables;
	private Hashtable[] wordWrapTables;
	private Hashtable[] canNotCacheWordWraps;
    private Hashtable[] fldColorTables;
    private Hashtable[] fldFgColorTables;
	private ArrayList[] fldFgCannotCacheLists;
    private Hashtable[] fldBgColorTables;
	private ArrayList[] fldBgCannotCacheLists;
    private Hashtable[] fldBdColorTables;
	private ArrayList[] fldBdCannotCacheLists;

	public DataFormatCache(ExportAuxInfo expAuxInfo, int sheetCount)
	{
		super(expAuxInfo, "excel2000");
		this.sheetCount = sheetCount;
		initial();
	}

	/**
	 * The tables are built and sheet 0 is selected before super.initial runs, so the inherited
	 * fields already point at live tables.
	 */
	protected void initial()
	{
		initTables();
		super.initial();
	}

	private void initTables()
	{
		invisibleCanCacheTables = new Hashtable[sheetCount];
		toXlsCanCacheTables = new Hashtable[sheetCount];
		invisibleTables = new Hashtable[sheetCount];
		toExcelTables = new Hashtable[sheetCount];
		canBeExportToTables = new Hashtable[sheetCount];
		borderStylesTables = new Hashtable[sheetCount];
		wordWrapTables = new Hashtable[sheetCount];
		canNotCacheWordWraps = new Hashtable[sheetCount];
        fldColorTables = new Hashtable[sheetCount];
        fldFgColorTables = new Hashtable[sheetCount];
		fldFgCannotCacheLists = new ArrayList[sheetCount];
        fldBgColorTables = new Hashtable[sheetCount];
		fldBgCannotCacheLists = new ArrayList[sheetCount];
        fldBdColorTables = new Hashtable[sheetCount];
		fldBdCannotCacheLists = new ArrayList[sheetCount];
		for (int i = 0; i < sheetCount; i++)
		{
			invisibleCanCacheTables[i] = new Hashtable();
			toXlsCanCacheTables[i] = new Hashtable();
			invisibleTables[i] = new Hashtable();
			toExcelTables[i] = new Hashtable();
			canBeExportToTables[i] = new Hashtable();
			borderStylesTables[i] = new Hashtable();
			wordWrapTables[i] = new Hashtable();
			canNotCacheWordWraps[i] = new Hashtable();
            fldColorTables[i] = new Hashtable();
            fldFgColorTables[i] = new Hashtable();
			fldFgCannotCacheLists[i] = new ArrayList();
            fldBgColorTables[i] = new Hashtable();
			fldBgCannotCacheLists[i] = new ArrayList();
            fldBdColorTables[i] = new Hashtable();
			fldBdCannotCacheLists[i] = new ArrayList();
		}
		reset(0);
	}

	/**
	 * sheetIndex must be from 0 to sheetCount-1. The fields are assigned rather than copied, so
	 * entries added after a switch stay with that sheet and are seen again when it is reselected.
	 */
	public void reset(int sheetIndex)
	{
		invisibleCanCacheTable = invisibleCanCacheTables[sheetIndex];
		toXlsCanCacheTable = toXlsCanCacheTables[sheetIndex];
		invisibleTable = invisibleTables[sheetIndex];
		toExcelTable = toExcelTables[sheetIndex];
		canBeExportToTable = canBeExportToTables[sheetIndex];
		borderStyles = borderStylesTables[sheetIndex];
		wordWrapTable = wordWrapTables[sheetIndex];
		canNotCacheWordWrap = canNotCacheWordWraps[sheetIndex];
        fldColorTable = fldColorTables[sheetIndex];
        fldFgColorTable = fldFgColorTables[sheetIndex];
		fldFgCannotCache = fldFgCannotCacheLists[sheetIndex];
        fldBgColorTable = fldBgColorTables[sheetIndex];
		fldBgCannotCache = fldBgCannotCacheLists[sheetIndex];
        fldBdColorTable = fldBdColorTables[sheetIndex];
		fldBdCannotCache = fldBdCannotCacheLists[sheetIndex];
	}

	public boolean canCacheWordWrap(DSField fld)
	{
		return super.canCacheWordWrap(fld);
	}

	public boolean isExportToShape()
	{
		return false;
	}

	/**
	 * Unlike a read-only lookup, each call raises the counter. Two calls with "Sales" return 1 and
	 * then 2, and null is counted together with "".
	 */
	public int getNextSheetIndex(String sheetName)
	{
		if (sheetName == null)
			sheetName = "";
		Integer indexObj = (Integer) sheetIndexes.get(sheetName);
		Integer newIndexObj;
		if (indexObj == null)
			newIndexObj = new Integer(1);
		else
			newIndexObj = new Integer(indexObj.intValue() + 1);
		sheetIndexes.put(sheetName, newIndexObj);
		return newIndexObj.intValue();
	}
	
    /**
     * Only render types 0, 4, 5, 6, 7 and 11 count as text.
     */
    public boolean isTextField(DSField textElem) {
        int tp = textElem.getRenderType();
        if (tp == 0
        		|| tp == 4
        		|| tp == 11
        		|| tp == 5
        		|| tp == 7
        		|| tp == 6) {
            return true;
        } else {
            return false;
        }
    }
	
    /**
     * A null or empty value is returned unchanged before any render-type handling is done.
     */
    public String getFieldValue(DSField textElem)
    {
        String value = textElem.toString();
        if (value == null || value.length() == 0) return value;
        int tp = textElem.getRenderType();
        if (tp == 4)
        {
            // For type 4, a non-empty WebValue replaces the displayed text.
            Propertiable pro = textElem.getPropertyByName("WebValue");
            if (pro != null)
            {
                String webVal = (String) pro.getObject();
                if (webVal != null && webVal.length() > 0)
                    value = webVal;
            }
            pro = textElem.getPropertyByName("TextFieldType");
            if (pro != null)
            {
                int i = ((Number) pro.getObject()).intValue();
                // secret text field: mask every character
                if (i == 1)
                {
                    StringBuffer hidVal = new StringBuffer();
                    for (int j = 0; j < value.length(); j++)
                    {
                        hidVal.append("*");
                    }
                    value = hidVal.toString(); 
                }
            }

        } else if (tp == 11
        		 || tp == 5
        		 || tp == 7
        		 || tp == 6
        	)
        {
            // These types only swap in a non-empty WebValue. Type 0 and all other types keep their
            // toString text.
            Propertiable pro = textElem.getPropertyByName("WebValue");
            if (pro != null)
            {
                String webVal = (String) pro.getObject();
                if (webVal != null && webVal.length() > 0)
                    value = webVal;
            }
        }
        return value;
    }
	
	/**
	 * Only the sheet-name counters are released; after this, getNextSheetIndex must not be called
	 * again.
	 */
	public void clear() {
	    if (sheetIndexes != null) {
	        sheetIndexes.clear();
	        sheetIndexes = null;
	    }
	}
}
