/*
 * Wraps the optional stop condition of a for loop, forwarding parent links, context and printing
 * to it when one is present.
 */
package jet.formula.syntaxtree;

public class ForExpression extends NonterminalSymbol {

	private Expression stopCondition = null;

	public ForExpression (Expression stopCondition) {
		super ();
		symbolType = 21;
		this.stopCondition = stopCondition;
		if (stopCondition != null) {
			this.stopCondition.setParent (this);
		}
	}

	public Expression getStopCondition () {
		return stopCondition;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		if (stopCondition != null) {
			stopCondition.setContext (theContext, scope);
		}
	}

	@Override
	public String toString(boolean smart) {
		// Without a condition this stays empty, so the loop text reads for(init;;step).
		String string = "";
		if (null != stopCondition) {
		    string = stopCondition.toString(smart);
	    }
		return string;
	}
}
