/*
 * Checked exception that only passes its message to Exception.
 */
package jet.formula;

class FormulaLexemErrorException extends Exception {
	FormulaLexemErrorException(String string){
		super(string);
	}
}
