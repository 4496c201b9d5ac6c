/*
 * Records one sort key: field name, sort type, and flags for data matching, qualified names and
 * simple sorting, plus a branch string and the field name held before the most recent rename.
 * Instances are cloned field by field.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

public class SortInfo implements Cloneable {
	private String fieldName;
	private int sortType;
	private boolean dataMatch = true;
	
	private String oldFieldName;
	private boolean qualifyName = false;
	private boolean simpleSort = false;
	
	private String branch = "";
	/**
	 * Marks the sort as simple, which makes sortByBLQualifyName return false whatever qualifyName
	 * holds.
	 */
	public SortInfo(String fieldName, int sortType){
		oldFieldName = fieldName;
		this.fieldName = fieldName;
		this.sortType = sortType;
		simpleSort = true;
	}
	
	public SortInfo(String fieldName, boolean qualifyName, int sortType){
		oldFieldName = fieldName;
		this.fieldName = fieldName;
		this.sortType = sortType;
		this.qualifyName = qualifyName;
	}
	
	/**
	 * Saves the current name in oldFieldName before replacing it, so getOldFieldName reports the
	 * name from one rename back; a fresh instance reports the constructor's name.
	 */
	public void setFieldName(String fieldName) {
		this.oldFieldName = this.fieldName;
		this.fieldName = fieldName;
	}
	
	public void setFieldName(String fieldName, boolean qualifyName) {
		this.oldFieldName = this.fieldName;
		this.fieldName = fieldName;
		this.qualifyName = qualifyName;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * Example: new SortInfo(f, true, t) returns true, while new SortInfo(f, t) returns false even
	 * after setFieldName(f, true).
	 */
	public boolean sortByBLQualifyName() {
		if(simpleSort) return false;
		return this.qualifyName;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	public int getSortType() {
		return sortType;
	}
	
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	
	/**
	 * All fields are Strings, ints or booleans, so the field-by-field copy shares nothing that can
	 * change. Because the class implements Cloneable, super.clone does not throw here.
	 */
	public Object clone(){
		Object info = null;
		try{
			info = super.clone();
		}
		catch (CloneNotSupportedException e) {
			if(JRLog.isTrace(7)) JRLog.trace(7, e);
		}
		return info;
	}

    public boolean isDataMatch()
    {
        return dataMatch;
    }

    public void setDataMatch( boolean dataMatch )
    {
        this.dataMatch = dataMatch;
    }
    
    public String getOldFieldName(){
    	return this.oldFieldName;
    }
    
    public String toString(){
    	return "Sort By: "+fieldName+" With Order:"+sortType+" isQualifyName:"+qualifyName;
    }
}
