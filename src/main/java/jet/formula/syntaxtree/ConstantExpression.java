/*
 * Wraps one Constant as an expression node. It takes its data type and printed text from the
 * constant and hands evaluation and Java code generation to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Constant expression.
 * <br>
 * An expression made of one constant, like 1, 2.5 or "abc".
 */
public class ConstantExpression extends Expression
{
	/** The constant */
	private Constant constant;

	/**
	 * Construct a constant expression with a constant.
	 *
	 * @param constant the constant
	 */
	public ConstantExpression (Constant constant) {
		super(CONSTEXP);
		this.constant = constant;
		if (constant != null) {
			constant.setParent(this);
			dataType = constant.getDataType();
			// name holds the constant's printed text without push-down.
			name = constant.toString(false);
		}
	}

	/**
	 * Get the constant of the expression.
	 *
	 * @return the constant
	 */
	@Override
	public Constant getConstant() {
		return constant;
	}

	/**
	 * Set context for the syntax tree.
	 *
	 * @param theContext the root symbol.
	 * @param scope the current parsing scope.
	 */
	@Override
	public void setContext(Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		// The constant gets the same context first, and the data type is read again afterwards to
		// pick up any change from that pass.
		constant.setContext(theContext, scope);
		dataType = constant.getDataType();
	}

	/**
	 * A constant expression evaluates to the value of its constant.
	 *
	 * @return the evaluation result.
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		return constant.evaluate();
	}

	/**
	 * Convert the constant expression to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the constant as written in a formula.
	 */
	@Override
	public String toString(boolean smart) {
		// With push-down on and the node marked for it, the replacement name is printed instead of
		// the literal.
		if (smart && canBePushDown)
			return replacedName;
		return constant.toString(smart);
	}

	/**
	 * Create java code corresponding to the node
	 *
	 * @return Java source code
	 */
	@Override
	public String createJavaCode() {
		return constant.createJavaCode();
	}
}
