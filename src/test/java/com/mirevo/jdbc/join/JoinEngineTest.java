/*
 * Builds a customer table and an order table in memory, joins them with JoinEngine on customer ID
 * against the order's CUST column, and reads each joined record back. column() makes a ColumnDesc
 * whose accessing path reads values through a getter that takes one int column index, and it also
 * sets the column's place within its table and the table's index. table() wraps parallel column
 * arrays in an SQLCollection and a TableResult. Result.getCmpColumn finds each wanted column again
 * in the joined descriptors, so the check does not depend on where the engine puts each table's
 * columns.
 */
package com.mirevo.jdbc.join;

import static org.junit.Assert.assertEquals;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.model.AbstractAccessingPath;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jet.connect.DbValue;

import org.junit.Test;

public class JoinEngineTest {

	private static ColumnDesc column(String table, int tableIndex, String name, int sqlType, int index,
			String getter, Class type) {
		ColumnDesc cd = new ColumnDesc(name, sqlType, 20, 0, 1, false, null, null, table, false, false, false,
				true, false, false, false);
		AbstractAccessingPath path = new AbstractAccessingPath();
		path.setMethod(getter);
		path.setParameterNames(new String[] { "col" });
		path.setParameterTypes(new Class[] { int.class });
		path.setDefaultValues(new Object[] { null });
		path.setDynDefines(new boolean[] { false });
		cd.setAccessingPath(path);
		cd.setColumnIndex(index);
		cd.setTableIndex(tableIndex);
		return cd;
	}

	/**
	 * columns holds one array per column, each holding at least rows entries.
	 */
	private static TableResult table(ColumnDesc[] cds, Object[] columns, int rows) {
		SQLCollection c = new SQLCollection(rows, columns);
		return new TableResult(cds, c.size(), c.getIterator());
	}

	@Test
	public void hashJoinPairsMatchingRowsAndFilterChecksRefColumns() {
		ColumnDesc custId = column("CUST", 0, "ID", Types.INTEGER, 0, "getInt", int.class);
		ColumnDesc custName = column("CUST", 0, "NAME", Types.VARCHAR, 1, "getString", String.class);
		TableResult cust = table(new ColumnDesc[] { custId, custName },
				new Object[] { new int[] { 1, 2, 3 }, new String[] { "ann", "bob", "cy" } }, 3);

		ColumnDesc ordCust = column("ORD", 1, "CUST", Types.INTEGER, 0, "getInt", int.class);
		ColumnDesc ordNo = column("ORD", 1, "NO", Types.INTEGER, 1, "getInt", int.class);
		TableResult ord = table(new ColumnDesc[] { ordCust, ordNo },
				new Object[] { new int[] { 2, 1, 2, 9 }, new int[] { 10, 11, 12, 13 } }, 4);

		JoinNode node = new JoinNode(new TableNode(custId), new TableNode(ordCust), false);
		RelationResult rr = new JoinEngine(node, cust, ord).doJoin();

		List rows = new ArrayList();
		// reStart is called before the loop so reading begins at the first joined record.
		rr.reStart();
		while (rr.next()) {
			DbValue[] v = rr.getCurRecord();
			int name = Result.getCmpColumn(rr.columnDescs, custName);
			int no = Result.getCmpColumn(rr.columnDescs, ordNo);
			rows.add(v[name] + ":" + v[no]);
		}
		Collections.sort(rows);
		// Order customer 9 has no match and customer 3 has no order, so both drop out; bob matches
		// orders 10 and 12. The sort makes the check independent of the order in which joined rows
		// come out.
		assertEquals("[ann:11, bob:10, bob:12]", rows.toString());
	}
}
