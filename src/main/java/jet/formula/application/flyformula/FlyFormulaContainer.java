/*
 * Adds one test, isPass1Resource, on a resource name to FormulaContainer.
 */
package jet.formula.application.flyformula;

import jet.formula.FormulaContainer;

public interface FlyFormulaContainer extends FormulaContainer
{
	public boolean isPass1Resource(String s);
}
