/*
 * Receives started and finished notifications, plus the thread-error callbacks it inherits.
 */
package jet.rptengine;

import jet.util.ThreadErrorListener;

public interface EngineListener extends ThreadErrorListener {
	void started();
	void finished();
}
