/*
 * Base for argument expressions that wrap one value, where subclasses supply getValue and
 * getValueDataType. Equality and text output are built on those two, and toString is final, so a
 * subclass changes how it displays by overriding valueToTexture.
 */
package jet.report.mode.actions.argExp;

import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

abstract class JetRptActomicParamValueArgExp extends JetRptObject
	implements AtomicParamValueArgExp
{
	public int getArgumentExpType()
	{
		return 65536;
	}
	
	public boolean isEquals(AtomicParamArgExp exp)
	{
		// The expressions are equal only when the type codes match, and the cast depends on that
		// match. The other expression's value must not be null, since equals is called on it.
		if (exp.getArgumentExpType() == this.getArgumentExpType())
		{
			AtomicParamValueArgExp exp2 = (AtomicParamValueArgExp) exp;

			return exp2.getValue().equals(getValue())
				&& exp2.getValueDataType() == this.getValueDataType();
		}
		return false;
	}
	
	public boolean canBeBrowse()
	{
		return true;
	}
	
	public String valueToTexture()
	{
		return String.valueOf(this.getValue());
	}
	
	final public String toString()
	{
		return this.valueToTexture();
	}
}
