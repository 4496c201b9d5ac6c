/*
 * Combines two results into one: its columns are the first result's followed by the second's, and
 * its table indexes cover both. The join code and crossProduct call pushRecord for each matching
 * pair of records, with null as the second pair when a join only filters one result, and each
 * pushed record goes into the buffer that createModel sets up.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.util.IntVector;

/**
 * The result of joining two results: its columns are those of the first followed by those of the
 * second (only the first's when the join filtered one result), and it holds the tables of both.
 */
public class RelationResult extends Result {

	private int firstCount;

	public RelationResult(Result first, Result second) {
		firstCount = first.columnDescs.length;
		// second is null when a join only filters one result, and then the record has only the
		// first result's columns.
		int secondCount = second == null ? 0 : second.columnDescs.length;
		columnDescs = new ColumnDesc[firstCount + secondCount];
		System.arraycopy(first.columnDescs, 0, columnDescs, 0, firstCount);
		if (second != null)
			System.arraycopy(second.columnDescs, 0, columnDescs, firstCount, secondCount);
		// Keeping both results' table indexes is what lets findResult find either table in this
		// result later.
		relatedTable = new IntVector(first.relatedTable.size() + (second == null ? 0 : second.relatedTable.size()));
		for (int i = 0; i < first.relatedTable.size(); i++)
			relatedTable.addElement(first.relatedTable.elementAt(i));
		if (second != null) {
			for (int i = 0; i < second.relatedTable.size(); i++)
				relatedTable.addElement(second.relatedTable.elementAt(i));
		}
		// For example, the name "A,B" for a join of A and B, used in traces and messages.
		name = second == null ? first.name : first.name + "," + second.name;
		model = createModel(columnDescs);
	}

	/**
	 * Adds a record made of the values of both results; values2 is null when the join filtered
	 * one result.
	 */
	protected void pushRecord(DbValue[] values1, DbValue[] values2) {
		for (int i = 0; i < firstCount; i++)
			curRecord[i].set(values1[i]);
		if (values2 != null) {
			for (int i = firstCount; i < curRecord.length; i++)
				curRecord[i].set(values2[i - firstCount]);
		}
		// curRecord is the value array of the model's current record, so the values just set are
		// the record added to the buffer.
		buffer.addRecord(model.currentRecord);
	}

	/**
	 * Whether the result holds the table of the index.
	 */
	protected boolean hasTable(int tableIndex) {
		return relatedTable.contains(tableIndex);
	}
}
