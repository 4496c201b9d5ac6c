/*
 * Extends a relation model with the name it has in the data source, a qualified form of that name,
 * and the connection it is read through.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

/**
 * A relation model of a data source (a table or a record of it).
 */
public interface JDSRelationModel extends JRelationModel
{
	public String getNameInDs() throws DSException;

	public void setNameInDs(String nameInDs);

	public String getQualifyNameInDs() throws DSException;

	public JDSConnection getDSConnection() throws DSException;
}
