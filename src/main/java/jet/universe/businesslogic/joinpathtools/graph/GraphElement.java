package jet.universe.businesslogic.joinpathtools.graph;

/**
* This class present the common conducts and states of vertex and edge used in the graph
*/

public abstract class GraphElement
{
	private String key;
	/**
	 * A one-way flag: nothing here clears it, and the element stays in its map.
	 */
	private boolean deleted = false;
	
	public GraphElement(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public boolean isDeleted()
	{
		return deleted;
	}
	
	public void markAsDeleted()
	{
		deleted = true;
	}
}
