/*
 * Ordered list of Vertex objects whose lookups compare vertices by key, with typed overloads of
 * the ArrayList add, addAll and set methods.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 *	<p>
 *
 *	This class is a list of vertices.
 */
public class VertexList extends ArrayList
{
	public String[] toStringArray()
	{
		int size = size();

		String[] vertices = new String[size];

		for (int i = 0; i < size; i ++)
		{
			vertices[i] =  ((Vertex) get(i)).getKey();
		}

		return vertices;
	}

	public boolean add(Vertex v)
	{
		return super.add(v);
	}

	/**
	 * Matches on the key string, so two separate Vertex objects with key A both count as present;
	 * contains(Vertex) relies on this too.
	 */
	public boolean contains(String key)
	{
		for (int i = 0, size = this.size(); i < size; i ++)
        {
			String key2 = ((Vertex) this.get(i)).getKey();

			if (key2.equals(key))
				return true;
		}

		return false;
	}

	public boolean contains(Vertex v)
	{
	    return contains(v.getKey());
	}

	public void add(int index, Vertex v)
	{
		super.add(index, v);
	}

	public boolean addAll(VertexList vertexList)
	{
		return super.addAll(vertexList);
	}

	public boolean addAll(int index, VertexList vertexList)
	{
		return super.addAll(index, vertexList);
	}

	public Vertex set(int index, Vertex v)
	{
		return (Vertex) super.set(index, v);
	}

	/**
	 *	For debugging purposes.
	 */
	@Override
	public String toString()
	{
		// Each key is followed by a comma and a space, so keys A and B print as [A, B, ].
		StringBuffer strBuf = new StringBuffer();
		int size = super.size();

		strBuf.append("[");

		for (int i = 0; i < size ; i ++)
			strBuf.append(((Vertex) super.get(i)).getKey() + ", ");

		strBuf.append("]");

		return strBuf.toString();
	}
}
