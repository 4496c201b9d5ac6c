/*
 * Forms one link of a bit-string concatenation chain: the operator text, a factor and the next
 * link, or null at the end of the chain.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class BitValueExpression1 {
	public String concat="||";
	public BitFactor fct=null;
	public BitValueExpression1 bitVal1=null;

	public boolean isLocal(NameFinder SEDU) {
		boolean ret=false;
		ret|=fct.isLocal(SEDU);
		if(bitVal1!=null){
			ret|=bitVal1.isLocal(SEDU);
		}
		return ret;
	}


	/**
	 * No spaces surround the operator, so a link with factor "b" and no successor renders as
	 * "||b".
	 */
	public String toString(){
		String str=""+concat;
		str+=fct.toString();
		if(bitVal1!=null){
			str+=bitVal1.toString();
		}
		return str;
	}

	public void getMappingNames(Vector colNames) {
		fct.getMappingNames(colNames);
		if(bitVal1!=null){
			bitVal1.getMappingNames(colNames);
		}
	}
}
