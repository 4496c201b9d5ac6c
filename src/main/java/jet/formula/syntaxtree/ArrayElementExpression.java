package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.fArray;
import jet.formula.fBoolArray;
import jet.formula.fCurArray;
import jet.formula.fDateArray;
import jet.formula.fDateTimeArray;
import jet.formula.fIntArray;
import jet.formula.fNumArray;
import jet.formula.fStrArray;
import jet.formula.fTimeArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The class represents array elements expression.<p>
 * <code>ArrayElementExpression</code> works with the following:
 * <ol>
 * <li>
 * one-dimensional arrays, i.e. <b><i>x</i></b>[<i>index</i>], where
 * <b><i>x</i></b> wraps other expression,
 * <b><i>index</i></b> - index value;
 * <li>
 * multi-dimensional arrays, i.e. <b><i>x</i></b>[<i>index1</i>][<i>index2</i>],
 * ...<b><i>x</i></b>[<i>index1</i>][<i>index2</i>]...[<i>indexN</i>],
 * where <b><i>x</i></b> wraps other expression,
 * <b><i>indexI</i></b> - index value.
 */
public class ArrayElementExpression extends Expression {
	private SubscriptExpression subscript;
	private Expression expression;

	/**
	 * Constructs the <code>ArrayElementExpression</code> object for the specified
	 * expression and subscript.
	 *
	 * @param expr an expression
	 * @param sbscript subscript
	 */
	public ArrayElementExpression(Expression expr, SubscriptExpression sbscript) {
		super(13);
		this.expression = expr;
		this.subscript = sbscript;
		this.expression.setParent(this);
		this.subscript.setParent(this);
	}

	/**
	 * Gets the subscript expression to return the array indexes.
	 *
	 * @return subscript expression
	 */
	@Override
	public SubscriptExpression getSubscript() {
		return subscript;
	}

	/**
	 * Gets the expression being represented as an array.
	 *
	 * @return expression
	 */
	@Override
	public Expression getExpression() {
		return expression;
	}

	/**
	 * Sets context for the expression as well as context
	 * for the subscript and expression.
	 *
	 * @param context context
	 * @param scp variable scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		scope = scp;
		// The wrapped expression needs its context first, so its dataType is known when the
		// element type is derived below, e.g. array type 12 gives element type 1.
		subscript.setContext(context, scp);
		expression.setContext(context, scp);
		// element type is the array type minus 11; a slice or a string keeps the wrapped type
		if (subscript.getExpression() != null && expression.dataType >= 12 && expression.dataType <= 22)
			dataType = expression.dataType - 11;
		else
			dataType = expression.dataType;
	}

	/**
	 * Evaluates the array subscript and expression and returns the
	 * required array element, substring or array slice.
	 *
	 * @return the <code>DbValue</code> of the selected element or range
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue retValue = expression.evaluate();
		SubscriptExpression arrayIndex;
		SubRange range;
		Expression fromExpression;
		DbBigInt from;
		Expression toExpression;
		DbBigInt to;
		int toV, fromV;
		DbBigInt index;
		DbValue rc = null;
		// A subscript with a single expression is one index. Otherwise it holds a from-to
		// subrange.
		if (subscript.getExpression() != null) {
			// The index must evaluate to a DbBigInt and is zero-based. An index outside the string
			// or array throws the matching IndexOutOfBounds exception.
			index = (DbBigInt) subscript.getExpression().evaluate();
			// for string
			if (retValue instanceof DbChar) {
				// The one-character substring is stored into the evaluated DbChar itself, which is
				// then returned, e.g. "hello"[1] gives "e".
				DbChar ch = (DbChar) retValue;
				fromV = (int) index.value;
				ch.set(ch.value.substring(fromV, fromV + 1));
				rc = ch;
			} else
				rc = ((fArray) retValue).value[(int) index.value];
		} else {
			range = subscript.getSubRange();
			fromExpression = range.getFromExpression();
			toExpression = range.getToExpression();
			from = (DbBigInt) fromExpression.evaluate();
			to = (DbBigInt) toExpression.evaluate();
			fromV = (int) from.value;
			// The upper bound is inclusive, so one is added, e.g. [1 to 3] on "hello" gives
			// substring(1, 4) = "ell".
			toV = (int) to.value + 1;
			// for string
			if (retValue instanceof DbChar) {
				DbChar ch = (DbChar) retValue;
				ch.set(ch.value.substring(fromV, toV));
				rc = ch;
			} else {
				// e.g. from 2 to 4 gives length 3, copying source elements 2, 3 and 4 to positions
				// 0 to 2.
				int length = toV - fromV;
				fArray newRetValue = null;
				fArray oldRetValue = (fArray) retValue;
				// array data types
				switch (expression.dataType) {
					case 12:
						newRetValue = new fIntArray(length);
						break;
					case 13:
						newRetValue = new fNumArray(length);
						break;
					case 14:
						newRetValue = new fCurArray(length);
						break;
					case 15:
						newRetValue = new fBoolArray(length);
						break;
					case 16:
						newRetValue = new fStrArray(length);
						break;
					case 17:
						newRetValue = new fDateArray(length);
						break;
					case 18:
						newRetValue = new fTimeArray(length);
						break;
					case 19:
						newRetValue = new fDateTimeArray(length);
						break;
					default:
						break;
				}
				// The new array holds the same element objects as the source, not copies.
				System.arraycopy(oldRetValue.value, fromV, newRetValue.value, 0, length);
				rc = newRetValue;
			}
		}
		return rc;
	}

	/**
	 * Gets the expression with the subscript as a string.
	 *
	 * @param terminal
	 * @return the string
	 */
	@Override
	public String toString(boolean terminal) {
		return expression.toString(terminal) + subscript.toString(terminal);
	}

	/** Not implemented. */
	@Override
	public String createJavaCode() {
		return "";
	}
}
