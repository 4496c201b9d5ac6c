/*
 * Wraps one numeric operand: a nested value-expression primary, a numeric literal string or a
 * function text, chosen by type and stored in obj. Each method switches on type and casts obj to
 * match, so obj must fit the type or a ClassCastException follows. Only the value-primary form
 * passes on locality, mapping names and references; literals and functions are leaves. A non-null
 * extra suffix makes the operand non-local and not record-level. The suffix is appended in three
 * text forms but not in toFmlString.
 */
package toolkit.db.sql;

import java.util.Vector;

public class NumericPrimary {
	public final static int ValuePrimary = 0;
	public final static int NumLit = 1;
	public final static int NumericFunc = 2;
	
	public int type = ValuePrimary;
	/**
	 * Holds a ValueExpressionPrimary for ValuePrimary, and otherwise the text of the literal or
	 * function.
	 */
	public Object obj = null;
	public String extra = null;
	
	public NumericPrimary() {
		type = ValuePrimary;	
	}
	
	public boolean isLocal(NameFinder snf) {
		// Any suffix rules out local evaluation before the type is even checked.
		if( extra!=null) return false;
		switch( type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).isLocal( snf);
			case NumLit: 
				return false;
			case NumericFunc: 
				return false;
		}
		return false;
	}

	public boolean isRecordLevel(NameFinder snf) {
		if(extra!=null) return false;
		switch( type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary) obj).isRecordLevel(snf);
			case NumLit: 
				return false;
			case NumericFunc:
				return false;
		}
		return false;
	}

	/**
	 * Only a value primary can reduce to a single reference, so literals and functions give null.
	 */
	MappingName getCR() {
		switch( type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).getCR();
		}
		return null;
	}
	
	/**
	 * A NumLit returns its own text, such as "42", and a function yields null.
	 */
	String getVal() {
		switch( type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).getVal();
			case NumLit: 
				return (String) obj;
		}
		return null;
	}

	public String toString() {
		switch( type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).toString()+((extra==null)?"":extra);
			case NumLit: 
				return (String) obj+((extra==null)?"":extra);
			case NumericFunc: 
				return (String) obj+((extra==null)?"":extra);
		}		
		// Reached only when type holds a value outside the three constants.
		return "Error in NumericPrimary!!";
	}
	
	public String toFmlString() {
		switch( type) {
			case ValuePrimary: 
				// Unlike the other text forms, the formula form drops the extra suffix.
				return ((ValueExpressionPrimary) obj).toFmlString();
			case NumLit: 
				return (String) obj;
			case NumericFunc: 
				return (String) obj;
		}		
		return "Error in NumericPrimary!!";
	}

	/**
	 * Literals and functions add no names.
	 */
	public void getMappingNames(Vector vct) { 
		switch( type) {
			case ValuePrimary: 
				((ValueExpressionPrimary) obj).getMappingNames(vct);
				break;
		}		
	}
	
	public String toRealNameString() {
		switch (type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).toRealNameString()+((extra==null)?"":extra);
			case NumLit: 
				return (String) obj+((extra==null)?"":extra);
			case NumericFunc: 
				return (String) obj+((extra==null)?"":extra);
		}		
		return "Error in NumericPrimary!!";
	}
	
	public String toMappingNameString() {
		switch (type) {
			case ValuePrimary: 
				return ((ValueExpressionPrimary) obj).toMappingNameString()+((extra==null)?"":extra);
			case NumLit: 
				return (String) obj+((extra==null)?"":extra);
			case NumericFunc: 
				return (String) obj+((extra==null)?"":extra);
		}		
		return "Error in NumericPrimary!!";
	}
	
}
