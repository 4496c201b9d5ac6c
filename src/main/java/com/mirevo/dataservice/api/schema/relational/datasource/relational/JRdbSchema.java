/*
 * The schema of a relational data source. Besides its relation models, it holds the field joins
 * between tables, which can be listed, replaced, added or removed. It can also be filled from
 * imported table metadata.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

/**
 * The schema of a relational database: its tables and the joins between them.
 */
public interface JRdbSchema extends JDataSourceSchema
{
	public JFieldJoin[] getRelationShips() throws DSException;

	/**
	 * Replaces all joins with the given ones.
	 */
	public void setRalationShips(JFieldJoin[] relationShips) throws DSException;

	public void addRalationShip(JFieldJoin relationShip) throws DSException;

	public void delRalationShip(JFieldJoin relationShip) throws DSException;

	public void importMetaData(List tables) throws DSException;
}
