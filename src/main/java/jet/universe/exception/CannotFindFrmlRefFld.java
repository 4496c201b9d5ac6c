/*
 * Signals that a formula refers to a field that cannot be found, keeping both names for callers.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindFrmlRefFld extends Exception implements QueryEngineException {
	
	private String refFieldName;
	private String fmlName;
	
	public CannotFindFrmlRefFld(String fmlName, String refFieldName){
		// Message arguments go field name first, then formula name, the reverse of the
		// constructor's parameter order.
		super(JResource.getMessage("CAT_69", new Object[]{refFieldName, fmlName}));
		this.refFieldName = refFieldName;
		this.fmlName = fmlName;
	}

	public String getInvalidRefField(){
		return refFieldName;
	}
	
	public String getFomulaName(){
		return fmlName;
	}
}
