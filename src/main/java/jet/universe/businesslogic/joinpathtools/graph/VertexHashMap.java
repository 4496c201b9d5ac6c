package jet.universe.businesslogic.joinpathtools.graph;

/**
 *	<p>
 *
 *	This class is a <a href="Hashtable"> HashTable</a> with type of <a href="String"> String</a>
 *	as key and <a href="Vertex">Vertex</a> as value.
 *
 *	<p>
 *
 *	Every vertex in a <a href="Graph"> Graph</a> is represented by a pair of key and value
 *	in this hash table. So every key in this table must be unique.
 */
public class VertexHashMap extends GraphElements
{
}
