/*
 * Walks the measures of a crosstab as a dimension cursor: the constructor reads the largest
 * aggregate-definition count from the crosstab definition, and next() moves an integer position
 * from -1 up to that count. beforeFirst() puts the position back, and getPosition() reports it.
 * getFormulaValues() asks the crosstab for the group that the node and definition given to the
 * constructor select, and returns that group's formula values, independent of the position. The
 * aggregate id is held apart and changes only through setAggId().
 */
package jet.dataengine.api.crosstabdata;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import jet.crosstab.CTCrossTab;
import jet.crosstab.CTNode;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;

public class CTMeasureCursorImpl implements CTDimensionCursor {
	/**
	 * Node used with ctDef to select the group in getFormulaValues; when either is null that
	 * method returns null.
	 */
	private CTNode node = null;
	private CTNode ctDef = null;
	private CTCrossTab crossTab = null;
	/**
	 * Holds the indexes 0 to aggDefsLength - 1, filled in the constructor; it stays null when the
	 * count is zero or less.
	 */
	private int[] group = null;
	/**
	 * -1 means before the first measure; next() increments before testing, so the first call lands
	 * on 0.
	 */
	private int position = -1;
	/**
	 * The value beforeFirst() restores; nothing in this class changes it, so it stays -1.
	 */
	private int initialPosition = -1;
	/**
	 * Upper bound for next(), read once in the constructor; -1 until then.
	 */
	private int aggDefsLength = -1;
	/**
	 * Set only through setAggId and not derived from position; -1 until set.
	 */
	private int aggId = -1;

	/**
	 * crossTab must be non-null because its definition is read at once. The group field is still
	 * null when this runs, so the block always executes; with a maximum of 3 aggregate definitions
	 * group becomes {0, 1, 2}.
	 */
	public CTMeasureCursorImpl(CTCrossTab crossTab, CTNode node, CTNode ctDef) {
		super();
		if (group == null) {
			this.node = node;
			this.ctDef = ctDef;
			this.crossTab = crossTab;
			aggDefsLength = this.crossTab.getCTDef().getMaxAggDefsLength();
			if (aggDefsLength > 0) {
				group = new int[aggDefsLength];
				for (int i = 0; i < aggDefsLength; i++)
					group[i] = i;
			}
		}
	}

	// steps through the aggregate definitions, one position per measure
	public boolean next() throws DSException {
		// With 2 aggregate definitions, successive calls give position 0 (true), 1 (true), then 2
		// (false); further calls keep incrementing and keep returning false. When the count is 0
		// or -1 every call returns false.
		position++;
		if (aggDefsLength > 0 && position < aggDefsLength)
			return true;
		else
			return false;
	}

	public void close() throws DSException {
	}

	public void beforeFirst() throws DSException {
		// Back to -1, so the next call to next() lands on position 0 again.
		position = initialPosition;
	}

	public InputStream getAsciiStream(int index) throws DSException {

		return null;
	}

	public InputStream getAsciiStream(String name) throws DSException {
		return null;
	}

	public BigDecimal getBigDecimal(int index) throws DSException {
		return null;
	}

	public BigDecimal getBigDecimal(String name) throws DSException {
		return null;
	}

	public InputStream getBinaryStream(int index) throws DSException {

		return null;
	}

	public InputStream getBinaryStream(String name) throws DSException {
		return null;
	}

	public Blob getBlob(int index) throws DSException {
		return null;
	}

	public Blob getBlob(String name) throws DSException {
		return null;
	}

	public boolean getBoolean(int index) throws DSException {
		return false;
	}

	public boolean getBoolean(String name) throws DSException {
		return false;
	}

	public byte getByte(int index) throws DSException {
		return 0;
	}

	public byte getByte(String name) throws DSException {
		return 0;
	}

	public byte[] getBytes(int index) throws DSException {
		return null;
	}

	public byte[] getBytes(String name) throws DSException {
		return null;
	}

	public Reader getCharacterStream(int index) throws DSException {
		return null;
	}

	public Reader getCharacterStream(String name) throws DSException {
		return null;
	}

	public Clob getClob(int index) throws DSException {
		return null;
	}

	public Clob getClob(String name) throws DSException {
		return null;
	}

	public Date getDate(int index) throws DSException {
		return null;
	}

	public Date getDate(String name) throws DSException {
		return null;
	}

