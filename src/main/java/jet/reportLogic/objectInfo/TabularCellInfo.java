/*
 * Describes one cell of a grid layout as a table of string properties, each of which may carry a
 * user-set mark. The six-argument constructor stores the start position, grid span and cell size,
 * and sets the four border widths to zero. The typed setters write the same keys with the mark
 * cleared. The typed getters parse the stored strings through getIntPropVal, so they never return
 * a value that was written with the mark set.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class TabularCellInfo {

	public TabularCellInfo() {
		super();
	}

	public TabularCellInfo(int startX, int startY,int gridWidth,int gridHeight,int cellWidth,int cellHeight) {
		super();
		this.setProperty("startX", String.valueOf(startX),false);
		this.setProperty("startY", String.valueOf(startY),false);
		this.setProperty("gridWidth", String.valueOf(gridWidth),false);
		this.setProperty("gridHeight", String.valueOf(gridHeight),false);
		this.setProperty("Width", String.valueOf(cellWidth),false);
		this.setProperty("Height", String.valueOf(cellHeight),false);
		this.setProperty("border-left-width", String.valueOf(0),false);
		this.setProperty("border-bottom-width", String.valueOf(0),false);
		this.setProperty("border-top-width", String.valueOf(0),false);
		this.setProperty("border-right-width", String.valueOf(0),false);
		
	}
	
	/**
	 * Records the mark only when userSet is true; otherwise it removes any mark, so a later
	 * non-user write to a key undoes an earlier user-set mark.
	 */
	public void setProperty(String pName,String pValue,boolean userSet){
		properties.put(pName, pValue);
		if(userSet)
			marks.put(pName, Boolean.TRUE);
		else
			marks.remove(pName);
	}
	
	/**
	 * Returns defaultVal when the key is absent or marked user-set, so only values stored with
	 * userSet false are parsed; a stored string that is not an integer makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	protected int getIntPropVal(String key,int defaultVal){
		String val = (String)properties.get(key);
		Boolean mark =(Boolean) marks.get(key);
		if(val ==null||(mark!=null&&mark.booleanValue())){
			return defaultVal;
		}else{
			return Integer.parseInt(val);
		}
	}
	
	public int getCellHeight() {
		return getIntPropVal("Height", 0);
	}

	public int getCellWidth() {
		return getIntPropVal("Width", 0);
	}

	public int getGridWidth() {
		return getIntPropVal("gridWidth", 0);
	}

	public int getGridHeight() {
		return getIntPropVal("gridHeight", 0);
	}

	public int getStartY() {
		return getIntPropVal("startY", 0);
	}

	public int getStartX() {
		return getIntPropVal("startX", 0);
	}

	
	/**
	 * Defaults to -1, not 0, when no cellID has been stored.
	 */
	public int getCellID() {
		return getIntPropVal("cellID", -1);
	}
	public void setCellHeight(int cellHeight) {
		this.setProperty("Height", String.valueOf(cellHeight),false);
	}

	public void setCellWidth(int cellWidth) {
		this.setProperty("Width", String.valueOf(cellWidth),false);
	}

	public void setGridWidth(int gridWidth) {
		this.setProperty("gridWidth", String.valueOf(gridWidth),false);
	}

	public void setGridHeight(int gridHeight) {
		this.setProperty("gridHeight", String.valueOf(gridHeight),false);
	}

	public void setStartY(int startY) {
		this.setProperty("startY", String.valueOf(startY),false);
	}

	public void setStartX(int startX) {
		this.setProperty("startX", String.valueOf(startX),false);
	}

	public void setCellID(int cellID) {
		this.setProperty("cellID", String.valueOf(cellID),false);
	}
	
	public long getCellArea(){
		// Widens to long before multiplying, so large sizes don't overflow int; a width and height
		// of 50000 each give 2500000000.
		return (long)this.getCellWidth() * this.getCellHeight();
	}
	
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	/**
	 * Adopts both tables by reference, so changes made through either holder are shared, and no
	 * entry is checked.
	 */
	public void setProperties(Hashtable properties,Hashtable marks){
		this.properties = properties;
		this.marks = marks;
	}
	public Hashtable getProperties(){
		return properties;
	}
	
	public Hashtable getMarks(){
		return marks;
	}
	
}
