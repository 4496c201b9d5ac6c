/*
 * Signals that a mapped field is not valid for a query, with error detail; its text is formatted
 * on demand instead of being passed to the superclass.
 */
package jet.universe.exception;

import jet.JResource;

public class MappingFldInvalidToQuery extends Exception implements QueryEngineException {
	
	private String qryName;
	private String mappingName;
	private String error;
	
	
	public MappingFldInvalidToQuery(String qryName, String mappingName, String error){
		this.qryName = qryName;
		this.mappingName = mappingName;
		this.error = error;
	}
	
	public String getQryName(){
		return qryName;
	}
	
	public String getMessage()
	{
		// Delegates to toString, so both return the same text; toString must not call getMessage
		// or the two would recurse.
		return toString();
	}
	
	public String getMappingFldName(){
		return mappingName;
	}
	
	public String toString(){
		// Both names are wrapped in double quotes before formatting, so mapping X and query Q
		// become "X" and "Q".
		return JResource.getMessage("CAT_77", new Object[]{'"'+mappingName+'"', '"'+qryName+'"', error});
	}

}
