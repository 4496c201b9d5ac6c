/*
 * Extends a data source connection with the JDBC driver, user and password needed to open a
 * java.sql.Connection. It adds methods to open, test and close that connection. It also reports
 * facts about the database that matter when writing SQL names: its quote character, the extra
 * characters allowed in names, and the extra reserved words.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import java.sql.Connection;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import jet.dataengine.api.DSException;

/**
 * A JDBC connection of a data source.
 */
public interface JRdbConnection extends JDSConnection
{
	public void initConnection() throws DSException;

	public Connection getConnection() throws DSException;

	/**
	 * Unlike the other lifecycle methods, this one declares no DSException and reports its outcome
	 * as a boolean.
	 */
	public boolean closeConnection();

	public boolean testConnection() throws DSException;

	public String getDriver();

	public void setDriver(String driver);

	public String getUser();

	public void setUser(String user);

	public String getPassword();

	public void setPassword(String password);

	public String getDatabaseName();

	public String getDatabaseVersion();

	public String getQuoteChar();

	public String getCurrentCatalog();

	/**
	 * Characters besides letters and digits the database allows in plain names.
	 */
	public String getExtraNameChar();

	/**
	 * Words besides the SQL keywords the database reserves.
	 */
	public String getExtraKeyWords();

	public String quotedWhenNeed(String name);

	public JRelationModel getRecordModel(String relationName) throws DSException;
}
