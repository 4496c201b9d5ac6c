package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import jet.dataengine.util.DSLog;

/**
 * <p>An attribute (column) of a relation </p>
 *
 */

public class Attribute extends AAttribute implements Serializable, Externalizable
{
	private static final long serialVersionUID = 950644507088918394L;
	private static String indentName = "Attribute";
	/**
	 * Set by the field initializer on every construction, including the no-arg path used by
	 * readExternal. It is never part of the written form.
	 */
	private DSLog logger = DSLog.getDSLog(getClass().getName());
	private String name;
	private int dataType;
	private int precision;
	private int scale;
	private int length;
	private int nullable;
	private boolean isCurrency;
	//element type of an array attribute
	private int baseType = Integer.MIN_VALUE;
	private int hashCode;
	private boolean isConstant;

	private Object constant;

	/**
	 * Externalizable needs a public no-arg constructor. It builds an empty instance and then calls
	 * readExternal to fill it.
	 */
	public Attribute()
	{

	}

	/**
	 * The constructor of Attribute
	 * 
	 * @param name String, the name of attribute
	 * @param dataType int, the dataType of attribute
	 * @param precision int, the precision of attribute(number type)
	 * @param scale int, the scale of attribute(number type)
	 * @param length int, the length of attribute
	 * @param isCurrency boolean, whether or not currency
	 */

	public Attribute(String name,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency)
	{
		// The alias defaults to the name, and the attribute is read-only unless a later
		// constructor overrides it.
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.nullable = nullable;
		this.isCurrency = isCurrency;
		this.aliasName = name;
		this.readOnlyFlag = true;
	}

	public Attribute(String name,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency,
			boolean readOnlyFlag)
	{
		this(name,
				dataType,
				precision,
				scale,
				length,
				nullable,
				isCurrency);

		this.readOnlyFlag = readOnlyFlag;
	}

	public Attribute(String name,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency,
			boolean readOnlyFlag,
			boolean isConstant)
	{
		this(name,
				dataType,
				precision,
				scale,
				length,
				nullable,
				isCurrency,
				readOnlyFlag);

		this.isConstant = isConstant;
	}

	public Attribute(String name,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency,
			boolean readOnlyFlag,
			int baseType)
	{
		// This chains to the seven-argument form, so readOnlyFlag is set once more here, after the
		// default of true.
		this(name,
				dataType,
				precision,
				scale,
				length,
				nullable,
				isCurrency);

		this.readOnlyFlag = readOnlyFlag;
		this.baseType = baseType;
	}

	public Attribute(String name,
			String aliasName,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency)
	{
		this(name,
				dataType,
				precision,
				scale,
				length,
				nullable,
				isCurrency);
		this.aliasName = aliasName;
	}

	public Attribute(String name,
			String aliasName,
			int dataType,
			int precision,
			int scale,
			int length,
			int nullable,
			boolean isCurrency,
			boolean readOnlyFlag)
	{
		this(name,
				dataType,
				precision,
				scale,
				length,
				nullable,
				isCurrency);
		this.aliasName = aliasName;
		this.readOnlyFlag = readOnlyFlag;
	}

	/**
	 * Copies every property from the source. baseType is taken only for type 2003; for other types
	 * it stays Integer.MIN_VALUE.
	 */
	public Attribute(JAttribute attr)
	{
		this.name = attr.getAttributeName();
		this.dataType = attr.getDataType();
		this.precision = attr.getPrecision();
		this.scale = attr.getScale();
		this.length = attr.getLength();
		this.nullable = attr.isNullable();
		this.isCurrency = attr.isCurrency();
		this.aliasName = attr.getAliasName();
		this.readOnlyFlag = attr.isReadOnly();
		this.isConstant = attr.isConstant();

		if (attr.getDataType() == Types.ARRAY)
			this.baseType = attr.getBaseType();

	}




	/**
	 * Get the attribute name
	 * 
	 * @return String, the name of attribute
	 */

	public String getAttributeName()
	{
		return name;
	}

	/**
	 * Get the dataType of attribute, the value is a const int(Types)
	 * 
	 * @return int, the dataType of attribute
	 */

	public int getDataType()
	{
		return dataType;
	}

	/**
	 * Get the precision of attribute(number type)
	 * 
	 * @return int, precision
	 */

	public int getPrecision()
	{
		return precision;
	}

	/**
	 * Get the scale of attribute(number type)
	 * 
	 * @return int, scale
	 */

	public int getScale()
	{
		return scale;
	}

	/**
	 * Get the length of attribute
	 * 
	 * @return int, the length
	 */

