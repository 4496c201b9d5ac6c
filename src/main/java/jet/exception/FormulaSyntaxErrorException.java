/*
 * Checked exception for a failed formula parse that keeps the formula name, the error text (also
 * used as the exception message) and, optionally, a vector of detailed errors and a warnings-only
 * flag. Each longer constructor chains to the shorter one and then sets its extra field.
 */
package jet.exception;

import java.util.Locale;
import java.util.Vector;

import jet.JRException;

/**
 * at the formula parse time, be throwed if formula syntax have errors.
 */
public class FormulaSyntaxErrorException extends java.lang.Exception{
	private String name;
	private String errorStr;
	private Vector errors;
	private boolean warningOnly;

	public FormulaSyntaxErrorException(String n, String errorS){
		super(errorS);
		this.errorStr = errorS;
		this.name = n;
	}
	
	public FormulaSyntaxErrorException(String n, String errorS, Vector errors){
		this(n,errorS);
		this.errors = errors;
	}
	
	public Vector getErrors(){
		return this.errors;
	}
	
	public String getErrorStr(){
		return this.errorStr;
	}
	
	public String getName(){
		return this.name;
	}

	public boolean onlyHasWarning() {
		return this.warningOnly;
	}

	public FormulaSyntaxErrorException(String n, String errorS, Vector errors, boolean warningOnly) {
		this(n, errorS, errors);
		this.warningOnly = warningOnly;
	}
    
   	/**
   	 * Returns an empty string when no error vector was given; otherwise every element is cast to
   	 * JRException and their localized messages are joined with no separator.
   	 */
   	public String getLocaleMessage(Locale locale){
		if(errors == null)
			return "";
		String errMsg = "";
		for(int i = 0; i < errors.size(); i++)
		{
			JRException e = (JRException) errors.elementAt(i);
			errMsg += e.getLocaleMessage(locale);
		}
		return errMsg;
    }
}
