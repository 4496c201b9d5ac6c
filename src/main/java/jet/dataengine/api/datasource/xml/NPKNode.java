/*
 * Offers only getParentElement, which always returns null.
 */
package jet.dataengine.api.datasource.xml;

public class NPKNode
{
	public ElementNode getParentElement()
	{
		return null;
	}

}
