package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.JResultSetable;

import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

/**
 * A row source of the object driver that reads several tables and joins them. The statement hands
 * over, before init, which columns the rows carry, the where formula the rows must satisfy and the
 * joins of the tables.
 */
public interface JObjectResultSet extends JResultSetable
{
	/**
	 * @param bufferColumns the positions, among the columns given to init, of the columns the rows
	 *            carry, in this order; null for all of them.
	 */
	public void setDbBufferInfo(int[] bufferColumns);

	/**
	 * @param errorFormula the where formula a row must make true, or null for none
	 * @param getFormula the formula runtime the where formula runs in
	 * @param recordModel the record model whose cells the formula reads, by column name
	 */
	public void setFormulaWhereInfo(JetRptFormula errorFormula, JavaFormula getFormula, DbRecordModel recordModel);

	/**
	 * @param joinList the equi-joins whose tables are sorted on the join columns (PsqlJoin)
	 * @param pendingJoins the other equi-joins, null for none
	 * @param joinConflicts the pending joins between two tables another join already links, null for none
	 */
	public void setJoinInfo(Vector joinList, Vector pendingJoins, Vector joinConflicts);
}
