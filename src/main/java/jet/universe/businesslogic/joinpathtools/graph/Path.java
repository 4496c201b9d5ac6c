package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

/**
 *	<p>
 *
 *	This class represents a path. A path is an ordered set of vertices.
 */
public class Path
{
	//	a path is represented by a vertex list
	private VertexList vertexList = new VertexList();

	/**
	 * Filled only by use() and read only by getUnusedSubPathes; clone() does not carry it over.
	 */
	private EdgeList usedEdgeList = new EdgeList();
	/**
	 *	Constructor. Creates a path from a vertex list.
	 *
	 *	@param vertexList a vertex list representing the path.
	 *	@exception	GraphLogicalException is thrown when vertex list is
	 *	not a valid path.
	 */
	public Path(VertexList vertexList) throws GraphLogicalException
	{
		//	vertex list must not be empty
		if (vertexList.size() < 1)
			throw new GraphLogicalException(10);

		//	check vertex list
		checkPathVertexList(vertexList);

		// Only each key is copied into a new Vertex, so the caller's adjacency, colour and parent
		// state stay out of this path.
		for (int i = 0; i < vertexList.size(); i ++)
		{
			this.vertexList.add(new Vertex(((Vertex) vertexList.get(i)).getKey()));
		}
	}

	/**
	 *	Constructor. Creates a path from an edge list.
	 *	Edge list may be out of order.
	 *
	 *	@param edgeList	an edge list.
	 *	@exception	GraphLogicalException is thrown when edge list is not a valid path.
	 */
	public Path(EdgeList edgeList) throws GraphLogicalException
	{
		//	edge list must not be empty
		if (edgeList.size() < 1)
			throw new GraphLogicalException(11);

		// Edges are removed from cloneList as they are linked; nothing is removed from the
		// argument list here.
		EdgeList cloneList = (EdgeList) edgeList.clone();

		// The first edge seeds the path; a point edge e[A, A] gives the single vertex A.
		Edge eTem = (Edge) cloneList.remove(0);

		// if the removed edge is a point like e[A, A]
		if (eTem.isPoint())
		{
			vertexList.add(new Vertex(eTem.startKey()));
		}
		// it is a line edge like e[A, B]
		else
		{
			vertexList.add(new Vertex(eTem.startKey()));
			vertexList.add(new Vertex(eTem.endKey()));
		}

		//	The edges may be out of order, so after each edge linked to
		//	either end of the path, the search starts again from the first edge.
		int i = 0;
		while (i < cloneList.size())
		{
			eTem = (Edge) cloneList.get(i);

			if (getStartVertex().getKey().equals(eTem.startKey()))
			{
				// A point edge touching an end adds no vertex but is still consumed.
				if (!eTem.isPoint())
					vertexList.add(0, new Vertex(eTem.endKey()));

				cloneList.remove(i);

				// Restart because a newly extended end may match an edge skipped earlier. Seed
				// e[A, B] with [C, D], [B, C] left: [C, D] is skipped, [B, C] gives A, B, C, and
				// the rescan then links [C, D].
				i = 0;

				continue;
			}

			if (getStartVertex().getKey().equals(eTem.endKey()))
			{
				if (!eTem.isPoint())
					vertexList.add(0, new Vertex(eTem.startKey()));

				cloneList.remove(i);

				i = 0;

				continue;
			}

			if (getEndVertex().getKey().equals(eTem.startKey()))
			{
				if (!eTem.isPoint())
					vertexList.add(new Vertex(eTem.endKey()));

				cloneList.remove(i);

				i = 0;

				continue;
			}

			if (getEndVertex().getKey().equals(eTem.endKey()))
			{
				if (!eTem.isPoint())
					vertexList.add(new Vertex(eTem.startKey()));

				cloneList.remove(i);

				i = 0;

				continue;
			}

			i ++;
		}

		try
		{
			// Linking at both ends can repeat an inner vertex, e.g. [A, B], [B, C], [C, B] gives
			// A, B, C, B. Any such failure is reported as code 12 instead of 15.
			checkPathVertexList(vertexList);
		}
		catch (GraphLogicalException gLE)
		{
			throw new GraphLogicalException(12);
		}

		//	at the end of link progress, cloneList still with some edges
		//	that could not be linked to the path
		if (cloneList.size() > 0)
			throw new GraphLogicalException(13);
	}


