/*
 * Starts a character expression: a first CharFactor, optionally followed by a chain of
 * concatenated CharValueExpression1 links. Text rendering and name collection walk the whole
 * chain.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class CharValueExpression {
	public CharFactor cf=null;
	public CharValueExpression1 charVal1=null;

	public boolean isLocal(NameFinder SEDU){
		boolean b=cf.isLocal(SEDU);
		if(charVal1!=null){
			b|=charVal1.isLocal(SEDU);
		}
		return b;
	}

	/**
	 * A column reference or plain value exists only when there is no concatenation; when a chain
	 * follows, both lookups return null.
	 */
	MappingName getCR() {
		if(charVal1==null){
			return cf.getCR();
		}
		return null;
	}

	String getVal() {
		if (charVal1 == null) {
			return cf.getVal();
		}
		return null;
	}

	public String toString(){
		String str=null;
		if(charVal1==null){
			str=cf.toString();
		}else{
			str=cf.toString()+charVal1.toString();
		}

		return str;
	}

	public String toFmlString(){
		String str=null;
		if(charVal1==null){
			str=cf.toFmlString();
		}else{
			str=cf.toFmlString()+charVal1.toFmlString();
		}

		return str;
	}

	public void getMappingNames(Vector colNames) {
		cf.getMappingNames(colNames);
		if(charVal1!=null){
			charVal1.getMappingNames(colNames);
		}
	}

}
