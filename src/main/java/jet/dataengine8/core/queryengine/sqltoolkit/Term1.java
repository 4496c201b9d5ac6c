/*
 * Each Term1 node holds one operator and factor of a term and links to the next node, so every
 * method recurses down the chain. The string forms prefix the factor with sign, as in "*b/c".
 * isLocal and isRecordLevel OR the answers of the factor and the rest of the chain. A node without
 * a sign always answers false and writes nothing.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * This is the tail of a multiplicative term: an operator ('*' or '/'), a factor, and an optional
 * further tail.
 */
public class Term1 {

	public String sign = null;

	public Factor fct = null;

	public Term1 term1 = null;

	/**
	 * Both sub-parts are evaluated even when sign is null, so names still get resolved. A tail
	 * without a sign then reports false.
	 */
	public boolean isLocal(NameFinder snf) {
		boolean localId = false;
		localId = fct.isLocal( snf);
		if( term1!=null) localId |= term1.isLocal( snf);
		if( sign==null) return false;
		return localId;
	}

	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		isRecordLevel = fct.isRecordLevel(snf);
		if (term1 != null) isRecordLevel |= term1.isRecordLevel(snf);
		// The same rule as isLocal: every part is asked first, and a tail with no sign answers
		// false.
		if (sign == null) return false;
		return isRecordLevel;
	}

	/**
	 * With no sign, the whole tail renders as empty, including any nested tail.
	 */
	public String toString() {
		if( sign==null) return "";
		// With sign "*", factor b and a tail "/c", the result is "*b/c".
		if( term1!=null) return sign+fct.toString()+term1.toString();
		return sign+fct.toString();
	}

	public String toFmlString() {
		if( sign==null) return "";
		if( term1!=null) return sign+fct.toFmlString()+term1.toFmlString();
		return sign+fct.toFmlString();
	}

	/**
	 * Mapping names are collected even when sign is null, unlike in the string forms.
	 */
	public void getMappingNames(Vector vct) { 
		fct.getMappingNames(vct);
		if( term1!=null) term1.getMappingNames(vct);
	}

	public String toRealNameString() {
		if( sign==null) return "";
		if( term1!=null) return sign+fct.toRealNameString()+term1.toRealNameString();
		return sign+fct.toRealNameString();
	}

	public String toMappingNameString() {
		if( sign==null) return "";
		if( term1!=null) return sign+fct.toMappingNameString()+term1.toMappingNameString();
		return sign+fct.toMappingNameString();
	}
}
