package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * Represents array elements.
 */
public class ArrayElements extends NonterminalSymbol {
	/**
	 * Keeps parse order. insertElement prepends and addElement appends, and a null symbol is
	 * stored too.
	 */
	private ArrayList elements = new ArrayList();

	/** Constructs the object. */
	public ArrayElements() {
		symbolType = 8;
	}

	/**
	 * Adds an element to array.
	 *
	 * @param symbol
	 */
	public void addElement(Symbol symbol) {
		if (symbol != null)
			symbol.setParent(this);
		elements.add(symbol);
	}

	/**
	 * Inserts element into array.
	 *
	 * @param symbol
	 */
	public void insertElement(Symbol symbol) {
		if (symbol != null)
			symbol.setParent(this);
		// Prepending means repeated inserts end up in reverse order of insertion.
		elements.add(0, symbol);
	}

	/**
	 * Gets array elements.
	 *
	 * @return <code>ArrayList</code> containing array elements
	 */
	public ArrayList getElements() {
		// This is the internal list, so changes to it change these elements.
		return this.elements;
	}

	/**
	 * Gets an array size.
	 *
	 * @return size
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * Gets an array element value by the specified index.
	 *
	 * @param index position
	 * @return the array element
	 */
	public Symbol get(int index) {
		return (Symbol) elements.get(index);
	}

	/**
	 * Sets context for elements.
	 *
	 * @param context
	 * @param scp variable scope
	 */
	@Override
	public void setContext(Symbol context, Symbol scp) {
		theContext = context;
		scope = scp;
		int size = elements.size();
		Symbol element = null;
		// Every element gets the same context and scope.
		for (int i = 0; i < size; i++) {
			element = (Symbol) elements.get(i);
			element.setContext(context, scp);
		}
		// The array's data type is taken from the last element. Element types are not compared.
		dataType = element.dataType;
	}

	/**
	 * Gets a string representing the array.
	 *
	 * @param terminal
	 * @return the string
	 */
	@Override
	public String toString(boolean terminal) {
		String str = "";
		int size = elements.size();
		for (int i = 0; i < size; i++)
			str = str + ((Symbol) elements.get(i)).toString(terminal) + ',';
		// Drops the trailing comma, e.g. "1,2,3".
		if (str.length() > 0)
			str = str.substring(0, str.length() - 1);
		return str;
	}

	/**
	 * Creates Java code representing the array.
	 *
	 * @return the string
	 */
	@Override
	public String createJavaCode() {
		return "";
	}

}
