package jet.formula.syntaxtree;

import jet.connect.DbDouble;

/**
 * Float point constant
 */
public class FloatConstant extends Constant {

	private double value;

	/**
	 * Constructor
	 *
	 * @param value the double value
	 */
	public FloatConstant (double value) {
		// type 1 and dataType 2 are the codes set for a float constant; IntConstant sets 0 and 1.
		type = 1;
		this.value = value;
		dataType = 2;
		theDbValue = new DbDouble (value);
	}

	/**
	 * Update float value.
	 *
	 * @param value
	 */
	public void setValue (double value) {
		// Keeps the raw field and the DbDouble in step. The cast holds because the constructor
		// always stores a DbDouble, and that object is updated in place.
		this.value = value;
		((DbDouble) theDbValue).set (value);
	}

	/**
	 * Get the float value.
	 *
	 * @return the float value.
	 */
	public double value () {
		return value;
	}

	/**
	 * Convert the float constant to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the string
	 */
	@Override
	public String toString(boolean smart) {
		return Double.toString(value);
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
