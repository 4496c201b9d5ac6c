/*
 * Describes a column as shared by data fields and field mappings. It covers names, a type code
 * with size information, flags, text encodings, the array element type and an optional constant
 * value. Only the alias, case sensitivity, base type and constant can be set through this
 * interface.
 */
package com.mirevo.dataservice.api.schema.relational;

/**
 * An attribute (column) of a relation: its name, alias and type information.
 * The data type is one of the com.mirevo.api.datatypes.Types constants.
 */
public interface JAttribute
{
	public String getAttributeName();

	/**
	 * The alias is the name the attribute is known by in a relation; it defaults
	 * to the attribute name.
	 */
	public String getAliasName();

	public void setAliasName(String aliasName);

	/**
	 * Read together with getPrecision, getScale and getLength.
	 */
	public int getDataType();

	public int getPrecision();

	public int getScale();

	public int getLength();

	public boolean isCurrency();

	/**
	 * @return one of the java.sql.ResultSetMetaData nullability constants
	 */
	public int isNullable();

	public boolean isReadOnly();

	public boolean isCaseSensitive();

	public void setCaseSensitive(boolean caseSensitive);

	/**
	 * The encoding the attribute's text values are stored in.
	 */
	public int getFromEncoding();

	/**
	 * The encoding the values are converted to, -1 for none.
	 */
	public int getToEncoding();

	/**
	 * 0 to encode automatically, 1 to encode, -1 (or any other value) for no
	 * encoding.
	 */
	public int getUseEncodingType();

	/**
	 * The element type of an array attribute (data type 2003).
	 */
	public int getBaseType();

	public void setBaseType(int baseType);

	public boolean isConstant();

	/**
	 * Returns a plain Object, so callers cast it according to getDataType.
	 */
	public Object getConstant();

	public void setConstant(Object obj);

	public void dump();
}
