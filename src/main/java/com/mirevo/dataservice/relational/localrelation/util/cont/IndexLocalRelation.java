/*
 * Wraps a relation cursor so that a join or lookup can search one chosen column, either through a
 * sorted LocalIndex kept per name or by scanning rows. The constructor opens the cursor from the
 * given relation data and fixes the row count. Callers pick the search column with
 * setDefaultSearchColumn, which also selects the index stored under that column's name. The find
 * and getTarget methods then read from that index when the column is indexed, and from the
 * cursor's current row otherwise. Plain cell getters and cursor moves always go to the underlying
 * cursor.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IndexRelation;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.Comparator;
import jet.export.util.IntArrayList;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import jet.dataengine.api.DSException;

/**
 * Indexes, their column numbers and their type codes are kept in three maps under the same name
 * key. indexedColumns holds the bare column numbers, and hasIndexed(int) checks that list. The
 * index path is taken by column number but the index is found by name, so an index must be stored
 * under its column's name for setDefaultSearchColumn to make it current.
 */
public class IndexLocalRelation extends IndexRelation {
	/**
	 * Kept as passed to the constructor and forwarded to LocalIndex.getSortedInstance. While it is
	 * -1, findNull scans rows even when the search column is indexed.
	 */
	private int indexMode = -1;
	private HashMap indexes;
	private HashMap indexTypes;
	private HashMap indexColumns;
	private LocalIndex currentIndex;
	private IntArrayList indexedColumns;
	/**
	 * Used for the name-to-number lookups and for the search column's data type. createIndex and
	 * fillIndex read column types from the cursor's own metadata.
	 */
	private JRelationMetaData metaData;
	private ARelation dataSource;
	/**
	 * 1-based column number, left at 0 until a default search column is set.
	 */
	private int searchColumn;
	/**
	 * Read once in the constructor, so size() keeps returning that value even after indexes are
	 * added or cleared.
	 */
	private int rowCount;
	private String searchColumnName;

	private DataTyper dataTyper;

	public IndexLocalRelation(IRelationData ldS, int indexMode)
			throws DSException {
		super(ldS.getName(), ldS);
		this.indexMode = indexMode;
		// The cursor that every row read and move in this class goes through.
		dataSource = ldS.createRelation();
		rowCount = dataSource.size();

		indexes = new HashMap();
		indexColumns = new HashMap();
		indexTypes = new HashMap();
		// Starts with capacity 10. The list can still grow past that.
		indexedColumns = new IntArrayList(10);
		metaData = new RelationMetaData(ldS.getMetaData());

	}

	/**
	 * Only getCompatibleObject reads this, so it must be set before findObject scans rows.
	 */
	public void setDataTyper(DataTyper dataTyper) {
		this.dataTyper = dataTyper;
	}

	@Override
	public void close() throws DSException {
		destroyAllIndexes();
		dataSource.close();
		this.realData.close();
	}

	/**
	 * Reads currentIndex with no check, so a current index must have been chosen first.
	 */
	public RowIDChain getIndexPositions() {
		return currentIndex.getPositions();
	}

	@Override
	public boolean hasIndexed(String indexName) {
		if (indexes == null)
			return false;
		return indexes.keySet().contains(indexName);
	}

	@Override
	public boolean hasIndexed(int col) {
		if (indexedColumns == null)
			return false;
		return indexedColumns.contains(col);
	}

	@Override
	public boolean hasIndexInDefaultCol() {
		return indexedColumns.contains(searchColumn);
	}

	@Override
	public void buildOriginalIndex(String name) throws DSException {
	}

	@Override
	public void buildSortedIndex(String name) throws DSException {

	}

	/**
	 * Registers an empty sorted index under name and records its column and type code. The index
	 * receives no rows here; fillIndex is what adds entries.
	 */
	private void createIndex(String name, int col) throws DSException {
		int type = dataSource.getMetaData().getColumnType(col);
		this.indexes.put(name, LocalIndex.getSortedInstance(name, type,
				indexMode));
		indexColumns.put(name, new Integer(col));
		indexTypes.put(name, new Integer(type));
		indexedColumns.add(col);
	}

	/**
	 * Columns are 1-based. For a metadata with columns "ID","NAME", a name of "NAME" returns 2.
	 * The first match wins if names repeat, and -1 means no match.
	 */
	private int findColumnIndex(String name) throws DSException {
		for (int i = 0; i < this.metaData.getColumnCount(); i++) {
			if (name.equals(this.metaData.getColumnName(i + 1))) {
				return i + 1;
			}
		}
		return -1;
	}

