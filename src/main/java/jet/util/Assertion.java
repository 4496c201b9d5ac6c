/*
 * An unchecked exception for unsupported states, plus a helper that writes a message to the engine
 * log only when trace level 5 is enabled.
 */
package jet.util;

import com.mirevo.util.JRLog;

/**
 * Thrown where the code meets a state it does not support. INFO writes debugging output to the
 * engine log at the INFO trace level.
 */
public class Assertion extends RuntimeException {

	public Assertion(String message) {
		super(message);
	}

	public static void INFO(String info) {
		if (JRLog.isTrace(5))
			JRLog.trace(5, info);
	}
}
