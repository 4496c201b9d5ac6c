/*
 * Navigates one header level of a crosstab edge as a DimensionCursor. Levels are chained through
 * the shared dimensions list: each cursor derives its children from the member the cursor above
 * stands on. The children are recomputed on every call, so moving an upper cursor changes what a
 * lower one sees without any notification. setRoot and setDimensions must be called before
 * navigating: level 0 needs the root, and deeper levels need the list. The value getters read the
 * single member value and the number getters convert it, while the stream, LOB and date getters
 * return null.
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.crosstab.CTNode;
import jet.crosstab.CTRoot;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;

/**
 * Cursor over the members of one header level of a crosstab edge. The cursor of level 0 walks the
 * children of the root; the cursor of a deeper level walks the children of the member the cursor
 * one level up stands on. After the members, toTotal moves to the total of the level, whose
 * formula values are those of the node the level belongs to.
 */
public class CTDimensionCursorImpl implements CTDimensionCursor {
	/**
	 * The index of this level in dimensions; level 0 reads root directly.
	 */
	private final int depth;
	/**
	 * Only level 0 uses this; deeper levels read their children through the cursor above.
	 */
	private CTRoot root = null;
	/**
	 * The cursors of all levels of the edge, this one included, by level.
	 */
	private List dimensions = null;
	/**
	 * -1 means before the first member; the first next() moves to 0.
	 */
	private int position = -1;
	/**
	 * True after toTotal. While it is set, position keeps its value but is not a member; previous
	 * and the positioning calls clear it, and next does not.
	 */
	private boolean total = false;
	/**
	 * Stored and returned only; navigation never reads it.
	 */
	private int aggId = -1;
	private String id;
	private String name;
	private String qualifyName;

	public CTDimensionCursorImpl(int depth) {
		super();
		this.depth = depth;
	}

	void setRoot(CTRoot root) {
		this.root = root;
	}

	void setDimensions(List dimensions) {
		this.dimensions = dimensions;
	}

	int getDepth() {
		return depth;
	}

	/**
	 * The node whose children this level walks: the root for level 0, otherwise the member the
	 * cursor one level up stands on; null when that cursor stands on no member.
	 */
	CTNode getRoot() {
		if (depth == 0)
			return root;
		CTDimensionCursorImpl up = (CTDimensionCursorImpl) dimensions.get(depth - 1);
		// get(depth - 1) needs dimensions to be set and to hold the upper level at that index. An
		// upper cursor on its total, before its first member or after its last gives null here, so
		// this level then has no members.
		return up.positionIsValid() ? up.current() : null;
	}

	/**
	 * Whether the cursor stands on a member, not before the first, after the last or on the
	 * total.
	 */
	boolean positionIsValid() {
		// Recomputes the children, so validity follows the current position of the upper levels.
		// For example, with 3 children positions 0 to 2 are valid, while -1 and 3 are not.
		return !total && position >= 0 && position < children().size();
	}

	private Vector children() {
		CTNode node = getRoot();
		Vector children = node == null ? null : node.getChildren();
		// A missing node or child list becomes a new empty Vector, so size() is 0 and callers need
		// no null check. Because a fresh Vector is made each time, anything added to it is lost.
		return children == null ? new Vector() : children;
	}

	private CTNode current() {
		// Callers check positionIsValid first; on an invalid position elementAt throws
		// ArrayIndexOutOfBoundsException.
		return (CTNode) children().elementAt(position);
	}

	/**
	 * The value of the member the cursor stands on, or null on the total.
	 */
	private DbValue member() throws DSException {
		if (total)
			return null;
		// Off the members and not on the total, this throws rather than returning null, unlike
		// getObject().
		if (!positionIsValid())
			throw new DSException("crosstab dimension cursor is not on a member: " + position);
		return current().getKey();
	}

	public boolean next() throws DSException {
		// On the total, next never steps back to the members; leave the total through previous or
		// a positioning call.
		if (total)
			return false;
		// Position stops at size, one past the last member. For example, with 2 children next
		// moves -1 to 0 (true), 0 to 1 (true) and 1 to 2 (false), and further calls stay at 2 and
		// return false.
		if (position < children().size())
			position++;
		return position < children().size();
	}

