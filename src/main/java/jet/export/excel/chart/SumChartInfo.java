/*
 * Collects the report fields that feed a summary chart. The Y1 and Y2 lists name templates, and
 * each incoming database field is filed under every axis position whose template equals the
 * field's template. It also turns a cell rectangle into an absolute Excel reference to its middle
 * cell, which is kept as the missing-data position. copy produces a new instance that shares the
 * template lists and indexes but holds no collected fields.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;

public class SumChartInfo implements ChartRefField, ChartFieldInfo, BindFieldInfo {
    
    protected DSTemplatible catRef;
    protected List y1;
    protected List y2;
    
    /**
     * Parallel to y1 and y2: slot i holds the list of FieldInfo collected for template i, or null
     * while none has matched.
     */
    protected Object[] y1Aixs;
    protected Object[] y2Aixs;
    private String missDataPosition;
    private short catIndex;
    private short serIndex;
    public void setCat(DSTemplatible temp){
        catRef = temp;
    }
    
    public boolean isDetail(){
        return false;
    }
    
    public void setCatSerIndex(short catIndex, short serIndex){
        this.catIndex = catIndex;
        this.serIndex = serIndex;
    }
    
    public void addToY1(DSTemplatible temp){
        if(y1 == null){
            y1 = new ArrayList();
            
        }
        
        y1.add(temp);
    }
    
    public void addToY2(DSTemplatible temp){
        if(y2 == null){
            y2 = new ArrayList();
            
        }
        
        y2.add(temp);
    }
    
    /**
     * addToY1 and addToY2 size their arrays from the template lists on the first call, so all
     * templates must be added before the first field arrives.
     */
    public void addField(DSDBField field, String temp,
            int type, int row) {
        addToCat(field, temp, type, row);
        addToY1(field, temp, type, row);
        addToY2(field, temp, type, row);
        
       
    }
    
    protected void addToY2(DSDBField field, String temp, int type,
			int row) {
		if (y2 != null) {
			if (y2Aixs == null) {
				y2Aixs = new Object[y2.size()];
			}
			
			for(int i =0; i < y2.size(); i++){
				// A template that appears at several positions gets a separate FieldInfo for the
				// field at each of them.
				if (y2.get(i).equals(field.getTemplate())) {
					FieldInfo fieldInfo = new FieldInfo(field,temp,type,row);
					List list;
					if(y2Aixs[i] == null){
						list = new ArrayList();
					}else{
						list = (List)y2Aixs[i];
					}
					list.add(fieldInfo);
					y2Aixs[i] = list;
				}
			}
			
			
		}
	}

	protected void addToY1(DSDBField field, String temp, int type,
            int row) {
        if(y1 == null){
            return ;
        }
        if(y1Aixs == null){
            y1Aixs = new Object[y1.size()];
        }
        
        for(int i =0; i < y1.size(); i++){
            if (y1.get(i).equals(field.getTemplate())) {
                FieldInfo fieldInfo = new FieldInfo(field,temp,type,row);
                List list;
                if(y1Aixs[i] == null){
                    list = new ArrayList();
                }else{
                    list = (List)y1Aixs[i];
                }
                list.add(fieldInfo);
                y1Aixs[i] = list;
            }
        }
    }

    /**
     * Category fields are not collected, and getCat returns null.
     */
    protected void addToCat(DSDBField field, String temp, int type,
            int row) {
       
        
    } 
    
    /**
     * For left=2, right=6, top=1, bottom=5 and sheet S: mc = 2 + 2 = 4 ("E") and mr = 1 + 2 = 3,
     * written one-based as "'S'!$E$4".
     */
    public void setChartLoc(String sheetName, int left, int top, int right, int bottom)
    {
        // Integer division picks the lower middle for an even span; for example, left 2 and right
        // 5 give column 3.
        int mc = left + (right - left)/2;
        int mr = top + (bottom - top)/2;
        
        StringBuffer buffer = new StringBuffer();
        // Apostrophes in the sheet name are doubled, as Excel requires inside a quoted sheet name.
        buffer.append("'").append(sheetName.replace("'", "''")).append("'!$");
        buffer.append(columnName(mc)).append("$");
        // Rows and columns are zero-based here. Only the row needs +1, because columnName already
        // maps 0 to A.
        buffer.append(mr +1);
        
        missDataPosition = buffer.toString();
    }
    
    /**
     * Converts a zero-based column to letters: 4 gives "E", and 27 gives i1 = 0 and i2 = 1, so
     * "AB". At most two letters are produced, so pos must lie between 0 and 701 ("ZZ").
     */
    private String columnName(int pos){
        int i1 = pos/26 - 1;
        
        int i2 = pos%26;
        
        String columnName = "";
        if(i1 >=0 ){
            columnName += LETTERS[i1];
        }
        
        return columnName + LETTERS[i2];
    }
    
    private static char[] LETTERS = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M',
        'N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    
    public List getCat() {
        return null;
    }

    public Object[] getY1() {
        return y1Aixs;
    }

    public Object[] getY2() {
        return y2Aixs;
    }

    public String getMissDataPostion()  {
        return missDataPosition;
    }
    
    public short getCatIndex(){
        return catIndex ;
    }
    
    public short getSerIndex(){
        return serIndex;
    }
    
    /**
     * Copies references, not contents. The new instance shares the y1 and y2 lists, while its
     * collected axis arrays and missing-data position stay unset.
     */
    protected void setParameter(ChartFieldInfo info) {
        SumChartInfo sci = (SumChartInfo)info;
        sci.catRef = catRef;
        sci.y1 = y1;
        sci.y2 = y2;
        sci.catIndex = catIndex;
        sci.serIndex = serIndex;
    }
    
    public ChartFieldInfo copy(){
        SumChartInfo sci = new SumChartInfo();
        setParameter(sci);
        
        return sci;
    }

}
