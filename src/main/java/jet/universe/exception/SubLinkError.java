/*
 * Query engine error that records only an invalid field name; it sets no message, so getMessage
 * returns null.
 */
package jet.universe.exception;

public class SubLinkError extends Exception implements QueryEngineException {
	
	private String invalidFldName;
	
	public SubLinkError(String invalidFldName){
		this.invalidFldName =invalidFldName;
	}
	
	public String getInvalidFldName(){
		return invalidFldName;
	}

}
