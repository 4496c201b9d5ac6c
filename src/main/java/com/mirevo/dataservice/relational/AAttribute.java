package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * Common part of the attributes: the alias name and the read-only flag.
 */
public abstract class AAttribute implements JAttribute
{
	protected String aliasName;

	protected boolean readOnlyFlag;

	public String getAliasName()
	{
		return aliasName;
	}

	public void setAliasName(String aliasName)
	{
		this.aliasName = aliasName;
	}

	public boolean isReadOnly()
	{
		return readOnlyFlag;
	}

	/**
	 * Attributes compare their values case-sensitively, as
	 * RelationMetaData.isCaseSensitive(int) says for its columns.
	 */
	public boolean isCaseSensitive()
	{
		return true;
	}

	/**
	 * An attribute carries no encoding of its own: 0, the start value of a data
	 * field's encoding.
	 */
	public int getFromEncoding()
	{
		return 0;
	}
}
