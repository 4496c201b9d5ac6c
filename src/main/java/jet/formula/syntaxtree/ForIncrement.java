/*
 * Wraps the optional assignment run as a for loop's step, forwarding parent links, context and
 * printing to it when one is present.
 */
package jet.formula.syntaxtree;

public class ForIncrement extends NonterminalSymbol  {

	private AssignmentExpression increment;

	public ForIncrement (AssignmentExpression increment) {
		super ();
		symbolType = 22;
		this.increment = increment;
		if (increment != null) {
			this.increment.setParent (this);
		}
	}

	public AssignmentExpression getIncrement () {
		return increment;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {
		this.theContext = theContext;
		this.scope = scope;
		if (increment != null) {
			increment.setContext (theContext, scope);
		}
	}

	@Override
	public String toString(boolean smart) {
		// Stays empty when there is no step, so the loop header ends with ;) after the condition.
		String string = "";
		if (null != increment) {
			string = increment.toString(smart);
		}
		return string;
	}
}
