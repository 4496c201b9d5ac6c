package jet.formula.syntaxtree;

import java.util.ArrayList;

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
 * Represents an array symbol.
 */
public class ArraySymbol extends NonterminalSymbol {
	private ArrayElements elements;

	/** Constructs the <code>ArraySymbol</code> object. */
	public ArraySymbol() {
		// The empty element list gets no parent here, unlike the list passed to the other
		// constructor.
		symbolType = 13;
		elements = new ArrayElements();
	}

	/**
	 * Constructs the <code>ArraySymbol</code> object for the specified
	 * array elements.
	 *
	 * @param elements array elements
	 */
	public ArraySymbol(ArrayElements elements) {
		symbolType = 13;
		this.elements = elements;
		this.elements.setParent(this);
	}

	/**
	 * Inserts an element.
	 *
	 * @param expression an expression corresponding to the new element
	 */
	public void insertElement(Expression expression) {
		// Prepends, so the new element gets index 0.
		elements.insertElement(expression);
	}

	/**
	 * Gets an array element value by the specified index.
	 *
	 * @param index an index
	 * @return the array element value
	 */
	public Expression get(int index) {
		// Elements must be Expressions, or the cast fails.
		return (Expression) elements.get(index);
	}

	/**
	 * Gets the array elements list.
	 *
	 * @return <code>ArrayList</code> object containing array elements
	 */
	public ArrayList getElements() {
		return elements.getElements();
	}

	/**
	 * Sets context.
	 *
	 * @param context
	 * @param scp scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		scope = scp;
		elements.setContext(context, scp);
		// Element type codes 1 to 8, taken from the last element via ArrayElements.
		dataType = elements.dataType;
	}

	/**
	 * Creates and returns the array corresponding to its type.
	 *
	 * @return the array
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		fArray returnArray = null;
		int size = elements.size();
		// element data types
		switch (dataType) {
			case 1:
				returnArray = new fIntArray(size);
				break;
			case 2:
				returnArray = new fNumArray(size);
				break;
			case 3:
				returnArray = new fCurArray(size);
				break;
			case 4:
				returnArray = new fBoolArray(size);
				break;
			case 5:
				returnArray = new fStrArray(size);
				break;
			case 6:
				returnArray = new fDateArray(size);
				break;
			case 7:
				returnArray = new fTimeArray(size);
				break;
			case 8:
				returnArray = new fDateTimeArray(size);
				break;
			default:
				break;
		}
		// Each evaluate call builds a new array and evaluates every element again, in order.
		for (int i = 0; i < size; i++)
			returnArray.value[i] = elements.get(i).evaluate();
		return returnArray;
	}

	/**
	 * Gets a string representing an array symbol.
	 *
	 * @param terminal
	 * @return the string
	 */
	@Override
	public String toString(boolean terminal) {
		return "[" + elements.toString(terminal) + "]";
	}

	/** Not implemented. */
	@Override
	public String createJavaCode() {
		return "";
	}
}
