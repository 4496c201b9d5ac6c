package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * This class represents a subscript in an array, e.g.
 * Customer [A] -here [A] is a subscript expression
 * The subscript expression holds the expression inside brackets or a SubRange
 * e.g. here the expression "A"
 */
public class SubscriptExpression extends Expression {
    /**
     * Each constructor sets only one of expression and subRange; the other stays null.
     */
    private Expression 	expression	= null;
    public  Expression  getExpression() { return expression; }
    
    private SubRange	subRange	= null;
    public  SubRange    getSubRange() { return subRange;  }
    
    //--------------------------------------------------------------------------------------------------------------
    //                                                 CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------------
    public SubscriptExpression(Expression exp) {
		super(3);
		expression = exp;
		if (expression!=null)
            expression.setParent(this);
	}
    
    public SubscriptExpression(SubRange subRange) {
        super(3);
        this.subRange = subRange;
        // Unlike the expression constructor, this one requires a non-null range.
        this.subRange.setParent(this);
    }
    
    //--------------------------------------------------------------------------------------------------------------
    //                                                 PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------------
    public void setContext(Symbol ctx, Symbol scope) {
		super.setContext(ctx,scope);
		// we have not used the nonterminal symbolinterface, so we must set context for children explicitly
		if (expression!=null)
			expression.setContext(ctx,scope);
        if (subRange!=null)
            subRange.setContext(ctx,scope);
	}
	
	public String toString(boolean pushDown) {
		String str = "";
		// A plain expression gets its brackets here, a SubRange supplies its own, and if both are
		// null the result is "".
		if (expression!=null)
            str = "["+expression.toString(pushDown)+"]";
        if (subRange!=null)
            str = subRange.toString(pushDown);
		return str;
	}
	
	/**
	* For SubscriptExpressions here is nothing to do
	* as this expression does not result in a value.
	*/
	public DbValue evaluate() {
		return null;
	}
	
	public String createJavaCode() {
		return "";
	}
}
