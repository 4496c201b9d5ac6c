/*
 * Hierarchical dataset with no rows: next reports no row for any group, wasNull always answers
 * true, and close does nothing.
 */
package jet.dataengine8.dbbuffer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;

public class EmptyHierarchicalDataset implements JRHierarchicalDataset {

	public EmptyHierarchicalDataset() {
	}

	/**
	 * No getter should be reached, since next never succeeds. Each one asserts, which throws
	 * AssertionError only when assertions are enabled, and otherwise returns null, zero or false.
	 */
	public JRHierarchicalDatasetMetaData getMetaData() {
		assert(false);
		return null;
	}

	public boolean next(String groupName) {
		return false;
	}

	public boolean getBoolean(int columnIndex) {
		assert(false);
		return false;
	}

	public byte getByte(int columnIndex) {
		assert(false);
		return 0;
	}

	public byte[] getBytes(int columnIndex) {
		assert(false);
		return null;
	}

	public short getShort(int columnIndex) {
		assert(false);
		return 0;
	}

	public int getInt(int columnIndex) {
		assert(false);
		return 0;
	}

	public long getLong(int columnIndex) {
		assert(false);
		return 0;
	}

	public float getFloat(int columnIndex) {
		assert(false);
		return 0;
	}

	public double getDouble(int columnIndex) {
		assert(false);
		return 0;
	}

	public BigDecimal getBigDecimal(int columnIndex) {
		assert(false);
		return null;
	}

	public Date getDate(int columnIndex) {
		assert(false);
		return null;
	}

	public Time getTime(int columnIndex) {
		assert(false);
		return null;
	}

	public Timestamp getTimestamp(int columnIndex) {
		assert(false);
		return null;
	}

	public String getString(int columnIndex) {
		assert(false);
		return null;
	}

	public Array getArray(int columnIndex) {
		assert(false);
		return null;
	}

	public InputStream getBinaryStream(int columnIndex) {
		assert(false);
		return null;
	}

	/**
	 * Answers true regardless of any earlier call, in line with the getters returning only default
	 * values.
	 */
	public boolean wasNull() {
		return true;
	}

	public void close() {
		
	}

}
