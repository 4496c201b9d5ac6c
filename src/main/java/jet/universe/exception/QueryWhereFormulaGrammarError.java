/*
 * Query engine error that keeps a query name and builds its localized message from it at
 * construction.
 */
package jet.universe.exception;

import jet.JResource;

public class QueryWhereFormulaGrammarError extends Exception implements QueryEngineException {
	
	private String strQueryName;
	public QueryWhereFormulaGrammarError(String strQryName){
		super(JResource.getMessage("CAT_78", strQryName));
		this.strQueryName = strQryName;
	}
	
	public String getQueryName()
	{
		return strQueryName;
	}

}
