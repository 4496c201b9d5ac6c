package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Represents assignment expressions.
 */
public class AssignmentExpression extends Expression {
	private Variable variable;
	private Expression value;

	@Override
	public Variable getLeftValue() {
		// Looks the variable up by name in scope, so setContext must have run first.
		return (Variable) scope.getVariable(this.variableName);
	}

	@Override
	public Expression getRightValue() {
		return value;
	}

	/** Constructs the assignment expression given a variable and value expression.
	 * @param variable
	 * @param expr value
	 */
	public AssignmentExpression(Variable variable, Expression expr) {
		super(5);
		this.variable = variable;
		this.variableName = variable.getName();
		this.value = expr;
		this.variable.setParent(this);
		this.value.setParent(this);
	}

	private String variableName = null;

	/** Constructs the assignment expression.
	 * @param variableIdentifier identifier associated with a variable
	 * @param expr value
	 */
	public AssignmentExpression(String variableIdentifier, Expression expr) {
		super(5);
		variableName = variableIdentifier;
		value = expr;
		value.setParent(this);
	}

	/** Sets the assignment expression context.
	 * @param context context
	 * @param scp scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		scope = scp;
		// The value's context is set before the lookup. dataType follows the variable only when
		// one is found, and otherwise stays as it was.
		value.setContext(context, scp);
		Variable var = (Variable) this.scope.getVariable(this.variableName);
		if (var != null) {
			this.dataType = var.dataType;
		}
	}

	/** Evaluates the assignment expression.
	 * @return evaluated assignment expression
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// With no matching variable the value is still evaluated and returned, but nothing is
		// stored.
		Variable variable = (Variable) scope.getVariable(this.variableName);
		DbValue rc = null;
		if (variable != null) {
			variable.setValue(value.evaluate());
			// Returns the variable's value after the assignment.
			rc = variable.theDbValue;
		} else
			rc = value.evaluate();
		return rc;
	}

	/** Gets the assignment expression as a string.
	 * @param terminal
	 * @return string representing the assignment expression
	 */
	@Override
	public String toString(boolean terminal) {
		return this.variableName + " = " + this.value.toString(terminal);
	}

	/** Gets the Java code for the assignment expression.
	 * @return string
	 */
	@Override
	public String createJavaCode() {
		// e.g. variable x gives "x.set(" followed by the value's code and ")".
		return this.variableName + ".set(" + value.createJavaCode() + ")";
	}

}
