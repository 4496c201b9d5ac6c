/*
 * An unchecked exception carrying no message or cause.
 */
package jet.controls;

public class PropertyOutofRangeException extends  RuntimeException{
        public PropertyOutofRangeException(){
        super();
    }
}
