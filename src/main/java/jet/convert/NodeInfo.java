/*
 * Tree node giving its parent, its children as a Vector, and named properties as PropInfo views.
 */
package jet.convert;

import java.util.Vector;

public interface NodeInfo
{

	public abstract NodeInfo getParentNode();

	public abstract Vector getChildren();

	public abstract String[] getPropNames();

	public abstract PropInfo getPropertyValue(String s);

}
