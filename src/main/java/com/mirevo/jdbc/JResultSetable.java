/*
 * Declares a row source that exposes column descriptors, metadata and a row count, and fills
 * caller-supplied DbValue arrays sequentially or by index.
 */
package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

public interface JResultSetable{
	void init(ColumnDesc[] columnDescs)throws SQLException;
	ColumnDesc[] getColDescs()throws SQLException;
	boolean nextRecord(DbValue[] values)throws SQLException;
	JMetaData getMetaData()throws SQLException;
	int size()throws SQLException;
	void getRecord(DbValue[] values,int index)throws SQLException;
}
