package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Function expression class.
 * <br>
 * The class represents a function as an expression.
 * 
 * 
 */
public class FunctionExpression extends Expression
{

	/**	 The function */
	protected Function theFunction = null;

	/**	 The object name */
	protected String importedObjName = null;
	
	/**
	 * Construct the expression with a function.
	 * 
	 * @param func the function.
	 */
	public FunctionExpression(Function func) {

		super(FUNCTIONEXP);
		theFunction = func;
		// func must not be null, because it is dereferenced here.
		theFunction.setParent(this);
	}

	/**
	 * Construct the expression with a function and an object name.
	 * 
	 * @param obj the object name.
	 * @param func the function.
	 */
	public FunctionExpression(String obj,Function func) {
		this(func);
		// Set after the delegating constructor, so the one-argument form leaves the qualifier
		// null.
		importedObjName = obj;
	}

	/**
	 * Get the function object.
	 * 
	 * @return the function.
	 */
	@Override
	public Function getFunction() {
		return theFunction;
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
		theFunction.setContext(theContext,scope);
		// Read after the function's setContext, so the function's type is settled first.
		dataType = theFunction.dataType;
	}

	/**
	 * Evaluation with the function.
	 * 
	 * @return the evaluation result.
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		return theFunction.evaluate();
	}

	/**
	 * Convert the function expression to printable String.
	 * 
	 * @param smart if partial push down is used
	 * 
	 * @return the transformed expression.
	 */
	@Override
	public String toString(boolean smart) {
		String string = "";
		if (smart && canBePushDown) {
			string = replacedName;
		} else {
			string = theFunction.toString(smart);
			// An object qualifier prints as a prefix, e.g. qualifier u with function f and a
			// single parameter 1 gives "u.f(1)".
			if (importedObjName != null) {
				string = importedObjName + "." + string;
			}
		}
		return string;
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
