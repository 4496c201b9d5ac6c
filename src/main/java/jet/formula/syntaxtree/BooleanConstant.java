/*
 * Holds the literal true or false as a DbBit, which it prints back and emits as Java source with
 * the same value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;

/**
 * This class hold a boolean value, the constants true and false.
 */
public class BooleanConstant extends Constant
{
	private boolean value;

	public BooleanConstant(boolean b)
	{
		// type 3 follows the codes 0, 1 and 2 of the integer, float and string constants.
		type		= 3;
		value		= b;
		dataType	= 4;
		theDbValue	= new DbBit(b);
	}

	public boolean getValue() { return value; }

	public String toString(boolean pushDown)
	{
		return String.valueOf(value);
	}

	public String createJavaCode()
	{
		// Produces source text such as new DbBit(true).
		return "new DbBit(" + value + ")";
	}
}