	public boolean previous() throws DSException {
		// Leaving the total puts the cursor just after the last member, so the decrement below
		// lands on the last member.
		if (total) {
			total = false;
			position = children().size();
		}
		// Stops at -1, before the first member; for example, from 0 it moves to -1 and returns
		// false.
		if (position >= 0)
			position--;
		return position >= 0;
	}

	public void close() throws DSException {
	}

	public void beforeFirst() throws DSException {
		total = false;
		position = -1;
	}

	public void afterLast() throws DSException {
		total = false;
		position = children().size();
	}

	public boolean first() throws DSException {
		total = false;
		// Sets 0 even when there are no children. With size 0, position 0 makes isAfterLast true
		// and positionIsValid false.
		position = 0;
		return children().size() > 0;
	}

	public boolean last() throws DSException {
		total = false;
		// With no children this is -1, the before-first position.
		position = children().size() - 1;
		return position >= 0;
	}

	public boolean relative(int rows) throws DSException {
		total = false;
		// Clamped to the range -1 to size. For example, with 3 members at position 1, rows 5 gives
		// 6, which is clamped to 3 (after last), and the call returns false.
		position += rows;
		if (position < -1)
			position = -1;
		if (position > children().size())
			position = children().size();
		return positionIsValid();
	}

	public void toTotal() throws DSException {
		// Only sets the flag; position is kept but ignored until a call clears total.
		total = true;
	}

	public boolean isTotal() throws DSException {
		return total;
	}

	public boolean isBeforeFirst() throws DSException {
		// On the total, neither isBeforeFirst nor isAfterLast is true.
		return !total && position < 0;
	}

	public boolean isAfterLast() throws DSException {
		return !total && position >= children().size();
	}

	public boolean isFirst() throws DSException {
		return positionIsValid() && position == 0;
	}

	public boolean isLast() throws DSException {
		return positionIsValid() && position == children().size() - 1;
	}

	public long getPosition() throws DSException {
		// Returns the raw index even on the total, where it does not name a member.
		return position;
	}

	public void setPosition(long row) throws DSException {
		total = false;
		// Stored without clamping, unlike relative; positionIsValid then decides whether the value
		// names a member. The int cast keeps only the low 32 bits of row.
		position = (int) row;
	}

	public long getExtent() throws DSException {
		return children().size();
	}

	public int getMemberCount() throws DSException {
		return children().size();
	}

	public int getFetchDirection() throws DSException {
		// Fixed values; the matching setters ignore their arguments.
		return FETCH_FORWARD;
	}

	public void setFetchDirection(int direction) throws DSException {
	}

	public int getFetchSize() throws DSException {
		return 1;
	}

	public void setFetchSize(int rows) throws DSException {
	}

	public int getType() throws DSException {
		return 0;
	}

	public long getEdgeStart() throws DSException {
		return 0;
	}

	public void setEdgeStart(long edgeStart) throws DSException {
	}

	public long getEdgeEnd() throws DSException {
		// The last member index, or -1 for an empty level, while the edge start is always 0.
		return children().size() - 1;
	}

	public void setEdgeEnd(long edgeEnd) throws DSException {
	}

	public EdgeCursor getEdgeCursor() throws DSException {
		return null;
	}

	/**
	 * The value of the member the cursor stands on; null on the total or off the members.
	 */
	public Object getObject() {
		// Unlike getValue, this never throws: off the members or on the total it gives null.
		return positionIsValid() ? current().getKey() : null;
	}

	public Object getValue() throws DSException {
		return member();
	}

	/**
	 * The formula values of the member, or on the total those of the node the level belongs to.
	 */
	public Hashtable getFormulaValues() {
		// On the total the level has no member. The values come from the node whose children the
		// level walks, which is the upper member or, for level 0, the root.
		if (total) {
			CTNode node = getRoot();
			return node == null ? null : node.getFormulaValues();
		}
		return positionIsValid() ? current().getFormulaValues() : null;
	}

	public int getAggId() {
		return aggId;
	}

	public void setAggId(int aggId) {
		this.aggId = aggId;
	}

	// The level has one column, the member value; the column index or name is not looked at.

	public Object getObject(int index) throws DSException {
		return member();
	}

	public Object getObject(String name) throws DSException {
		return member();
	}

	public Object getObject(int index, Map map) throws DSException {
		return member();
	}

