/*
 * A checked exception, with or without a message, so callers must catch or declare it.
 */
package toolkit.db;

/**
 * Thrown when the statement of a query cannot be loaded back into the query model, for example
 * because it holds parts the model does not support.
 */
public class ReloadQueryException extends Exception{

	public ReloadQueryException(){
	}

	public ReloadQueryException(String message){
		super(message);
	}
}
