/*
 * Keeps an ordered list of RowValueConstructorElement entries and applies each operation element
 * by element. Locality and record level are true when any element reports true. The string forms
 * join the element renderings with commas and no spaces, and getMappingNames appends every
 * element's names into the caller's Vector.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class RowValueConstructorList
{
	/**
	 * Holds only RowValueConstructorElement objects, since every method casts its entries to that
	 * class.
	 */
	public Vector vct=null;
	public RowValueConstructorList()
	{
		vct=new Vector();
	}
	public void addElement(RowValueConstructorElement e)
	{
		vct.addElement(e);
	}

	/**
	 * An empty list is never local or record-level.
	 */
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement ele=(RowValueConstructorElement)vct.elementAt(i);
			isLocal|=ele.isLocal(nf);
		}
		return isLocal;
	}

	public boolean isRecordLevel(NameFinder nf)
	{
		boolean isRecordLevel=false;
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement ele=(RowValueConstructorElement)vct.elementAt(i);
			isRecordLevel|=ele.isRecordLevel(nf);
		}
		return isRecordLevel;
	}

	/**
	 * For example, elements a, NULL and b give 'a,NULL,b', and an empty list gives an empty
	 * string; RowValueConstructor adds the surrounding parentheses.
	 */
	public String toString()
	{
		String str = "";
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement o=(RowValueConstructorElement)vct.elementAt(i);
			if ( i==0 )
			{
				str=o.toString();
			}
			else
			{
				str=str+","+o.toString();
			}
		}
		return str;
	}

	public String toFmlString()
	{
		String str = "";
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement o=(RowValueConstructorElement)vct.elementAt(i);
			if ( i==0 )
			{
				str=o.toFmlString();
			}
			else
			{
				str=str+","+o.toFmlString();
			}
		}
		return str;
	}

	public void getMappingNames(Vector names)
	{
		String str = "";
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement o=(RowValueConstructorElement)vct.elementAt(i);
			o.getMappingNames(names);
		}
	}

	/**
	 * 获取SQL字符串
	 * */
	public String toRealNameString()
	{
		String str = "";
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement o=(RowValueConstructorElement)vct.elementAt(i);
			if ( i==0 )
			{
				str=o.toRealNameString();
			}
			else
			{
				str=str+","+o.toRealNameString();
			}
		}
		return str;
	}

	/**
	 * 获取MappingNameString
	 * */
	public String toMappingNameString()
	{
		String str = "";
		for(int i=0;i<vct.size();i++)
		{
			RowValueConstructorElement o=(RowValueConstructorElement)vct.elementAt(i);
			if ( i==0 )
			{
				str=o.toMappingNameString();
			}
			else
			{
				str=str+","+o.toMappingNameString();
			}
		}
		return str;
	}
}
