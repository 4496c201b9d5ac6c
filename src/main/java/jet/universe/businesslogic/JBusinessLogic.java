/*
 * Top-level business logic: a category tree that also owns a hierarchy container, a query object,
 * one BC filter, a set of prefilters and a member security entry. Nodes are found by name or
 * display name, created from an int element-type code, added under a named category and removed by
 * name. Adding can throw BLDupleNameException or BLNoSuchElementException.
 */
package jet.universe.businesslogic;

import jet.controls.JetObject;

public interface JBusinessLogic extends BLNode, CategoryInfo {

	/**
	 * BUSINESS_BV and CATEGORY share the value 3, and no code here takes 8 or 10 to 14.
	 */
	static public final int BUSINESS_BC = 1;

	static public final int BUSINESS_RC = 2;

	static public final int BUSINESS_BV = 3;

	static public final int BUSINESSLOGIC = 0;

	static public final int CATEGORY = 3;

	static public final int DIMENSION = 4;

	static public final int MEASURE = 5;

	static public final int FILTER = 6;

	static public final int DETAILINFO = 7;

	static public final int HIERARCHY = 9;

	static public final int HIERARCHYCONTAINER = 15;

	static public final int BCFILTER = 16;

	static public final int PREFILTER = 17;

	public HierarchyContainer getHierarchyContainer();

	public BLNode get(String name);

	public BLNode getByDisplayName(String name);

	public BLNode getNewNode(int iElementType);

	public BLNode getNewNode(BLContainer bp, int iElementType);

	public BLNode addNode(String category, BLNode bn)
			throws BLDupleNameException, BLNoSuchElementException;

	public BLNode removeNode(String name);

	public boolean isUsedName(String name, String prefix);

	public JetObject getQuery();

	public void setQuery(JetObject query);

	public JBusinessLogic copy();

	public FilterInfo getBCFilterInfo();

	public FilterInfo[] getPrefilterInfo();

	public FilterInfo addBCFilter(FilterInfo filter)
			throws BLDupleNameException;

	public FilterInfo addPrefilter(FilterInfo filter)
			throws BLDupleNameException;

	public MemberSecurityEntry getMemberSecurityEntry();

	public void setMemberSecurityEntry(MemberSecurityEntry securityEntry);

	public DimensionInfo getDimension(String displayName);

	public boolean isValid();
}
