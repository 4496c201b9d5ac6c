/*
 * Holds a data type code and derives a size from it at construction: each supported code gets a
 * fixed size, or VARIABLE_TYPE_SIZE for decimal, string, binary and structured types. Any other
 * code makes the constructor throw, so every instance carries a supported code.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;

/**
 *  This is a super class of all data type info.
 *  The class provides method to get data type information.
 */
public class DataTypeInfo
{
	protected int dataType = 0;
	private boolean currency = false;
	private boolean nullable = true;
	protected int typeSize;

	/**
	 * Marks types with no fixed size, so check for it before using getTypeSize as a width.
	 */
	public static final int VARIABLE_TYPE_SIZE = -1;

	@SuppressWarnings("unused")
	private DataTypeInfo()
	{
	}

	public DataTypeInfo(int dataType) throws DSException
	{
		this.dataType = dataType;
		// Must run after dataType is assigned, since the switch reads the field; Types.LONG gives
		// 8 and Types.STRING gives -1.
		setTypeSize();

	}

	// Maps the supported data type codes to their storage size; unsupported codes are rejected.
	private void setTypeSize() throws DSException
	{
		switch (dataType)
		{
			case Types.BOOLEAN:
				// BOOLEAN takes 2, the same as SHORT, not 1 like BYTE.
				typeSize = 2;
				break;
			case Types.BYTE:
				typeSize = 1;
				break;
			case Types.SHORT:
				typeSize = 2;
				break;
			case Types.INTEGER:
			case Types.FLOAT:
				typeSize = 4;
				break;
			case Types.LONG:
			case Types.DOUBLE:
				typeSize = 8;
				break;
			case Types.BIGDECIMAL:
				typeSize = VARIABLE_TYPE_SIZE;
				break;

			case Types.BYTES:
			case Types.STRING:
				typeSize = VARIABLE_TYPE_SIZE;
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				typeSize = 8;
				break;

			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
			case Types.CUSTOMER:
			case Types.REFERENCE:
			case Types.RELATION:
				typeSize = VARIABLE_TYPE_SIZE;
				break;

			default:
				// The rejected code goes into the message arguments as a string.
				throw new DSException(2132, new String[] { dataType + "" });
		}
	}

	public boolean isCurrency()
	{
		// Nothing in this class assigns currency, so this returns false.
		return currency;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public String getDataTypeName()
	{
		return Types.getDataTypeName(dataType);
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getTypeSize()
	{
		return typeSize;
	}
}
