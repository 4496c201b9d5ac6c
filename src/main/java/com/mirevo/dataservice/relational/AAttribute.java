package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * Common part of the attributes: the alias name and the read-only flag.
 */
public abstract class AAttribute implements JAttribute
{
	protected String aliasName;

	protected boolean readOnlyFlag;

	private boolean caseSensitive = true;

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
	 * Attributes compare their values case-sensitively unless set otherwise.
	 */
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	/**
	 * An attribute carries no encoding of its own: 0, the start value of a data
	 * field's encoding.
	 */
	public int getFromEncoding()
	{
		return 0;
	}

	/**
	 * No conversion: -1, as for a data field whose encodings are not set.
	 */
	public int getToEncoding()
	{
		return -1;
	}

	public int getUseEncodingType()
	{
		return -1;
	}
}
