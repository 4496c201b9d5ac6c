/*
 * Holds the naming data of a relational table model and builds its quoted, qualified name from the
 * data source connection. Both name getters reach the connection through the owning data schema,
 * so the model must belong to a JRdbSchema whose connection is an RdbConnection before they are
 * called. Each name part is passed through quotedWhenNeed.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

public class RdbRelationModel extends RelationModel implements JDSRelationModel
{
	private boolean alias = false;
	private String tableName = "";
	private String nameInDs = "";
	
	private String catalogName = "";
	private String schemaName = "";

	

public RdbRelationModel(String name) throws DSException
	{
		super(name);
	}
	public void setAlias(boolean h_alias)
	{
		alias = h_alias;
	}
	
	public void setTableName(String table_name)
	{
		tableName = table_name;
	}

	public void setCatalogName(String catalog_name)
	{
		catalogName = catalog_name;
	}
	public void setSchemaName(String schema_name)
	{
		schemaName = schema_name;
	}
	public void setNameInDs(String name)
	{
		nameInDs = name;
	}
	public String getCatalogName()
	{
		return catalogName;
	}
	public String getSchemaName()
	{
		return schemaName;
	}
	public String getNameInDs() throws DSException
	{
		// The schema's connection is cast to RdbConnection; a connection of another class throws
		// ClassCastException here.
		RdbConnection conn = (RdbConnection) ( (JRdbSchema)getDataSchema()).getDSConnection();
		Object keywrds = null;
		return conn.quotedWhenNeed(nameInDs);
	}
	public boolean isAlias()
	{
		return alias;
	}
	/**
	 * An alias model returns the stored tableName; any other model uses its own name as the table
	 * name.
	 */
	public String getTableName()
	{
		if(alias)
			return tableName;
		else
			return getName();
	}
	/**
	 * Example: catalog c, schema s and name t give c.s.t, with each part quoted when needed. A
	 * null or empty catalog or schema is dropped along with its dot, so schema s alone gives s.t.
	 */
	public String getQualifyNameInDs() throws DSException
	{
		RdbConnection conn = (RdbConnection) ( (JRdbSchema)getDataSchema()).getDSConnection();
		StringBuffer buffer = new StringBuffer();
		if(catalogName!=null && catalogName.length()!=0)
		{
			buffer.append(conn.quotedWhenNeed(catalogName));
			buffer.append('.');
		}
		if(schemaName!=null && schemaName.length()!=0)
		{
			buffer.append(conn.quotedWhenNeed(schemaName));
			buffer.append('.');
		}
		buffer.append(getNameInDs());		
		return buffer.toString();
	}
	public JDSConnection getDSConnection() throws DSException
	{
		return ( (JDataSourceSchema)super.getDataSchema()).getDSConnection();
	}
	public void dump()
	{
		super.dump();
		     
		log.debug("isAlias: " + isAlias());
		log.debug("tableName: " + getName());
		try{
		// A DSException while resolving the name skips only this log line, and the remaining
		// fields are still logged.
		log.debug("NameInDs: " + getNameInDs());     
		}catch(DSException e)
		{
		}	
		log.debug("CatalogName: " + getCatalogName());
		log.debug("SchemaName: " + getSchemaName());	
	}
	/**
	 * Attributes appear in getAttributes order, each followed by a semicolon, so attributes a and
	 * b give "a;b;" and no attributes give an empty string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		JAttribute atts[] = getAttributes();
		for(JAttribute a : atts)
		{
			sb.append(a);
			sb.append(";");
		}
		return sb.toString();
	}
}
