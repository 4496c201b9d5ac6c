package jet.universe.businesslogic.joinpathtools.graph;

import java.util.HashMap;

/**
* This class presents the features of elements 'hash map' use in the graph,
* elements are stored under their own key
*/

public abstract class GraphElements extends HashMap
{
	/**
	 * Stores the element under its own key, replacing any element already held there.
	 */
	public void add(GraphElement graphElement)
	{
		String key = graphElement.getKey();
		super.put(key, graphElement);
	}
	
	public void markAsDeleted(String key)
	{
		// The key must be present; otherwise get returns null and this call throws.
		GraphElement element =  get(key);
		element.markAsDeleted();
	}	
	
	public GraphElement get(String key)
	{
		return (GraphElement)super.get(key);
	}
}
