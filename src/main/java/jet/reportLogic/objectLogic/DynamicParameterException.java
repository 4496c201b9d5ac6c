/*
 * Exception for dynamic parameter failures; each constructor passes its error code, message
 * arguments and cause straight to the matching JRException constructor and adds no state or
 * behaviour.
 */
package jet.reportLogic.objectLogic;

import jet.JRException;

public class DynamicParameterException extends JRException {
	public DynamicParameterException() {
		super();
	}

	public DynamicParameterException(int nErrorCode,Object[] asErrorMessage,Throwable throwable) {
		super(nErrorCode,asErrorMessage,throwable);
	}
	
	public DynamicParameterException(int nErrorCode,Throwable throwable) {
		super(nErrorCode,throwable);
	}
	
	public DynamicParameterException(int nErrorCode) {
		super(nErrorCode);
	}
	
	public DynamicParameterException(Throwable throwable) {
		super(throwable);
	}
}
