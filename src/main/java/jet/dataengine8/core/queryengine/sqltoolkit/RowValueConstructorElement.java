/*
 * Wraps a single row element that is a value expression, the NULL keyword or the DEFAULT keyword,
 * chosen by type. The expression form delegates every check and rendering to valExp. NULL and
 * DEFAULT are never local or record-level, render as their keywords and carry no mapping names,
 * and valExp is read only when type is ValExp.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class RowValueConstructorElement
{
	public final static int ValExp=0;
	public final static int Null=1;
	public final static int Default=2;
	public int type=ValExp;
	public ValueExpression valExp=null;
	public RowValueConstructorElement()
	{
		type=ValExp;
	}
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		switch(type)
		{
			case ValExp:
				isLocal=valExp.isLocal(nf);
				break;
			case Null:
			case Default:
				isLocal=false;
				break;
		}
		return isLocal;
	}

	public boolean isRecordLevel(NameFinder nf)
	{
		boolean isRecordLevel=false;
		switch(type)
		{
			case ValExp:
				isRecordLevel=valExp.isRecordLevel(nf);
				break;
			case Null:
			case Default:
				isRecordLevel=false;
				break;
		}
		return isRecordLevel;
	}

	/**
	 * Only a value expression can name a column; NULL and DEFAULT give null, so predicates skip
	 * them in getSTW.
	 */
	MappingName getCR()
	{
		MappingName cr=null;
		switch(type)
		{
			case ValExp:
				cr=valExp.getCR();
				break;
		}
		return cr;
	}

	/**
	 * Unlike getCR, NULL and DEFAULT yield their keywords as values, so a comparison with NULL on
	 * its right side can still be recorded by getSTW.
	 */
	String getVal()
	{
		String val=null;
		switch(type)
		{
			case ValExp:
				val=valExp.getVal();
				break;
			case Null:
				val="NULL";
				break;
			case Default:
				val="DEFAULT";
				break;
		}
		return val;
	}

	public String toString()
	{
		String str="";
		switch(type)
		{
			case ValExp:
				str=valExp.toString();
				break;
			case Null:
				str="NULL";
				break;
			case Default:
				str="DEFAULT";
				break;
			// Reached only for a type value outside the three constants.
			default:
				str="Error in RowValueConstructorElement!!";
		}
		return str;
	}

	/**
	 * NULL and DEFAULT add no names to the Vector.
	 */
	public void getMappingNames(Vector vct)
	{

		switch(type)
		{
			case ValExp:
				valExp.getMappingNames(vct);
				break;
		}
	}

	public String toFmlString()
	{
		String str="";
		switch(type)
		{
			case ValExp:
				str=valExp.toFmlString();
				break;
			case Null:
				str="NULL";
				break;
			case Default:
				str="DEFAULT";
				break;
			default:
				str="Error in RowValueConstructorElement!!";
		}
		return str;
	}

	/**
	 * 获取SQL字符串
	 * */
	public String toRealNameString()
	{
		String str="";
		switch(type)
		{
			case ValExp:
				str=valExp.toRealNameString();
				break;
			case Null:
				str="NULL";
				break;
			case Default:
				str="DEFAULT";
				break;
			default:
				str="Error in RowValueConstructorElement!!";
		}
		return str;
	}

	public String toMappingNameString()
	{
		String str="";
		switch(type)
		{
			case ValExp:
				str=valExp.toMappingNameString();
				break;
			case Null:
				str="NULL";
				break;
			case Default:
				str="DEFAULT";
				break;
			default:
				str="Error in RowValueConstructorElement!!";
		}
		return str;
	}
}
