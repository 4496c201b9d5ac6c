/*
 * Holds an IS NULL or IS NOT NULL test on a row value. It renders as SQL text, or as an
 * IsNull(...) formula call with a leading ! when negated, and getSTW records it with an empty
 * value.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateNull
{
	public boolean bNot=false;
	public RowValueConstructor rowVal=null;
	public PredicateNull()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		rowVal.isLocal(nf);
		if ( nf.isBigDSBesidesHive() )
		{
			return true;
		}
		return false;
	}

	public void getSTW(Vector vct)
	{
		MappingName cr=rowVal.getCR();
		if ( cr != null )
		{
			Object [] stw=new Object[]{cr,"IS "+(bNot?"NOT NULL":"NULL"),""};
			vct.addElement(stw);
		}
	}

	public String toString()
	{
		return rowVal.toString()+" IS "+(bNot?" NOT ":"")+"NULL ";
	}

	public String toFmlString()
	{
		return (bNot ?" !":"")+"IsNull("+rowVal.toFmlString()+")";
	}

	public void getMappingNames(Vector vct)
	{
		rowVal.getMappingNames(vct);
	}
}
