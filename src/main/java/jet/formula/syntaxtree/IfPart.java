/*
 * Pairs an if condition with the statement it guards, propagating parent links and context to both
 * and printing them as the if header followed by the body.
 */
package jet.formula.syntaxtree;

/**
 * If part in if else statement.
 */
public class IfPart extends NonterminalSymbol {
    
	private Expression condition;
	private Statement statement;

	public IfPart (Expression condition, Statement statement) {
	    super ();
	    symbolType = 10;
	    this.condition = condition;
	    this.statement = statement;
	    // The condition is required because it is linked without a null check, while the statement
	    // may be absent.
	    this.condition.setParent (this);
	    if (this.statement != null) {
	        this.statement.setParent (this);
	    }
	}

	public Expression getCondition () {
	    return condition;
	}

	public Statement getStatement () {
	    return statement;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {

	    this.theContext = theContext;
	    this.scope = scope;
	    condition.setContext (theContext, scope);
	    if (statement != null) {
	        statement.setContext (theContext, scope);
	        // With no statement, the data type is left unchanged rather than taken from the body.
	        dataType = statement.dataType;
	    }
	}

	@Override
	public String toString(boolean smart) {
	    String string = "";
	    string = "if(" + condition.toString (smart) + ")";
	    if (statement != null) {
	        string += "\n" + statement.toString (smart);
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
