/*
 * Signals that a named parameter was not resolved, keeping the name and a localized message built
 * from it at construction.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * Exception indicates that a parameter is not resolved.
 */

public class ParameterNotResolved extends Exception implements
		QueryEngineException {
	
	private String strParameterName; 

	public ParameterNotResolved(String strParameterName){
		super(JResource.getMessage("CAT_92", strParameterName));
		this.strParameterName = strParameterName;
	}
	
	public String getParameterName(){
		return strParameterName;
	}
}
