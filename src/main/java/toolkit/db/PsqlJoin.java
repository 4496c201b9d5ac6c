package toolkit.db;

import java.util.Vector;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

import toolkit.db.api.JoinInfoConstants;

/**
 * A join of two tables of a query: a column of the from table, an operator and a column of the
 * to table, or a join condition given as an expression, and the join type (inner, or left, right
 * or full outer; see JoinInfoConstants).
 */
public class PsqlJoin implements JoinInfoConstants
{
	/**
	 * The name of the join in a demand query; null otherwise.
	 */
	public String name = null;

	public String desc = null;

	public PsqlTable tableFrom = null;
	public PsqlTable tableTo = null;
	public PsqlColumn columnFrom = null;
	public PsqlColumn columnTo = null;
	public String operator = "=";

	/**
	 * The join type, one of the JoinInfoConstants.
	 */
	public int outerJoin = INNER_JOIN;

	/**
	 * The positions of the two tables in the tables of the query, kept to find the tables again
	 * when the query is loaded.
	 */
	private int indexOfTableFrom = -1;
	private int indexOfTableTo = -1;

	private IExpression joinCondition = null;

	private boolean bNotResolved = false;

	private boolean bSql92 = false;

	public PsqlJoin()
	{
	}

	/**
	 * Joins colFrom of tableFrom to colTo of tableTo with the operator; tables are the tables of
	 * the query, where the positions of the two tables are taken from.
	 */
	public PsqlJoin(Vector tables, PsqlTable tableFrom, PsqlTable tableTo, PsqlColumn colFrom, PsqlColumn colTo,
					String operator)
	{
		this(tables, tableFrom, tableTo, colFrom, colTo, operator, null);
	}

	/**
	 * As above, with the join condition given as an expression; a null condition is built from
	 * the two columns and the operator.
	 */
	public PsqlJoin(Vector tables, PsqlTable tableFrom, PsqlTable tableTo, PsqlColumn colFrom, PsqlColumn colTo,
					String operator, IExpression joinCondition)
	{
		this.tableFrom = tableFrom;
		this.tableTo = tableTo;
		this.columnFrom = colFrom;
		this.columnTo = colTo;
		if (operator != null)
			this.operator = operator;
		if (tables != null)
		{
			indexOfTableFrom = tables.indexOf(tableFrom);
			indexOfTableTo = tables.indexOf(tableTo);
		}
		this.joinCondition = joinCondition;
	}

	public PsqlTable getTableFrom()
	{
		return tableFrom;
	}

	public void setTableFrom(PsqlTable table)
	{
		tableFrom = table;
	}

	public PsqlTable getTableTo()
	{
		return tableTo;
	}

	public void setTableTo(PsqlTable table)
	{
		tableTo = table;
	}

	public PsqlColumn getColumnFrom()
	{
		return columnFrom;
	}

	public void setColumnFrom(PsqlColumn col)
	{
		columnFrom = col;
	}

	public PsqlColumn getColumnTo()
	{
		return columnTo;
	}

