/*
 * Subclasses an int array list only to run adding, reading, searching and cloning under the list's
 * own monitor. Every override just delegates to the superclass inside that monitor.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.OneDimensionIntArrayList;

/**
 * The list of record indexes that a row pool keeps in place of its rows: a position is a cursor
 * position, and its value is the index of the record in the data cache.
 * <p>
 * The pool's fetch thread adds to it while readers look positions up without the pool's lock, so
 * the list's own monitor guards each call: a reader sees a size only with its value, and never
 * the larger array that growth sets before it has copied the values over.
 */
public class FakeIntList extends OneDimensionIntArrayList {
	private static final long serialVersionUID = 1L;

	public FakeIntList(int initialCapacity) {
		super(initialCapacity);
	}

	public FakeIntList() {
		super();
	}

	@Override
	public synchronized boolean add(int element) {
		return super.add(element);
	}

	@Override
	public synchronized int get(int index) {
		return super.get(index);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	/**
	 * indexOf scans under the lock, so a concurrent add waits until the scan ends; when nothing
	 * matches, the superclass's result is returned unchanged.
	 */
	@Override
	public synchronized int indexOf(int elem) {
		return super.indexOf(elem);
	}

	/**
	 * clone copies while holding the monitor, so the copy matches one moment of the fetch rather
	 * than a half-grown list.
	 */
	@Override
	public synchronized Object clone() {
		return super.clone();
	}
}
