/*
 * Checks how PsqlTable writes and finds tables against an SQLMapInfo, how DbTools builds a
 * correlation name for a table whose name starts with no Latin letter, and which comparison
 * operator PsqlJoin writes for each kind of join.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import toolkit.db.api.JoinInfoConstants;
import toolkit.db.api.SQLMapInfo;

public class PsqlTableJoinTest
{
	/**
	 * A table is written with the name an SQLNameAnalyser gave it; a table the map only lists
	 * (with no name given) is written qualified as the pattern says.
	 */
	@Test
	public void tableNameFromMapOrQualified()
	{
		PsqlTable t = new PsqlTable("sales", "dbo", "Order Lines", null);
		t.setMappingName("Lines");
		SQLMapInfo map = new SQLMapInfo();
		// The map key is the mapping name in upper case, and an empty value lists the table
		// without naming it. The three-part pattern is then used, and only the table part, the one
		// with a space, comes out quoted.
		map.getTabMap().put("LINES", "");
		assertEquals("sales.dbo.\"Order Lines\"", t.getQaulifiedName(SQLMapInfo.PATTERN_3PART_NAME, "", "\"", "", map));
		// With an empty name in the map, getNameCorr gives the bare table name.
		assertEquals("Order Lines", t.getNameCorr(map));
		map.getTabMap().put("LINES", "T1");
		// Once the map gives a name, both methods return that name in place of the table name.
		assertEquals("T1", t.getQaulifiedName(SQLMapInfo.PATTERN_3PART_NAME, "", "\"", "", map));
		assertEquals("T1", t.getNameCorr(map));
	}

	/** Looking a table up without a correlation name finds it whatever its correlation name. */
	@Test
	public void tableByNameIgnoresCorrelationName()
	{
		PsqlTable t = new PsqlTable("q", "o", "ORDERS", null);
		t.setCorrelationName("o1");
		Vector tables = new Vector();
		tables.addElement(t);
		// Catalog, schema and table are expected to match ignoring case, and the correlation name
		// o1 plays no part in this five-argument lookup.
		assertSame(t, PsqlTable.getTableByName(tables, "Q", "O", "orders", false));
		assertNull(PsqlTable.getTableByName(tables, "Q", "X", "orders", false));
		// The six-argument form with a null correlation name is expected not to find a table whose
		// correlation name is set.
		assertNull(PsqlTable.getTableByName(tables, "Q", "O", "orders", null, false));
	}

	/** A self-joined table whose name starts with no Latin letter still gets a correlation name. */
	@Test
	public void correlationNameOfNonLatinTable()
	{
		String cn = DbTools.getCorrelationNameOfTable(100, "\u8ba2\u5355");
		assertEquals('\u8ba2', cn.charAt(0));
	}

	/** The object driver writes outer joins the *= way; SQL-92 and inner joins keep the operator. */
	@Test
	public void outerJoinOperator()
	{
		PsqlJoin jn = new PsqlJoin();
		jn.setOuterJoin(JoinInfoConstants.LEFT_OUTER_JOIN);
		// Only the argument pair true, false gives a starred operator: *= for a left, =* for a
		// right and *=* for a full outer join. An inner join keeps = in every case.
		assertEquals("*=", jn.getOperatorString(true, false));
		assertEquals("=", jn.getOperatorString(true, true));
		assertEquals("=", jn.getOperatorString(false, false));
		jn.setOuterJoin(JoinInfoConstants.RIGHT_OUTER_JOIN);
		assertEquals("=*", jn.getOperatorString(true, false));
		jn.setOuterJoin(JoinInfoConstants.FULL_OUTER_JOIN);
		assertEquals("*=*", jn.getOperatorString(true, false));
		jn.setOuterJoin(JoinInfoConstants.INNER_JOIN);
		assertEquals("=", jn.getOperatorString(true, false));
	}
}
