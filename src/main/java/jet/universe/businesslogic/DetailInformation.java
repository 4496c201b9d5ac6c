/*
 * Data element that can say whether it is dimension or measure information, and can copy itself.
 */
package jet.universe.businesslogic;

public interface DetailInformation extends DataElementInfo {
	public static final String defaultName = "DetailInfo";

	public boolean isDimInformation();

	public boolean isMeaInformation();

	public DetailInformation copy();
}
