/*
 * Exposes one edge of a cube view result as a cursor over its flat list of edge nodes, and also
 * splits the edge's node tree into one dimension cursor per dimension, each holding the nodes
 * found at that depth. The constructor builds those dimension cursors through collectNodes;
 * navigation then moves position, iterator and current node together. getCurTuple walks from the
 * current node up through its parents to build the member tuple. nextAvailable and
 * getPositionByValueList are built on next(), so they move the same shared position.
 */
package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.EdgeNode;
import jet.dataengine8.olap.core.ICubeViewResult;
import jet.dataengine8.olap.core.node.BiLinkedList;
import jet.va.vctData.VCTEdgeCursor;

public class EdgeCursorImpl implements EdgeCursor, VCTEdgeCursor {

	String name;
	private ICubeViewResult result;
	private CubeCursor pageOwner;
	private CubeCursor ordinateOwner;
	/**
	 * Dimension cursors in dimension order; entry i holds the nodes at depth i+1.
	 */
	private List available = new ArrayList();
	private DimensionCursorImpl[] dimensionCursors = null;

	private BiLinkedList nodes;
	private ListIterator iterator;
	private EdgeNode currentNode;
	/**
	 * -1 before the first node, nodes.size() after the last.
	 */
	private int position = -1;
	/**
	 * Dimension names, one per dimension, in the same order as the dimension cursors.
	 */
	private String valueNames[] = null;
	private String id;
	private String qualifyName;

	int fetchSize = 0;
	int fetchDirection = 0;

	public EdgeCursorImpl(ICubeViewResult result, String name,
			DimensionInstance[] dim, List levels, BiLinkedList nodes) {

		this.name = name;
		this.result = result;
		this.nodes = nodes;
		this.iterator = nodes.listIterator(0);
		fetchSize = nodes.size();
		int length = dim.length;
		valueNames = new String[length];

		List edges = new ArrayList();

		for (int i = 0; i < length; i++) {
			BiLinkedList nodeList = new BiLinkedList();
			// Dimension i (counting from 0) takes the nodes at depth i+1, so the first dimension
			// gets the top-level nodes and the second gets their children.
			collectNodes(levels, nodeList, i + 1);

			DimensionCursorImpl c = new DimensionCursorImpl(this, nodeList);
			edges.add(c);
			available.add(c);
			valueNames[i] = dim[i].getName();
		}

		dimensionCursors = new DimensionCursorImpl[available.size()];
		available.toArray(dimensionCursors);
	}

	/**
	 * Collects the edge nodes found at the given depth of the node tree.
	 */
	private void collectNodes(List levels, BiLinkedList nodes, int level) {

		List lists = new ArrayList();
		lists.add(levels);

		// Each pass replaces every list with the child lists of its nodes, going one level deeper;
		// level 3 runs two passes, from top nodes to children to grandchildren. A null list is
		// skipped.
		for (int i = 0; i < level - 1; i++) {
			List arr = new ArrayList();
			Iterator iter = lists.iterator();

			while (iter.hasNext()) {
				List nodeList = (List) iter.next();
				if (nodeList != null) {
					Iterator it = nodeList.iterator();

					while (it.hasNext()) {
						EdgeNode node = (EdgeNode) it.next();
						List l = node.getChildrenList();
						arr.add(l);
					}
				}
			}
			lists = arr;
		}

		// Flattens the lists at the target depth into one list in parent order, so all nodes under
		// the first parent come before those under the second.
		Iterator iter = lists.iterator();
		while (iter.hasNext()) {
			List nodeList = (List) iter.next();
			if (nodeList != null) {
				Iterator it = nodeList.iterator();

				while (it.hasNext()) {
					EdgeNode node = (EdgeNode) it.next();
					nodes.add(node);
				}
			}
		}
	}

	// ------------------------------- general operations
	// -------------------------------

	public void close() throws DSException {

		pageOwner = null;
		ordinateOwner = null;
		// The list is cleared before the field is dropped; lists already returned by
		// getDimensionCursor are copies and keep their entries.
		available.clear();
		available = null;
		dimensionCursors = null;

		nodes = null;
		iterator = null;
		currentNode = null;
		position = -1;
		fetchSize = 0;
		fetchDirection = 0;
	}

	public boolean nextAvailable() {

		boolean valid = next();

		if (valid) {
			boolean available = result.available();

			// Keeps stepping while result.available() is false, stopping at the first node where
			// it is true or when next() returns false.
			while (!available && valid) {
				valid = next();
				available = result.available();
			}

		}

		return valid;
	}

	public boolean next() {

		// The last node (position size-1) does not reach this guard; there hasNext() is false, so
		// next() returns false and position and current node stay on that node.
		if (position >= nodes.size()) {
			afterLast();
			return false;
		}

		boolean f = iterator.hasNext();

		if (iterator.hasNext()) {
			currentNode = (EdgeNode) iterator.next();
			position++;
		}

		return f;
	}

	public boolean previous() throws DSException {

		if (position <= 0) {
			beforeFirst();
			return false;
		}

		// The iterator is rebuilt at position so previous() returns the node before the current
		// one, and the extra next() moves the iterator back past that node so a following next()
		// returns the node after it. With position 2, previous() gives node 1, position becomes 1,
		// and the next next() gives node 2.
		iterator = nodes.listIterator(position);
		boolean f = iterator.hasPrevious();

		if (iterator.hasPrevious()) {
			currentNode = (EdgeNode) iterator.previous();
			position--;
			iterator.next();
		}

		return f;
	}

