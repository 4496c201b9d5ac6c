/*
 * Represents a bit concatenation as a first factor plus an optional chain of BitValueExpression1
 * links. Each method handles fct and then walks the chain, so factors a and b print as a||b.
 */
package toolkit.db.sql;

import java.util.Vector;

public class BitValueExpression
{
	public BitFactor fct=null;
	public BitValueExpression1 bitVal1=null;
	
	public boolean isLocal(NameFinder nf)
	{
		boolean flag=false;
		flag|=fct.isLocal(nf);
		if(bitVal1!=null)
			flag|=bitVal1.isLocal(nf);
		return flag;
	}
	
	public String toString()
	{
		String str=fct.toString();
		if(bitVal1!=null)
			str+=bitVal1.toString();
		return str;
	}
	public void getMappingNames(Vector names) {
		fct.getMappingNames(names);
		if (bitVal1 != null) {
			bitVal1.getMappingNames(names);
		}
	}

}
