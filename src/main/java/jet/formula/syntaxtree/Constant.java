/*
 * Base of the literal nodes: the subclass stores the value in theDbValue, and evaluation simply
 * returns it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A constant of the formula language: an integer, a floating point number or a string. type
 * tells which (0, 1 and 2); the value is held as a DbValue of the constant's data type.
 */
public abstract class Constant extends TerminalSymbol {

	/**
	 * The value of the constant.
	 */
	public DbValue getDbValue() {
		return theDbValue;
	}

	/**
	 * A constant evaluates to its own value.
	 *
	 * @return the value of the constant
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// The same DbValue instance is returned on every call, not a copy.
		return theDbValue;
	}
}
