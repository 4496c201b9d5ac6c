/*
 * Forms one link of a character concatenation chain: it prefixes its factor with the operator and
 * then appends the text of the following link.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class CharValueExpression1 {
	public String concat_op=" || ";
	public CharFactor cf=null;
	public CharValueExpression1 charVal1=null;

	/**
	 * Returns false for any link, so chained operands never make a CharValueExpression local.
	 */
	public boolean isLocal(NameFinder SEDU) {
		return false;
	}


	/**
	 * A link for "b" followed by one for "c" renders as " || b || c".
	 */
	public String toString(){
		String str=null;

		if(charVal1==null){
			str=concat_op+cf.toString();
		}else{
			str=concat_op+cf.toString()+charVal1.toString();
		}
		return str;
	}

	public String toFmlString(){
		String str = null;

		if (charVal1 == null) {
			str = concat_op + cf.toFmlString();
		} else {
			str = concat_op + cf.toFmlString() + charVal1.toFmlString();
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
