/*
 * Declares the name and description accessors shared by every node of the style tree, whether a
 * group or a style.
 */
package jet.universe;

/**
 * A node of the style tree of a catalog: a style group or a style.
 */
public interface JetUStyle {

	public String getName();

	public void setName(String name);

	public String getDesc();

	public void setDesc(String desc);
}
