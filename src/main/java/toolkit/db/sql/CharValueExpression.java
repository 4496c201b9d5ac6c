/*
 * A character expression made of a first factor and an optional concatenation chain. A lone factor
 * passes through its column reference and value, but a concatenation yields null for both, since
 * it has no single source.
 */
package toolkit.db.sql;

import java.util.Vector;

public class CharValueExpression
{
	public CharFactor cf=null;
	public CharValueExpression1 charVal1=null;
	
	public boolean isLocal(NameFinder nf)
	{
		// CharValueExpression1.isLocal always returns false, so the result equals the first
		// factor's.
		boolean flag=cf.isLocal(nf);
		if(charVal1!=null)
			flag|=charVal1.isLocal(nf);
		return flag;
	}
	
	MappingName getCR()
	{
		if(charVal1==null)
			return cf.getCR();
		else
			return null;
	}
	
	String getVal()
	{
		if(charVal1==null)
			return cf.getVal();
		else
			return null;
	}
	
	public String toString()
	{
		if(charVal1==null)
			return cf.toString();
		else
			return cf.toString()+charVal1.toString();
	}

	public String toFmlString() {
		if(charVal1==null)
			return cf.toFmlString();
		else
			return cf.toFmlString()+charVal1.toFmlString();
	}
	public void getMappingNames(Vector names) {
		cf.getMappingNames(names) ;
		if (charVal1 != null) {
			charVal1.getMappingNames(names) ;
		}
	}


}
