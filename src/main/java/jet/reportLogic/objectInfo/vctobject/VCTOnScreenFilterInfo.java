/*
 * Describes an on-screen filter as a list of column names plus an optional display format for each
 * column.
 */
package jet.reportLogic.objectInfo.vctobject;

import java.util.Hashtable;
import java.util.List;

public class VCTOnScreenFilterInfo {
		
    private List blColumnNames; 
    /**
     * Stays null after the one-argument constructor. It is created on first use by
     * setBoundFieldFormat or by the two-argument constructor.
     */
    private Hashtable boundFieldFormats;
 
    public VCTOnScreenFilterInfo(List blColumnNames) {
        this.blColumnNames = blColumnNames;
    }
    public VCTOnScreenFilterInfo(List blColumnNames, List boundedFormats) {
    	// The field is always null at this point, so a new table is created every time.
    	if (boundFieldFormats == null){
    		boundFieldFormats = new Hashtable();
    	}
    	
        this.blColumnNames = blColumnNames;
        // The loop runs only to the shorter list. For example, three names and two formats map
        // only the first two names, and a repeated name keeps the later format.
        for ( int i=0; i<blColumnNames.size() && i<boundedFormats.size(); i++){
        	String colName = (String)blColumnNames.get(i);
        	boundFieldFormats.put(colName, boundedFormats.get(i));
        }
    }    
    
    public void setBoundFieldFormat(String column, String format){
    	if (boundFieldFormats == null){
    		boundFieldFormats = new Hashtable();
    	}
    	boundFieldFormats.put( column , format );
    }
    
    public List getBlColumnNames(){
		return blColumnNames;
	}
    
    public String getBoundFieldFormat(String column){
    	// When no format has been set, null is returned instead of throwing; toString then prints
    	// "formats=null".
    	return (boundFieldFormats == null ? null : (String)boundFieldFormats.get(column));
    }

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("blColumnNames=");
		buf.append(blColumnNames);
		buf.append(";formats=");
		buf.append(boundFieldFormats);
		return buf.toString();
	}    	
	

}
