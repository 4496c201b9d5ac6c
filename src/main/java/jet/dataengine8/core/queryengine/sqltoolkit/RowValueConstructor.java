/*
 * Wraps one of three forms chosen by type: a single RowValueConstructorElement, a
 * RowValueConstructorList, or a subquery marker. Each method switches on type, casts obj to the
 * matching class and delegates to it, so obj must hold that class when type is Element or List.
 * The subquery form is never local or record-level and renders as the fixed text SubQuery.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class RowValueConstructor{
	public final static int Element=0;
	public final static int List=1;
	public final static int SubQry=2;
	public int type=Element;
	/**
	 * Payload whose class must match type; every method casts it without a check, so a mismatch
	 * raises ClassCastException.
	 */
	public Object obj=null;
	public boolean strResolved=false;
	public RowValueConstructor()
	{
		type=Element;
	}
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		switch(type)
		{
			case Element:
				isLocal=((RowValueConstructorElement)obj).isLocal(nf);
				break;
			case List:
				isLocal=((RowValueConstructorList)obj).isLocal(nf);
				break;
			case SubQry:
				isLocal=false;
				break;
		}
		return isLocal;
	}

	/**
	 * Delegates the record-level check; a list, for example, is record-level when any of its
	 * elements is.
	 */
	public boolean isRecordLevel(NameFinder nf)
	{
		boolean isRecordLevel=false;
		switch(type)
		{
			case Element:
				isRecordLevel=((RowValueConstructorElement)obj).isRecordLevel(nf);
				break;
			case List:
				isRecordLevel=((RowValueConstructorList)obj).isRecordLevel(nf);
				break;
			case SubQry:
				isRecordLevel=false;
				break;
		}
		return isRecordLevel;
	}

	/**
	 * Only an Element can yield a column mapping name; lists and subqueries give null, so the
	 * predicates' getSTW adds no entry for them.
	 */
	MappingName getCR()
	{
		MappingName cr=null;
		switch(type)
		{
			case Element:
				cr=((RowValueConstructorElement)obj).getCR();
				break;
			case List:
				break;
		}
		return cr;
	}

	/**
	 * Likewise, only an Element yields a literal value, and every other form gives null.
	 */
	String getVal()
	{
		String val=null;
		switch(type)
		{
			case Element:
				val=((RowValueConstructorElement)obj).getVal();
				break;
			case List:
				break;
		}
		return val;
	}

	public String toString()
	{
		String str="";
		switch(type)
		{
			case Element:
				str=((RowValueConstructorElement)obj).toString();
				break;
			case List:
				// The list form is wrapped in spaced parentheses, e.g. elements a and b give ' (
				// a,b ) '.
				str=" ( "+((RowValueConstructorList)obj).toString()+" ) ";
				break;
			case SubQry:
				str="SubQuery";
				break;
			// Reached only when type holds a value other than the three constants.
			default:
				str="Error in RowValueConstructor!!";
		}
		return str;
	}

	public String toFmlString()
	{
		String str="";
		switch(type)
		{
			case Element:
				str=((RowValueConstructorElement)obj).toFmlString();
				break;
			case List:
				str=" ( "+((RowValueConstructorList)obj).toFmlString()+" ) ";
				break;
			case SubQry:
				str="SubQuery";
				break;
			default:
				str="Error in RowValueConstructor!!";
		}
		return str;
	}

	/**
	 * The subquery form contributes no mapping names.
	 */
	public void getMappingNames(Vector vct)
	{

		switch(type)
		{
			case Element:
				((RowValueConstructorElement)obj).getMappingNames(vct);
				break;
			case List:
				((RowValueConstructorList)obj).getMappingNames(vct);
				break;
		}
	}

	public String toMappingNameString()
	{
		String str="";
		switch(type)
		{
			case Element:
				str=((RowValueConstructorElement)obj).toMappingNameString();
				break;
			case List:
				// Same parenthesised layout as toString, built from the elements' mapping-name
				// text.
				str=" ( "+((RowValueConstructorList)obj).toMappingNameString()+" ) ";
				break;
			case SubQry:
				str="SubQuery";
				break;
			default:
				str="Error in RowValueConstructor!!";
		}
		return str;
	}

	/**
	 * 获取SQL字符串
	 * */
	public String toRealNameString()
	{
		String sql="";
		switch(type)
		{
			case Element:
				sql+=((RowValueConstructorElement)obj).toRealNameString();
				break;
			case List:
				sql+=" ( "+((RowValueConstructorList)obj).toRealNameString()+" ) ";
				break;
			case SubQry:
				sql+="SubQuery";
				break;
			default:
				sql+="Error in RowValueConstructor!!";
		}
		return sql;
	}
}
