/*
 * Represents a term as fct followed by a chain of Term1 tails, so a*b/c is fct a with tails "*b"
 * and "/c". Each method applies itself to fct and then delegates to term1; the string forms
 * concatenate the factor's text with the tail's operator-prefixed text. isLocal and isRecordLevel
 * OR the answers of all parts.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * A multiplicative term: a factor and an optional tail of further factors joined by '*' or '/'.
 */
public class Term {

	public Factor fct = null;

	public Term1 term1 = null;

	/**
	 * Every factor is evaluated even once one is found local, so each name still gets resolved.
	 * The result is their OR.
	 */
	public boolean isLocal(NameFinder snf) {
		boolean localId = false;
		localId = fct.isLocal( snf);
		if( term1!=null) localId |= term1.isLocal( snf);
		return localId;
	}

	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		// As in isLocal, every part is asked, so each one's checks run, and any record-level part
		// makes the term record-level.
		isRecordLevel = fct.isRecordLevel(snf);
		if (term1 != null) isRecordLevel |= term1.isRecordLevel(snf);
		return isRecordLevel;
	}

	/**
	 * Only a single factor exposes a mapping name or value. Any further arithmetic yields null.
	 */
	MappingName getCR() {
		// For a*b the result is null, since a product has no single mapping name.
		if( term1==null) return fct.getCR();
		return null;
	}

	String getVal() {
		// Like getCR, only a lone factor yields a value.
		if( term1==null) return fct.getVal();
		return null;
	}

	public String toString() {
		String st = fct.toString();
		if( term1!=null) st += term1.toString();
		return st;
	}

	public String toFmlString() {
		String st = fct.toFmlString();
		if( term1!=null) st += term1.toFmlString();
		return st;
	}

	/**
	 * Names are appended in written order, factor first, then the tails.
	 */
	public void getMappingNames(Vector vct) { 
		fct.getMappingNames(vct);
		if( term1!=null) term1.getMappingNames(vct);
	}

	public String toRealNameString() {
		String st = fct.toRealNameString();
		if( term1!=null) st += term1.toRealNameString();
		return st;
	}

	public String toMappingNameString() {
		String st = fct.toMappingNameString();
		if( term1!=null) st += term1.toMappingNameString();
		return st;
	}
}
