/*
 * Presents crosstab qualify data as a Record, so formulas in member names and grand totals can
 * read values by column name. getCell(String) is the only real lookup. For an absolute member name
 * such as "[Region.City][Year][0]" it sets the three qualifiers and returns the middle value from
 * the QualifyData, set to null when the matching header or aggregate is access-denied. Otherwise
 * it uses a cached formula value, the middle value on the first unprepared call, or a clone of the
 * record cell, and caches that result. The other Record operations return -1 or throw
 * RuntimeException.
 */
package jet.crosstab;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.studio.StudioCTHdr;
import jet.util.DbValueable;

/**
 * 
 * The class implements Record interface for easily support formula in 
 * member name,grand total.
 *
 */
public class CrosstabDataAdapter implements Record {
	private QualifyData qualifyData;
	private StudioCTHdr[] rowHdrs = null;	   
    private StudioCTHdr[] colHdrs = null;
    private Vector aggFlags = null; 
    
    /** 
     * Constructor.
     * QualifyData data is required, and qualify data must support getRecord() 
     * and isFormulaPrepared() operation to solve record data and qualify data. 
     * @param data
     * @param rowHdrs
     * @param colHdrs
     * @param aggFlags
     */
	public CrosstabDataAdapter(QualifyData data,StudioCTHdr[] rowHdrs,StudioCTHdr[] colHdrs,Vector aggFlags) {
		qualifyData = data;
		this.rowHdrs = rowHdrs;
		this.colHdrs = colHdrs;
		this.aggFlags = aggFlags;
	}
	
	/**
	 * Get cell by index. 
	 */
	public DbValue getCell(int nIndex) {
		// Maps the index to a column name through the record held by qualifyData and delegates to
		// the name lookup, so getRecord() must be non-null here.
		return getCell(qualifyData.getRecord().getCell(nIndex).getColDesc().getColName());
	}
	
	/**
	 * Get cell by field name, or run-time name. 
	 */
	public DbValue getCell(String sColName) {
		DbValue v = null;
		if(qualifyData.isFormulaPrepared())
			v = qualifyData.getFormulaValue(sColName);
		//convert member's absolute name into DbValue.
		if(sColName.indexOf("][") != -1){
			String[] qualifyNames = this.splitQualify(sColName);
			qualifyData.setRowQualifyS(qualifyNames[0]);
			qualifyData.setColQualifyS(qualifyNames[1]);
			qualifyData.setAggQualifyS(qualifyNames[2]);
			qualifyData.setFormulaPrepared(true);
			DbValue member = qualifyData.getMiddleValue();
			member.getColDesc().setColIndex(-1);
    	    // Check the access right. If it is denied, then clear the value to null.
    	    if(rowHdrs != null && !qualifyNames[0].equals("")){
    	    	// The number of dot-separated levels picks the header: "Region.City" splits into 2
    	    	// parts, giving rowHdrs[1].
    	    	int rowIndex = qualifyNames[0].split("\\.").length-1;    	    			
    	    	if(rowHdrs[rowIndex].isAccessDeny())
    	    		member.setNull();
    	    }
    	    if(colHdrs != null && !qualifyNames[1].equals("")){
    	    	int colIndex = qualifyNames[1].split("\\.").length-1;    	    	
    	    	if(colHdrs[colIndex].isAccessDeny())
    	    		member.setNull();
    	    }
    	    if(aggFlags != null && !qualifyNames[2].equals("")){
    	    	// The aggregate part is parsed as a plain integer index into aggFlags; a Boolean
    	    	// true at that slot sets the member to null.
    	    	int aggIndex = Integer.parseInt(qualifyNames[2]);    	    	
    	    	if(aggFlags.elementAt(aggIndex) != null && ((Boolean)aggFlags.elementAt(aggIndex)).booleanValue())
    	    		member.setNull();
    	    }
			return member;
		}
		
		if(v == null){
			//handle formula column in member name 
			if(!qualifyData.isFormulaPrepared()){
				v = qualifyData.getMiddleValue();
				qualifyData.setFormulaPrepared(true);
			}else if(qualifyData.getRecord() != null){
				try{
					// A column the record lacks surfaces as ArrayIndexOutOfBoundsException and
					// leaves v null.
					v = (DbValue) qualifyData.getRecord().getCell(sColName).clone();
        	    v.getColDesc().setColIndex(-1);
				}catch(ArrayIndexOutOfBoundsException e){				
				}
			}
			// The value is stored even when null; since a stored null reads back as null, such a
			// name is looked up again on the next call.
			qualifyData.setFormulaValue(sColName, v);
		}
			
		return v;
	}

	private String[] splitQualify(String member) {
		String[] result = new String[3];
		// Splitting on "]" turns "[Region.City][Year][0]" into "[Region.City", "[Year", "[0".
		// substring(1) drops each leading "[" and trim removes spaces, giving "Region.City",
		// "Year" and "0". The array has three slots, one per qualifier part.
		String[] temp = member.split("]");
		for(int i = 0; i < temp.length; i ++){
			result[i] = temp[i].substring(1).trim();
		}
		return result; 
	}

	public DbValue getCell(DbColDesc cd) {
		throw new RuntimeException("CrosstabDataAdapter do not support getCell(DbColDesc arg0) now.");
	}

	public int getRecordIndex() {
		throw new RuntimeException("CrosstabDataAdapter do not support getRecordIndex() now.");
	}

	public DbValue[] getValueArray() {
		throw new RuntimeException("CrosstabDataAdapter do not support getValueArray() now.");
	}

	public int indexOfCell(String colName) {
		// Returns -1 for every name instead of throwing, unlike the other unsupported Record
		// methods.
		return -1;
	}

	public void refresh(boolean b) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(boolean arg0) now.");
	}

	public void refresh(int nFld) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(int arg0) now.");
	}

	public void refresh(String colName) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(String arg0) now.");
	}

	public void refresh(DbColDesc cd) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(DbColDesc arg0) now.");
	}

	public void setRecordIndex(int count) {
		throw new RuntimeException("CrosstabDataAdapter do not support setRecordIndex(int arg0) now.");
	}

	public int size() {
		throw new RuntimeException("CrosstabDataAdapter do not support size() now.");
	}

	public void update() {
		throw new RuntimeException("CrosstabDataAdapter do not support update() now.");
	}

	public void update(int nFld) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(int arg0) now.");
	}

	public void update(String strColName) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(String arg0) now.");
	}

	public void update(DbColDesc cd) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(DbColDesc arg0) now.");
	}

	public DbValueable getValue(int index) {
		throw new RuntimeException("CrosstabDataAdapter do not support getValue(int arg0) now.");
	}

	public DbValueable getValue(String sColName) {
		throw new RuntimeException("CrosstabDataAdapter do not support getValue(String arg0) now.");
	}
}
