/*
 * Unchecked exception with a default "Unsupported function" message or a message supplied by the
 * caller.
 */
package jet.exception;

public class UnsupportedFunctionException extends RuntimeException{
    public UnsupportedFunctionException(){
        super("Unsupported function");
    }
    
    public UnsupportedFunctionException(String mess){
        super(mess);
    }
}
