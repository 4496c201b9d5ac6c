package jet.universe.businesslogic.joinpathtools.graph;

/**
 * NodeEdgeAdjacency hash map.
 */
public class NodeEdgeAdjacencyHashMap extends GraphElements
{
}