	/**
	 *	Constructor. Creates a path from a string array that contains every vertex of this path.
	 *
	 *	@param vertexList a vertex list representing the path.
	 *	@exception	GraphLogicalException is thrown when vertex list is
	 *	not a valid path. Or if string list is empty.
	 */
	public Path(String[] vertexList) throws GraphLogicalException
	{
		// The field is assigned only after the check passes.
		VertexList tem = new VertexList();

		if (vertexList.length < 1)
			throw new GraphLogicalException(14);
		else
		{
			for (int i = 0; i < vertexList.length; i++)
					tem.add(new Vertex(vertexList[i]));
		}

		checkPathVertexList(tem);

		this.vertexList = tem;

	}

	/**
	 *	Check the validation of the constructing vertex list. A validate path
	 * 	vertex list must not contain two same vertices that are not terminal vertices,
	 *	that is to say, a loop must begin and finish only at one node.
	 *
	 *	@param pathVertexList vertex list to be checked.
	 */
	private void checkPathVertexList(VertexList pathVertexList) throws GraphLogicalException
	{
		int size = pathVertexList.size();

		String[] vertices = new String[size];

		for (int i = 0; i < size; i++)
		{
			String v = ((Vertex) pathVertexList.get(i)).getKey();

			for (int j = 0; j < i; j++)
			{
				// Only a repeat of the first vertex as the last one is allowed: [A, B, A] and [A,
				// A] pass, [A, B, B] throws code 15.
				if (vertices[j].equals(v))
				{
					//	If the first and last vertices are the same, it is still valid, because it is a valid loop.
					if (j == 0 && i == size - 1)
						break;

					//	otherwise, invalid.
					throw new GraphLogicalException(15,
																new Object[] {pathVertexList.toString()});
				}
			}

			vertices[i] = v;
		}
	}


	/**
	 *	Get the vertex list which represents the path
	 */
	public VertexList getVertexList()
	{
		// A new list is returned, but it holds the same Vertex objects.
		return (VertexList) vertexList.clone();
	}

	/**
	 *	Get the first vertex of the path.
	 */
	public Vertex getStartVertex()
	{
		return (Vertex) vertexList.get(0);
	}

	/**
	 *	Get the last vertex of the path.
	 */
	public Vertex getEndVertex()
	{
		return (Vertex) vertexList.get(vertexList.size() - 1);
	}

	public Edge getStartEdge()
	{
		int length = getLength();

		// A one-vertex path has no edge.
		if (length <= 1)
			return null;

		return new Edge(((Vertex) vertexList.get(0)).getKey(), ((Vertex) vertexList.get(1)).getKey());
	}

