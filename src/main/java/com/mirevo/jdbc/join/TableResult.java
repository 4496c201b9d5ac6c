/*
 * Supplies the rows of one table to the join engine. Rows are read from a JIterator or, when no
 * iterator is set, through the inherited Result logic. Each column value comes from running that
 * column's accessing path on the current iterator object. initBuffer picks the mode: cached mode
 * fills the record on every next() and appends it to the buffer, while uncached mode keeps one
 * reusable DbValue row that, with cmpOptimize on, is filled only when getCurRecord or getValue
 * asks for it. reStart drops the iterator, so later reads go to the superclass.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

public class TableResult extends Result {
	private int tableIndex;
	private JIterator iterator;
	private int rowCount,rowIndex = 0, columnCount;
	private Object current;
	private boolean cached = false;
	private boolean cmpOptimize = false;
	private static JRLogger logger = JRLogger.getLogger(TableResult.class.getName());

	/**
	 * Only the first descriptor is consulted for the table index and name, so columnDescs must not
	 * be empty. relatedTable then holds just that one index.
	 */
	public TableResult(ColumnDesc[] columnDescs, int rowCount,JIterator iterator) {
		this.rowCount = rowCount;
		this.iterator = iterator;

		ColumnDesc colimnDesc = columnDescs[0];
		this.tableIndex = colimnDesc.getTableIndex();
		this.name = colimnDesc.getTableName();
		
		this.columnDescs = columnDescs;

		columnCount = columnDescs.length;
		this.tableIndex = tableIndex;
		
		relatedTable = new IntVector(1);
		relatedTable.addElement(tableIndex);
	}

	/**
	 * Must run before next(). In uncached mode, next() and getValue write into the DbValue objects
	 * created here.
	 */
	protected void initBuffer(boolean cached) {
		this.cached = cached;
		if(cached) {
			model = createModel(columnDescs);
			cmpOptimize = false;
		} else {
			this.curRecord = new DbValue[columnCount];
			for(int i = 0; i < columnCount; i++)
				curRecord[i] = DbValue.makeDbValue(columnDescs[i].createDbColDesc());
			cmpOptimize = true;
		}		
	}
	
	/**
	 * Ignored in cached mode, where values must be filled on every next() so that the buffer
	 * receives complete rows.
	 */
	protected void setCmpOptimize(boolean isOptimize) {
		if(cached)
			return;
		cmpOptimize = isOptimize;
	}
	
	protected void clear() {
		if(cached)
			super.clear();
	}
	
	protected boolean next() {
		if(iterator != null) {
			// rowCount caps how many objects are pulled. For example, rowCount 3 gives three true
			// results and then false, even if the iterator holds more.
			if(rowIndex < rowCount) {
				current = iterator.next();
				rowIndex++;
				// With cmpOptimize on, reading is deferred: next() only advances current, and
				// getCurRecord or getValue fill the row from it later.
				if(!cmpOptimize) {
					fillRecord();
					if(cached) 
						buffer.addRecord(model.currentRecord);
				}
				return true;
			}
			return false;
		} else {
			return super.next();
		}
	}
	
	private void fillRecord() {
		for(int i = 0; i < columnCount; i++) {
			try {
				setDbValue(curRecord[i], i);
			} catch (SQLException e) {
				// A failing column is logged and skipped, so that DbValue keeps its previous
				// content.
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
		}		
	}
	
	protected DbValue[] getCurRecord() {
		if(iterator != null && cmpOptimize)
			fillRecord();
		return super.getCurRecord();
	}
	
	protected DbValue getValue(int i) {
		DbValue value = curRecord[i];
		if(iterator != null && cmpOptimize) { 
			try {
				setDbValue(value, i);
			} catch (SQLException e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
		} else {
			value = super.getValue(i);
		}

		return value;
	}

	/**
	 * params[0] is filled with the column index only while it is still null, and setDefaultValues
	 * also clears the path's cached Method. The whole path chain then runs on current, and the
	 * result is stored into dbValue. Reflection failures are rethrown as SQLException that carries
	 * only the message.
	 */
	private void setDbValue(DbValue dbValue, int col) throws SQLException {
		ColumnDesc colDesc = columnDescs[col];
		try {			
			AbstractAccessingPath valuePath = colDesc.getAccessingPath();
			Object[] params = valuePath.getDefaultValues();
			if(params != null) {
				if(params[0] == null) {
					params[0] = new Integer(colDesc.getColumnIndex());
					valuePath.setDefaultValues(params);
				}
			}

			DataTools.setObject(dbValue, valuePath.deepExec(current));		
		} catch (NoSuchMethodException e) {
			throw new SQLException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	protected void setSize(int size) {
		rowCount = size;
	}

	protected int getCursor() {
		if(iterator != null)
			return rowIndex;
		else
			return super.getCursor();
	}

	protected void close() {
		if(buffer != null)
			buffer.finish();
	}

	protected void reStart() {
		// Once the iterator is null, every iterator branch is skipped, so cursor, next and value
		// reads all go to the superclass.
		if(iterator != null) {
			iterator = null;
			close();
			rowIndex = -1;
		} else {
			super.reStart();
		}
	}

	protected int size() {
		return rowCount;
	}

	public String toString() {
		return super.toString() + (cached?" Catched":"");		
	}
	protected String debugStatus() {
		return super.debugStatus() + " " + (iterator != null?"iter":"");		
	}
	
	protected int getTableIndex() {
		return tableIndex;
	}
}
