/*
 * Declares two no-argument callbacks, exit and stopReport, neither of which returns a value.
 */
package jet.rptengine;

public interface ExportFinishListener {
	void exit();
	void stopReport();
}
