/*
 * The schema of an XML source. It holds the field joins between its records, imports metadata from
 * node trees, keeps an execute level, and stores intermediate results under string keys.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

/**
 * The schema of an XML data source.
 */
public interface JXmlSchema extends JDataSourceSchema
{
	public JFieldJoin[] getRelationShips() throws DSException;

	/**
	 * Replaces all joins with the given ones.
	 */
	public void setRalationShips(JFieldJoin[] relationShips) throws DSException;

	public void addRalationShip(JFieldJoin relationShip) throws DSException;

	public void delRalationShip(JFieldJoin relationShip) throws DSException;

	/**
	 * Takes a raw List of node trees.
	 */
	public void importMetaData(List nodeTrees) throws DSException;

	public int getExecuteLevel();

	public void setExecuteLevel(int executeLevel);

	/**
	 * Keeps a result of the schema's query under a key while the query runs.
	 */
	public void holdResult(String key, Object result);

	/**
	 * Reads the result that holdResult stored under the same key; removeResult drops it.
	 */
	public Object getResult(String key);

	public void removeResult(String key);
}
