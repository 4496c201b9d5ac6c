package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source that is itself the result set. The engine creates it by its class name and
 * initializes it with the columns it is to give and the parameters of the data source.
 */
public interface JRResultSet extends ResultSet
{
	/**
	 * @param colDescs the columns, from index 1; index 0 is not used.
	 * @param args the parameters given to the data source.
	 */
	public void initialize(JRColDesc[] colDescs, String[] args) throws JRResultSetException;
}
