package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Parenthesis expression.
 * <br>
 * An expression like (expr) is a parenthesis expression. expr can be any
 * valid expression supported by the system.
 * 
 * 
 */
public class ParenthesExpression extends Expression
{

	/**	 The expression */
	private Expression expression;

	/**
	 * Construct a parentheis expression with an expression
	 * 
	 * @param exp the expression in the parenthesis
	 */
	public ParenthesExpression (Expression exp) {

		super(PARENTHESEXP);
		expression = exp;
		if (expression != null) {
			// The parent is set only for a non-null expression.
			expression.setParent(this);
		}
	}

	/**
	 * Get the expression inside the parenthesis.
	 * 
	 * @return the expression in the parenthesis
	 */
	@Override
	public Expression getExpression() {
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
		// Read after the inner setContext, so the inner type is settled first.
		dataType = expression.dataType;
	}

	/**
	 * Evaluation with parenthesis expression.
	 * 
	 * @return the evaluation result.
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Returns the inner value itself, so the parentheses add no work at run time.
		return expression.evaluate();
	}

	/**
	 * Convert the parenthesis expression to printable String.
	 * 
	 * @param smart if partial push down is used
	 * 
	 * @return the transformed expression.
	 */
	@Override
	public String toString(boolean smart) {

		// Always prints the parentheses, even in smart mode. This node has no pushed-down form of
		// its own.
		return "("+expression.toString(smart)+")";
	}

	/**
	 * Create java code corresponding to the node
	 * 
	 * @return Java source code
	 */
	@Override
	public String createJavaCode() {
		return "";
	}

}
