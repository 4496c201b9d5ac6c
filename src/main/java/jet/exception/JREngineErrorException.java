/*
 * Engine error exception identified by an integer error key, optionally with message parameters
 * and a cause, or wrapping a cause alone; each constructor defers to JRException.
 */
package jet.exception;

import jet.JRException;

public class JREngineErrorException extends JRException{
	public JREngineErrorException(){}

	public JREngineErrorException(int errorKey,Object[] params,Throwable cause){
		super(errorKey,params,cause);
	}

	public JREngineErrorException(int errorKey,Throwable cause){
		super(errorKey,cause);
	}

	public JREngineErrorException(int errorKey){
		super(errorKey);
	}

	public JREngineErrorException(Throwable cause){
		super(cause);
	}
}
