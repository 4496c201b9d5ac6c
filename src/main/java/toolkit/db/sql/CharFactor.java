/*
 * Wraps a CharPrimary with an optional suffix cc. A present suffix makes the factor non-local and
 * hides its column reference and value, though toString still appends it.
 */
package toolkit.db.sql;

import java.util.Vector;

public class CharFactor
{
	public CharPrimary cp=null;
	public String cc=null;
	
	public boolean isLocal(NameFinder nf)
	{
		boolean flag=cp.isLocal(nf);
		if(cc!=null)
			return false;
		return flag;
	}
	
	MappingName getCR()
	{
		if(cc==null)
			return cp.getCR();
		else
			return null;
	}
	
	String getVal()
	{
		if(cc==null)
			return cp.getVal();
		else
			return null;
	}
	
	public String toString()
	{
		if(cc==null)
			return cp.toString();
		else
			return cp.toString()+cc.toString();
	}

	/**
	 * The suffix is left out in both branches, so the formula text is always the primary's.
	 */
	public String toFmlString() {
		if(cc==null)
			return cp.toFmlString();
		else
			return cp.toFmlString();
	}
	public void getMappingNames(Vector names) {
		cp.getMappingNames(names) ;
	}


}
