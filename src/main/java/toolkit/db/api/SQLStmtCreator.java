/*
 * Declares one method that builds an SQL string from a QueryInfo.
 */
package toolkit.db.api;

public interface SQLStmtCreator {

    public String getSQLStmt(QueryInfo queryInfo);

}
