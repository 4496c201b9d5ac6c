/*
 * Represents an optionally signed numeric primary: every query goes to that primary, and each text
 * form gets the sign placed in front.
 */
package toolkit.db.sql;

import java.util.Vector;

public class Factor {
	public String sign = null;
	public NumericPrimary numPrim = null;
	
	public boolean isLocal(NameFinder snf) {
		return numPrim.isLocal( snf);
	}

	public boolean isRecordLevel(NameFinder snf) {
		return numPrim.isRecordLevel( snf);
	}

	/**
	 * A signed factor yields no mapping name, so only an unsigned factor can reduce to a single
	 * reference.
	 */
	MappingName getCR() {
		if( sign==null) return numPrim.getCR();
		return null;
	}
	
	/**
	 * The sign is prepended only when the primary has a value, so sign "-" and value "5" give
	 * "-5", while a null value stays null.
	 */
	String getVal() {
		String val = numPrim.getVal();
		if( val!=null) val = (sign!=null)? sign+val: val;
		return val;
	}

	public String toString() {
		String st = "";
		if( sign!=null) st = sign;
		st += numPrim.toString();
		return st;
	}
	
	public String toFmlString() {
		String st = "";
		if( sign!=null) st = sign;
		st += numPrim.toFmlString();
		return st;
	}

	public void getMappingNames(Vector vct) { 
		numPrim.getMappingNames(vct);
	}

	public String toRealNameString() {
		String st = "";
		if( sign!=null) st = sign;
		st += numPrim.toRealNameString();
		return st;
	}
	
	public String toMappingNameString() {
		String st = "";
		if( sign!=null) st = sign;
		st += numPrim.toMappingNameString();
		return st;
	}
}