	@SuppressWarnings("unused")
	private boolean isIndexable(int col) throws DSException {
		return SortedLocalIndex.canIndexing(this.metaData.getColumnType(col));
	}

	@SuppressWarnings("unused")
	private void fillIndex(String name, int col) throws DSException {
		int colType = dataSource.getMetaData().getColumnType(col);
		LocalIndex index = (LocalIndex) indexes.get(name);
		while (dataSource.next()) {
			// The stored position is the cursor's row ID, not a loop counter, so index hits map
			// back to cursor rows.
			int rowPos = dataSource.getCurrentRowID();
			// JDBC type codes
			switch (colType) {
			case 4: // INTEGER
				int iInt = dataSource.getInt(col);
				// wasNull must be read right after the getter, since it only reports on the last
				// value read.
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Integer(iInt), rowPos);
				break;
			case 5: // SMALLINT
				short iShort = dataSource.getShort(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Integer(iShort), rowPos);
				break;
			case -5: // BIGINT
				long iLong = dataSource.getLong(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Long(iLong), rowPos);
				break;
			case 6: // FLOAT
				float iFloat = dataSource.getFloat(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Float(iFloat), rowPos);
				break;
			case 8: // DOUBLE
				double iDouble = dataSource.getDouble(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Double(iDouble), rowPos);
				break;
			case -6: // TINYINT
				byte iByte = dataSource.getByte(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(new Integer(iByte), rowPos);
				break;
			case 91: // DATE
				Date iDate = dataSource.getDate(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(iDate, rowPos);
				break;
			case 92: // TIME
				Time iTime = dataSource.getTime(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(iTime, rowPos);
				break;
			case 93: // TIMESTAMP
				Timestamp iTimestamp = dataSource.getTimestamp(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(iTimestamp, rowPos);
				break;
			case 12: // VARCHAR
				String iString = dataSource.getString(col);
				if (dataSource.wasNull())
					index.putNull(rowPos);
				else
					index.put(iString, rowPos);
				break;
			default:
				// The message carries the index name, not the column type.
				throw new UnsupportedOperationException(
						"Unsupport data type for building index: " + name);
			}
		}
	}

	public ARelation getDataSource() {
		return dataSource;
	}

	/**
	 * Returns a one-element array holding this relation.
	 */
	public IndexLocalRelation[] getReference() {
		return new IndexLocalRelation[] { this };
	}

	@Override
	public int size() {
		return rowCount;
	}

	/**
	 * The cell getters below read the cursor's current row directly and never look at an index
	 * position.
	 */
	@Override
	public Blob getBlob(int col) throws DSException {
		return dataSource.getBlob(col);
	}

	@Override
	public Blob getBlob(String name) throws DSException {
		return dataSource.getBlob(name);
	}

	@Override
	public boolean getBoolean(int col) throws DSException {
		return dataSource.getBoolean(col);
	}

	@Override
	public boolean getBoolean(String name) throws DSException {
		return dataSource.getBoolean(name);
	}

	@Override
	public byte getByte(int col) throws DSException {
		return dataSource.getByte(col);
	}

	@Override
	public byte getByte(String name) throws DSException {
		return dataSource.getByte(name);
	}

	@Override
	public byte[] getBytes(int col) throws DSException {
		return dataSource.getBytes(col);
	}

	@Override
	public byte[] getBytes(String name) throws DSException {
		return dataSource.getBytes(name);
	}

	@Override
	public Clob getClob(int col) throws DSException {
		return dataSource.getClob(col);
	}

	@Override
	public Clob getClob(String name) throws DSException {
		return dataSource.getClob(name);
	}

	@Override
	public short getShort(int col) throws DSException {
		return dataSource.getShort(col);
	}

	@Override
	public short getShort(String name) throws DSException {
		return dataSource.getShort(name);
	}

	/**
	 * Data type of the search column, set by both setDefaultSearchColumn methods.
	 * getCompatibleObject uses it for non-numeric columns, and findNull's parameter of the same
	 * name hides it.
	 */
	int joinColType = 0;

	@Override
	public void setDefaultSearchColumn(String colName) throws DSException {
		boolean colFound = false;
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			if (metaData.getColumnName(i + 1).equals(colName)) {
				colFound = true;
				searchColumn = i + 1;
				joinColType = metaData.getAttribute(searchColumn)
						.getDataType();
				searchColumnName = colName;
				break;
			}
		}
		if (!colFound) {
			throw new IllegalArgumentException("can not found column : "
					+ colName + " in relation data");
		}
		if (indexes != null) {
			currentIndex = (LocalIndex) indexes.get(searchColumnName);
		}

	}

	@Override
	public void setDefaultSearchColumn(int colIdx) throws DSException {
		this.searchColumn = colIdx;
		joinColType = metaData.getAttribute(searchColumn).getDataType();
		searchColumnName = metaData.getColumnName(colIdx);
		this.currentIndex = (SortedLocalIndex) indexes.get(searchColumnName);
	}

	/**
	 * Gives the search column's current value in a form that is compared against the probe value
	 * during findObject's scan. When the data typer reports a numeric type, the raw value is
	 * rendered as a string and parsed again. For example, Integer 42 becomes "42" and then Long 42
	 * when the typer says BIGINT. Other numeric codes give null.
	 */
	public Object getCompatibleObject() throws DSException {
		Object obj = null;
		int indexColType = dataTyper.getDataType();
		if (Types.isNumeric(indexColType)) {
			// numeric values are converted through their string form
			obj = dataSource.getObject(searchColumn);
			if (obj == null)
				return null;
			obj = obj.toString();
			switch (indexColType) {
			case -5: // BIGINT
				return Long.valueOf((String) obj);
			case 3: // DECIMAL
				return new BigDecimal((String) obj);
			case 8: // DOUBLE
				return Double.valueOf((String) obj);
			default:
				return null;
			}
		}
		// Non-numeric types are chosen by the search column's own type, not the typer's. Date,
		// time and timestamp values are all turned into java.sql.Timestamp built from their
		// milliseconds.
		switch (this.joinColType) {
		case 12: // VARCHAR
			return dataSource.getString(searchColumn);
		case 91: // DATE
			Date dt = dataSource.getDate(searchColumn);
			return dt == null ? null : new java.sql.Timestamp(dt.getTime());
		case 92: // TIME
			Time tm = dataSource.getTime(searchColumn);
			return tm == null ? null : new java.sql.Timestamp(tm.getTime());
		case 93: // TIMESTAMP
			Timestamp ts = dataSource.getTimestamp(searchColumn);
			return ts == null ? null : new java.sql.Timestamp(ts.getTime());
		default:
			throw new IllegalArgumentException("join column data type not supported");

		}

	}

	@Override
	public boolean wasNull() throws DSException {
		return dataSource.wasNull();
	}

	@Override
	public void destroyIndex(String indexName) {
		indexes.remove(indexName);
	}

	@Override
	public void destroyAllIndexes() {
		SortedLocalIndex index = null;
		Iterator iterator = indexes.keySet().iterator();
		while (iterator.hasNext()) {
			index = (SortedLocalIndex) indexes.get(iterator.next());
			index.clear();
		}
		indexes.clear();
	}

	@Override
	public boolean findLong(Long value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		long sValue;
		while (dataSource.next()) {
			sValue = dataSource.getLong(searchColumn);
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value.longValue(), fOperator, sValue))
				return true;
		}
		return false;
	}

