/*
 * Converts a PsqlJoin to named properties and back. The constructor records the table positions,
 * table mapping names, column names, operator and outer join value, and turns the join condition
 * into a UFilterExpression child. makePsqlJoin builds a new PsqlJoin from those properties and
 * turns the first UFilterExpression child back into a condition. A condition that fails to
 * convert, in either direction, is dropped without an error.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
<b>This class represents a localized description of <tt>PsqlJoin</tt>.</b>
<p>The two tables are kept by their position in the tables of the query and by their mapping
names, the columns by their names in the database. A join condition given as an expression is
kept as the only child.
*/
public class JetPsqlJoin extends JetSet
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	public JetNumber tableFromIndex = new JetNumber(this, "TableFromIndex");
	public JetNumber tableToIndex = new JetNumber(this, "TableToIndex");
	public JetString tableFrom = new JetString(this, "TableFrom");
	public JetString tableTo = new JetString(this, "TableTo");
	public JetString columnFrom = new JetString(this, "ColumnFrom");
	public JetString columnTo = new JetString(this, "ColumnTo");
	/**
	 * The operator starts as =, so a description that is never given an operator keeps = as its
	 * operator.
	 */
	public JetString operator = new JetString(this, "Operator", "=");
	public JetNumber outerJoin = new JetNumber(this, "OuterJoin");

	/**
	Empty constructor method.
	*/
	public JetPsqlJoin()
	{
	}

	/**
	Constructor method. Creates a localized description of <tt>PsqlJoin</tt>.
	@param jn PsqlJoin
	*/
	public JetPsqlJoin(PsqlJoin jn)
	{
		name.set(jn.name);
		desc.set(jn.desc);
		// Positions are copied unconditionally, while each name below is copied only when its
		// table or column exists. A missing one leaves that property at its initial value.
		tableFromIndex.set(jn.getIndexOfTableFrom());
		tableToIndex.set(jn.getIndexOfTableTo());
		if (jn.getTableFrom() != null)
			tableFrom.set(jn.getTableFrom().getMappingName());
		if (jn.getTableTo() != null)
			tableTo.set(jn.getTableTo().getMappingName());
		if (jn.getColumnFrom() != null)
			columnFrom.set(jn.getColumnFrom().getName());
		if (jn.getColumnTo() != null)
			columnTo.set(jn.getColumnTo().getName());
		// The operator and the outer join value are copied as the join holds them, replacing the =
		// default.
		operator.set(jn.getOperator());
		outerJoin.set(jn.getOuterJoin());

		IExpression condition = jn.getJoinCondition();
		if (condition != null)
		{
			try
			{
				UFilterExpression fe = new IExpression2Jet().convert(condition);
				// A null result from the converter adds no child, the same as a failed conversion.
				if (fe != null)
					add(fe, -1);
			}
			catch (ConditionException e)
			{
				// the join is kept without its condition expression; it is built again from
				// the columns
			}
		}
	}

	/**
	Constructs a <tt>PsqlJoin</tt> object. Its tables and columns only carry the names and
	positions stored here; the query resolves them against its own tables.
	@return the <tt>PsqlJoin</tt> which is represented by this localized description.
	*/
	public PsqlJoin makePsqlJoin(int ver)
	{
		// The tables are built with only a mapping name and the columns with only a name. The
		// other constructor arguments are fixed values that carry nothing from this description.
		PsqlTable from = new PsqlTable(null, null, tableFrom.get(), null);
		PsqlTable to = new PsqlTable(null, null, tableTo.get(), null);
		PsqlColumn colFrom = new PsqlColumn(columnFrom.get(), 0, null, 0, 0, 0, 10, 0, null);
		PsqlColumn colTo = new PsqlColumn(columnTo.get(), 0, null, 0, 0, 0, 10, 0, null);
		PsqlJoin jn = new PsqlJoin(null, from, to, colFrom, colTo, operator.get());
		jn.setIndexOfTableFrom(tableFromIndex.get());
		jn.setIndexOfTableTo(tableToIndex.get());
		jn.setOuterJoin(outerJoin.get());
		jn.name = name.get();
		jn.desc = desc.get();

		Vector children = getChildren();
		// Only the first UFilterExpression child is used. The loop breaks after it whether its
		// conversion worked or failed, so a later expression child is never tried.
		for (int i = 0; i < children.size(); i++)
		{
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof UFilterExpression)
			{
				try
				{
					jn.setJoinCondition(new Jet2IExpression().convert((UFilterExpression) child, null, null, null));
				}
				catch (ConditionException e)
				{
					// the condition is built again from the columns
				}
				break;
			}
		}
		return jn;
	}

	public String getInstancePrefix(){
		return "PSQLJoin";
	}

	/**
	 * The keys are the ten property names above, with indexes 0 to 9 in declaration order.
	 */
	private static final HashMap nameIdx = new HashMap(10);
	static{
		nameIdx.put("Name", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("TableFromIndex", new Integer(2));
		nameIdx.put("TableToIndex", new Integer(3));
		nameIdx.put("TableFrom", new Integer(4));
		nameIdx.put("TableTo", new Integer(5));
		nameIdx.put("ColumnFrom", new Integer(6));
		nameIdx.put("ColumnTo", new Integer(7));
		nameIdx.put("Operator", new Integer(8));
		nameIdx.put("OuterJoin", new Integer(9));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
}