	public int getLength()
	{
		return length;
	}

	/**
	 * Determine the attribute is currency type or not
	 * 
	 * @return boolean, whether or not currency type, "true" stands true
	 */

	public boolean isCurrency()
	{
		return isCurrency;
	}

	public int isNullable()
	{
		return nullable;
	}

	/**
	 * Dump the all information of a attribute
	 */
	public void dump()
	{
		logger.debug("Begin Attribute");
		// indent and deIndent use the same name, so the two calls must stay paired.
		logger.indent(indentName);
		logger.debug("Attribute Name: " + name);
		logger.debug("Alias Name: " + aliasName);
		logger.debug("dataType: " + Types.getDataTypeName(dataType));
		logger.debug("precision: " + precision);
		logger.debug("scale: " + scale);

		logger.debug("nullable: " + nullable);
		logger.debug("scale: " + scale);
		logger.debug("isCurrency: " + isCurrency);
		logger.debug("isConstant: " + isConstant);
		logger.deIndent(indentName);
		logger.debug("End Attribute");
	}

	@Override
	public int getBaseType()
	{
		// The assert runs only when assertions are enabled. Without them a non-array attribute
		// returns baseType, which is Integer.MIN_VALUE unless setBaseType was called.
		assert (this.dataType == Types.ARRAY):"this is not a array!";
		return baseType;
	}

	@Override
	public void setBaseType(int baseType)
	{
		this.baseType = baseType;
	}

	/**
	 * To string
	 * 
	 * @return String, attribute info
	 */
	public String toString()
	{
		return new StringBuffer()
			.append("attributeName:[")
			.append(getAttributeName())
			.append("]")
			.append(" aliasName: [")
			.append(getAliasName())
			.append("]")
			.append(" / innerDataType:[")
			.append(getDataType())
			.append("] / [")
			.append(Types.getDataTypeName(getDataType()))
			.append("]")
			.toString();
	}

	@Override
	public int hashCode()
	{
		// The hash is computed once and cached. A hash that works out to 0 is recomputed on every
		// call. The name, type, precision, scale, nullability and flags must not change after the
		// first call.
		if (hashCode == 0)
		{
			hashCode = 17;

			hashCode = 37 * hashCode + getAttributeName().hashCode();
			hashCode = 37 * hashCode + getDataType();
			hashCode = 37 * hashCode + getPrecision();
			hashCode = 37 * hashCode + getScale();
			hashCode = 37 * hashCode + isNullable();
			hashCode = 37 * hashCode + (isCurrency() ? 1 : 0);
			hashCode = 37 * hashCode + (isConstant() ? 1 : 0);
		}

		return hashCode;
	}

	@Override
	public boolean equals(Object obj)
	{

		if (obj == null)
		{
			// object is not instantiated
			return false;
		}

		if (this == obj)
		{
			// same instance
			return true;
		}

		// Any JAttribute implementation can compare equal. Length, alias, base type and the
		// constant value take no part in the comparison.
		if (obj instanceof JAttribute)
		{
			JAttribute otherAttr = (JAttribute) obj;
			// check all supported properties
			return (this.name.equals(otherAttr.getAttributeName())
					&& this.dataType == otherAttr.getDataType()
					&& this.precision == otherAttr.getPrecision()
					&& this.scale == otherAttr.getScale()
					&& this.nullable == otherAttr.isNullable()

					&& this.isCurrency == otherAttr.isCurrency() && this.isConstant == otherAttr.isConstant());

		}

		return false;
	}

	public boolean isConstant()
	{
		return isConstant;
	}

	public Object getConstant()
	{
		return constant;
	}

	public void setConstant(Object obj)
	{
		this.constant = obj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The fields must be read in exactly the order writeExternal writes them. The constant is
		// not in the stream, so it stays null after reading.
		name = (String) in.readObject();
		dataType = in.readInt();
		precision = in.readInt();
		scale = in.readInt();
		length = in.readInt();
		nullable = in.readInt();
		isCurrency = in.readBoolean();
		aliasName = (String) in.readObject();
		readOnlyFlag = in.readBoolean();
		isConstant = in.readBoolean();
		baseType = in.readInt();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(name);
		out.writeInt(dataType);
		out.writeInt(precision);
		out.writeInt(scale);
		out.writeInt(length);
		out.writeInt(nullable);
		out.writeBoolean(isCurrency);
		out.writeObject(aliasName);
		out.writeBoolean(readOnlyFlag);
		out.writeBoolean(isConstant);
		out.writeInt(baseType);
	}

}
