package jet.universe.businesslogic.joinpathtools.graph;

/**
 * Store the node's and it's edge's adjacency list in hash map.
 */
public class NodeEdgeAdjacency extends GraphElement
{
    private String vertexKey = "";
    private String edgeKey = "";
    
    /**
     * Constructor
     * 
     * @param vertexKey the vertex key of a adjacency.
     * @param edgeKey the edge key of a adjacency.
     */
    public NodeEdgeAdjacency(String vertexKey, String edgeKey)
    {
        // The vertex key also goes to GraphElement as its key. The edge key is held only here.
        super(vertexKey);
        this.vertexKey = vertexKey;
        this.edgeKey = edgeKey;
    }
    
    public String getVertexKey()
    {
        return this.vertexKey;
    }
    
    public String getEdgeKey()
    {
        return this.edgeKey;
    }
}
