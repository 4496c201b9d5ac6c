/*
 * Signals that a named entity could not be found, keeping the name and building a localized
 * message from it at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindEntity extends Exception implements QueryEngineException {
	
	private String mappingName;
	
	public CannotFindEntity(String mappingName){
		super(JResource.getMessage("CAT_68", mappingName));
		this.mappingName = mappingName;
	}

	/**
	 * When bConnection is true the message uses resource key CAT_114 instead of the default
	 * CAT_68.
	 */
	public CannotFindEntity(boolean bConnection, String mappingName) {
		super(bConnection ? JResource.getMessage("CAT_114", mappingName) :
				JResource.getMessage("CAT_68", mappingName));//$NON-NLS-1$
		this.mappingName = mappingName;
	}
	
	public String getEntityName(){
		return mappingName;
	}
}
