package jet.universe.exception;

import jet.JResource;

/**
 * Formula map exception. it indicate that whose formula has grammar error.
 */

public class FormulaHasGrammarError extends Exception implements QueryEngineException {

	private String frmlMapName;
	
	public FormulaHasGrammarError(String frmlMapName){
		super(JResource.getMessage("CAT_74", frmlMapName));
		this.frmlMapName = frmlMapName;
	}
	
	public String getFormulaName(){
		return frmlMapName;
	}
	
	/**
	 * Returns the bare message, without the class name the default toString would prefix.
	 */
	public String toString(){
		return getMessage();
	}
	

}
