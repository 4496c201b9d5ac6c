/*
 * Declares a value-list fetcher: getValueList returns an array of vectors for one parameter
 * descriptor and may fail with data, security, SQL, I/O or condition exceptions, while the context
 * it reads is supplied through setValueListFetcherContext and copy takes the descriptor the new
 * fetcher is made for.
 */
package jet.parameter.runtime.valuelist;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.SQLException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.ParamDesc;

public interface IValueListFetcher 
{
	Vector[] getValueList(ParamDesc desc) 
	throws DSException,JPermissionLinkException, JPolicyLinkException, NotOwnerException, SQLException, JRStopEngineException, ConditionException, IOException;
	
	void endGettingValueList();
	
	IValueListFetcher copy(ParamDesc desc);
	
	void setValueListFetcherContext(IValueListFetcherContext context);
}
