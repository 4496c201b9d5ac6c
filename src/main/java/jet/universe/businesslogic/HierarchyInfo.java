/*
 * Node that holds dimension QD names set as an array. It can name the level above or below a given
 * one, test membership, remove a dimension and copy itself.
 */
package jet.universe.businesslogic;

public interface HierarchyInfo extends BLNode {
	public static final String defaultName = "Hierarchy";

	public void setDimensions(String[] dimQDNames);

	public String[] getDimensionQDNames();

	public String getDownLevelDimQDName(String upLevel);

	public String getUpLevelDimQDName(String downLevel);

	public boolean containsDimension(String dimQDName);

	public void removeDimension(String dimQDName);

	public HierarchyInfo copy();
}
