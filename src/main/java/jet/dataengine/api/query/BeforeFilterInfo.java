/*
 * Pairs a Java formula with a formula queue; both are set once in the constructor and exposed
 * through getters.
 */
package jet.dataengine.api.query;

import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

public class BeforeFilterInfo {
	protected JavaFormula javaFormula;
	private FormulaQueue formulaQueue;
	
	public BeforeFilterInfo(JavaFormula formula, FormulaQueue queue) {
		javaFormula = formula;
		formulaQueue = queue;
	}
	
	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}	
}
