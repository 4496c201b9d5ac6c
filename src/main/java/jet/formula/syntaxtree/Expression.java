package jet.formula.syntaxtree;

/**
 *
 * This class represents all the expression types:
 * <br>
 * constant,binary expression,unary expression,typecast expression,
 * assignment expression,and parenthesis expression etc.
 */
public abstract class Expression extends NonterminalSymbol {

    /**
     * Constant Expression
     */
    public static final int CONSTEXP = 0;

    /**
     * Unary Expression
     */
    public static final int UNARYEXP = 1;

    /**
     * Binary Expression
     */
    public static final int BINARYEXP = 2;

    /**
     * Subscript Expression
     */
    public static final int SUBSCRIPTEXP = 3;

    /**
     * Typecast Expression
     */
    public static final int TYPECASTEXP = 4;

    /**
     * Assignment Expression
     */
    public static final int ASSIGNMENTEXP = 5;

    /**
     * Function Expression
     */
    public static final int FUNCTIONEXP = 6;

    /**
     * Variable Expression
     */
    public static final int VAREXP = 7;

	/**
	 * Special Variable Expression
	 */
	public static final int SPECIALVAREXP = 8;

    /**
     * Parenthesis Expression
     */
    public static final int PARENTHESEXP = 9;

    /**
     * Cube Range Expression
     */
    public static final int ARRAYRANGEEXP = 12;

    /**
     * Cube Sub Range
     */
    public static final int ARRAYELEMENTEXP = 13;

    /**
     * 3D Coordinate Expression
     */
    public static final int COORDINATEEXP = 14;
    
    /**
	 * Crosstab formula expression
	 */
	public static final int CROSSTABFORMLAEXP = 15;

    /**
     * Constructs an expression of certain type.
     * @param aType the expression type
     */
    protected Expression(int aType) {
        // Every subclass goes through this constructor, so all expressions share symbolType 0 and
        // differ only by type, which should be one of the constants above.
        super();
        symbolType = 0;
        this.type = aType;
    }

    /**
     * Gets the constant in a constant expression.
     * Only applicable for a constant expression.
     * @return the constant
     */
    public Constant getConstant() {
        // Base defaults let a caller ask any expression for any part: each accessor returns null
        // here, and only the subclass of the matching kind overrides it.
        return null;
    }

    /**
     * Gets the operator in a binary or unary expression.
     * Only applicable for a binary or unary expression.
     * @return the operator
     */
    public int getOperator() {
        // -1 means no operator. Real operator ids start at 0 (see Operator), and passing -1 to
        // Operator.operIDToString throws ArrayIndexOutOfBoundsException.
        return -1;
    }

    /**
     * Gets the operand of an unary expression.
     * Only applicable for an unary expression.
     * @return the operand
     */
    public Expression getOperand() {
        return null;
    }

    /**
     * Gets the first operand of a binary expression.
     * Only applicable for a binary expression.
     * @return the first operand
     */
    public Expression getOperandOne() {
        return null;
    }

    /**
     * Gets the second operand of a binary expression.
     * Only applicable for a binary expression.
     * @return the second operand
     */
    public Expression getOperandTwo() {
        return null;
    }

    /**
     * Gets the left value of an assignment expression.
     * Only applicable for an assignment expression.
     * @return the left value
     */
    public Variable getLeftValue() {
        return null;
    }

    /**
     * Gets the right value of an assignment expression.
     * Only applicable for an assignment expression.
     * @return the right value
     */
    public Expression getRightValue() {
        return null;
    }

    /**
     * Gets the subscript of a subscirpt expression.
     * Only applicable for subscript expression.
     * @return the subscript
     */
    public SubscriptExpression getSubscript() {
        return null;
    }

    /**
     * Gets the expression which is in parenthesis.
     * @return the expression
     */
    public Expression getExpression() {
        return null;
    }

    /**
     * Gets the function
     * @return the function
     */
    public Function getFunction() {
        return null;
    }
    
    /**
     * Gets the special variable
     * @return the special variable
     */
    public SpecialVariable getSpecialVariable() {
		return null;
	}

    /**
     * Gets the array range
     * @return the array range
     */
    public ArrayRange getArrayRange() {
        return null;
    }
    
    /**
    * Gets the subrange
    * @return the subrange
    */
    public SubRange getSubRange() {
        return null;
    }
    
    /**
     * Create java code corresponding to the node
     * @return Java source code
     */
    @Override
	public String createJavaCode() {
    	// Returns an empty string, not null, so callers that concatenate the result still get
    	// text, e.g. ExpressionStatement then yields just ";".
    	return "";
    }

}
