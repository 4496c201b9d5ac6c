/*
 * Defines two hierarchical sort orders as shared constants. instance returns the one whose name
 * matches the input, ignoring case, and throws OLAPException code 3046 with the input otherwise.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class HierarchicalSortType {
	public static final HierarchicalSortType PARENTSFIRST = new HierarchicalSortType("PARENTSFIRST");
	public static final HierarchicalSortType CHILDRENFIRST = new HierarchicalSortType("CHILDRENFIRST");
	private final String name;

	private HierarchicalSortType(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * For example, "childrenFirst" returns CHILDRENFIRST, while "CHILDREN_FIRST" throws.
	 */
	public static HierarchicalSortType instance(String n) throws DSException {
		if ("PARENTSFIRST".equalsIgnoreCase(n)) {
			return PARENTSFIRST;
		}
		if ("CHILDRENFIRST".equalsIgnoreCase(n)) {
			return CHILDRENFIRST;
		}
		throw new OLAPException(3046, new String[] { n });
	}
}
