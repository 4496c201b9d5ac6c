/*
 * Dimension variant for groups, adding copyGroup that returns a GroupInfo.
 */
package jet.universe.businesslogic;

public interface GroupInfo extends DimensionInfo {

	public static final String defaultName = "Group";

	public GroupInfo copyGroup();

}
