package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An atomic report action that calls a JavaScript function, found by its name and URI, with
 * arguments resolved through an argument scope expression.
 */
public interface JSAction extends RptAtomicAction
{
	/**
	 * function Name
	 * @return Returns Functional Name
	 */
	public String getFunctionName();

	/**
	 * URI Address of Function
	 * @return Returns URI of the function
	 */
	public String getFunctionURI();
	
	/**
	 * Set ArgumentScope 
	 * @param argumentScope
	 */
    public AtomicParamArgExp setArgumentScope(AtomicParamArgExp argumentScope);
    
    /**
     * Get AtomicParamArgument
     * @return
     */
    public AtomicParamArgExp getArgumentScope();
    
    /**
     * Return Js Function and Argname 
     * @return
     */
    public Object [] getAtomicActionInforamtion();
}
