/*
 * Holds column-oriented results, one array per column plus a row count, and creates a fresh
 * SQLIterator starting before the first row on each getIterator call.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

public class SQLCollection implements JCollection{
	public SQLCollection(int size,Object[] result){
		this.size = size; 
		this.result = result;
	}

	public int size(){
		return size;
	}

	public JIterator getIterator(){
		return new SQLIterator(result,size);
	}

	public void setCollection(Object col){
		result = (Object[])col;
	}

	int size;
	Object[] result;
}
