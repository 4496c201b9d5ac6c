package jet.dataengine8.util;

import com.mirevo.dataservice.util.OneDimensionIntArrayList;

/**
 * The list of record indexes that a row pool keeps in place of its rows: a position is a cursor
 * position, and its value is the index of the record in the data cache.
 */
public class FakeIntList extends OneDimensionIntArrayList {
	private static final long serialVersionUID = 1L;

	public FakeIntList(int initialCapacity) {
		super(initialCapacity);
	}

	public FakeIntList() {
		super();
	}
}
