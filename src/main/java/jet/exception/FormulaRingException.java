/*
 * Checked exception with an optional message; both constructors pass straight through to
 * Exception.
 */
package jet.exception;

public class FormulaRingException extends Exception{
	public FormulaRingException(){
		super();
	}
	
	public FormulaRingException(String message){
		super(message);
	}
	
}
