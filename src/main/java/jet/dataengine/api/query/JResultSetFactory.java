/*
 * Supplies a JDBC result set on request and reports whether one is available.
 */
package jet.dataengine.api.query;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;

public abstract interface JResultSetFactory {
    public abstract ResultSet getResultSet()
            throws DSException;

    public abstract boolean hasResultSet();
}
