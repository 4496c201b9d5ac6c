/*
 * Exception built from an int field use-type code handed to JRException; toString prints only the
 * message.
 */
package jet.reportLogic.objectLogic;

import jet.JRException;

public class UseTypeNotValidateException extends JRException {
	
	private static final long serialVersionUID = 1L;
	
	public UseTypeNotValidateException(int fieldUseType) {
		super(fieldUseType);
	}
	
	@Override
	public String toString() {
		// Omits the class-name prefix that Throwable's default toString would add.
		return getMessage();
	}

}
