package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

/**
 * Represents the query to run against a data source.
 */
public interface Query {

	/**
	 * Codes returned by getQueryType. As interface constants they are compiled into callers, so
	 * changing a value requires those callers to be rebuilt.
	 */
	int LOGICQUERY = 0;
	int RDBQUERY = 1;
	int XMLQUERY = 2;
	int RECORDQUERY = 3;
	int HDSQUERY = 4;
	int UDSQUERY = 5;

	/**
	 * Returns a query type.
	 **/
	int getQueryType();

	/**
	 * Returns a SQL statement associated with this query.
	 **/
	public String getQueryString();


	public JFilter[] getDsoFilters();

	public JRelationShip[] getJoins();

	public JDataField[] getDataFields();
}
