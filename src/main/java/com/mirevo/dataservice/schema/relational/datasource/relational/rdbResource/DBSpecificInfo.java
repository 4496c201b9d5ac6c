/*
 * Builds, once per connection, the set of relation operator types a database can run. The five
 * basic operators are always included, and outer joins, full outer joins and unions are added only
 * when the connection's JDBC meta data reports them. The set is a hashtable whose key and value
 * are the same Integer, so callers test support with a key lookup.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * What a database can do of the relation operators, read from the JDBC meta
 * data of a connection.
 */
public class DBSpecificInfo {
	private final Hashtable instructionSet = new Hashtable();

	/**
	 * Every database selects, projects, sorts, joins on a condition and forms
	 * cartesian products; outer joins and unions are taken when the meta data
	 * says the database supports them.
	 */
	public DBSpecificInfo(Connection con) throws DSException {
		try {
			DatabaseMetaData md = con.getMetaData();
			add(OperatorTypes.SELECT);
			add(OperatorTypes.PROJECT);
			add(OperatorTypes.SORT);
			add(OperatorTypes.THETA_JOIN);
			add(OperatorTypes.CARTESTIAN);
			if (md.supportsOuterJoins()) {
				add(OperatorTypes.LEFT_OUTJOIN);
				add(OperatorTypes.RIGHT_OUTJOIN);
			}
			if (md.supportsFullOuterJoins()) {
				add(OperatorTypes.FULL_OUTJOIN);
			}
			if (md.supportsUnion()) {
				add(OperatorTypes.UNION);
			}
		} catch (SQLException e) {
			// Any meta data failure is rethrown as a DSException carrying the driver's message as
			// its only argument, so the constructor never yields a half-filled set.
			throw new DSException(8500, new Object[] { e.getMessage() }, e);
		}
	}

	private void add(int operatorType) {
		Integer type = Integer.valueOf(operatorType);
		// Adding the same type twice leaves one entry.
		instructionSet.put(type, type);
	}

	/**
	 * The supported operator types, each held as key and value.
	 */
	public Hashtable getInstructionSet() {
		return instructionSet;
	}
}
