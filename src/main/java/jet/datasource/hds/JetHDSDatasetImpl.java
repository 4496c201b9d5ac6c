/*
 * Serves XML data as a hierarchical dataset by wrapping an XMLDataFilter, which parses the table's
 * source inside its own constructor, and keeping that filter's content handler. next(path) asks
 * the handler to fetch data for a path, and each typed getter reads a column by index from the
 * handler's current processor. Getters therefore read whatever state the latest fetch left in that
 * processor, wasNull reports on that processor, and close clears the handler.
 */
package jet.datasource.hds;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSDatasetImpl implements JRHierarchicalDataset {
	XMLDataFilter xFlt = null;
	UFakeHDSTable root = null;
	DataHandler fxd = null;

	/**
	 * Building the filter parses the whole source, so any parse or setup failure surfaces here as
	 * JRUserDataSourceException; the cast relies on the handler XMLDataFilter installed.
	 */
	public JetHDSDatasetImpl(UFakeHDSTable root) throws JRUserDataSourceException {
		this.root = root;
		xFlt = new XMLDataFilter(root);
		fxd = (DataHandler) xFlt.getContentHandler();
	}

	public JRHierarchicalDatasetMetaData getMetaData() {
		return new JetHDSMetaDataImpl(root);
	}

	public boolean next(String strPath) {
		return fxd.fetchData(strPath);
	}

	public boolean getBoolean(int iIndex) {
		return fxd.getProc().getBooleanValue(iIndex);
	}

	/**
	 * Binary columns are not served: getBytes and getBinaryStream both return null.
	 */
	public byte[] getBytes(int iIndex) {
		return null;
	}

	public byte getByte(int iIndex) {
		return fxd.getProc().getByteValue(iIndex);
	}

	public short getShort(int iIndex) {
		return fxd.getProc().getShortValue(iIndex);
	}

	public int getInt(int iIndex) {
		return fxd.getProc().getIntValue(iIndex);
	}

	public long getLong(int iIndex) {
		return fxd.getProc().getLongValue(iIndex);
	}

	public float getFloat(int iIndex) {
		return fxd.getProc().getFloatValue(iIndex);
	}

	public double getDouble(int iIndex) {
		return fxd.getProc().getDoubleValue(iIndex);
	}

	public BigDecimal getBigDecimal(int iIndex) {
		return fxd.getProc().getBigDecimalValue(iIndex);
	}

	public Date getDate(int iIndex) {
		return fxd.getProc().getDateValue(iIndex);
	}

	public Time getTime(int iIndex) {
		return fxd.getProc().getTimeValue(iIndex);
	}

	public Timestamp getTimestamp(int iIndex) {
		return fxd.getProc().getTimestampValue(iIndex);
	}

	public String getString(int iIndex) {
		return fxd.getProc().getStringValue(iIndex);
	}

	public Array getArray(int iIndex) {
		return fxd.getProc().getArrayValue(iIndex);
	}

	/**
	 * Checked after a getter, in the JDBC style, to learn whether the value just read stood for
	 * null.
	 */
	public boolean wasNull() {
		return fxd.getProc().isNull();
	}

	public InputStream getBinaryStream(int iIndex) {
		return null;
	}

	public void close() {
		fxd.clear();
	}

}
