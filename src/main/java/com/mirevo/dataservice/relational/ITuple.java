package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A ITuple holds a data record of a relation or a query result set. A relation
 * or a query result set ( of the type QDataSet ) has a MetaData that can return
 * information about the attributes of the records: including name, type,
 * precision, size, etc.
 *
 * The ITuple conaining the data is populated when a record is being asked. The
 * init() method of the ITuple is called after a record is acquired. The
 * operation can be healthly finished with the following steps:
 *
 * <PRE>
 * ITuple tuple = relation.createTuple(); tuple.init(recordPosition); //
 * recordPosition is the 1-based record number in the * relation or query data
 * set. // Get the value of an int member in the tuple ⁞ int intv =
 * tuple.getInt(member); ⁞ </PRE>
 *
 * A null value of an attribute for a JRelationalDSO may be replaced by a
 * default value for the associated data type initially. Method /see
 * com.mirevo.dataservice.schema.relational.JRelation#setNullReplacement
 * setNullReplacement method in JRelation may be used for changing the value.
 * For example, an integer attribute of a relation that has null value initially
 * may be replaced by an integer with the value 0 so that the attribute will now
 * have a value rather than null.
 *
 * The null replacement is valid only during the period that a relation is
 * opened. When the data source is re-open, the default null replacement setting
 * ( the null replacement information stored in the JRelationalDSO schema object
 * representation ) will take effect again.
 */

public interface ITuple {

	/**
	 * Initialize the tuple with the specified tuple position from the table.
	 * 
	 * @param position
	 *            the tuple position of the row. The position is 1-based.
	 */
	void init(int position) throws DSException;

	/**
	 * a value of the specified attribute is null or not.
	 * 
	 * @param member
	 *            the 1-based member of the attribute
	 * 
	 * @return true if the value is null, or false otherwise.
	 */
	boolean isNull(int member) throws DSException;

	/**
	 * was the value of the last member a null value.
	 * 
	 * @return true if the value of the last member is null, or false otherwise.
	 */
	boolean wasNull() throws DSException;

	/**
	 * Close the tuple, freeing all resources it was using.
	 * 
	 * If the ITuple is closed the result is undefined.
	 */
	void close() throws DSException;

	/**
	 * Get the MetaData of the relation or the query result set the tuple
	 * references.
	 * 
	 * @return MetaData the meta data of the relation or the query result set.
	 */
	JRelationMetaData getMetaData() throws DSException;

	/**
	 * Get an attribute value as tje SQL type jet.dataengine.api.DataType.
	 * 
	 * @param index
	 *            the 1-based index of the attribute
	 * @return An integer indicating an SQL type defined by
	 *         jet.dataengine.api.DataTypes or a user defined type defined/found
	 *         from the source currently being processed. It returns
	 *         jet.dataengine.api.DataTypes.NULL if the value is null.
	 */
	int dataType(int index) throws DSException;

	/**
	 * Get an attribute value as a java.math.BigDecimal object.
	 * 
	 * @param index
	 *            the 1-based index of the attribute
	 * @return a java.math.BigDecimal object.
	 */
	BigDecimal getBigDecimal(int index) throws DSException;

	/**
	 * Get an BLOB attribute value. A com.mirevo.api.datatypes.Blob object returned.
	 * 
	 * @param index
	 *            the 1-based index of the attribute
	 */
	Blob getBlob(int index) throws DSException;

	/**
	 * Get an attribute value as a boolean.
	 * 
	 * @param index
	 *            the 1-based index of the attribute
	 * @return a boolean value.
	 */
	boolean getBoolean(int index) throws DSException;

	/**
	 * Get an attribute value as a byte.
	 * 
	 * @return a byte value.
	 */
	byte getByte(int index) throws DSException;

	/**
	 * Get a byte array as a binary attribute value
	 * 
	 * @return a byte array.
	 */
	byte[] getBytes(int index) throws DSException;

	/**
	 * Get a CLOB attribute value.
	 */
	Clob getClob(int index) throws DSException;

	/**
	 * Get an attribute value as a date value.
	 * 
	 * @return a com.mirevo.api.datatypes.Date object. The time part is set to zero
	 *         for normalizing the time.
	 */
	Date getDate(int index) throws DSException;

	/**
	 * Get an attribute value as a double.
	 * 
	 * @return a double value.
	 */
	double getDouble(int index) throws DSException;

	/**
	 * Get an attribute value as a float.
	 * 
	 * @return a float value.
	 */
	float getFloat(int index) throws DSException;

	/**
	 * Get an attribute value as an integer.
	 * 
	 * @return an int value.
	 */
	int getInt(int index) throws DSException;

	/**
	 * Get an attribute value as a long integer.
	 * 
	 * @return a long value.
	 */
	long getLong(int index) throws DSException;

	/**
	 * Get an attribute value as an opaque object.
	 * 
	 * @return an object.
	 */
	Object getObject(int index) throws DSException;

	/**
	 * Get an attribute value as a short integer.
	 * 
	 * @return a short value.
	 */
	short getShort(int index) throws DSException;

	/**
	 * Get an attribute value as a String
	 * 
	 * @return a String value.
	 */
	String getString(int index) throws DSException;

	/**
	 * Get an attribute value as a time value.
	 * 
	 * @param index
	 * @return a com.mirevo.api.datatypes.Time object. The date part is set to January
	 *         2, 1970 and the milliseconds part is set to zero for normalizing
	 *         the tims.
	 */
	Time getTime(int index) throws DSException;

	/**
	 * Get an attribute value as a timestamp value.
	 * 
	 * @param index
	 * @return a com.mirevo.api.datatypes.Timestamp object.
	 */
	Timestamp getTimeStamp(int index) throws DSException;

	/**
	 * Get an array attribute value.
	 * 
	 * @param index
	 * @return a com.mirevo.api.datatypes.Array object.
	 */
	Array getArray(int index) throws DSException;

	/**
	 * 
	 * @param index
	 * @return a jet.dataengine.api.RecordDataSet object
	 */
	IRelationData getRelationData(int index) throws DSException;
}
