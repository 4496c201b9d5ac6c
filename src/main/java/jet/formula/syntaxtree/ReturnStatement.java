package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

//=================================================================
// Represents a special kind of statement in Fomula Language:
// the return statement.
// Instances of this class hold the expression part after "return".
//=================================================================
public class ReturnStatement extends Statement {

	// ReturnExpression is the expression after return, e.g. return _value_ 
	private Expression returnExpression	= null;          

	//--------------------------------------------------------------------------------------------------------------
	//                                                CONSTRUCTORS
	//--------------------------------------------------------------------------------------------------------------
	public ReturnStatement(Expression exp) {
		super(STMT_RETURN);
		// A null expression is accepted here, but setContext, toString and evaluate all
		// dereference it.
		returnExpression = exp;
		if (returnExpression != null)
			returnExpression.setParent(this);
	}

	//--------------------------------------------------------------------------------------------------------------
	//                                                PUBLIC METHODS
	//--------------------------------------------------------------------------------------------------------------
	public Expression getReturnExp() {
		return returnExpression;	
	}
	
	public void setContext(Symbol ctx, Symbol scope) {
		theContext = ctx;
		this.scope = scope;
		returnExpression.setContext(ctx,scope);
		// The statement takes the expression's type; a StatementList takes the type of its last
		// statement.
		dataType   = returnExpression.dataType;
	}

	// returns the statement as String, as we need it for Formula Language again.
	public String toString(boolean pushDown) {
		return "return " + returnExpression.toString(pushDown);
	}
	
	public DbValue evaluate() throws ExecFormulaFailedException {
		// This yields the expression's value only; inside a StatementList, the list's result is
		// the value of its last statement.
		return returnExpression.evaluate();
	}
	
	public String createJavaCode() {
		return "";
	}
}
