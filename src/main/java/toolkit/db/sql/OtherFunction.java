/*
 * Represents a call to a named function with an ordered list of argument expressions and an
 * optional '@' marker. Each text form builds "name(arg1,arg2)" from the matching text form of each
 * argument, with '@' in front when atId is set. Locality depends only on the marker, although
 * every argument is still visited. Record level is the OR over the arguments.
 */
package toolkit.db.sql;

import java.util.Vector;

public class OtherFunction {

	/**
	 * Raw Vector of ValueExpression arguments in call order, and each element is cast back when
	 * read.
	 */
	public Vector vct = null;
	public String funcName = null;
	public boolean atId = false;
	
	public OtherFunction() {
		vct = new Vector();
		atId = false;
	}
	
	public void addElement(ValueExpression vexp) {
		vct.addElement( vexp);
	}
	
	public boolean isLocal(NameFinder snf) {
		String otherFunction = (atId)?"@":"";
		otherFunction +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			// Argument results are ignored, so an '@' function is local whatever its arguments
			// are.
			vexp.isLocal( snf);
		}
		if( atId) return true;
		return false;
	}


	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		String otherFunction = (atId)?"@":"";
		otherFunction +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			isRecordLevel |= vexp.isRecordLevel( snf);
		}
		return isRecordLevel;
	}

	public String toString() {
		String st = (atId)?"@":"";
		st +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			// The first argument gets no leading comma, so "f" with arguments a and b gives
			// "f(a,b)" and with none gives "f()".
			if( i==0) st += vexp.toString();
			else st += ","+vexp.toString();
		}
		st += ")";

		return st;
	}
	
	public String toFmlString() {
		String st = (atId)?"@":"";
		st +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			if( i==0) st += vexp.toFmlString();
			else st += ","+vexp.toFmlString();
		}
		st += ")";

		return st;
	}
	
	/**
	 * Names are appended in argument order to the caller's vector.
	 */
	public void getMappingNames(Vector vecNames) { 
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			vexp.getMappingNames( vecNames);
		}
	}
	
	public String toRealNameString() {
		String st = (atId)?"@":"";
		st +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			if( i==0) st += vexp.toRealNameString();
			else st += ","+vexp.toRealNameString();
		}
		st += ")";

		return st;
	}
	
	public String toMappingNameString() {
		String st = (atId)?"@":"";
		st +=  funcName + "(";
		for( int i=0, n=vct.size(); i<n; i++) {
			ValueExpression vexp = (ValueExpression) vct.elementAt(i);
			if( i==0) st += vexp.toMappingNameString();
			else st += ","+vexp.toMappingNameString();
		}
		st += ")";

		return st;
	}
}
