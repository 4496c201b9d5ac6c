package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The class represents an array or a range.
 */
public class ArrayRange extends NonterminalSymbol {
	/** Array's state */
	public static final int ARRAY_STATE = 0;

	/** Range's state */
	public static final int RANGE_STATE = 1;

	/**
	 * Constructs the <code>ArrayRange</code> object.
	 *
	 * @param type array's type
	 */
	protected ArrayRange(int type) {
		// type is either ARRAY_STATE or RANGE_STATE. Only the matching one of array or range is
		// set, and every method branches on it.
		symbolType = 15;
		this.type = type;
	}

	private ArraySymbol array;

	/**
	 * Constructs the <code>ArrayRange</code> object for the specified
	 * array symbol
	 *
	 * @param arraySymbol an array symbol
	 */
	public ArrayRange(ArraySymbol arraySymbol) {
		// The chained constructor sets the state before the array is stored.
		this(ARRAY_STATE);
		array = arraySymbol;
		array.setParent(this);
	}

	// Gets an array.
	// @return an array
	public ArraySymbol getArray() {
		return array;
	}

	private Range range = null;

	/**
	 * Constructs the <code>ArrayRange</code> object for the specified
	 * range.
	 *
	 * @param range a range
	 */
	public ArrayRange(Range range) {
		this(RANGE_STATE);
		this.range = range;
		this.range.setParent(this);
	}

	// Gets a range.
	// @return a range
	public Range getRange() {
		return range;
	}

	/**
	 * Adds an expression into an array or range based on the
	 * type of object
	 *
	 * @param expression the expression
	 */
	public void addExpression(Expression expression) {
		// In array state the expression becomes the new first element. In range state it replaces
		// the range's from expression.
		if (type == ARRAY_STATE)
			array.insertElement(expression);
		else
			range.setFromExpression(expression);
	}

	/**
	 * Sets an array (a range) type as well as context and scope
	 * to an array (a range).
	 *
	 * @param context context
	 * @param scp scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		scope = scp;
		// Only array state copies a data type. In range state dataType is left unchanged here.
		if (type == ARRAY_STATE) {
			array.setContext(context, scp);
			dataType = array.dataType;
		} else
			range.setContext(context, scp);
	}

	/**
	 * Evaluoates an expression contained in an array or range depending
	 * on the type of object.
	 *
	 * @return the evaluated <code>DbValue</code>
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		if (type == ARRAY_STATE) {
			return array.evaluate();
		} else
			return range.evaluate();
	}

	/**
	 * Gets a string representing an array or range based on the
	 * type of object.
	 *
	 * @return a string
	 */
	@Override
	public String toString(boolean terminal) {
		String rc = "";
		if (type == ARRAY_STATE)
			rc = array.toString(terminal);
		else
			rc = range.toString(terminal);
		return rc;
	}

	/** Not implemented. */
	@Override
	public String createJavaCode() {
		return "";
	}
}
