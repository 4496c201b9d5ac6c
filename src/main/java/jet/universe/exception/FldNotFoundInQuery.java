/*
 * Signals that a field is missing from a query, keeping both names.
 */
package jet.universe.exception;

import jet.JResource;

public class FldNotFoundInQuery extends Exception implements QueryEngineException {
	
	private String qryName;
	private String fldName;
	
	public FldNotFoundInQuery(String qryName, String fldName){
		// Message arguments go field first, then query, opposite to the constructor's parameter
		// order.
		super(JResource.getMessage("CAT_72", new Object[]{fldName, qryName} ));
		this.qryName = qryName;
		this.fldName = fldName;
	}
	
	public String getQuery(){
		return qryName;
	}
	
	public String getField(){
		return fldName;
	}

}
