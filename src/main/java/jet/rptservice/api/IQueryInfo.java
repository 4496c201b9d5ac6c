/*
 * Gives a query id and whether that query may be closed.
 */
package jet.rptservice.api;

public interface IQueryInfo {
    public int getQueryId();

    public boolean canBeClosed();
}
