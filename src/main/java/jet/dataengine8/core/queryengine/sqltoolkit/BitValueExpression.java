/*
 * Heads a bit-string concatenation chain made of a first BitFactor and an optional list of
 * BitValueExpression1 links. Each operation handles the factor and then the rest of the chain, so
 * the expression is local when any factor in it is local.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class BitValueExpression  {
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

	public String toString(){
		String str=fct.toString();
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
