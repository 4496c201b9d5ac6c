/*
 * Wraps a result set given up front: getResultSet returns it unchanged, and hasResultSet always
 * reports true, even when the stored reference is null.
 */
package jet.dataengine.api.query;

import java.sql.ResultSet;

public class SimpleResultSetFactory
        implements JResultSetFactory {
    private final ResultSet resultSet;

    public SimpleResultSetFactory(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public ResultSet getResultSet() {
        return this.resultSet;
    }

    public boolean hasResultSet() {
        return true;
    }
}
