/*
 * Declares a single no-argument finished callback, separate from EngineListener's method of the
 * same name.
 */
package jet.rptengine;

public interface FinishedListener {
	void finished();
}
