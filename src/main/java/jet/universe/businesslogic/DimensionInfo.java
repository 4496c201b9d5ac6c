/*
 * Data element for dimensions, with a copy method returning DimensionInfo.
 */
package jet.universe.businesslogic;

public interface DimensionInfo extends DataElementInfo {
	static public final String defaultName = "Dimension";

	public DimensionInfo copy();

}
