package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Expression statements
 */
public class ExpressionStatement extends Statement {

	/**
	 * Never null once constructed, because the constructor dereferences it to set the parent.
	 */
	private Expression expression;

	/**
	 * Constructor
	 *
	 * @param expression the expression to statementize.
	 */
	public ExpressionStatement (Expression expression) {
		super (2);
		this.expression = expression;
		this.expression.setParent (this);
	}

	/**
	 * Get the expression.
	 *
	 * @return the expression in the statement.
	 */
	@Override
	public Expression getExpression () {
		return expression;
	}

	/**
	 * Set context for the syntax tree.
	 *
	 * @param theContext the root symbol.
	 * @param scope the current parsing scope.
	 *
	 */
	@Override
	public void setContext(Symbol theContext, Symbol scope) {

		this.theContext = theContext;
		this.scope = scope;
		expression.setContext(theContext, scope);
		// Read the child's type only after its setContext, which is where expression nodes fill in
		// dataType (see ParenthesExpression and FunctionExpression).
		dataType = expression.dataType;
	}

	/**
	 * Convert the expression statement to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the transformed expression
	 */
	@Override
	public String toString(boolean smart) {
		String string = "";
		// With smart output on a pushed-down node, the whole statement prints as its replacement
		// name instead of the expression text.
		if (smart && canBePushDown) {
			string = replacedName;
		} else {
			string = expression.toString(smart);
		}
		return string;
	}

	/**
	 * Evaluate the expression statement. The main parser will generate code
	 * to evaluate the expression statement.
	 *
	 * @return the evaluation result.
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException  {
		return expression.evaluate();
	}

	/**
	 * Create java code corresponding to the node
	 *
	 * @return Java source code
	 */
	@Override
	public String createJavaCode() {

		// The ';' is appended even when the expression emits no code, giving a bare ";".
		return expression.createJavaCode() + ";";
	}
}
