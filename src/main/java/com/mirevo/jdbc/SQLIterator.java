/*
 * Steps through column-array results by advancing curRow; every next() returns the one shared
 * RecordResult, which reads the current row.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JIterator;

public class SQLIterator implements JIterator{
	public SQLIterator(Object[] result,int size){
		this.result = result;
		// Holds the last row index: with size 3, hasNext holds at curRow -1, 0 and 1, giving three
		// rows.
		this.size = size-1;
		curRow = -1;
		record = new RecordResult(this);
	}

	public boolean hasNext(){
		return curRow< size;
	}

	public Object next(){
		curRow++;
		return record;
	}

	Object getColumn(int columnIndex){
		return result[columnIndex];
	}

	int size;
	int curRow;
	Object[] result;
	RecordResult record;
}