	public Object getObject(String name, Map map) throws DSException {
		return member();
	}

	public String getString(int index) throws DSException {
		DbValue v = member();
		// Null on the total, where member() gives null, and for a null DbValue; otherwise the
		// DbValue's own text.
		return v == null || v.isNull() ? null : v.toString();
	}

	public String getString(String name) throws DSException {
		return getString(0);
	}

	public boolean wasNull() throws DSException {
		DbValue v = member();
		// True on the total as well, because member() returns null there.
		return v == null || v.isNull();
	}

	private DbNumber number() throws DSException {
		DbValue v = member();
		// Anything other than a non-null DbNumber fails, including the total, where member() gives
		// null. The primitive getters therefore throw there rather than return 0.
		if (v instanceof DbNumber && !v.isNull())
			return (DbNumber) v;
		throw new DSException("crosstab member is not a number: " + v);
	}

	public BigDecimal getBigDecimal(int index) throws DSException {
		DbValue v = member();
		// The null check comes first, so a null value gives null instead of the exception from
		// number(). The text form is trimmed before parsing, so " 12.50" gives 12.50.
		return v == null || v.isNull() ? null : new BigDecimal(number().toString().trim());
	}

	public BigDecimal getBigDecimal(String name) throws DSException {
		return getBigDecimal(0);
	}

	public boolean getBoolean(int index) throws DSException {
		DbValue v = member();
		// A DbBit answers directly. Other values parse their trimmed text, so only "true" in any
		// letter case gives true, and a null value or the total gives false.
		if (v instanceof DbBit)
			return ((DbBit) v).get();
		return v != null && !v.isNull() && Boolean.valueOf(v.toString().trim()).booleanValue();
	}

	public boolean getBoolean(String name) throws DSException {
		return getBoolean(0);
	}

	public byte getByte(int index) throws DSException {
		return number().byteValue();
	}

	public byte getByte(String name) throws DSException {
		return getByte(0);
	}

	public short getShort(int index) throws DSException {
		return number().shortValue();
	}

	public short getShort(String name) throws DSException {
		return getShort(0);
	}

	public int getInt(int index) throws DSException {
		return number().intValue();
	}

	public int getInt(String name) throws DSException {
		return getInt(0);
	}

	public long getLong(int index) throws DSException {
		return number().longValue();
	}

	public long getLong(String name) throws DSException {
		return getLong(0);
	}

	public float getFloat(int index) throws DSException {
		return number().floatValue();
	}

	public float getFloat(String name) throws DSException {
		return getFloat(0);
	}

	public double getDouble(int index) throws DSException {
		return number().doubleValue();
	}

	public double getDouble(String name) throws DSException {
		return getDouble(0);
	}

	// Members of a crosstab header are grouping values; the stream, LOB and date forms of the
	// sibling measure cursor are not offered here either.

	public InputStream getAsciiStream(int index) throws DSException {
		return null;
	}

	public InputStream getAsciiStream(String name) throws DSException {
		return null;
	}

	public InputStream getBinaryStream(int index) throws DSException {
		return null;
	}

	public InputStream getBinaryStream(String name) throws DSException {
		return null;
	}

	public Reader getCharacterStream(int index) throws DSException {
		return null;
	}

	public Reader getCharacterStream(String name) throws DSException {
		return null;
	}

	public Blob getBlob(int index) throws DSException {
		return null;
	}

	public Blob getBlob(String name) throws DSException {
		return null;
	}

	public Clob getClob(int index) throws DSException {
		return null;
	}

	public Clob getClob(String name) throws DSException {
		return null;
	}

	public byte[] getBytes(int index) throws DSException {
		return null;
	}

	public byte[] getBytes(String name) throws DSException {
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

	public Timestamp getTimestamp(int index, Calendar calendar) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(String name, Calendar calendar) throws DSException {
		return null;
	}

	public RowDataMetaData getMetaData() throws DSException {
		// No metadata object is offered; callers get null.
		return null;
	}

	public void dump(int level) {
	}

	public String getId() {
		// id, name and qualifyName are plain settable labels that navigation never reads.
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQualifyName() {
		return qualifyName;
	}

	public void setQualifyName(String qualifyName) {
		this.qualifyName = qualifyName;
	}
}
