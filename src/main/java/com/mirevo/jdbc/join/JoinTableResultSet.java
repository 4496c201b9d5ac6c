/*
 * Builds, in init, every row the driver will return, and then hands the rows out one at a time
 * through nextRecord or by index through getRecord. setDbBufferInfo, setFormulaWhereInfo and
 * setJoinInfo have to run before init, because init reads the selected columns, the joins and
 * nothing else. After init, result holds the final combined rows and positions maps each returned
 * column to its place in those rows, and both readers use them. allColumns stays in use during
 * init by readTable and findColumn.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JObjectResultSet;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

/**
 * The row source of the object driver. Each table of the selected columns is read through the
 * direct accessing path of its definition (a collection of objects, one per row); the tables are
 * then joined on the joins of the statement: a merge join where both tables are sorted on the
 * join columns, else a hash join, and a join between tables that are already joined filters that
 * result. Tables that no join links are combined as a cross product. Rows failing the where
 * formula are left out.
 */
public class JoinTableResultSet implements JObjectResultSet {

	private static JRLogger logger = JRLogger.getLogger(JoinTableResultSet.class.getName());

	/** the columns given to init, with their table indexes set */
	private ColumnDesc[] allColumns;

	/** the columns the rows carry */
	private ColumnDesc[] columnDescs;

	/** for each column the rows carry, its position in the columns of the final result */
	private int[] positions;

	/**
	 * Indexes into the columns given to init that pick the columns the rows carry; null means all
	 * of them.
	 */
	private int[] bufferColumns;

	private JetRptFormula whereFormula;

	private JavaFormula javaFormula;

	private DbRecordModel whereModel;

	private Vector joinList;

	/**
	 * Joins run after joinList, and always as hash joins, because the results they meet may
	 * already be joined.
	 */
	private Vector pendingJoins;

	private Result result;

	private JMetaData meta;

	public void setDbBufferInfo(int[] bufferColumns) {
		this.bufferColumns = bufferColumns;
	}

	public void setFormulaWhereInfo(JetRptFormula errorFormula, JavaFormula getFormula, DbRecordModel recordModel) {
		// Stored under the names the caller used. With no whereFormula, nextRecord accepts every
		// row.
		this.whereFormula = errorFormula;
		this.javaFormula = getFormula;
		this.whereModel = recordModel;
	}

	/**
	 * The conflicting joins are among the pending ones as well, and run with those: a join
	 * between tables another join already linked filters their result.
	 */
	public void setJoinInfo(Vector joinList, Vector pendingJoins, Vector joinConflicts) {
		this.joinList = joinList;
		this.pendingJoins = pendingJoins;
	}

	public void init(ColumnDesc[] columnDescs) throws SQLException {
		allColumns = columnDescs;
		// For example, bufferColumns {2, 0} makes the rows carry column 2 and then column 0 of the
		// columns given to init.
		if (bufferColumns == null) {
			this.columnDescs = columnDescs;
		} else {
			this.columnDescs = new ColumnDesc[bufferColumns.length];
			for (int i = 0; i < bufferColumns.length; i++)
				this.columnDescs[i] = columnDescs[bufferColumns[i]];
		}
		meta = new JMetaData(this.columnDescs);

		// one table index per table name, in the order the tables first appear
		Vector tableNames = new Vector();
		for (int i = 0; i < columnDescs.length; i++) {
			String name = columnDescs[i].getTableName();
			int index = tableNames.indexOf(name);
			if (index < 0) {
				index = tableNames.size();
				tableNames.addElement(name);
			}
			columnDescs[i].setTableIndex(index);
		}

		Vector results = new Vector();
		// Each table starts as its own result at the position of its index; runJoins then merges
		// entries together.
		for (int t = 0; t < tableNames.size(); t++)
			results.addElement(readTable(t));

		// joinList runs with merge joins allowed, and pendingJoins after it with merge joins off.
		runJoins(results, joinList, true);
		runJoins(results, pendingJoins, false);

		Result r = (Result) results.elementAt(0);
		// Whatever is still separate after the joins is combined pairwise, in the order it stands
		// in results.
		for (int i = 1; i < results.size(); i++)
			r = crossProduct(r, (Result) results.elementAt(i));
		// A lone table that was never joined or crossed is still a TableResult and only gets its
		// buffer set up. Combined results are rewound to before their first record.
		if (r instanceof TableResult)
			((TableResult) r).initBuffer(false);
		else
			r.reStart();
		result = r;

		positions = new int[this.columnDescs.length];
		// getCmpColumn matches on table index and name, so two tables that both have a column
		// named id stay distinct.
		for (int i = 0; i < positions.length; i++)
			positions[i] = Result.getCmpColumn(result.columnDescs, this.columnDescs[i]);
	}