	public Date getDate(int index, Calendar calendar) throws DSException {
		return null;
	}

	public Date getDate(String name, Calendar calendar) throws DSException {
		return null;
	}

	public double getDouble(int index) throws DSException {
		return 0;
	}

	public double getDouble(String name) throws DSException {
		return 0;
	}

	public float getFloat(int index) throws DSException {
		return 0;
	}

	public float getFloat(String name) throws DSException {
		return 0;
	}

	public int getInt(int index) throws DSException {
		return 0;
	}

	public int getInt(String name) throws DSException {
		return 0;
	}

	public long getLong(int index) throws DSException {
		return 0;
	}

	public long getLong(String name) throws DSException {
		return 0;
	}

	public RowDataMetaData getMetaData() throws DSException {
		return null;
	}

	public Object getObject(int index) throws DSException {
		return null;
	}

	public Object getObject(String name) throws DSException {
		return null;
	}

	public Object getObject(int index, Map map) throws DSException {
		return null;
	}

	public Object getObject(String name, Map map) throws DSException {
		return null;
	}

	public short getShort(int index) throws DSException {
		return 0;
	}

	public short getShort(String name) throws DSException {
		return 0;
	}

	public String getString(int index) throws DSException {
		return null;
	}

	public String getString(String name) throws DSException {
		return null;
	}

	public Time getTime(int index) throws DSException {
		return null;
	}

	public Time getTime(String name) throws DSException {
		return null;
	}

	public Time getTime(int index, Calendar calendar) throws DSException {
		return null;
	}

	public Time getTime(String name, Calendar calendar) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(int index) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(String name) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(int index, Calendar calendar)
			throws DSException {
		return null;
	}

	public Timestamp getTimestamp(String name, Calendar calendar)
			throws DSException {
		return null;
	}

	public boolean wasNull() throws DSException {
		return false;
	}

	public void afterLast() throws DSException {

	}

	public boolean first() throws DSException {
		return false;
	}

	public long getExtent() throws DSException {
		return 0;
	}

	public int getFetchDirection() throws DSException {
		return 0;
	}

	public int getFetchSize() throws DSException {
		return 0;
	}

	public long getPosition() throws DSException {
		// -1 before the first next(), and at least aggDefsLength once next() has returned false.
		return position;
	}

	public int getType() throws DSException {
		return 0;
	}

	public boolean isAfterLast() throws DSException {
		return false;
	}

	public boolean isBeforeFirst() throws DSException {
		return false;
	}

	public boolean isFirst() throws DSException {
		return false;
	}

	public boolean isLast() throws DSException {
		return false;
	}

	public boolean last() throws DSException {
		return false;
	}

	public boolean previous() throws DSException {
		return false;
	}

	public boolean relative(int rows) throws DSException {
		return false;
	}

	public void setFetchDirection(int direction) throws DSException {

	}

	public void setFetchSize(int rows) throws DSException {

	}

	public void setPosition(long row) throws DSException {

	}

	public void dump(int level) {

	}

	public String getId() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getQualifyName() {
		return null;
	}

	public void setId(String id) {

	}

	public void setName(String name) {

	}

	public void setQualifyName(String qualifyName) {

	}

	public Object getValue() throws DSException {
		return null;
	}

	public EdgeCursor getEdgeCursor() throws DSException {
		return null;
	}

	public long getEdgeEnd() throws DSException {
		return 0;
	}

	public long getEdgeStart() throws DSException {
		return 0;
	}

	public int getMemberCount() throws DSException {
		return 0;
	}

	public boolean isTotal() throws DSException {
		return false;
	}

	public void setEdgeEnd(long position) throws DSException {

	}

	public void setEdgeStart(long position) throws DSException {

	}

	public void toTotal() throws DSException {

	}

	public Object getObject() {

		return null;
	}

	public Hashtable getFormulaValues() {
		// Both node and ctDef must be set before the crosstab is asked for the group; the result
		// does not move with the cursor position.
		if (node != null && ctDef != null)
			return crossTab.getGroup(node, ctDef).getFormulaValues();
		else
			return null;
	}

	public int getAggId() {
		// Returns whatever setAggId last stored, or -1 if it has never been called.
		return aggId;
	}

	public void setAggId(int aggId) {
		this.aggId = aggId;
	}

}
