/*
 * Receives export page refreshes and the error that ends an export.
 */
package jet.bean;

public interface ExportRefreshListener{
	public void exportRefreshed(int page);
    public void exportFault(java.lang.Throwable e);
}