	/**
	 * The rows of the table of the index, from the collection its direct accessing path gives.
	 */
	private TableResult readTable(int tableIndex) throws SQLException {
		// The columns keep their order in allColumns. There is always at least one column, because
		// every table index came from a column.
		Vector cols = new Vector();
		for (int i = 0; i < allColumns.length; i++) {
			if (allColumns[i].getTableIndex() == tableIndex)
				cols.addElement(allColumns[i]);
		}
		ColumnDesc[] tableColumns = (ColumnDesc[]) cols.toArray(new ColumnDesc[0]);
		TableDefination def = (TableDefination) tableColumns[0].getParent();
		if (def == null)
			throw new SQLException("No table definition for " + tableColumns[0].getTableName());
		try {
			DirectAccessingPath direct = def.getDirectPath();
			Object data = direct.exec();
			// When the path gives nothing and its handle is not static, a handler object is made
			// from the class name with its no-argument constructor, and the path runs once more.
			if (data == null && !direct.isStaticHandle()) {
				direct.setHandleInstance(Class.forName(direct.getHandler()).newInstance());
				data = direct.exec();
			}
			if (!(data instanceof JCollection))
				throw new SQLException("The table " + def.getTableName() + " gives no collection: " + data);
			JCollection collection = (JCollection) data;
			return new TableResult(tableColumns, collection.size(), collection.getIterator());
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			throw new SQLException("Can not read the table " + def.getTableName() + ": " + e);
		}
	}

