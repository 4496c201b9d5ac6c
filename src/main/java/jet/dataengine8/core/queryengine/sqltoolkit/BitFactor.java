/*
 * Wraps one operand of a bit-string expression: either a string-function marker, flagged by
 * strFuncId, or a ValueExpressionPrimary held in obj. Locality checks, text rendering and name
 * collection are handed to that ValueExpressionPrimary.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class BitFactor {
	public boolean strFuncId=false;
	public Object obj=null;
	public ValueExpressionPrimary valPrim=null;

	public BitFactor() {
		strFuncId=false;
	}

	public boolean isLocal(NameFinder SEDU) {
		if(strFuncId){
			return false;
		}
		return ((ValueExpressionPrimary)obj).isLocal(SEDU);
	}


	public String toString(){
		if(strFuncId){
			return "STRINGFUNCTION";
		}
		return ((ValueExpressionPrimary)obj).toString();
	}

	public void getMappingNames(Vector colNames) {
		if(strFuncId){
			return;
		}
		((ValueExpressionPrimary) obj).getMappingNames(colNames);
	}
}
