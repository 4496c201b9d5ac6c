/*
 * Models a comparison of two row values joined by a CompOprt and renders it as SQL text or as
 * formula text. isLocal combines both sides, and getSTW records a column, operator and value
 * triple.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateComparison{
	public CompOprt operator=null;
	public RowValueConstructor rowVal1=null;
	public RowValueConstructor rowVal2=null;
	public PredicateComparison()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		if (rowVal1!=null)
			isLocal=rowVal1.isLocal(nf);
		if (rowVal2!=null)
			isLocal|=rowVal2.isLocal(nf);
		// When neither side is local on a big data source other than Hive, the comparison still
		// counts as local if both sides are record-level.
		if (!isLocal)
		{
			if (nf.isBigDSBesidesHive())
			{
				if (rowVal1.isRecordLevel(nf) && rowVal2.isRecordLevel(nf))
					isLocal=true;
			}
		}
		return isLocal;
	}

	/**
	 * Adds one entry only when the left side resolves to a mapping name and the right side to a
	 * literal value; otherwise nothing is added.
	 */
	public void getSTW(Vector vct)
	{
		MappingName cr=rowVal1.getCR();
		if ( cr != null )
		{
			String val=rowVal2.getVal();
			if ( val != null )
			{
				Object [] stw=new Object[]{cr,operator.toSTWString(),val};
				vct.addElement(stw);
			}
		}
	}

	public String toString()
	{
		return rowVal1.toString()+operator.toString()+rowVal2.toString();
	}

	public String toFmlString()
	{
		return rowVal1.toFmlString()+operator.toFmlString()+rowVal2.toFmlString();
	}

	public void getMappingNames(Vector vct)
	{
		rowVal1.getMappingNames(vct);
		rowVal2.getMappingNames(vct);
	}
}
