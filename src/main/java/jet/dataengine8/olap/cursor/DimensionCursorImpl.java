/*
 * Walks a fixed list of edge nodes one at a time, the way a result-set cursor walks rows, and
 * exposes the current node's member value and type. Position runs from -1 (before the first node)
 * to the node count (after the last), and next, previous, setPosition and the jump methods keep
 * the list iterator and the current node in step with it.
 */
package jet.dataengine8.olap.cursor;

import java.util.ListIterator;

import jet.connect.DbValue;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.olap.core.EdgeNode;
import jet.dataengine8.olap.core.node.BiLinkedList;
import jet.va.vctData.VCTDimensionCursor;

public class DimensionCursorImpl implements VCTDimensionCursor {

	protected EdgeCursor edgeOwner;
	private BiLinkedList nodes;
	private ListIterator iterator;
	private EdgeNode currentNode;
	/**
	 * -1 means before the first node and nodes.size() means after the last; a node is current only
	 * for positions 0 to size-1.
	 */
	protected int position = -1;
	private int fetchSize = 0;

	public DimensionCursorImpl(EdgeCursor edgeOwner, BiLinkedList nodes) {
		this.edgeOwner = edgeOwner;
		this.nodes = nodes;
		this.iterator = nodes.listIterator(0);
		fetchSize = nodes.size();
	}

	public void close() {
		edgeOwner = null;
		nodes = null;
		iterator = null;
		currentNode = null;
		position = -1;
		fetchSize = 0;
	}

	public boolean isTotal()
	{
		boolean v = false;
		// A total row is one whose member value is the string "*"; with no current node this
		// returns false.
		if (currentNode!=null && ((String)currentNode.getMember().getValue()).equals("*"))
		{
			v = true;
		}
		return v;
		
	}
	
	public boolean nextAvailable() {
		return next();
	}

	public boolean next() {

		// On the last node (position size-1) or beyond, move to after-last instead of reading past
		// the end; with 3 nodes at position 2 this returns false and position becomes 3.
		if (position >= nodes.size() - 1) {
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

	public boolean previous() {

		if (position <= 0) {
			beforeFirst();
			return false;
		}

		boolean f = iterator.hasPrevious();

		// A fresh iterator at the new position lets next() return that node and leaves the
		// iterator just past it, which is where next() expects it.
		if (iterator.hasPrevious()) {
			position--;
			iterator = nodes.listIterator(position);
			currentNode = (EdgeNode) iterator.next();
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

	public boolean first() {
		beforeFirst();
		return next();
	}

	public boolean last() {
		afterLast();
		return previous();
	}

	public boolean isBeforeFirst() {
		return position == -1;
	}

	public boolean isAfterLast() {
		return position == nodes.size();
	}

	public boolean isFirst() {
		return position == 0;
	}

	public boolean isLast() {
		return position == nodes.size() - 1;
	}

	public EdgeCursor getEdgeCursor() {
		return edgeOwner;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	/**
	 * Needs a current node; before the first node or after the last, currentNode is null.
	 */
	public int getType() {
		return currentNode.getMember().getAttribute().getBaseType();
	}

	public DbValue getValue() {
		return (DbValue) currentNode.getMember().getValue();
	}
	
	public void setPosition(long pos)
	{
		int oldpos = position;
		position = (int)pos;
		// An out-of-range target, such as 5 on a 3-node list, leaves both position and current
		// node unchanged.
		if (this.checkPosition())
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

}
