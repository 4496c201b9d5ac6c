package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The class represents an arrays range expression,
 * i.e. a wrapper for the <code>ArrayRange</code> object.
 */
public class ArrayRangeExpression extends Expression {

	/**
	 * Wraps an ArrayRange so an array literal or range can be used where an Expression is
	 * expected.
	 */
	private ArrayRange range = null;

	/**
	 * Constructs <code>ArrayRangeExpression</code> object for the given
	 * array range.
	 *
	 * @param range an array range
	 */
	public ArrayRangeExpression(ArrayRange range) {
		super(12);
		this.range = range;
		this.range.setParent(this);
	}

	/**
	 * Gets an array range that this object wraps.
	 *
	 * @return range
	 */
	@Override
	public ArrayRange getArrayRange() {
		return range;
	}

	/**
	 * Sets context and scope for the <code>range</code>.
	 *
	 * @param context context
	 * @param scp scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		this.scope = scp;
		// Only context and scope are passed down. This object's dataType is not updated from the
		// range here.
		range.setContext(context, scp);
	}

	/**
	 * Evaluates range.
	 *
	 * @return <code>DbValue</code> object
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Delegates, giving a new array in array state or the range's own result in range state.
		return range.evaluate();
	}

	/**
	 * Gets a string representing an array range.
	 *
	 * @return a string
	 */
	@Override
	public String toString(boolean terminal) {
		return range.toString(terminal);
	}

	/** Not implemented. */
	@Override
	public String createJavaCode() {
		return "";
	}
}
