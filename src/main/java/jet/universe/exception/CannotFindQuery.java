/*
 * Signals that a named query could not be found; the localized message is built once from the name
 * at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindQuery extends Exception implements QueryEngineException {

	private String queryName = null;
	public CannotFindQuery(String queryName){
		super(JResource.getMessage("CAT_70", queryName));
		this.queryName = queryName;
	}
	
	public String getQryName()
	{
		return queryName;
	}
	
	

}
