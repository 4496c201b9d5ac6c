package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;

/**
 * Summary chart binding: holds the category and the Y1/Y2 series templates, and collects the sheet
 * cells where fields for each series are placed. It is never a detail chart.
 */
public class SumChartInfo implements ChartRefField, ChartFieldInfo,BindFieldInfo 
{

	protected DSTemplatible catRef;

	protected List y1, y2;

	/**
	 * Slot i holds a List of FieldInfo for the series at index i of y1 or y2. A slot stays null
	 * until a matching field arrives. Each array is sized from its series list on the first
	 * addField, so series must be added before any field.
	 */
	protected Object[] y1Aixs, y2Aixs;

	public void setCat(DSTemplatible templatible) {
		catRef = templatible;
	}

	public boolean isDetail() {
		return false;
	}

	private short catIndex, serIndex;

	public void setCatSerIndex(short catIndex, short serIndex) {
		this.catIndex = catIndex;
		this.serIndex = serIndex;
	}

	public void addToY1(DSTemplatible templatible) {
		if (y1 == null)
			y1 = new ArrayList();
		y1.add(templatible);
	}

	public void addToY2(DSTemplatible templatible) {
		if (y2 == null)
			y2 = new ArrayList();
		y2.add(templatible);
	}

	/**
	 * Sends one placed field to every series slot whose template equals the field's template. The
	 * category side collects nothing.
	 */
	public void addField(DSDBField field,String sheetName,int col,int row) {
		addToCat(field,sheetName,col,row);
		addToY1(field,sheetName,col,row);
		addToY2(field,sheetName,col,row);
	}

	protected void addToY2(DSDBField field ,String sheetName,int col ,int row){
		if(y2!=null){
			if(y2Aixs==null){
				y2Aixs = new Object[y2.size()];
			}
			for(int i=0;i<y2.size();i++){
				// The match uses equals on the template, so a template added twice fills both
				// slots.
				if(y2.get(i).equals(field.getTemplate())){
					FieldInfo info = new FieldInfo(field,sheetName,col,row);
					List list = null;
					if(y2Aixs[i]==null){
						list = new ArrayList();
					}else{
						list = (List)y2Aixs[i];
					}
					list.add(info);
					y2Aixs[i] = list;
				}
			}
		}
	}
	
	protected void addToY1(DSDBField field ,String sheetName,int col ,int row){
		if(y1==null)
			return;
		if(y1Aixs==null){
			y1Aixs = new Object[y1.size()];
		}
		for(int i=0;i<y1.size();i++){
			if(y1.get(i).equals(field.getTemplate())){
				FieldInfo info = new FieldInfo(field,sheetName,col,row);
				List list = null;
				if(y1Aixs[i]==null){
					list = new ArrayList();
				}else{
					list = (List)y1Aixs[i];
				}
				list.add(info);
				y1Aixs[i] = list;
			}
		}
	}
	
	protected void addToCat(DSDBField field,String sheetName,int col ,int row){
	
	}
	/**
	 * Only references are assigned, so a copy shares the series lists with the original. The
	 * collected cell arrays and the chart location are not carried over. info must be a
	 * SumChartInfo or the cast throws.
	 */
	protected void setParameter(ChartFieldInfo info){
		((SumChartInfo)info).catRef = catRef;

		((SumChartInfo)info).y1 = y1;
		
		((SumChartInfo)info).y2 = y2;
		
		((SumChartInfo)info).catIndex = catIndex;
		((SumChartInfo)info).serIndex = serIndex;
		
	}
	public ChartFieldInfo copy() {

		ChartFieldInfo info = new SumChartInfo();
		setParameter(info);
		return info;
	}

	public void setChartLoc(String sheetName, int firstColIndex,
			int firstRowIndex, int lastColIndex, int lastRowIndex) {
		int col = firstColIndex + (firstColIndex+lastColIndex)/2;
		int row = firstRowIndex + (firstRowIndex+lastRowIndex)/2;
		// Builds an absolute reference such as Sheet1!$B$5. The row is 0-based, hence the +1.
		missDataPosition = new StringBuffer().append(sheetName).append("!$")
		.append(columnName(col)).append("$")
		.append(row+1).toString();
	}
	/**
	 * 0based
	 * columnName(0); // return A
	 * columnName(25); // return Z
	 * columnName(26); // return AA
	 * columnName(27); // return AB
	 */
	private String columnName(int col){
		// Worked example: col 27 gives c1 = 0 ('A') and c2 = 1 ('B'), so "AB". Only one or two
		// letters are produced, for col 0..701.
		int c1 = col/26 - 1;
		int c2 = col%26;
		String result = "";
		if(c1>=0){
			result+=columnLetters[c1];
		}
		result+=columnLetters[c2];
		return result;
	}
	private static char[] columnLetters={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
										 'Q','R','S','T','U','V','W','X','Y','Z'};

	/**
	 * Category cells are not collected, so this is always null.
	 */
	public List getCat() {
		return null;
	}

	public Object[] getY1() {
		return y1Aixs;
	}

	public Object[] getY2() {
		return y2Aixs;
	}
	private String missDataPosition;
	/**
	 * Null until setChartLoc has run.
	 */
	public String getMissDataPostion() {
		return missDataPosition;
	}

	public short getCatIndex() {
		return catIndex;
	}

	public short getSerIndex() {
		return serIndex;
	}
}
