package jet.formula.syntaxtree;

import jet.connect.DbBigInt;

/**
 * Integer constant
 */
public class IntConstant extends Constant {

	private long value;

	/**
	 * Constructs an integer constant with an integer value.
	 * 
	 * @param value the integer value
	 */
	public IntConstant (long value) {
		// type 0 and dataType 1 are the codes set for an integer constant; FloatConstant sets 1
		// and 2.
		type = 0;
		this.value = value;
		dataType = 1;
		// Stored as a DbBigInt to match the 64-bit long field.
		theDbValue = new DbBigInt (value);
	}

	/**
	 * Set the integer value.
	 * 
	 * @param value
	 */
	public void setValue (long value) {
		// Keeps the raw field and the DbBigInt in step. The cast holds because the constructor
		// always stores a DbBigInt.
		this.value = value;
		((DbBigInt) theDbValue).set (value);
	}

	/**
	 * Get the integer value.
	 * 
	 * @return the integer value.
	 */
	public long value () {
		return value;
	}

	/**
	 * Convert the integer constant to printable String.
	 * 
	 * @param smart if partial push down is used
	 * 
	 * @return the string
	 */
	@Override
	public String toString(boolean smart) {
		return String.valueOf(value);
	}

	/**
	 * Create java code corresponding to the node
	 * 
	 * @return Java source code
	 */	
	@Override
	public String createJavaCode() {
		String code = "";
		// Emits the bare decimal literal, e.g. 42 gives "42".
		code = String.valueOf(value);
		return code;
	}
}