	public void setColumnTo(PsqlColumn col)
	{
		columnTo = col;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public int getIndexOfTableFrom()
	{
		return indexOfTableFrom;
	}

	public void setIndexOfTableFrom(int index)
	{
		indexOfTableFrom = index;
	}

	public int getIndexOfTableTo()
	{
		return indexOfTableTo;
	}

	public void setIndexOfTableTo(int index)
	{
		indexOfTableTo = index;
	}

	public int getOuterJoin()
	{
		return outerJoin;
	}

	public void setOuterJoin(int joinType)
	{
		outerJoin = joinType;
	}

	public boolean isOuterJoin()
	{
		return (outerJoin & OUTER_JOIN) != 0;
	}

	public boolean isLeftOuterJoin()
	{
		return (outerJoin & LEFT_OUTER_JOIN) != 0;
	}

	public boolean isRightOuterJoin()
	{
		return (outerJoin & RIGHT_OUTER_JOIN) != 0;
	}

	public boolean isFullOuterJoin()
	{
		return (outerJoin & FULL_OUTER_JOIN) != 0;
	}

	/**
	 * Whether the join joins a table with itself.
	 */
	public boolean isSelfJoin()
	{
		return tableFrom != null && tableTo != null && (tableFrom == tableTo
			|| (eq(tableFrom.getName(), tableTo.getName()) && eq(tableFrom.getOwner(), tableTo.getOwner())
				&& eq(tableFrom.getQualifier(), tableTo.getQualifier()) && !tableFrom.isQueriable()));
	}

	public void setNotResolved()
	{
		bNotResolved = true;
	}

	public boolean isNotResolved()
	{
		return bNotResolved;
	}

	/**
	 * The operator as written in the join condition. The object driver writes outer joins the
	 * "*=" way: the star stands on the side of the table all of whose rows are kept. Otherwise,
	 * and for SQL-92 and inner joins, it is the operator itself.
	 */
	public String getOperatorString(boolean isObjectDriver, boolean isSql92)
	{
		return getOperatorString(operator, isObjectDriver, isOuterJoin(), isSql92,
								 isLeftOuterJoin() || isFullOuterJoin(), isRightOuterJoin() || isFullOuterJoin());
	}

	/**
	 * The operator of a join as written in its condition: the object driver writes outer joins
	 * the "*=" way, the star on the side of the table all of whose rows are kept (both sides for
	 * a full outer join). Otherwise, and for SQL-92 and inner joins, it is the operator itself.
	 */
	public static String getOperatorString(String operator, boolean isObjectDriver, boolean isOuterJoin,
										   boolean isSql92, boolean isLeftOuterJoin, boolean isRightOuterJoin)
	{
		if (!isOuterJoin || isSql92 || !isObjectDriver)
			return operator;
		if (isLeftOuterJoin && isRightOuterJoin)
			return "*" + operator + "*";
		if (isLeftOuterJoin)
			return "*" + operator;
		return operator + "*";
	}

	/**
	 * Whether the join is written the SQL-92 way (JOIN ... ON in the FROM clause).
	 */
	public boolean isSql92()
	{
		return bSql92;
	}

	public void setSql92(boolean b)
	{
		bSql92 = b;
	}

	public void setJoinCondition(IExpression condition)
	{
		joinCondition = condition;
	}

	/**
	 * The join condition. Without one given, it is built as "from table.from column operator to
	 * table.to column" from the mapping names; null when that cannot be built.
	 */
	public IExpression getJoinCondition()
	{
		if (joinCondition == null && tableFrom != null && tableTo != null && columnFrom != null && columnTo != null)
		{
			try
			{
				IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
				IUnCheckedVariableExpression exp1 = expFactory.createUnCheckedVariableExpression(
					tableFrom.getMappingName() + "." + columnFrom.getMappingName());
				IUnCheckedVariableExpression exp2 = expFactory.createUnCheckedVariableExpression(
					tableTo.getMappingName() + "." + columnTo.getMappingName());
				joinCondition = expFactory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(operator), exp1, exp2);
			}
			catch (ConditionException e)
			{
				return null;
			}
		}
		return joinCondition;
	}

	/**
	 * A copy of the join; it joins the same tables and columns.
	 */
	public PsqlJoin getCopy()
	{
		PsqlJoin copy = new PsqlJoin();
		copy.name = name;
		copy.desc = desc;
		copy.tableFrom = tableFrom;
		copy.tableTo = tableTo;
		copy.columnFrom = columnFrom;
		copy.columnTo = columnTo;
		copy.operator = operator;
		copy.outerJoin = outerJoin;
		copy.indexOfTableFrom = indexOfTableFrom;
		copy.indexOfTableTo = indexOfTableTo;
		copy.joinCondition = joinCondition;
		copy.bNotResolved = bNotResolved;
		copy.bSql92 = bSql92;
		return copy;
	}

	public String toString()
	{
		return (tableFrom == null ? "" : tableFrom.getMappingName()) + "." + (columnFrom == null ? "" : columnFrom.getMappingName())
			+ " " + operator + " " + (tableTo == null ? "" : tableTo.getMappingName()) + "."
			+ (columnTo == null ? "" : columnTo.getMappingName());
	}

	private static boolean eq(String s1, String s2)
	{
		return s1 == null ? s2 == null || s2.length() == 0 : s1.equalsIgnoreCase(s2 == null ? "" : s2);
	}
}
