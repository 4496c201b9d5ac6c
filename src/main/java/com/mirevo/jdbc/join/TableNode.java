/*
 * Wraps one column descriptor as a join node, copying its table index, column index, table name
 * and column name when it is built. addColumn accepts another node only when both carry the same
 * table index, and then appends that node's descriptor to a list that is created on first use.
 * getRefColumns turns that list into an array.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

import jet.log.JRLogger;

public class TableNode {
	/**
	 * Both stay -1 only until the constructor copies the descriptor's indexes. isSameTable
	 * compares table alone.
	 */
	int table = -1;
	int column = -1;

	ColumnDesc columnDesc;
	String tableName;
	String columnName;
	
	private static JRLogger logger;
	
	public TableNode(ColumnDesc columnDesc) {
		logger = JRLogger.getLogger(TableNode.class.getName());
		
		table = columnDesc.getTableIndex();
		column = columnDesc.getColumnIndex();
		this.columnDesc = columnDesc;
		this.tableName = columnDesc.getTableName();
		this.columnName = columnDesc.getColName();
	}

	ColumnDesc[] refColumns;
	/**
	 * The array is built from refColumnList on the first call and then cached, so columns added
	 * later by addColumn do not appear in it. It returns null when no column was ever added.
	 */
	public ColumnDesc[] getRefColumns() {
		if (refColumns == null && refColumnList != null) {
			int size = refColumnList.size();
			refColumns = new ColumnDesc[size];
			for(int i = 0; i < size; i++) {
				refColumns[i] = (ColumnDesc)refColumnList.elementAt(i);
			}
		}
		return refColumns;
	}

	boolean isSameTable(TableNode col) {
		return table == col.table;
	}
	
	/**
	 * If this column belong to the same table as col, 
	 * then return true. If not, return false.
	 * @param col Column
	 * @return boolean
	 */
	boolean addColumn(TableNode col) {
		if(isSameTable(col))
			return addRefColumn(col.columnDesc);
		return false;
	}

	private Vector refColumnList;

	private boolean addRefColumn(ColumnDesc col) {
		boolean added = false;
		if(refColumnList == null) {
			refColumnList = new Vector(3);
			refColumnList.addElement(col);
			added = true;
		} else {
			refColumnList.addElement(col);
			added = true;
		}

		return added; 
	}

	public String toString() {
		return tableName + '.' +
				columnName +
				columnDesc.getSqlType()
				;
	}

	public String debug() {
		String str = toString();
		if(refColumnList != null)
			str += "refCols:" + refColumnList;
		return str;
	}

	public Object clone() {
		// The copy is built from the same descriptor only, so it starts with no referenced
		// columns.
		return new TableNode(columnDesc);
	}
}