	public void beforeFirst() {
		iterator = nodes.listIterator(0);
		currentNode = null;
		position = -1;
	}

	public void afterLast() {
		iterator = nodes.listIterator(nodes.size());
		currentNode = null;
		position = nodes.size();
	}

	public boolean first() throws DSException {
		beforeFirst();
		return next();
	}

	public boolean last() throws DSException {
		afterLast();
		return previous();
	}

	public boolean isBeforeFirst() throws DSException {
		return position == -1;
	}

	public boolean isAfterLast() throws DSException {
		return position == nodes.size();
	}

	public boolean isFirst() throws DSException {
		return position == 0;
	}

	public boolean isLast() throws DSException {
		return position == nodes.size() - 1;
	}

	// ---------------------- Getters/Setters ----------------------------------
	public List getDimensionCursor() {
		// Returns a copy, so callers can change the list without changing this cursor.
		return new ArrayList(available);
	}

	public int getFetchDirection() throws DSException {
		return fetchDirection;
	}

	public void setFetchDirection(int direction) throws DSException {
		this.fetchDirection = direction;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	/**
	 * Only stored; navigation here does not read it.
	 */
	public void setFetchSize(int fetchSize) throws DSException {
		this.fetchSize = fetchSize;
	}

	public long getPosition() throws DSException {
		return position;
	}
	
	public void setPosition(long pos)
	{
		int oldpos = position;
		position = (int)pos;
		// A position below 0 or at or after nodes.size() is ignored and the old one restored;
		// otherwise the iterator ends just past the new current node, as next() expects.
		if (checkPosition())
		{
			iterator = nodes.listIterator(position);
			currentNode = (EdgeNode) iterator.next();
		}
		else
		{
			position = oldpos;
		}
		
	}
	
	boolean checkPosition() {
		if (position < 0 || position >= nodes.size()) {
			return false;
		}
		else
		{
			return true;
		}
	}

	public List getCurTuple() {

		List tuple = new ArrayList();

		// collect current tuple
		if (currentNode != null) {
			tuple.add(currentNode.getMember());
			// Ancestors are put in front, so the tuple runs from the outermost member to the
			// current one; parents without a member are left out. With no current node the tuple
			// is empty.
			EdgeNode parent = currentNode.getParent();

			while (parent != null) {
				if (parent.getMember() != null) {
					tuple.add(0, parent.getMember());
				}
				parent = parent.getParent();
			}
		}
		return tuple;
	}

	public String[] getCurTupleValueNames() {
		return valueNames;
	}

	public DbValue[] getCurTupleValues() {

		List tuple = getCurTuple();
		
		DbValue[] values = new DbValue[tuple.size()];
		
		for (int i = 0; i < tuple.size(); i++) {
			// Every tuple entry is a DimensionMember, and the values keep the tuple order.
			values[i] = ((DimensionMember) tuple.get(i)).getDbValue();
		}
		
		return values;
	}

	// ---------------------------- Owners
	// -----------------------------------------

	public void setPageOwner(CubeCursor owner) {
		pageOwner = owner;
	}

	public CubeCursor getPageOwner() throws DSException {
		return pageOwner;
	}

	public void setOrdinateOwner(CubeCursor owner) {
		ordinateOwner = owner;
	}

	public CubeCursor getOrdinateOwner() throws DSException {
		return ordinateOwner;
	}

	public void setDimensionCursor(List cursors) throws DSException {

		// The dimension cursors are fixed by the constructor; changing them is not supported.
		throw new UnsupportedOperationException();
	}

	public void addDimensionCursor(DimensionCursor cursor) throws DSException {

		throw new UnsupportedOperationException();
	}

	public void removeDimensionCursor(DimensionCursor cursor) throws DSException {

		throw new UnsupportedOperationException();
	}

	public void setCurrentSegment(Segment segment) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Segment getCurrentSegment() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setNavigateTotalType(NavigateTotalType type) throws DSException {
		throw new UnsupportedOperationException();
	}

	public NavigateTotalType getNavigateTotalType() throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getType() throws DSException {
		throw new UnsupportedOperationException();
	}

	public long getExtent() throws DSException {
		throw new UnsupportedOperationException();
	}

	public boolean relative(int step) throws DSException {
		throw new UnsupportedOperationException();
	}

	public EdgeNode getCurEdgeNode() {
		return currentNode;
	}

	public void dump(int level) {
		// This cursor has nothing of its own to dump.
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getQualifyName() {
		return qualifyName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQualifyName(String name) {
		this.qualifyName = name;
	}

	public int getPositionByValueList(DbValue[] vlist) {
		// Rewinds and scans with next(), so this moves the cursor itself; on a match it is left on
		// the matching node.
		beforeFirst();
		boolean found = false;
		while (next()) {
			List l2 = getCurTuple();
			boolean equal = true;
			// Only the first vlist.length tuple members are compared, so a shorter list matches on
			// a prefix of the tuple; a vlist longer than the tuple fails on get(i).
			for (int i = 0; i < vlist.length; i++) {
				if (!vlist[i].equals(((DimensionMember)l2.get(i)).getDbValue())) {
					equal = false;
					break;
				}
			}
			if (equal) {
				found = true;
				break;
			}

		}
		if (found)
		{
			return position;
		}
		else
		{
			return -1;
		}
	}
}
