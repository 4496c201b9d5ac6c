/*
 * Builds Excel font objects for fields and paragraph text and tracks how sheets are numbered and
 * named during a column-format export. For fields, getExcelFont(DSField) keeps one font per field
 * template, unless the font info or any formula-driven font property makes it vary; such templates
 * are marked as not cacheable and rebuilt on every call. reInitial creates the two font tables and
 * clear drops them, so reInitial and setExcelFactory must both come before getExcelFont. The sheet
 * counters are raised by addSheet and read by getNextSheetIndex, while storeSheetInfo and
 * getSheetName map an index to its name.
 */
package jet.export.excel.v7x;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;

public class ColumnFormatCache extends ExcelCache
{
    private boolean isColumned = false;
    /**
     * Unnamed sheets share this one counter, which starts at 1 so the first unnamed sheet is
     * numbered 1.
     */
    private int nullSheetCount = 1;
    private int sheetCount = 0;
    /**
     * sheetIndexes maps a sheet name to the number the next sheet of that name will get.
     */
    private Hashtable sheetIndexes = new Hashtable(),
                sheetNames = new Hashtable(); //key: the index of sheet value: name of sheet
        

    private ExcelFactory excelFactory;
    private Hashtable fontCache;
    
    /**
     * Templates whose font must be rebuilt each time; the stored value is only a marker.
     */
    private Hashtable fontNotCacheable;

    public ColumnFormatCache(boolean anchorCache, ExportAuxInfo expAuxInfo, boolean tablize)
    {
        super(anchorCache, expAuxInfo, "ColumnFormat", tablize);
    }

    public void setIsColumned(boolean columned) {
        this.isColumned = columned;
    }
    
    /**
     * In column mode no color is inherited from the parent, so the cell keeps only its own color.
     */
    protected Color getParentColor(JRVisiableResult result) {
        if (isColumned) {
            return null;
        } else {
            return super.getParentColor(result);
        }
    }
    
    /**
     * Fresh tables mean that fonts cached in an earlier pass are never reused in this one.
     */
    public void reInitial() {
        fontCache = new Hashtable();
        fontNotCacheable = new Hashtable();
        super.reInitial();
    }
    
    /**
     * After this, getExcelFont(DSField) needs reInitial again, because both tables are null; the
     * sheet counters and names are kept.
     */
    public void  clear() {
        fontCache = null;
        fontNotCacheable = null;
    }

    
    /**
     * The first sheet named "Data" stores 2, and a second stores 3, so the value stored is always
     * one more than the count of sheets added under that name.
     */
    void addSheet(String sheetName)
    {
        if (sheetName == null) {
            nullSheetCount++;
        } else {
            Integer indexObj = (Integer)sheetIndexes.get(sheetName);
            Integer newIndexObj;
            if (indexObj == null) {
                newIndexObj = new Integer(2);
            } else {
                newIndexObj = new Integer(indexObj.intValue() +1);
            }
            sheetIndexes.put(sheetName, newIndexObj);
        }
        sheetCount++;
    }
    
    /**
     * Read-only: a name never added gives 1, and one added once gives 2, which matches the
     * numbering in addSheet.
     */
    int getNextSheetIndex(String sheetName)
    {
        if (sheetName == null) {
            return nullSheetCount;
        } else {
            Integer indexObj = (Integer)sheetIndexes.get(sheetName);
            if  (indexObj == null) {
                return 1;
            } else {
                return indexObj.intValue();
            }
        }
    }
    
    int getCurrentSheetIndex() {
        return sheetCount;
    }
    
    void storeSheetInfo(int sheetIndex, String sheetName) {
        sheetNames.put(new Integer(sheetIndex), sheetName);
    }
    
    /**
     * A missing entry throws rather than returning null, so storeSheetInfo must have been called
     * for this index.
     */
    String getSheetName(int sheetIndex) {
        String sheetName = (String)sheetNames.get(new Integer(sheetIndex));
        if (sheetName == null) {
            throw new NullPointerException("The sheet name is not stored by the sheet index("
                    + sheetIndex + ")");
        } else {
            return sheetName;
        }
    }
    
    public void setExcelFactory(ExcelFactory excelFactory)
    {
        this.excelFactory = excelFactory;
    }

