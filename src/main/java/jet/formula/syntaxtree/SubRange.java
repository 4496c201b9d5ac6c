package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Represents a range in a subscript e.g.
 * Sales[1 to 2]
 * here "1 to 2" is a range, from=1, to=2 are the expressions of the range to be covered
 */
public class SubRange extends NonterminalSymbol {
    private Expression fromExpression = null;
    private Expression toExpression   = null;
    /**
     * Values 0 to 7 choose the text form in toString; any other value yields "".
     */
    private int kind;
    
    /**
     * Constructor - creates a SubRange object with the range values
     * kind tells what kind of range it is e.g. between 2 values or up to a value
     */
    public SubRange(Expression from, Expression to, int kind) {
        // Either bound may be null; setContext skips null bounds, but toString always renders
        // both, even for kinds 4 to 7, which print only the upper bound.
        if (from!=null)
            from.setParent(this);
         if (to!=null)
             to.setParent(this);
        fromExpression = from;
        toExpression   = to;
        this.kind      = kind;
    }
    
    public Expression getFromExpression() {
        return fromExpression;
    }
    
    public Expression getToExpression() {
        return toExpression;
    }
    
    public void setContext(Symbol ctx, Symbol scope ) {
		super.setContext(ctx,scope);
		// we have not used the nonterminal symbolinterface, so we must set context for children explicitly
		if (fromExpression!=null)
			fromExpression.setContext(ctx,scope);
        if (toExpression!=null)
			toExpression.setContext(ctx,scope);
	}
	
	public String toString(boolean pushDown) { 
        String str1 = fromExpression.toString(pushDown);
        String str2 = toExpression.toString(pushDown);
        switch(kind) {
            // For kind 0 with bounds 1 and 2 this gives "[1 to 2]".
            case 0 :     { return "[" + str1 + " to "  + str2+"]"; }
            case 1 :     { return "[" + str1 + " _to " + str2+"]"; }
            case 2 :     { return "[" + str1 + " to_ " + str2+"]"; }
            case 3 :     { return "[" + str1 + " _to_ "+ str2+"]"; }
            // Kinds 4 to 7 print only the upper bound.
            case 4 :     { return "[upfrom "  +str2+"]"; }
            case 5 :     { return "[upfrom_ " +str2+"]"; }
            case 6 :     { return "[upto "    +str2+"]"; }
            case 7 :     { return "[upto_ "   +str2+"]"; }
        }
        return "";
    }
    
	public DbValue evaluate() throws ExecFormulaFailedException {
		// A range has no single value; callers read the bounds through getFromValue and
		// getToValue.
		return null;
	}
	
	public DbValue getFromValue() throws ExecFormulaFailedException {
		// The bound is evaluated again on each call.
		return fromExpression.evaluate();
	}
	
	public DbValue getToValue() throws ExecFormulaFailedException {
		return toExpression.evaluate();	
	}
	
	public String createJavaCode() {
		return "";
	}

}
