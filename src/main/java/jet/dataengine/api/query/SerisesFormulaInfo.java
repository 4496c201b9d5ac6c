/*
 * Pairs a formula queue with a Java formula so both can travel as one value; the references are
 * set in the constructor and only read back afterward.
 */
package jet.dataengine.api.query;

import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

public class SerisesFormulaInfo {
    private FormulaQueue formulaQueue;
    private JavaFormula javaFormula;

    public SerisesFormulaInfo(FormulaQueue fq, JavaFormula formula) {
        this.formulaQueue = fq;
        this.javaFormula = formula;
    }

    public FormulaQueue getFormulaQueue() {
        return this.formulaQueue;
    }

    public JavaFormula getJavaFormula() {
        return this.javaFormula;
    }
}
