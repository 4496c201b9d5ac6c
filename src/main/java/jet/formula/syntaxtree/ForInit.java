/*
 * Wraps the optional assignment that initialises a for loop, forwarding parent links, context and
 * printing to it when present.
 */
package jet.formula.syntaxtree;

public class ForInit extends NonterminalSymbol {

	private AssignmentExpression init = null;

	public ForInit (AssignmentExpression init) {
		super ();
		symbolType = 20;
		this.init = init;
		if (init != null) {
			this.init.setParent (this);
		}
	}

	/**
	 * Returns the assignment itself, typed as a general expression; null when the loop has no
	 * initialiser.
	 */
	public Expression getExpression () {
		return init;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		if (init != null) {
			init.setContext (theContext, scope);
		}
	}

	@Override
	public String toString(boolean smart) {
		String string = "";
		if (null != init) {
		    string = init.toString(smart);
	    }
		return string;
	}
}
