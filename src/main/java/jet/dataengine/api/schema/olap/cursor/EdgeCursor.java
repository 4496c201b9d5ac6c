/*
 * Declares a scrollable cursor over the members of one cube-view edge, positioned in the style of
 * a JDBC result set: before-first and after-last states, absolute and relative moves, and a fetch
 * direction and size. The current tuple can be read as a list, as value names with matching
 * DbValue values, or as an EdgeNode.
 */
package jet.dataengine.api.schema.olap.cursor;

import java.util.List;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.EdgeNode;

/**
 * A cursor over the members of an edge of a cube view.
 */
public interface EdgeCursor extends Cursor {

	void close() throws DSException;

	boolean nextAvailable();

	boolean next();

	boolean previous() throws DSException;

	void beforeFirst();

	void afterLast();

	boolean first() throws DSException;

	boolean last() throws DSException;

	boolean isBeforeFirst() throws DSException;

	boolean isAfterLast() throws DSException;

	boolean isFirst() throws DSException;

	boolean isLast() throws DSException;

	List getDimensionCursor();

	int getFetchDirection() throws DSException;

	void setFetchDirection(int direction) throws DSException;

	int getFetchSize();

	void setFetchSize(int fetchSize) throws DSException;

	long getPosition() throws DSException;

	void setPosition(long pos);

	List getCurTuple();

	String[] getCurTupleValueNames();

	DbValue[] getCurTupleValues();

	int getType() throws DSException;

	long getExtent() throws DSException;

	boolean relative(int step) throws DSException;

	EdgeNode getCurEdgeNode();

	int getPositionByValueList(DbValue[] vlist);
}
