/*
 * Models an IN predicate whose right side is either a subquery or an explicit list of value
 * expressions. When there is a subquery, isLocal copies its name into mappingName and passes that
 * to nf.isLocalName. toString and toFmlString then branch on mappingName.type, so their output
 * depends on whether isLocal has already run.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateIn
{
	/**
	 * Value expressions of a literal IN list, in the order added; rendered only when there is no
	 * subquery and mappingName is neither a parameter nor a local table.
	 */
	Vector vct=null;
	boolean bNot=false;
	Subquery subqry=null;
	/**
	 * Carries the subquery's name to the NameFinder; its type and isAll4Parm decide how the
	 * predicate is rendered.
	 */
	MappingName mappingName=new MappingName();
	public RowValueConstructor rowVal=null;
	public PredicateIn()
	{
		vct=new Vector();
	}

	public void addElement(ValueExpression valexp)
	{
		vct.addElement(valexp);
	}

	public boolean isLocal(NameFinder nf)
	{
		boolean bLocal=false;
		// Subquery form: only a parameter name (type 2) returns the row value's locality, and
		// every other name returns false.
		if(subqry!=null)
		{
			bLocal=rowVal.isLocal( nf );
			mappingName.name = subqry.name;
			String tableName=null;
			// type 2: parameter mapping name
			if ( mappingName.type != 2 )
			{
				nf.isLocalName( mappingName );
			}
			if ( mappingName.type == 2 )
			{
				return bLocal;
			}
			if ( tableName != null && !tableName.trim().equals( "" ) )
			{
				return false;
			}
			subqry.isLocal(nf);
			return false;
		}
		else
		{
			bLocal=rowVal.isLocal(nf);
		}
		// List form: the predicate is local if the row value or any list element is local.
		for(int i=0;i<vct.size();i++)
		{
			ValueExpression valexp=(ValueExpression)vct.elementAt(i);
			bLocal|=valexp.isLocal(nf);
		}
		return bLocal;
	}

	public String toString()
	{
		String sql=rowVal.toString()+(bNot?" NOT ":"")+" IN ";
		// type 2: parameter, type 1: local table
		if ( mappingName.type == 2 || mappingName.type == 1 )
		{
			// A parameter that covers all values turns the predicate into a constant: 1=1 for IN
			// and 1<>1 for NOT IN.
			if ( mappingName.isAll4Parm )
			{
				if ( bNot )
				{
					return " 1<>1 ";
				}
				else
				{
					return " 1=1 ";
				}
			}
			else
			{
				return sql+mappingName.toString(); 
			}
		}
		else if ( subqry != null )
		{
			return sql + subqry.toString();
		}
		else
		{
			// Joins the list in parentheses, e.g. elements x and y give 'col IN (x,y)'.
			for(int i=0;i<vct.size();i++)
			{
				ValueExpression valexp=(ValueExpression)vct.elementAt(i);
				if ( i == 0 )
				{
					sql = sql+"("+valexp.toString();
				}
				else
				{
					sql = sql+","+valexp.toString();
				}
			}
			return sql+")";
		}
	}

	public String toFmlString()
	{
		String sql=rowVal.toFmlString()+(bNot?" NOT ":"")+" IN ";
		// Only a parameter gets special formula text; IN becomes ISALL(@"name") || value IN
		// @"name", so an all-values parameter matches every row, and NOT IN uses the negated form
		// with &&.
		if ( mappingName.type == 2 )
		{
			if ( bNot )
			{
				sql = " !ISALL(@\""+mappingName.name+"\") && "+rowVal.toFmlString()+" NOT IN"+" @\""+mappingName.name+"\"";
			}
			else
			{
				sql = " ISALL(@\""+mappingName.name+"\") || "+rowVal.toFmlString()+" IN"+" @\""+mappingName.name+"\"";
			}
			return  sql;
		}
		else if(subqry!=null)
		{
			return sql + subqry.toFmlString();
		}
		else
		{
			// Formula lists use square brackets, e.g. [x,y].
			for(int i=0;i<vct.size();i++)
			{
				ValueExpression valexp=(ValueExpression)vct.elementAt(i);
				if ( i == 0 )
				{
					sql = sql+"["+valexp.toFmlString();
				}
				else
				{
					sql = sql+","+valexp.toFmlString();
				}
			}
			return sql+"]";
		}
	}

	public void getMappingNames(Vector names)
	{
		rowVal.getMappingNames(names);
		for(int i=0;i<vct.size();i++)
		{
			ValueExpression valexp=(ValueExpression)vct.elementAt(i);
			valexp.getMappingNames(names);
		}
	}
}
