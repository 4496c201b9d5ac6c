/*
 * Receives the current page number on refresh, and any Throwable through fault.
 */
package jet.rptengine;

public interface EngineRefreshListener {
	void refresh(int currentPage);
	void fault(Throwable thr);
}
