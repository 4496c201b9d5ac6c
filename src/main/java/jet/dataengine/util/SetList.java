/*
 * A LinkedHashSet subtype that adds no behaviour: duplicates are dropped and insertion order is
 * kept.
 */
package jet.dataengine.util;

import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were added, such as the keys of a MapList.
 */
public class SetList extends LinkedHashSet {
	private static final long serialVersionUID = 1L;

	public SetList() {
		super();
	}
}
