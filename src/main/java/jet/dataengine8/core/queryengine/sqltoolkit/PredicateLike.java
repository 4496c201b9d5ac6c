/*
 * Holds a LIKE or NOT LIKE predicate, where charVal1 is the tested value, charVal2 the pattern and
 * charVal3 an optional ESCAPE character. It renders the same layout as SQL or as formula text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateLike
{
	public boolean bNot=false;
	public CharValueExpression charVal1=null;
	public CharValueExpression charVal2=null;
	public CharValueExpression charVal3=null;
	public PredicateLike()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		isLocal|=charVal1.isLocal(nf);
		isLocal|=charVal2.isLocal(nf);
		return false;
	}

	/**
	 * Records a mapping name, 'LIKE' or 'NOT LIKE', and the pattern only when there is no ESCAPE
	 * clause, the tested side is a mapping name and the pattern is a literal value.
	 */
	public void getSTW(Vector vct)
	{
		if(charVal3==null)
		{
			MappingName cr=charVal1.getCR();
			if ( cr != null )
			{
				String val=charVal2.getVal();
				if ( val!=null )
				{
					Object [] stw=new Object[]{cr,( bNot ? "NOT ":"" )+"LIKE",val};
					vct.addElement(stw);
				}
			}
		}
	}

	public String toString()
	{
		return charVal1.toString()+(bNot?" NOT ":"")+" LIKE "+charVal2.toString()+(charVal3==null?"":" ESCAPE "+charVal3.toString());
	}

	public String toFmlString()
	{
		return charVal1.toFmlString()+(bNot?" NOT ":"")+" LIKE "+charVal2.toFmlString()+(charVal3==null?"":" ESCAPE "+charVal3.toFmlString());
	}

	public void getMappingNames(Vector vct)
	{
		charVal1.getMappingNames(vct);
		charVal2.getMappingNames(vct);
		if(charVal3!=null)
			charVal3.getMappingNames(vct);
	}
}
