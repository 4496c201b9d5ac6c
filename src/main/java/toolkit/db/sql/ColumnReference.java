/*
 * Prints a column reference as module text, parameter text, a field name or a qualified name, and
 * reports locality.
 */
package toolkit.db.sql;

public class ColumnReference extends MappingName
{
	public boolean modId=false;

	public String cat = null;
	public String sch = null;
	public String tab = null;
	public String col = null;

	public ColumnReference()
	{
		modId=false;
		resolved=false;
	}
	
	public boolean isLocal(NameFinder nf)
	{
		if(modId)//module references are never local
			localId=false;
		else
			super.isLocal(nf);
		return localId;
	}
	
	public String toString()
	{
		if(modId)
			return " MODULE."+tab+"."+col;
		else
		{
			String str=col;
			// Inherited types 1, 2 and 4 print paramVal; type 0 with obj and fieldName set prints
			// fieldName; otherwise each non-null qualifier is prefixed, so tab T and col C give
			// T.C.
			if(type==2||type==1||type==4)
			{
				str=paramVal;
			}else if(type==0&&obj!=null&&fieldName!=null)
				 str=fieldName;
			else
			{
				if(tab!=null)
					str=tab+"."+str;

				if(sch!=null)
					str=sch+"."+str;

				if(cat!=null)
					str=cat+"."+str;
			}
			return str;
		}
	}

	public String toFmlString() {
		if(modId)
			return " MODULE."+tab+"."+col;
		else
		{
			// A mapped name is emitted as @"name" with its quotes removed; without one the bare
			// column is used.
			if(name!=null)
				return "@\""+SqlTools.removeQuotes(name)+"\"";
			else 
				return col;

		}
	}



}
