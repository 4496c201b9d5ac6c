/*
 * A cursor over relation data that adds navigation, a name and meta data to the column reads of
 * JRelationAccessor. Columns are read for the current row. A column can also be opened as its own
 * JRelation or IRelationData, so relations can nest. size and getCurrentRowID report as int, while
 * getPosition and getExtent use long.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import java.util.Calendar;
import java.util.Map;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * A cursor over relation data, like java.sql.ResultSet: columns are addressed
 * by 1-based index or by name, and a column may itself hold a relation.
 */
public interface JRelation extends JRelationAccessor
{
	public String getName() throws DSException;

	public JRelationMetaData getMetaData() throws DSException;

	public int findColumn(String columnName) throws DSException;

	public int getType() throws DSException;

	/**
	 * Data of the whole relation; the overloads below give the data of one column.
	 */
	public IRelationData getRelationData() throws DSException;

	public IRelationData getRelationData(String columnName) throws DSException;

	public IRelationData getRelationData(int columnIndex) throws DSException;

	/**
	 * Opens the nested relation held in a column of the current row.
	 */
	public JRelation getRelation(String columnName) throws DSException;

	public JRelation getRelation(int columnIndex) throws DSException;

	public int getCurrentRowID() throws DSException;

	/**
	 * Row count as int; getExtent returns a long instead.
	 */
	public int size() throws DSException;

	public boolean next() throws DSException;

	public boolean previous() throws DSException;

	public boolean first() throws DSException;

	public boolean last() throws DSException;

	public void beforeFirst() throws DSException;

	public void afterLast() throws DSException;

	public boolean isBeforeFirst() throws DSException;

	public boolean isAfterLast() throws DSException;

	public boolean isFirst() throws DSException;

	public boolean isLast() throws DSException;

	/**
	 * Moves by offset rows from the current row; a negative offset moves backward.
	 */
	public boolean relative(int offset) throws DSException;

	public void setPosition(long position) throws DSException;

	public long getPosition() throws DSException;

	public long getExtent() throws DSException;

	public void close() throws DSException;

	public void clearWarnings() throws DSException;

	public void getWarnings() throws DSException;

	public int getFetchDirection() throws DSException;

	/**
	 * A hint for reading rows; it does not change which rows the cursor shows.
	 */
	public void setFetchDirection(int direction) throws DSException;

	public int getFetchSize() throws DSException;

	public void setFetchSize(int rows) throws DSException;

	/**
	 * The Calendar supplies the time zone used to build the value, as in ResultSet.
	 */
	public Date getDate(int i, Calendar cal) throws DSException;

	public Date getDate(String columnName, Calendar cal) throws DSException;

	public Time getTime(int i, Calendar cal) throws DSException;

	public Time getTime(String columnName, Calendar cal) throws DSException;

	public Timestamp getTimestamp(int i, Calendar cal) throws DSException;

	public Timestamp getTimestamp(String columnName, Calendar cal) throws DSException;

	/**
	 * The map relates type names to the classes values are converted to, as in ResultSet.getObject
	 * with a Map.
	 */
	public Object getObject(int i, Map map) throws DSException;

	public Object getObject(String columnName, Map map) throws DSException;
}
