/*
 * Holds an ordered list of measure values and walks it with before-first and after-last positions
 * like a result-set cursor. Values come either from a node's aggregations, one per matching
 * aggregation key, or from a ready list of values together with their names.
 */
package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import jet.connect.DbValue;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.BiLinkedList;
import jet.formula.Aggregation;
import jet.va.vctData.VCTMeasureCursor;

public class MeasureCursorImpl implements VCTMeasureCursor {

	private BiLinkedList values = new BiLinkedList();
	private ListIterator iterator;
	private DbValue currentValue;
	private int position = -1;
	private int fetchSize = 0;
	/**
	 * Set only by the value-list constructor; null when the cursor is built from aggregation keys.
	 */
	private String[] valueNames;

	public MeasureCursorImpl(List keys, ANode node) {
		Iterator iter = keys.iterator();

		while (iter.hasNext()) {
			AggregationKey key = (AggregationKey) iter.next();
			Aggregation[] aggs = node.getAggregation(key.getBaseColumn());

			for (int i = 0; i < aggs.length; i++) {
				// Uses the first aggregation of the key's column whose code matches the key's
				// function; a key with no match adds nothing, so the value list can be shorter
				// than the key list.
				if (key.getAggFunctionType() == aggs[i].getAggDesc().aggCode) {
					values.add(aggs[i].getValue());
					break;
				}
			}
		}

		this.iterator = values.listIterator(0);
		fetchSize = values.size();
	}
	
	public MeasureCursorImpl(List values, List values_name)
	{
		valueNames = new String[values_name.size()];
		for (int i = 0; i < valueNames.length; i++) {
			valueNames[i] = (String)values_name.get(i);
		}
		
		Iterator iter = values.iterator();

		while (iter.hasNext()) {
			DbValue value = (DbValue) iter.next();
			this.values.add(value);
		}

		this.iterator = this.values.listIterator(0);
		fetchSize = this.values.size();
	}

	public void close() {
		values = null;
		iterator = null;
		currentValue = null;
		position = -1;
	}

	public boolean nextAvailable() {
		return next();
	}

	public boolean next() {

		if (position >= values.size() - 1) {
			afterLast();
			return false;
		}

		// The iterator is rebuilt at position+1 on every step, so next() does not depend on where
		// previous() or setPosition left it; with 3 values at position 0 it reads index 1 and
		// position becomes 1.
		iterator = values.listIterator(position + 1);
		boolean f = iterator.hasNext();

		if (iterator.hasNext()) {
			currentValue = (DbValue) iterator.next();
			position++;
		}

		return f;
	}

	public boolean previous() {

		if (position <= 0) {
			beforeFirst();
			return false;
		}

		// listIterator(position).previous() returns the value at position-1; at position 0 the
		// guard above moves to before-first instead.
		iterator = values.listIterator(position);
		boolean f = iterator.hasPrevious();

		if (iterator.hasPrevious()) {
			currentValue = (DbValue) iterator.previous();
			position--;
		}

		return f;
	}

	public void beforeFirst() {
		iterator = values.listIterator(0);
		currentValue = null;
		position = -1;
	}

	public void afterLast() {
		iterator = values.listIterator(values.size());
		currentValue = null;
		position = values.size();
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
		return position == values.size();
	}

	public boolean isFirst() {
		return position == 0;
	}

	public boolean isLast() {
		return position == values.size() - 1;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public DbValue getValue() {
		return currentValue;
	}
	
	/**
	 * Copies the values into a new list, so callers cannot change the cursor's own list.
	 */
	public List getValueList() {
		List list = new ArrayList();
		ListIterator iter = values.listIterator(0);
		
		while (iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}
	
	public void setPosition(long pos)
	{
		int oldpos = position;
		position = (int)pos;
		// An out-of-range position leaves the old position and current value in place.
		if (this.checkPosition())
		{
			iterator = values.listIterator(position);
			currentValue = (DbValue) iterator.next();
		}
		else
		{
			position = oldpos;
		}
		
	}
	
	boolean checkPosition() {
		if (position < 0 || position >= values.size()) {
			return false;
		}
		else
		{
			return true;
		}
	}

	public String[] getValueNames() {
		return valueNames;
	}

}
