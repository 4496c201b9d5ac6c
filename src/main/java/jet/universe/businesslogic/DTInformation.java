/*
 * Detail information variant with a copyDetail that returns the narrower DTInformation type.
 */
package jet.universe.businesslogic;

public interface DTInformation extends DetailInformation {

	public static final String defaultName = "Detail";

	public DTInformation copyDetail();

}