    /**
     * Paragraph text is never cached; a new font is built from the text's own properties on every
     * call.
     */
    public ExcelFont getExcelFont(DSParagraphText paragraphText)
    {
    	FontInfo fontInfo = getFontInfo(paragraphText);
    	String fontName =fontInfo.getFontName();
        ExcelFontInfo excelFontInfo = getExcelFontInfo(fontName,
                    getBooleanPropertyByName(paragraphText, "Bold"),
                    getBooleanPropertyByName(paragraphText, "Italic"));

        double fontSize = convertToPoints((fontInfo.getFontSize()));
        ExcelFont excelFont = excelFactory.createFont(fontName, fontSize);
        excelFont.setIsBold(excelFontInfo.isBold());
        excelFont.setIsItalic(excelFontInfo.isItalic());

        //underline and strikeout
        boolean isStrikeout = getBooleanPropertyByName(paragraphText, "StrikeOut");
        boolean isUnderline = getBooleanPropertyByName(paragraphText, "Underline");
        excelFont.setIsStruckout(isStrikeout);
        if (isUnderline) {
            excelFont.setUnderline((byte) 1);
        }
        //foreground
        Color foreground = getColorPropertyByName(paragraphText, "Foreground");
        if (foreground != null) {
    		excelFont.setFontColor(foreground);
    	}
    	paragraphText.getText();
        
        // A value of 1 gives superscript and 2 gives subscript; any other value leaves the font's
        // default.
        Integer superscriptObj = (Integer) (paragraphText.getPropertyByName("SupersubScript").getObject());
        switch(superscriptObj.intValue())
        {
        case 1://super script
        	excelFont.setSuperSubScript((short) 1);
        break;
        case 2://sub script
        	excelFont.setSuperSubScript((short) 2);
        	break;
        }
    	return excelFont;
    }
    
    public ExcelFont getExcelFont(DSField fld)
    {
        DSTemplatible tp = fld.getTemplate();
        // Fonts are cached per template, so every field sharing a template shares one ExcelFont
        // object.
        ExcelFont excelFont = (ExcelFont)fontCache.get(tp);
        if (excelFont == null) {
        	// A template already marked as not cacheable stays that way, and its font is still
        	// rebuilt below.
        	boolean cacheable = true;
        	if(fontNotCacheable.containsKey(tp))
        		cacheable = false;

        	FontInfo fontInfo = getFontInfo(fld);
        	String fontName = fontInfo.getFontName();
            boolean isBold = getBooleanPropertyByName(fld, "Bold"),
            isItalic = getBooleanPropertyByName(fld, "Italic");

            // Each check below runs only while caching is still possible, so the first property
            // that can change stops the rest from being tested.
            if(cacheable)
            	cacheable = fontInfo.isCanBeCache();
            
            if(cacheable)
            {    	
	            cacheable = !CCUtil.isChangeByFormularProperty(fld, "Bold");
	            if(cacheable)
	            	cacheable = !CCUtil.isChangeByFormularProperty(fld, "Italic");
            }
            ExcelFontInfo excelFontInfo = getExcelFontInfo(fontName, isBold, isItalic);
            double fontSize = convertToPoints(fontInfo.getFontSize());
            excelFont = excelFactory.createFont(excelFontInfo.getFontFamily(),
                    fontSize);
            excelFont.setIsBold(excelFontInfo.isBold());
            excelFont.setIsItalic(excelFontInfo.isItalic());

            //underline and strikeout
            boolean isStrikeout = getBooleanPropertyByName(fld, "StrikeOut");
            if(cacheable)
            	cacheable = !CCUtil.isChangeByFormularProperty(fld, "StrikeOut");

            boolean isUnderline = getBooleanPropertyByName(fld, "Underline");
            if(cacheable)
            	cacheable = !CCUtil.isChangeByFormularProperty(fld, "Underline");
            
            //shadow
            getBooleanPropertyByName(fld, "Shadow");
            if(cacheable)
            	cacheable = !CCUtil.isChangeByFormularProperty(fld, "Shadow");
            
            excelFont.setIsStruckout(isStrikeout);
            if (isUnderline) {
                excelFont.setUnderline((byte) 1);
            }
            //foreground
            Color foreground = CCUtil.getColorPropertyByName(fld, "Foreground");
            if(cacheable)
            	cacheable = !CCUtil.isChangeByFormularProperty(fld, "Foreground");

            excelFont.setFontColor(foreground);
            
            // A template goes into exactly one of the two tables, so on later calls either the
            // cache hit or the marker takes effect.
            if(!cacheable)
            	fontNotCacheable.put(tp, Boolean.TRUE);
            else
            	fontCache.put(tp, excelFont);
        }
    	return excelFont;
    }

    /**
     * Units are turned into inches and then into points at 72 per inch, so a size of half an inch
     * becomes 36.0.
     */
    private double convertToPoints(int size) {
        return(Unit.convertUnitToInch(size) * 72.0);
    }

}
