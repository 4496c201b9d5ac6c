package jet.formula.syntaxtree;

/**
 * Operator class.
 * <br>
 * This class stores operator information and provide queries about an operator.
 * Such as operator name, priority, etc.
 */
public class Operator extends TerminalSymbol {

	/**
	 * Unary operators.
	 * <br>
	 * Here are a list of unary operators currently supported in the system:
	 * <br>
	 * 
	 * <pre>
	 * POSITIVE_OPER. e.g. +a
	 * NEGTIVE_OPER. e.g. -a
	 * NOT_OPER. e.g. !a
	 * </pre>
	 * 
	 * The completed list of unary operators is
	 * <br>
	 * POSITIVE_OPER, NEGTIVE_OPER, NOT_OPER
	 */

	/**
	 * The positive operator
	 */
	public static final int POSITIVE_OPER = 0;

	/**
	 * The negative operator
	 */
	public static final int NEGTIVE_OPER = 1;

	/**
	 * The not operator
	 */
	public static final int NOT_OPER = 2;

	/**
	 * Binary operators.
	 * <br>
	 * Here are a list of Binary operators currently supported in the system:
	 * <br>
	 * 
	 * <pre>
	 *     PLUS_OPER(+). e.g. a+b
	 *     MINUS_OPER(-). e.g. a-b
	 *     MULTIPLY_OPER(*). e.g. a*b
	 *     DIVIDE_OPER(/). e.g. a/b
	 *     PERCENT_OPER(%). e.g. a%b
	 *     GT_OPER(>). e.g. a>b
	 *     LT_OPER(<). e.g. a<b
	 *     GE_OPER(>=). e.g. a>=b
	 *     LE_OPER(<=). e.g. a<=b
	 *     EQ_OPER(=). e.g. a=b
	 *     NEQ_OPER(!=). e.g. a!=b
	 *     IN_OPER(in). e.g. a in(2008,2009)
	 *     AND_OPER(&&). e.g. a&&b
	 *     OR_OPER(||). e.g. a||b
	 *     POWER_OPER(^). e.g. a^b
	 *     INTDIVIDE_OPER(\). e.g. a\b
	 * </pre>
	 * 
	 * The completed list of binary operators is
	 * PLUS_OPER,MINUS_OPER,MULTIPLY_OPER,
	 * DIVIDE_OPER,PERCENT_OPER,GT_OPER,LT_OPER,GE_OPER,LE_OPER,EQ_OPER,NEQ_OPER,
	 * IN_OPER,AND_OPER,OR_OPER,POWER_OPER,INTDIVIDE_OPER
	 */

	/**
	 * PLUS_OPER. e.g. a+b
	 */
	public static final int PLUS_OPER = 3;

	/**
	 * MINUS_OPER. e.g. a-b
	 */
	public static final int MINUS_OPER = 4;

	/**
	 * MULTIPLY_OPER. e.g. a*b
	 */
	public static final int MULTIPLY_OPER = 5;

	/**
	 * DIVIDE_OPER. e.g. a/b
	 */
	public static final int DIVIDE_OPER = 6;

	/**
	 * PERCENT_OPER. e.g. a%b
	 */
	public static final int PERCENT_OPER = 7;

	/**
	 * GT_OPER. e.g. a>b
	 */
	public static final int GT_OPER = 8;

	/**
	 * LT_OPER. e.g. a<b
	 */
	public static final int LT_OPER = 9;

	/**
	 * GE_OPER. e.g. a>=b
	 */
	public static final int GE_OPER = 10;

	/**
	 * LE_OPER. e.g. a<=b
	 */
	public static final int LE_OPER = 11;

	/**
	 * EQ_OPER. e.g. a=b
	 */
	public static final int EQ_OPER = 12;

	/**
	 * NEQ_OPER. e.g. a!=b
	 */
	public static final int NEQ_OPER = 13;

	/**
	 * IN_OPER. e.g. a in(2008,2009)
	 */
	public static final int IN_OPER = 14;

	/**
	 * AND_OPER. e.g. a&&b
	 */
	public static final int AND_OPER = 15;

	/**
	 * OR_OPER. e.g. a||b
	 */
	public static final int OR_OPER = 16;

	/**
	 * POWER_OPER. e.g. a^b
	 */
	public static final int POWER_OPER = 17;

	/**
	 * INTDIVIDE_OPER. e.g. a\b
	 */
	public static final int INTDIVIDE_OPER = 18;

	/**
	 * An array of all the operator symbols.
	 */
	private static final String[] OPERATOR_SYMBOLS = {
		"+", "-", "!",
		"+", "-", "*", "/", "%", ">", "<", ">=", "<=", "==", "!=", "in", "&&", "||", "^", "\\", };

	/**
	 * Create a string represenation of an operator by its id.
	 * 
	 * @param id the operator id
	 * @return the string of the operator.
	 */
	public static String operIDToString(int id) {
		// The array is indexed by operator id: entries 0-2 are the unary operators and 3-18 the
		// binary ones, so its order must match the constants above. For example, NEGTIVE_OPER
		// gives "-" and INTDIVIDE_OPER gives "\". "+" and "-" appear twice, so the text alone does
		// not tell unary from binary. An id outside 0-18 throws ArrayIndexOutOfBoundsException.
		return OPERATOR_SYMBOLS[id];
	}

	/**
	 * return the string representing the symbol
	 * 
	 * @param smart if partial push down is used (not used in operator)
	 * 
	 * @return the string representing the symbol
	 */
	@Override
	public String toString(boolean smart) {
		// Always returns an empty string. Use operIDToString for the symbol text.
		return "";
	}

	/**
	 * no java code generated for a TerminalSymbol
	 * 
	 * @return java code corresponding to this symbol
	 */
	@Override
	public String createJavaCode() {
		return "";
	}
}
