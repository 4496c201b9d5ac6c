package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A single argument of a JavaScript action: its name and type in the function, and the expression
 * that supplies its value.
 */
public interface JSActionParam extends RptAtomicParam {
	
	/**
	 * Return argument name in JavaScript function.
	 * @return
	 */
	public String getArgumentName();

   /**
    * Get Argument Type
    * @return
    */
	public String getArgumentType();
	
	/**
	 * Get value expression
	 * @return
	 */
	public AtomicParamArgExp getArgumentValue();
	
	/**
	 * set value expression
	 * @param value
	 */
	public void setArgumentValue(AtomicParamArgExp value);
}