	private void runJoins(Vector results, Vector joins, boolean sorted) throws SQLException {
		int n = joins == null ? 0 : joins.size();
		for (int i = 0; i < n; i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);
			ColumnDesc from = findColumn(join.getTableFrom().name, join.getColumnFrom().name);
			ColumnDesc to = findColumn(join.getTableTo().name, join.getColumnTo().name);
			TableNode nodeFrom = new TableNode(from);
			TableNode nodeTo = new TableNode(to);
			// A table that an earlier join already merged is found inside that joined result, not
			// on its own.
			Result rFrom = findResult(results, from.getTableIndex());
			Result rTo = findResult(results, to.getTableIndex());
			// A merge join needs both sides sorted on the join column, which holds for tables not
			// joined yet only.
			boolean ordered = sorted && rFrom instanceof TableResult && rTo instanceof TableResult;
			// Which node comes first is left to JoinNode, so first and second are looked up again
			// from its order.
			JoinNode node = new JoinNode(nodeFrom, nodeTo, ordered);
			TableNode[] nodes = node.getTableNode();
			Result first = findResult(results, nodes[0].table);
			Result second = findResult(results, nodes[1].table);
			RelationResult joined = new JoinEngine(node, first, second).doJoin();
			// The joined result takes first's place. second is dropped unless both join columns
			// lay in the same result, in which case that one result was filtered.
			int at = results.indexOf(first);
			results.setElementAt(joined, at);
			if (second != first)
				results.removeElement(second);
		}
	}

	private ColumnDesc findColumn(String tableName, String columnName) throws SQLException {
		for (int i = 0; i < allColumns.length; i++) {
			if (allColumns[i].getTableName().equals(tableName) && allColumns[i].getColName().equals(columnName))
				return allColumns[i];
		}
		// Both ends of every join must be among the selected columns, or init fails.
		throw new SQLException("The join column " + tableName + "." + columnName + " is not selected");
	}

	private static Result findResult(Vector results, int tableIndex) throws SQLException {
		for (int i = 0; i < results.size(); i++) {
			Result r = (Result) results.elementAt(i);
			if (r.relatedTable.contains(tableIndex))
				return r;
		}
		throw new SQLException("No result holds table " + tableIndex);
	}

	/**
	 * Every record of a with every record of b.
	 */
	private static Result crossProduct(Result a, Result b) {
		// Both sides are buffered because b is read once for each record of a: with 2 records in a
		// and 3 in b, b is rewound twice and 6 records are pushed.
		buffer(a);
		buffer(b);
		RelationResult rr = new RelationResult(a, b);
		a.reStart();
		while (a.next()) {
			b.reStart();
			while (b.next())
				rr.pushRecord(a.getCurRecord(), b.getCurRecord());
		}
		// The combined result is finished, so no more records can be added to it.
		rr.close();
		return rr;
	}

	/**
	 * Reads a table result into its buffer, so it can be read again.
	 */
	private static void buffer(Result r) {
		if (r instanceof TableResult) {
			TableResult tr = (TableResult) r;
			tr.initBuffer(true);
			// Reading every record fills the buffer; reStart then puts the cursor back before the
			// first record.
			while (tr.next())
				;
			tr.reStart();
		}
	}

	public ColumnDesc[] getColDescs() throws SQLException {
		return columnDescs;
	}

	public boolean nextRecord(DbValue[] values) throws SQLException {
		// Rows the formula rejects are skipped. values is filled before each test, so after a
		// false return it holds the last row read, if there was one.
		while (result.next()) {
			DbValue[] current = result.getCurRecord();
			for (int i = 0; i < positions.length; i++)
				values[i].set(current[positions[i]]);
			if (whereFormula == null || passWhere(current))
				return true;
		}
		return false;
	}

	/**
	 * Runs the where formula on the record model filled with the row, by column name.
	 */
	private boolean passWhere(DbValue[] current) throws SQLException {
		// Cells are matched by upper-case column name. A column without a cell is skipped, and
		// when two tables share a column name, the one later in the result is the one the formula
		// sees.
		Record rec = whereModel.currentRecord;
		for (int i = 0; i < result.columnDescs.length; i++) {
			int cell = rec.indexOfCell(result.columnDescs[i].getColName().toUpperCase());
			if (cell >= 0)
				rec.getCell(cell).set(current[i]);
		}
		javaFormula.setRecord(rec);
		javaFormula.setEnvironment(rec);
		try {
			DbValue v = whereFormula.execConstFML(javaFormula);
			// A row passes only when the formula gives a non-null DbBit that is true; any other
			// type, or a null value, drops the row.
			return v instanceof DbBit && !v.isNull() && ((DbBit) v).value;
		} catch (RuntimeException e) {
			// Only the message of the runtime failure goes into the SQLException.
			throw new SQLException("The where formula " + whereFormula.getName() + " failed: " + e.getMessage());
		}
	}

	public JMetaData getMetaData() throws SQLException {
		return meta;
	}

	public int size() throws SQLException {
		return result.size();
	}

	/**
	 * Only a joined result is kept and can be read at any index.
	 */
	public void getRecord(DbValue[] values, int index) throws SQLException {
		if (result instanceof TableResult)
			throw new UnsupportedException("The rows of a single table are read in order only");
		// The index is 0-based, as setCurrent takes it.
		result.setCurrent(index);
		DbValue[] current = result.getCurRecord();
		for (int i = 0; i < positions.length; i++)
			values[i].set(current[positions[i]]);
	}
}
