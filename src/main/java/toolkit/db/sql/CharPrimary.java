/*
 * Tags one character operand by type. A ValuePrimary keeps a ValueExpressionPrimary in obj and
 * passes each call to it, while the literal and function kinds keep their text as a String, count
 * as non-local and have no column reference.
 */
package toolkit.db.sql;

import java.util.Vector;

public class CharPrimary
{
	public final static int ValuePrimary = 0;
	public final static int StringLit = 1;
	public final static int NStringLit = 2;
	public final static int StringFunc = 3;
	public int type=ValuePrimary;
	public Object obj=null;
	
	public CharPrimary()
	{
		type=ValuePrimary;
	}
	
	public boolean isLocal(NameFinder nf)
	{
		switch(type)
		{
		case ValuePrimary:
			return ((ValueExpressionPrimary)obj).isLocal(nf);
		case StringLit:
		case NStringLit:
		case StringFunc:
			return false;
		}
		return false;
	}
	
	MappingName getCR()
	{
		switch(type)
		{
		case ValuePrimary:
			return ((ValueExpressionPrimary)obj).getCR();
		case StringLit:
		case NStringLit:
		case StringFunc:
			return null;
		}
		return null;
	}
	
	/**
	 * Literals return their stored text as the value, but a string function yields null.
	 */
	String getVal()
	{
		switch(type)
		{
		case ValuePrimary:
			return ((ValueExpressionPrimary)obj).getVal();
		case StringLit:
		case NStringLit:
			return (String)obj;
		case StringFunc:
			return null;
		}
		return null;
	}
	
	public String toString()
	{
		switch(type)
		{
		case ValuePrimary:
			return ((ValueExpressionPrimary)obj).toString();
		case StringLit:
		case NStringLit:
		case StringFunc:
			return (String)obj;
		}
		// A type outside 0 to 3 falls through to this marker text instead of throwing.
		return "Error in CharPrimary!!";
	}

	public String toFmlString() {
		switch(type)
		{
		case ValuePrimary:
			return ((ValueExpressionPrimary)obj).toFmlString();
		case StringLit:
		case NStringLit:
		case StringFunc:
			return (String)obj;
		}
		return "Error in CharPrimary!!";
	}
	/**
	 * Only ValuePrimary operands can hold mapping names; the other kinds add nothing to names.
	 */
	public void getMappingNames(Vector names) {
		switch(type)
		{
		case ValuePrimary:
			((ValueExpressionPrimary)obj).getMappingNames(names) ;
			break;
		case StringLit:
		case NStringLit:
		case StringFunc:
			break;
		}
	}
}
