/*
 * Contract for a connection's optimizer: given a QueryInfo, it returns an Optimizer with rewritten
 * SQL or a cancellation.
 */
package toolkit.db.queryoptimization;

/**
 * A custom query optimizer of a connection: it may rewrite the SQL statement of a query before
 * it runs, or cancel the query.
 */
public interface QueryOptimizer
{
	public Optimizer optimizeQuery(QueryInfo queryInfo);
}
