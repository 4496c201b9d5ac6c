/*
 * JRException subtype thrown when evaluating a formula fails; it hands its error code, message
 * arguments and cause straight to JRException.
 */
package jet.formula.formulaExecutor;

import jet.JRException;

public class ExecFormulaFailedException extends JRException
{

	public ExecFormulaFailedException(int i, Object aobj[], Throwable throwable)
	{
		super(i, aobj, throwable);
	}
}
