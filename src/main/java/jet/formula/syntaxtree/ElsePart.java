/*
 * Holds the optional statement of an else branch, passing context to it and printing the keyword
 * followed by the statement's text.
 */
package jet.formula.syntaxtree;

/**
 * Else part in if else statement.
 */
public class ElsePart extends NonterminalSymbol {
	private Statement statement;

	public ElsePart (Statement statement) {
	    super ();
	    symbolType = 11;
	    this.statement = statement;
	    // statement may be null for an empty branch.
	    if (this.statement != null) {
	        this.statement.setParent (this);
	    }
	}

	public Statement getStatement () {
	    return statement;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {
	    this.theContext = theContext;
	    this.scope = scope;
	    if (statement != null) {
	        statement.setContext (theContext, scope);
	        // With no statement, the data type is left as it was.
	        dataType = statement.dataType;
	    }
	}

	@Override
	public String toString(boolean smart) {
	    // Prints "else" and adds the body on a new line only when present.
	    String string = "else";
	    if (statement != null) {
	        // Example: an else over a statement that prints as x = 1 gives else, a line break,
	        // then x = 1.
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
