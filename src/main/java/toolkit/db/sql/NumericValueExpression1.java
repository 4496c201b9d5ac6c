/*
 * One link in the chain of signed terms after a NumericValueExpression's first term, holding an
 * operator sign, a term and the next link. A link with a null sign counts as empty: it renders as
 * "" and reports neither local nor record-level. Its subtree is still evaluated, and it still adds
 * mapping names.
 */
package toolkit.db.sql;

import java.util.Vector;

public class NumericValueExpression1 {
	public String sign = null;
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;
	
	public boolean isLocal(NameFinder snf) {
		boolean localId = false;
		localId = term.isLocal( snf);
		if( numExp1!=null) localId |= numExp1.isLocal( snf);
		// The sign check comes after the recursive calls, so nested lookups still run for an
		// unsigned link.
		if( sign==null) return false;
		return localId;
	}

	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		isRecordLevel = term.isRecordLevel(snf);
		if (numExp1 != null) isRecordLevel |= numExp1.isRecordLevel(snf);
		if (sign == null) return false;
		return isRecordLevel;
	}

	public String toString() {
		if( sign==null) return "";
		// For "- b + c", sign "-" prefixes b's text and the next link adds "+c", giving "-b+c".
		if( numExp1!=null) return sign+term.toString()+numExp1.toString();
		return sign+term.toString();
	}
	
	public String toFmlString() {
		if( sign==null) return "";
		if( numExp1!=null) return sign+term.toFmlString()+numExp1.toFmlString();
		return sign+term.toFmlString();
	}
	
	/**
	 * Unlike the text forms, names are collected whatever the sign.
	 */
	public void getMappingNames(Vector vct) { 
		term.getMappingNames(vct);
		if( numExp1!=null) numExp1.getMappingNames(vct);
	}
	
	public String toRealNameString() {
		if( sign==null) return "";
		if( numExp1!=null) return sign+term.toRealNameString()+numExp1.toRealNameString();
		return sign+term.toRealNameString();
	}
	
	public String toMappingNameString() {
		if( sign==null) return "";
		if( numExp1!=null) return sign+term.toMappingNameString()+numExp1.toMappingNameString();
		return sign+term.toMappingNameString();
	}
}
