/*
 * Wraps a JDBC result set together with its bind information and a close step.
 */
package jet.rptservice.api;

import java.sql.ResultSet;

public interface ResultSetProvidor {
    public ResultSet getResultSet();
    
    public String[][] getBindInfo();
    
    public void close();
}
