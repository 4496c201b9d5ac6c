/*
 * Holds one primary of a character expression, tagged by type: a ValueExpressionPrimary for
 * ValuePrimary, otherwise the literal or function text as a String. Each method switches on that
 * tag to delegate to the primary or return the text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class CharPrimary {
	public static final int ValuePrimary = 0;
	public static final int StringLit = 1;
	public static final int NStringLit = 2;
	public static final int StringFunc = 3;
	public int type = 0;
	/**
	 * Its runtime class must match type, since each switch branch casts it by type without a
	 * check.
	 */
	public Object obj = null;


	public CharPrimary() {
		type = ValuePrimary;
	}

	public boolean isLocal(NameFinder SEDU) {
		boolean ret = false;
		switch (type) {
			case ValuePrimary:
				ret = ((ValueExpressionPrimary)obj).isLocal(SEDU);
				break;
			case StringLit:
			case NStringLit:
			case StringFunc:
				ret = false;
				break;
		}
		return ret;
	}

	/**
	 * Only a value primary can stand for a column; every other type gives null.
	 */
	MappingName getCR() {
		switch (type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary)obj).getCR();
		}
		return null;
	}

	/**
	 * The literal kinds yield their own text, while StringFunc and unknown types yield null.
	 */
	String getVal(){
		switch(type){
			case ValuePrimary:
				return ((ValueExpressionPrimary)obj).getVal();
			case NStringLit:
			case StringLit:
				return (String)obj;
		}
		return null;
	}

	public String toString() {
		switch (type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary)obj).toString();
			case NStringLit:
			case StringLit:
			case StringFunc:
				return  (String) obj;
			default:
				return "Error in CharPrimary!!";
		}
	}

	public String toFmlString() {
		switch (type) {
			case ValuePrimary:
				return  ((ValueExpressionPrimary)obj).toFmlString();
			case NStringLit:
			case StringLit:
			case StringFunc:
				return  (String) obj;
			default:
				return "Error in CharPrimary!!";
		}
	}

	public void getMappingNames(Vector colNames) {
		switch (type) {
			case ValuePrimary:
				((ValueExpressionPrimary)obj).getMappingNames(colNames);
				break;
			case NStringLit:
			case StringLit:
			case StringFunc:
				break;
		}
	}

}
