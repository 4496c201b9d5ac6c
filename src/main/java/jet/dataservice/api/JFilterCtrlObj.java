package jet.dataservice.api;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * return value of getResult(JFilterCtrlInfo[] jfcis)
 * 
 */
public interface JFilterCtrlObj {

	/**
	 * Relation data and column names come back as two separate arrays. The interface itself does
	 * not tie their lengths together.
	 */
	public IRelationData[] getRelationData();
	
	public String[] getColumnNames();
}
