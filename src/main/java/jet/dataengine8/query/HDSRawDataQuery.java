/*
 * A minimal query whose copy methods return null, whose check accepts every state, and whose
 * option is always the shared RawDataQueryOption default.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;

/**
 * Describe Hds query
 */
public class HDSRawDataQuery extends AQuery
{
	public HDSRawDataQuery() throws DSException{
		
	}
   public HDSRawDataQuery(QueryManager manager, int id) throws DSException
    {
        super("HDSRawDataQuery", manager, id);
    }
 
    /**
     * Callers get null from both copy methods, not a new query.
     */
    public JQuery copy(int id) throws DSException
    {
       return null;
    }

    public JQuery copy() throws DSException
    {
        return null;
    }


	public void check() throws DSException, JRStopEngineException{
	}

	public AQueryOption getQueryOption() throws DSException {
		return RawDataQueryOption.defaultOption;
	}
}
