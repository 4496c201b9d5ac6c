/*
 * A JRStopEngineException created only from an integer error key.
 */
package jet.exception;

import jet.JRStopEngineException;

public class JRExitFunctionException extends JRStopEngineException{
	public JRExitFunctionException(int errorKey){
		super(errorKey);
	}
}
