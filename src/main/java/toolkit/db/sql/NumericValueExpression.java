/*
 * Top of an additive numeric expression: a leading term followed by an optional chain of signed
 * terms held in NumericValueExpression1. Locality and record level are the OR of the term and the
 * chain, and each text form joins the term's text to the chain's. A single reference or value can
 * be pulled out only when no chain follows.
 */
package toolkit.db.sql;

import java.util.Vector;

public class NumericValueExpression {
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;
	
	public boolean isLocal(NameFinder snf) {
		boolean localId = false;
		localId = term.isLocal( snf);
		// The non-short-circuit OR means the chain is still visited when the term is already
		// local.
		if( numExp1!=null) localId |= numExp1.isLocal( snf);
		return localId;
	}

	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		isRecordLevel = term.isRecordLevel(snf);
		if (numExp1 != null) isRecordLevel |= numExp1.isRecordLevel(snf);
		return isRecordLevel;
	}

	MappingName getCR() {
		// For "a + b" a chain exists, so both getCR and getVal give null.
		if( numExp1==null) return term.getCR();
		return null;
	}
	
	String getVal() {
		if( numExp1==null) return term.getVal();
		return null;
	}

	public String toString() {
		String st = term.toString();
		if( numExp1!=null) st += numExp1.toString();
		return st;
	}
	
	public String toFmlString() {
		String st = term.toFmlString();
		if( numExp1!=null) st += numExp1.toFmlString();
		return st;
	}
	
	public void getMappingNames(Vector vct) { 
		term.getMappingNames(vct);
		if( numExp1!=null) numExp1.getMappingNames(vct);
	}
	
	public String toRealNameString() {
		String st = term.toRealNameString();
		if( numExp1!=null) st += numExp1.toRealNameString();
		return st;
	}
	
	public String toMappingNameString() {
		String st = term.toMappingNameString();
		if( numExp1!=null) st += numExp1.toMappingNameString();
		return st;
	}
}
