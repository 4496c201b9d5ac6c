package jet.export.excel.imp.xlsx;

/**
 * A part that relationships can point at.
 */
public interface RelTarget {
	/**
	 * The target of the relationship, relative to the folder of the part that refers to it.
	 */
	public String getTargetName();

	/**
	 * The relationship type URI.
	 */
	public String getTargetType();

	/**
	 * Whether the target lies outside the package.
	 */
	public boolean isExternal();
}
