/*
 * Keeps the ordered argument nodes of a function call, making each one a child of this list,
 * sharing context with all of them and printing them comma separated.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * Parameter list in a function
 */
public class ParameterList extends NonterminalSymbol {
    
	private ArrayList parameters = new ArrayList ();

	public ParameterList () {
		symbolType = 6;
	}

	public void addParameter (Symbol param) {
	    // Null arguments are dropped, so parameterCount counts only the arguments actually stored.
	    if (param != null) {
	        param.setParent (this);
	        parameters.add (param);
	    }
	}

	public int parameterCount () {
		return parameters.size ();
	}

	public Symbol getParameter (int index) {
		Symbol result = null;
		// An index outside 0 to parameterCount()-1 makes ArrayList throw
		// IndexOutOfBoundsException.
		result = (Symbol) parameters.get (index);
		return result;
	}

	@Override
	public void setContext (Symbol theContext, Symbol scope) {
	    this.theContext = theContext;
	    this.scope = scope;

	    int parameterCount = parameters.size ();
	    Symbol parameter = null;
	    for (int i = 0; i < parameterCount; i++) {
	        parameter = (Symbol) parameters.get (i);
	        parameter.setContext (theContext, scope);
	    }
	}

	@Override
	public String toString(boolean smart) {
	    String string = "";
	    int parameterCount = parameters.size ();
	    Symbol parameter = null;
	    for (int i = 0; i < parameterCount; i++) {
			parameter = (Symbol) parameters.get (i);
			string += parameter.toString (smart) + ",";
		}
		// Removes the trailing comma: arguments a and b build "a,b," which becomes "a,b", while an
		// empty list skips this and returns an empty string.
		if (string.length () > 0) {
			string = string.substring (0, string.length () - 1);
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