	@Override
	public boolean findInt(Integer value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		int sValue;
		while (dataSource.next()) {
			sValue = dataSource.getInt(searchColumn);
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value.intValue(), fOperator, sValue))
				return true;
		}
		return false;
	}

	@Override
	public boolean findFloat(Float value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		float sValue;
		while (dataSource.next()) {
			sValue = dataSource.getFloat(searchColumn);
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value.floatValue(), fOperator, sValue))
				return true;
		}
		return false;
	}

	@Override
	public boolean findDouble(Double value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		double sValue;
		while (dataSource.next()) {
			sValue = dataSource.getDouble(searchColumn);
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value.doubleValue(), fOperator, sValue))
				return true;
		}
		return false;
	}

	@Override
	public boolean findString(String value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		String sValue = null;
		while (dataSource.next()) {
			sValue = dataSource.getString(searchColumn);
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value, fOperator, sValue))
				return true;
		}
		return false;
	}

	@Override
	public boolean findObject(Object value, int fOperator) throws DSException {
		if (hasIndexed(searchColumn))
			return currentIndex.find(value, fOperator);
		Object obj = null;
		while (dataSource.next()) {
			obj = getCompatibleObject();
			if (dataSource.wasNull())
				continue;
			if (Comparator.compare(value, fOperator, obj))
				return true;
		}
		return false;
	}

	@Override
	public boolean findNull(int joinColType) throws DSException {
		if (hasIndexed(searchColumn) && indexMode != -1) {
			return currentIndex.hasNull();
		} else {
			while (dataSource.next()) {
				switch (joinColType) {
				case 4: // INTEGER
					dataSource.getInt(searchColumn);
					break;
				case 5: // SMALLINT
					dataSource.getShort(searchColumn);
					break;
				case -5: // BIGINT
					dataSource.getLong(searchColumn);
					break;
				case 6: // FLOAT
					dataSource.getFloat(searchColumn);
					break;
				case 8: // DOUBLE
					dataSource.getDouble(searchColumn);
					break;
				case -6: // TINYINT
					dataSource.getByte(searchColumn);
					break;
				case 91: // DATE
					dataSource.getDate(searchColumn);
					break;
				case 92: // TIME
					dataSource.getTime(searchColumn);
					break;
				case 93: // TIMESTAMP
					dataSource.getTimestamp(searchColumn);
					break;
				case 12: // VARCHAR
					dataSource.getString(searchColumn);
					break;
				case 3: // DECIMAL
					dataSource.getBigDecimal(searchColumn);
					break;
				default:
					// The message shows the column number, not the unsupported type.
					throw new UnsupportedOperationException(
							"data types not support for findNull: "
									+ searchColumn);
				}
				if (dataSource.wasNull()) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void setDefaultIndex(String indexName) throws DSException {
		if (!this.hasIndexed(indexName)) {
			throw new IllegalStateException(
					"no such index in indexContainer, named: " + indexName);
		}
		currentIndex = (SortedLocalIndex) indexes.get(indexName);
	}

	@Override
	public void setDefaultIndex(int colIdx) throws DSException {
		if (indexedColumns.contains(colIdx)) {
			currentIndex = (SortedLocalIndex) indexes.get(metaData
					.getColumnName(colIdx));
		}
	}

	@Override
	public Long getTargetLong() throws DSException {
		return hasIndexed(searchColumn) ? (Long) currentIndex.getValue()
				: new Long(dataSource.getLong(searchColumn));
	}

	@Override
	public Integer getTargetByteInt() throws DSException {
		return hasIndexed(searchColumn) ? (Integer) currentIndex.getValue()
				: new Integer(dataSource.getByte(searchColumn));
	}

	@Override
	public Integer getTargetShortInt() throws DSException {
		return hasIndexed(searchColumn) ? (Integer) currentIndex.getValue()
				: new Integer(dataSource.getShort(searchColumn));
	}

	@Override
	public Integer getTargetInt() throws DSException {
		return hasIndexed(searchColumn) ? (Integer) currentIndex.getValue()
				: new Integer(dataSource.getInt(searchColumn));
	}

	@Override
	public Float getTargetFloat() throws DSException {
		return hasIndexed(searchColumn) ? (Float) currentIndex.getValue()
				: new Float(dataSource.getFloat(searchColumn));
	}

	@Override
	public Double getTargetDouble() throws DSException {
		return hasIndexed(searchColumn) ? (Double) currentIndex.getValue()
				: new Double(dataSource.getDouble(searchColumn));
	}

	@Override
	public Date getTargetDate() throws DSException {
		return hasIndexed(searchColumn) ? (Date) currentIndex.getValue()
				: dataSource.getDate(searchColumn);
	}

	@Override
	public Time getTargetTime() throws DSException {
		return hasIndexed(searchColumn) ? (Time) currentIndex.getValue()
				: dataSource.getTime(searchColumn);
	}

	@Override
	public Timestamp getTargetTimestamp() throws DSException {
		return hasIndexed(searchColumn) ? (Timestamp) currentIndex.getValue()
				: dataSource.getTimestamp(searchColumn);
	}

	@Override
	public String getTargetString() throws DSException {
		return hasIndexed(searchColumn) ? (String) currentIndex.getValue()
				: dataSource.getString(searchColumn);
	}

	@Override
	public Object getTargetObject() throws DSException {
		return hasIndexed(searchColumn) ? currentIndex.getValue() : dataSource
				.getObject(searchColumn);
	}

	@Override
	public boolean next() throws DSException {
		return dataSource.next();
	}

	@Override
	public boolean isAfterLast() throws DSException {
		return dataSource.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws DSException {
		return dataSource.isBeforeFirst();
	}

	@Override
	public boolean isFirst() throws DSException {
		return dataSource.isFirst();
	}

	@Override
	public boolean isLast() throws DSException {
		return dataSource.isLast();
	}

	@Override
	public boolean last() throws DSException {
		return dataSource.last();
	}

	@Override
	public boolean previous() throws DSException {
		return dataSource.previous();
	}

	@Override
	public boolean relative(int rows) throws DSException {
		return dataSource.relative(rows);
	}

	@Override
	public void afterLast() throws DSException {
		dataSource.afterLast();
	}

	/**
	 * Moves only the index. Cursor getters stay on whatever row the cursor was on.
	 */
	public boolean indexNext() throws DSException {
		return hasIndexed(searchColumn) ? currentIndex.next() : false;
	}

	@Override
	public void beforeFirst() throws DSException {
		if (hasIndexed(searchColumn))
			currentIndex.beforeFirst();
		dataSource.beforeFirst();
	}

	@Override
	public boolean first() throws DSException {
		return dataSource.first();
	}

	@Override
	public void setPosition(long position) throws DSException {
		dataSource.setPosition(position);
	}

	@Override
	public long getPosition() throws DSException {
		return hasIndexInDefaultCol() ? currentIndex.getPosition()
				: dataSource.getPosition();
	}

	@Override
	public long getIndexPosition() {
		return currentIndex.getPosition();
	}

	@Override
	public JRelation getRelation(String col) throws DSException {
		return dataSource.getRelation(col);
	}

	@Override
	public JRelation getRelation(int col) throws DSException {
		return dataSource.getRelation(col);
	}

	@Override
	public BigDecimal getBigDecimal(int col) throws DSException {
		return dataSource.getBigDecimal(col);
	}

	@Override
	public BigDecimal getBigDecimal(String name) throws DSException {
		return dataSource.getBigDecimal(name);
	}

	@Override
	public InputStream getBinaryStream(int col) throws DSException {
		return dataSource.getBinaryStream(col);
	}

	@Override
	public InputStream getBinaryStream(String name) throws DSException {
		return dataSource.getBinaryStream(name);
	}

	@Override
	public Date getDate(int col) throws DSException {
		return dataSource.getDate(col);
	}

	@Override
	public Date getDate(String name) throws DSException {
		return dataSource.getDate(name);
	}

	@Override
	public double getDouble(int col) throws DSException {
		return dataSource.getDouble(col);
	}

	@Override
	public double getDouble(String name) throws DSException {
		return dataSource.getDouble(name);
	}

	@Override
	public float getFloat(int col) throws DSException {
		return dataSource.getFloat(col);
	}

	@Override
	public float getFloat(String name) throws DSException {
		return dataSource.getFloat(name);
	}

	@Override
	public int getInt(int col) throws DSException {
		return dataSource.getInt(col);
	}

	@Override
	public int getInt(String name) throws DSException {
		return dataSource.getInt(name);
	}

	@Override
	public long getLong(int col) throws DSException {
		return dataSource.getLong(col);
	}

	@Override
	public long getLong(String name) throws DSException {
		return dataSource.getLong(name);
	}

	@Override
	public Object getObject(int col) throws DSException {
		return dataSource.getObject(col);
	}

	@Override
	public Object getObject(String name) throws DSException {
		return dataSource.getObject(name);
	}

	@Override
	public String getString(int col) throws DSException {
		return dataSource.getString(col);
	}

	@Override
	public String getString(String name) throws DSException {
		return dataSource.getString(name);
	}

	@Override
	public Time getTime(int col) throws DSException {
		return dataSource.getTime(col);
	}

	@Override
	public Time getTime(String name) throws DSException {
		return dataSource.getTime(name);
	}

	@Override
	public Time getTime(int col, Calendar cal) throws DSException {
		return dataSource.getTime(col, cal);
	}

	@Override
	public Time getTime(String name, Calendar cal) throws DSException {
		return dataSource.getTime(name, cal);
	}

	@Override
	public Timestamp getTimestamp(int col) throws DSException {
		return dataSource.getTimestamp(col);
	}

	@Override
	public Timestamp getTimestamp(String name) throws DSException {
		return dataSource.getTimestamp(name);
	}

	@Override
	public IRelationData getRelationData(String name) throws DSException {
		return dataSource.getRelationData(name);
	}

	@Override
	public IRelationData getRelationData(int col) throws DSException {
		return dataSource.getRelationData(col);
	}

	@Override
	public Array getArray(int col) throws DSException {
		return dataSource.getArray(col);
	}

	@Override
	public Array getArray(String colName) throws DSException {
		return dataSource.getArray(colName);
	}
	@Override
	public int getCurrentRowID() throws DSException{
		return dataSource.getCurrentRowID();
	}
	@Override
	public int getType() throws DSException{
		return 201326599;
	}
}