	public Edge getEndEdge()
	{
		int length = getLength();

		if (length <= 1)
			return null;

		// length counts vertices, so the last edge joins positions length - 2 and length - 1.
		return new Edge(((Vertex) vertexList.get(length - 2)).getKey(), ((Vertex) vertexList.get(length - 1)).getKey());
	}
	/**
	 *	Create a deep copy of this path.
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Rebuilt from the vertex list alone, so the copy starts with no used edges.
			return new Path(this.vertexList);
		}
		catch(GraphLogicalException gLE)
		{
			return null;
		}
	}

	/**
	 *	Check whether this path is in a graph.
	 *
	 *	@param	graph	the graph examined.
	 *	@return	<code>true</code> if this path contains in the graph; <code>false</code> otherwise.
	 */
	public boolean isInGraph(Graph graph)
	{
		EdgeHashMap edgeListTem = graph.getEdgeList();

		// Each consecutive pair must be stored in the graph under either key order. A one-vertex
		// path has no pairs and gives true.
		for (int i = 0; i < vertexList.size() - 1; i ++)
		{
			String edgeKey1 = Edge.key(((Vertex) vertexList.get(i)).getKey(), ((Vertex) vertexList.get(i + 1)).getKey());
			String edgeKey2 = Edge.key(((Vertex) vertexList.get(i + 1)).getKey(), ((Vertex) vertexList.get(i)).getKey());

	        if (!edgeListTem.containsKey(edgeKey1) && !edgeListTem.containsKey(edgeKey2))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 *	Check if this path and given path are the same. In this method,
	 *	direction is not considered. So the two paths are the same as long as
	 *	they contain the some edges.
	 *
	 *	@param	path the path compared with this path.
	 *	@return	<code>true</code> if given path is same with this path; <code>false</code> otherwise.
	 */
	public boolean compareTo(Path path)
	{
		EdgeList pathEdgeList = path.getLength() == 1 ? new EdgeList() : path.getEdges();
		EdgeList thisEdgeList = getLength() == 1 ? new EdgeList() : getEdges();

		// Equal counts, then every edge of this path must be found in the other by Edge.equals.
		if (thisEdgeList.size() != pathEdgeList.size())
		{
			return false;
		}

		for (int i = 0; i < thisEdgeList.size(); i ++)
		{
			Edge thisEdge = (Edge) thisEdgeList.get(i);
			boolean equalFlag = false;

			for (int j = 0; j < pathEdgeList.size(); j ++)
			{
				if (thisEdge.equals((Edge) pathEdgeList.get(j)))
				{
					equalFlag = true;
					break;
				}
			}

			if (!equalFlag)
				return false;
		}

		return true;
	}

	/**
	 *	Get the intersection of given path with this path.
	 *
	 *	@param	path the path to be intersected.
	 *	@return	the paths made up of the common edges of two paths. If there is no
	 *	common edge, return an empty path list.
	 */
	public PathList getIntersection(Path path)
	{
		VertexList temList = path.getVertexList();

		//	guarantee the intersection is multiple points, not only 1 common point.
		if (vertexList.size() == 1 || temList.size() == 1)
			return new PathList();

		// The size guard above keeps getEdges from returning null here.
		EdgeList thisEdges = getEdges();
		EdgeList pathEdges = path.getEdges();

		EdgeList commonEdges = new EdgeList();

		//	In this circle, search each edge of this path, in given path,
		//	finds if it is intersected with the edge. If it is, put it in
		//	the intersection list
		for (int i = 0, size = thisEdges.size(); i < size; i ++)
		{
			Edge edge = (Edge) thisEdges.get(i);

			for (int j = 0, size2 = pathEdges.size(); j < size2; j ++)
			{
				Edge edge2 = (Edge) pathEdges.get(j);

				if (edge.equals(edge2))
				{
					commonEdges.add(edge);

					break;
				}
			}
		}

		if (commonEdges.size() == 0)
			return new PathList();


		// The common edges may form several separate runs or loops, hence a list.
		return getPathsFromEdgeList(commonEdges);
	}

	/**
	 *	Construct an edge list from this path.
	 *
	 *	@return	the edge list constructed from this path, or null if
	 *	there is only one vertex in this path.
	 */
	public EdgeList getEdges()
	{
		EdgeList edges = new EdgeList();

		// A one-vertex path gives null, not an empty list; callers check the size first.
		if (vertexList.size() == 1)
			return null;

		for (int i = 0; i < vertexList.size() - 1; i ++)
		{
			edges.add(new Edge(((Vertex) vertexList.get(i)).getKey(), ((Vertex) vertexList.get(i + 1)).getKey()));
		}

		return edges;
	}

	/**
	 *	Used a given subPath in this path.
	 *
	 *	@param subPath the used subPath to be set.
	 */
	public void use(Path subPath)
	{
		// Edges are appended without removing repeats; getUnusedSubPathes only tests membership,
		// so repeats don't matter.
		EdgeList edgeList = subPath.getEdges();
		if (edgeList == null)
			return;

		for (int i = 0; i < edgeList.size(); i ++)
		{
			usedEdgeList.add(edgeList.get(i));
		}
	}

	/**
	 *	Get the unused subpathes of this path.
	 *
	 *	@return the unused subpathes of this path. If all of this path are used, or there is
	 *	only one vertex in this path, return an empty path list.
	 */
	public PathList getUnusedSubPathes()
	{
		EdgeList unusedEdges = new EdgeList();

		//	If there is only on point in this path, there are no unused subpathes
		if (vertexList.size() == 1)
			return new PathList();

		EdgeList thisEdgeList = getEdges();
		int size = thisEdgeList.size();

		for (int i = 0; i < size; i ++)
		{
			int size2 = usedEdgeList.size();

			Edge eTem = (Edge) thisEdgeList.get(i);

			boolean used = false;

			for (int j = 0; j < size2; j ++)
			{
				Edge usedEdge = (Edge) usedEdgeList.get(j);

				if (eTem.equals(usedEdge))
				{
					used = true;

					break;
				}
			}

			//	this edge is not in the used edge list, add it to unused edge list
			if (!used)
				unusedEdges.add(eTem);
		}

		// The unused edges may be scattered, so they are regrouped into separate runs and loops.
		return getPathsFromEdgeList(unusedEdges);
	}

	/**
	 *	Check if this path is a loop.
	 */
	public boolean isContainsLoop()
	{
		if (vertexList.size() == 1)
			return false;

		// A one-vertex path is not a loop, but [A, A] is.
		return (((Vertex) vertexList.get(0)).getKey().equals((((Vertex) vertexList.get(vertexList.size() - 1))).getKey()));

	}

	/**
	 *	Find the index number of a given vertex in this path.
	 *
	 *	@param v the vertex which index is found.
	 *	@return the index number of given vertex. Return -1 if vertex is not in this path.
	 */
	public int getIndex(Vertex v)
	{
		for (int i = 0, length = vertexList.size(); i < length; i ++)
		{
			if (((Vertex) vertexList.get(i)).getKey().equals(v.getKey()))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 *	Get the number of vertices of the path.
	 */
	public int getLength()
	{
		return vertexList.size();
	}

	/**
	 *	 Determine if this path is same with a given path. If they are two loops,
	 * 	different begin vertex because of different orientation is also can
	 *	judged as the same path.
	 *
	 *	@param p path to be compared with this path.
	 *	@return	<code>true</code> if these to path are same; <code>false</code> otherwise.
	 */
	public boolean equals(Path p)
	{
		//	If the two paths are of the different length, for sure,
		//	they are different paths.
		if (this.getLength() != p.getLength() || this.isContainsLoop() != p.isContainsLoop())
			return false;

		VertexList pv = p.getVertexList();
		int length = p.getLength();

		boolean flag = true;

		//	If they are both loops, they may be the same loop
		//	with a different beginning vertex or orientation.
		if (this.isContainsLoop())
		{
			length = getLength();
			// The closing vertex repeats the first, so only length - 1 positions are compared.
			int[] location = new int[length - 1];

			//	This for circle computes the relative position
			//	of all vertices of the given path in this path.
			for (int i = 0; i < location.length; i ++)
			{
				int position = getIndex((Vertex) pv.get(i));

				//	If one vertex in given path does not exist in
				//	this path, return false.
				if (position == -1)
					return false;

				//	the relevant position of each vertex
				//	of the given path.
				location[i] = position;
			}

			//	Check the relative positions. From beginning,
			//	clockwise and anti-clockwise are checked.
			for (int i = 0; i < location.length - 1; i ++)
			{
				// Forward check. This [A, B, C, A] and p [B, C, A, B] give location [1, 2, 0];
				// each next is (previous + 1) % 3.
				if ((location[i] + 1) % location.length != location[i + 1])
				{
					flag = false;

					break;
				}
			}

			if (flag)
				return true;

			for (int i = 0; i < location.length - 1; i ++)
			{
				// Reverse check. p [A, C, B, A] gives [0, 2, 1]: (0 - 1 + 3) % 3 = 2, (2 - 1 + 3)
				// % 3 = 1.
				if ((location[i] - 1 + location.length) % location.length != location[i + 1])
					return false;
			}

			return true;
		}


		// Open paths match in the same order or exactly reversed: [A, B, C] equals [C, B, A].
		for (int i = 0; i < length; i ++)
		{
			if (!((Vertex) vertexList.get(i)).getKey().equals(((Vertex) pv.get(i)).getKey()))
			{
				flag = false;

				break;
			}
		}

		if (flag)
			return true;

		for (int i = 0; i < length; i ++)
		{
			if (!((Vertex) vertexList.get(i)).getKey().equals(((Vertex) pv.get(length - i - 1)).getKey()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 *	Find if a given edge is in this path.
	 *
	 *	@param	e	the edge to be found.
	 *	@return	<code>true</code> if the edge is in this path; <code>false</code> otherwise.
	 */
	public boolean isContainsEdge(Edge e)
	{
		EdgeList edgeList = getEdges();
		if (edgeList == null)
			return false;

		for (int i = 0; i < edgeList.size(); i ++)
		{
			Edge edge = (Edge) edgeList.get(i);

			if (edge.equals(e))
				return true;
		}

		return false;
	}

	/**
	 *	Determine if a given vertex is in this path.
	 *
	 *	@param v the vertex to be determined.
	 *	@return	<code>true</code> if the vertex is in this path; <code>false</code> otherwise.
	 */
	public boolean isContainsVertex(Vertex v)
	{
		VertexList vertexList = getVertexList();

		for (Iterator iv = vertexList.iterator(); iv.hasNext();)
		{
			Vertex vertexNode = (Vertex) iv.next();

			if (vertexNode.getKey().equals(v.getKey()))
				return true;
		}

		return false;
	}

	/**
	 *	Find the neighbour vertices of a given vertex in this path.
	 *	Only loops are considered.
	 *
	 *	@param v the vertex which neighbour is found.
	 *	@return vertex list of neighbour nodes of given vertex. Return an empty list if non found
	 *	or if this path is not a loop.
	 */
	public VertexList getNeighbourVertex(Vertex v)
	{
		VertexList vertexList = getVertexList();
		VertexList vertexNaberList = new VertexList();

		for (int i = 0; i < vertexList.size(); i ++)
		{
			Vertex av = (Vertex) vertexList.get(i);

			if (av.getKey().equals(v.getKey()))
			{
				// It is a loop, and also will consider about if this vertex is
				// The beginning vertex and the end vertex, because it is a loop, they
				// will have common neighbour vertex
				if (isContainsLoop())
				{

					// In a loop the first and last entries are one vertex, so its neighbours are
					// the second and second-to-last entries: [A, B, C, A] gives B and C.
					if (i == 0)
					{
						Vertex one = (Vertex) vertexList.get(1);
						vertexNaberList.add(one);
						Vertex other = (Vertex) vertexList.get(vertexList.size() - 2);
						vertexNaberList.add(other);

						return vertexNaberList;
					}

					if (i == vertexList.size() - 1)
					{
						Vertex one = (Vertex) vertexList.get(i - 1);
						vertexNaberList.add(one);
						Vertex other = (Vertex) vertexList.get(1);
						vertexNaberList.add(other);

						return vertexNaberList;
					}

					// Not the beginning vertex and the end vertex
					Vertex one = (Vertex) vertexList.get(i - 1);
					vertexNaberList.add(one);
					Vertex other = (Vertex) vertexList.get(i + 1);
					vertexNaberList.add(other);
				}
			}
		}

		return vertexNaberList;
	}

	/**
	 *	<p>
	 *
	 *	Get all the paths which are constructed by the edges in this edge list.
	 *	Some paths maybe are loops, some are not. Loops are taken out first,
	 *	the remaining edges are linked into lines.
	 *
	 *	@return	a path list that are constructed by the edges in this list. An empty
	 *	path list if this edge list is empty.
	 */
	public static PathList getPathsFromEdgeList(EdgeList edgeList)
	{
		EdgeList trimEdgeList = new EdgeList();
		int size = edgeList.size();
		PathList pathList = new PathList();

		// Trim the parameter edge list, in case there are several same edges in it
		Edge eTem = null;
		for(int i = 0; i < size; i ++)
		{
			eTem = (Edge) edgeList.get(i);

			// Repeated edges are dropped so each edge is linked or removed only once.
			if (!trimEdgeList.contains(eTem))
				trimEdgeList.add(eTem);
		}

		if ((size = trimEdgeList.size()) == 0)
			return pathList;

		PathList loopPaths;


		while(true)
		{
			// 	try to find all loops of the region.
			try
			{
				// The graph is rebuilt from the remaining edges each round, since removing a
				// loop's edges changes which loops remain; only the first loop found is taken.
				loopPaths = new Graph(trimEdgeList.toTwoDimensionArray()).getLoop();
			}
			catch(GraphLogicalException ex)
			{
				loopPaths = null;
			}

			if (loopPaths.size() == 0)
				break;

			Path loopPath = (Path) loopPaths.get(0);

			pathList.add(loopPath);

			EdgeList loopEdgeList = loopPath.getEdges();

			int size2 = loopEdgeList.size();

			for (int i = 0; i < size2; i ++)
			{
				eTem = (Edge) loopEdgeList.get(i);

				size = trimEdgeList.size();

				for (int j = 0; j < size; j ++)
				{
					if (eTem.equals((Edge) trimEdgeList.get(j)))
					{
						// Only the first match is removed, which is enough because edges are
						// unique after trimming.
						trimEdgeList.remove(j);

						break;
					}
				}
			}
		}

		//	After trim loops, if edge list is empty, return the result
		if (trimEdgeList.size() == 0)
		{
			return pathList;
		}

		//	If edge list is not empty, then, the final cases are a line, or a tree

		while (true)
		{
			VertexList vertexList = new VertexList();

			// Each pass grows one run from the first remaining edge, linking to either end as in
			// Path(EdgeList). At least one edge is removed per pass, so the outer loop ends.
			Edge e = (Edge) trimEdgeList.remove(0);

			// if the removed edge is a point like e[A, A]
			if (e.isPoint())
			{
				vertexList.add(new Vertex(e.startKey()));
			}
			// it is a line edge like e[A, B]
			else
			{
				vertexList.add(new Vertex(e.startKey()));
				vertexList.add(new Vertex(e.endKey()));
			}


			//	Search the remaining edges, restarting from the first edge
			//	after each edge linked to either end of the path
			int i = 0;
			while (i < trimEdgeList.size())
			{
				Vertex startV = (Vertex) vertexList.get(0);
				Vertex endV = (Vertex) vertexList.get(vertexList.size() - 1);
				Edge edge = (Edge) trimEdgeList.get(i);

				if (startV.getKey().equals(edge.startKey()))
				{
					if (!edge.isPoint())
						vertexList.add(0, new Vertex(edge.endKey()));
					trimEdgeList.remove(i);

					i = 0;

					continue;
				}

				if (startV.getKey().equals(edge.endKey()))
				{
					if (!edge.isPoint())
						vertexList.add(0, new Vertex(edge.startKey()));
					trimEdgeList.remove(i);

					i = 0;

					continue;
				}

				if (endV.getKey().equals(edge.startKey()))
				{
					if (!edge.isPoint())
						vertexList.add(new Vertex(edge.endKey()));
					trimEdgeList.remove(i);

					i = 0;

					continue;
				}

				if (endV.getKey().equals(edge.endKey()))
				{
					if (!edge.isPoint())
						vertexList.add(new Vertex(edge.startKey()));
					trimEdgeList.remove(i);

					i = 0;

					continue;
				}

				i ++;
			}

			//	Get the vertex list which directly graphes a path
			try
			{
				// A run that fails the vertex check, e.g. one revisiting an inner vertex, is
				// dropped along with its edges.
				Path p = new Path(vertexList);
				pathList.add(p);
			}
			catch(GraphLogicalException gLE)
			{
				//	nothing to do
			}

			//	If there are still edges to be processed,
			//	continue to process others
			if (trimEdgeList.size() == 0)
				return pathList;
		}
	}

	/**
	 *	For debugging purposes.
	 */
	@Override
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		int size = vertexList.size();

		strBuf.append("[");

		for (int i = 0; i < size; i ++)
		{
			// Output ends with a separator before the bracket, e.g. "[A - B - ]".
			strBuf.append(((Vertex) vertexList.get(i)).getKey() + " - ");
		}

		strBuf.append("]");
		return strBuf.toString();
	}
}
