/*
 * Carries no message or cause, so catching code tells it apart by its type alone, as JHelp does.
 */
package jet.util;

/**
 * Thrown when a thread of the engine is interrupted while it waits or works, so that the job it
 * runs stops. Unchecked, so it passes through the layout and export code to the job's caller.
 */
public class JRInterruptedException extends RuntimeException {

	public JRInterruptedException() {
		super();
	}
}
