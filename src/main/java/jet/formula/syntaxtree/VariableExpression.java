/*
 * Expression naming a variable, resolved by name through the scope on each setContext and evaluate
 * call. Both constructors give it getType SYMBOL_FUNCTION. As a result, enclosing type-cast and
 * unary expressions print it without parentheses.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class VariableExpression extends  Expression
{
	private Variable variable;

	/**
	 * Constructor
	 *
	 */
	public VariableExpression( Variable variable )
	{
		super( Symbol.SYMBOL_FUNCTION );

		this.variable = variable;
		this.variable.setParent( this );

	}

	/* The referenced variable's name, resolved through the scope. */
	private String variableName = null;

	public VariableExpression( String variableName )
	{
		super( Symbol.SYMBOL_FUNCTION );

		this.variableName = variableName;
		this.name = variableName;
	}

	/**
	 * @see Symbol#setContext
	 */
	public void setContext( Symbol theContext, Symbol scope )
	{
		this.theContext = theContext;
		this.scope = scope;

		// A non-null scope is required here; a name the scope does not know leaves dataType
		// unchanged.
		Variable variable = (Variable)scope.getVariable( variableName );

		if( variable != null )
		{
			variable.setContext( theContext, scope );
			dataType = variable.dataType;
		}

	}

	/**
	 * @see Symbol#evaluate()
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		// The variable is looked up again at run time, so evaluation uses whatever the scope
		// returns now; an unknown name gives null.
		Variable variable = (Variable)scope.getVariable( variableName );

		DbValue value = null;

		if( variable != null )
		{
			value = variable.evaluate();
		}

		return value;
	}

	/**
	 * @see Symbol#toString
	 */
	public String toString( boolean pushDown )
	{

		return variableName;
	}

	/**
	 * @see Symbol#createJavaCode
	 */
	public String createJavaCode()
	{

		return "";

	}

}
