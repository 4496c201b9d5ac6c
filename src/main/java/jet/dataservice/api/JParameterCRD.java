package jet.dataservice.api;

import java.io.IOException;
import java.sql.ResultSet;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * Parameter CRD <em>[Abstract]</em>
 * 
 */
public interface JParameterCRD {

	/**
	 * Get result set, give parameter value
	 * 
	 * @param values
	 * @return ResultSet
	 * @throws java.io.IOException
	 */
	public ResultSet getResult(DbValue[] values) throws IOException, DSException;
}
