/*
 * Forwards a progress message to the engine's listeners, calling only those that implement
 * EngineMsgListener.
 */
package jet.rptengine;

import java.util.Vector;

/**
 * Tells the engine listeners about the engine's progress.
 */
public class EngineListenerTool {

	private EngineListenerTool() {
	}

	/**
	 * Hands the message to every EngineMsgListener of the list; other listeners and a null list
	 * are skipped. The list is copied first, so listeners may remove themselves.
	 */
	public static void sendMsgOut(Vector listeners, String msg) {
		if (listeners == null)
			return;
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			// Listeners of any other type stay in the list but are passed over silently.
			if (ls[i] instanceof EngineMsgListener)
				((EngineMsgListener) ls[i]).engineMassage(msg);
		}
	}
}
