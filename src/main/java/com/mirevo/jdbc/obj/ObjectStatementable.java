package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement of the object driver: it runs on the links of the tables to read instead of SQL
 * text.
 */
public interface ObjectStatementable
{
	/**
	 * @param dblinks the links of the tables the query reads
	 */
	public ResultSet executeQuery(Vector dblinks) throws SQLException;
}
