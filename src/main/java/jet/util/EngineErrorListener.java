/*
 * Extends ThreadErrorListener with error recording by thread, priority and info text.
 */
package jet.util;

public interface EngineErrorListener extends ThreadErrorListener {
	int GENERAL_ERROR = 0; 
	int ULTIMATE_ERROR = 1; 

	public void noteError(Thread thread, Throwable err, int priority, String info) ;
	public void notifyReceiver(EngineErrorListener eel) ;
}
