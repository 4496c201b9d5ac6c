/*
 * Lets a one-operand calculate operator carry a SpecFormulaInfo, the description that
 * createSingleSpecFuncCalculateOp takes.
 */
package jet.dataengine.api.expression.calculate.op;

import jet.formula.SpecFormulaInfo;

/**
 * A special function (a summary such as the page total) used as a one-operand operator.
 */
public interface ISpecialFunc extends ISingleCalculateOperator {

	public SpecFormulaInfo getSpecFmlInfo();

	public void setSpecFmlInfo(SpecFormulaInfo specFmlInfo);
}
