/*
 * Container node that stores hierarchies and adds, removes and looks them up by a father
 * dimension's display name; addHierarchy can throw BLDupleNameException.
 */
package jet.universe.businesslogic;

public interface HierarchyContainer extends BLContainer, BLNode {
	public HierarchyInfo[] getAllHierarchies();

	public void addHierarchy(HierarchyInfo info) throws BLDupleNameException;

	public HierarchyInfo removeHierarchy(String fatherDimDisplayName);

	public HierarchyInfo getHierarchy(String fatherDimDisplayName);

	public HierarchyInfo[] getHierarchies(String fatherDimDisplayName);
}
