/*
 * Holds one operand of a bit concatenation: either a string-function marker (strFuncId) or a
 * ValueExpressionPrimary kept in obj, to which the locality check, the text and name collection
 * are passed.
 */
package toolkit.db.sql;

import java.util.Vector;

public class BitFactor
{
	public boolean strFuncId=false;
	public Object obj=null;
	public ValueExpressionPrimary valPrim=null;
	
	public BitFactor()
	{
		strFuncId=false;
	}
	
	public boolean isLocal(NameFinder nf)
	{
		if(strFuncId)
			return false;
		if(((ValueExpressionPrimary)obj).isLocal(nf))
			return true;
		return false;
	}
	
	public String toString()
	{
		if(strFuncId)
			return "STRINGFUNCTION";
		return ((ValueExpressionPrimary)obj).toString();
	}
	public void getMappingNames(Vector names) {
		if(strFuncId)
			return;
		((ValueExpressionPrimary)obj).getMappingNames(names) ;
	}

}
