/*
 * JRException subclass that stores the integer error key it was built with, so callers can read it
 * back through getErrorKey.
 */
package jet.exception;

import jet.JRException;

public class UserException extends JRException {
   
	/**
	* Standard string resource base is "resource/JRError"
	*/
    	private static final String RESOURCE_BASE = "resource/JRError";
	private int errorKey;

	public UserException(){
	}

	public UserException(int errorKey,Object[] params,Throwable cause){
		super(errorKey,params,cause);
		this.errorKey = errorKey;
	}

	public UserException(int errorKey,Throwable cause){
		this(errorKey,null,cause);
		this.errorKey = errorKey;
	}

	public UserException(int errorKey){
		super(errorKey);
		this.errorKey = errorKey;
	}

	/**
	 * When built from a cause alone, or with the no-argument constructor, errorKey stays 0.
	 */
	public UserException(Throwable cause){
		super(cause);
	}

   public int getErrorKey() { return errorKey; }

}
