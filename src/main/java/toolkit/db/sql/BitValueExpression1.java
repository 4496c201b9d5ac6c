/*
 * One link in a bit concatenation chain: it prefixes its factor with concat and recurses into the
 * next link, and it counts as local if its factor or any later link is local.
 */
package toolkit.db.sql;

import java.util.Vector;

public class BitValueExpression1
{
	public String concat="||";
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
		String str=concat+fct.toString();
		if(bitVal1!=null)
			str+=bitVal1.toString();
		return str;
	}
	public void getMappingNames(Vector names) {
		fct.getMappingNames(names) ;
		if (bitVal1!= null){
			bitVal1.getMappingNames(names) ;
		}
		
	}

}
