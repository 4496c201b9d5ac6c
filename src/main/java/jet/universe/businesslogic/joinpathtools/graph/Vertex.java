/*
 * Graph node that adds mutable state for search routines to the key it takes from GraphElement: a
 * color, a parent link, discovery and finish counters, a selected flag, an adjacency map of edges
 * and a map of children with a running count. Entries in both maps can be marked deleted as well
 * as removed.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

public class Vertex extends GraphElement
{
    private String parentKey = "";
    private Vertex parent = null;
    /**
     * Starts at 0, the value VertexColor.WHITE uses.
     */
    private int color = 0;
    public int descovery = 0;
    public int finish = 0;

    //special properties for convinient searching algorithms
    private boolean selected = false;


    //Adjacency List of a vertex is a Hashmap keyed by 'Key' of the node
    public  NodeEdgeAdjacencyHashMap adjEdges = new NodeEdgeAdjacencyHashMap();
    private ChildHashMap children = new ChildHashMap();
    private int childCount = 0;
    public String rootKey = "";

    public Vertex(String name)
    {
        super(name);
    }

    public int color()
    {
        return color;
    }
    public void setColor(int color)
    {
        this.color = color;
    }
    public String getParentKey()
    {
        return parentKey;
    }
    public Vertex getParent()
    {
        return parent;
    }
    public void setParentKey(String parentKey)
    {
        this.parentKey = parentKey;
    }
    public void setParent(Vertex parent)
    {
        this.parent = parent;
    }
    public void addAdjacentEdge(NodeEdgeAdjacency edge)
    {
        adjEdges.add(edge);
    }

    /**
     * Marks the entry for this neighbour key in place, unlike removeAdjacentEdge, which drops it
     * from the map.
     */
    public void deleteAdjacentEdge(String vertexKey)
    {
        adjEdges.markAsDeleted(vertexKey);
    }

    public void removeAdjacentEdge(String vertexKey)
    {
        adjEdges.remove(vertexKey);
    }
    
    
    public String getEdgeKey(String vertexKey)
    {
    	NodeEdgeAdjacency adj = (NodeEdgeAdjacency)adjEdges.get(vertexKey);
    	return adj.getEdgeKey();
    }
    
    public int getEdgeCount()
    {
    	return adjEdges.size();
    }

    public void addChild(Child child)
    {
        children.add(child);
        // childCount is kept by hand, not read from the map: each addChild adds one and each
        // deleteChild subtracts one, whatever key is passed.
        childCount++;
    }

    public void deleteChild(String childKey)
    {
        children.markAsDeleted(childKey);
        childCount--;
    }

    public int childCount()
    {
        return childCount;
    }

    public void select()
    {
        selected = true;
    }

    public boolean isSelected()
    {
        return selected;
    }

     /**
      * Walks the child keys in the map's iteration order and returns the key of the first child
      * not marked deleted; a map with no keys gives null.
      */
     public String firstChildKey()
    {
        String childKey = null;
        Iterator cList = children.keySet().iterator();
        while(cList.hasNext())
        {
            childKey = (String) cList.next();
            Child child = (Child)children.get(childKey);
            if (!child.isDeleted())
            {
                childKey = child.getKey();
                break;
            }
        }

        return childKey;
    }

}
