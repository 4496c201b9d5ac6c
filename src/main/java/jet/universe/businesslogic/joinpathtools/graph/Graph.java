/*
 * Keeps an undirected graph keyed by strings: verList maps vertex keys to vertices, edgeList maps
 * edge keys to edges, and each vertex holds adjacency entries that name the peer vertex and the
 * shared edge key. Every constructor ends in one of the two initGraph methods, which add each
 * undirected pair at most once whatever its direction. A depth-first search runs lazily, once per
 * graph, to count connected parts and mark edges as tree or back edges. getTreeCover runs a
 * breadth-first search for every pair of vertices and then grows trees greedily, while getLoop
 * finds cycles with a backtracking search. Both searches write colour and parent state onto the
 * shared Vertex objects, which is why DFS clears colours before it starts.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
* This is a data structure defined to simulate the logic of a graph.
* Vertex has color attribute for algorithm using
* Edge has type attribute for DFS search and adjacency, when a edge is removed, it is not included into adjacency list,
* Refer to DFS search for detail
*
*/

public class Graph
{
    /**
     * Vertices by key; package-visible, so code in the same package can change them directly.
     */
    VertexHashMap verList = new VertexHashMap();
    EdgeHashMap edgeList = new EdgeHashMap();
    /**
     * Gets one DSFRoot for each tree the DFS starts, so its size is the number of connected parts.
     */
    private ArrayList dsfRoot = new ArrayList();
    /**
     * Edges of the path detectLoop is extending right now; the recursion pushes an edge before it
     * descends and pops it afterwards.
     */
    private EdgeList eLoop = new EdgeList();
    /**
     * Each loop found so far, stored as a clone of eLoop, because eLoop keeps changing.
     */
    private ArrayList loops = new ArrayList();
    /**
     * Used as a set: every key maps to itself and marks a vertex on the current loop path.
     */
    private Hashtable loopVertex = new Hashtable();
    /**
     * Vertex the current loop search started from; getLoop sets it before each detectLoop call.
     */
    private Vertex vStart;
    /**
     * DFS clock; each vertex gets one stamp at discovery and one at finish.
     */
    private int time = 0;

    /**
     * Once set, getConnectedGraphNum reuses the dsfRoot count of the first run and does not search
     * again.
     */
    boolean runedDFSFlag = false;

    /**
     * Compares the key of every stored vertex instead of doing a map lookup, so each call costs
     * time linear in the map size.
     */
    private boolean isVertexListContains(VertexHashMap vl, String vertexKey)
    {
        Iterator eVerSearch = vl.values().iterator();

        while(eVerSearch.hasNext())
        {
            Vertex vSearch = (Vertex) eVerSearch.next();
            if (vSearch.getKey().equals(vertexKey))
                return true;
        }

        return false;
    }

    /**
    * get the connected sub graph
    */
    public Graph getConnectedGraph(Path p)
    {
        VertexHashMap vlResult = new VertexHashMap();
        EdgeHashMap elResult = new EdgeHashMap();
        Vertex v;
        /**
        * initial the sub graph vertex list with all vertex in the given path
        */
        VertexList vOfPath = p.getVertexList();
        // Vertices are fetched again from this graph by key, so the adjacencies walked below are
        // this graph's own.
        Iterator ivp = vOfPath.iterator();
        while(ivp.hasNext())
        {
            v = (Vertex)ivp.next();
            v = (Vertex) verList.get(v.getKey());
            vlResult.add(v);
        }

        /**
        * loop to get all peer vertexes which is connected with the sub graph
        */
        Stack vertexesTBP = new Stack();
        // Seeds the worklist with every neighbour of a path vertex that is not yet in the result.
        Iterator eVerResult = vlResult.values().iterator();
        while(eVerResult.hasNext())
        {
            v = (Vertex) eVerResult.next();
            NodeEdgeAdjacency adjEdge;

            Iterator eAdjEdges = v.adjEdges.values().iterator();
            while(eAdjEdges.hasNext())
            {
                adjEdge = (NodeEdgeAdjacency) eAdjEdges.next();
                String peerVertexKey = adjEdge.getVertexKey();
                if(!isVertexListContains(vlResult, peerVertexKey))
                    vertexesTBP.push(verList.get(peerVertexKey));
            }
        }

        // Worklist expansion: pushes the unseen neighbours of each popped vertex and then adds it,
        // which stops once no reachable vertex is missing.
        while(!vertexesTBP.isEmpty())
        {
            v = (Vertex) vertexesTBP.pop();
            Iterator eAel = v.adjEdges.values().iterator();
            while(eAel.hasNext())
            {
                NodeEdgeAdjacency nea = (NodeEdgeAdjacency) eAel.next();
                if(!isVertexListContains(vlResult, nea.getVertexKey()))
                {
                    Vertex vUnSolved = (Vertex) verList.get(nea.getVertexKey());
                    vertexesTBP.push(vUnSolved);
                }
            }
            vlResult.add(v);
        }

        /**
        *	create all edges in the sub graph base the vertexes list result
        */
        eVerResult = vlResult.values().iterator();
        // Makes one Edge per undirected pair: for A-B, the visit from A adds the A,B key, and the
        // visit from B finds that key under the reversed order and skips it.
        while(eVerResult.hasNext())
        {
            v = (Vertex) eVerResult.next();
            NodeEdgeAdjacency adjEdge;
            String peerVertexKey;

            Iterator eAdjEdges = v.adjEdges.values().iterator();
            while(eAdjEdges.hasNext())
            {
                adjEdge = (NodeEdgeAdjacency)eAdjEdges.next();
                peerVertexKey = adjEdge.getVertexKey();

                // The new edges carry only their two end keys.
                Edge e1 = new Edge(v.getKey(), peerVertexKey);
                Edge e2 = new Edge(peerVertexKey, v.getKey());
                if(!elResult.containsKey(e1.getKey()) && !elResult.containsKey(e2.getKey()))
                    elResult.add(e1);
            }
        }

        // The constructor keeps only the vertex keys and builds fresh Vertex and Edge objects with
        // new adjacency lists.
        return new Graph(elResult, vlResult);
    }

    /**
    * This method removes the edge and its adjacency entries from both vertexes
    */
    public boolean removeEdge(Edge e)
    {
        // Matches by Edge.equals in a linear scan instead of a key lookup.
        Iterator ee = edgeList.values().iterator();

        while(ee.hasNext())
        {
            Edge aEdge = (Edge) ee.next();

            if(aEdge.equals(e))
            {
                // Deletes the stored edge under its own key, then deletes the adjacency entry at
                // each end, so both vertices stop seeing each other while staying in the graph.
                edgeList.remove(aEdge.getKey());
                Vertex startVertex = (Vertex) verList.get(e.startKey());
                Vertex endVertex = (Vertex) verList.get(e.endKey());

                startVertex.removeAdjacentEdge(endVertex.getKey());
                endVertex.removeAdjacentEdge(startVertex.getKey());

                return true;
            }

        }
        return false;
    }

    /**
    * initialize graph base on two hash map of Edges and Vertexes
    * edges are rebuilt from the start and end keys of the given edges
    */
    private void initGraph(EdgeHashMap edgeList, VertexHashMap vertexList)
    {
        // Vertices come first so that each edge below can find both ends through verList.get.
        Iterator edgeKeys = edgeList.keySet().iterator();
        Iterator vertexKeys = vertexList.keySet().iterator();
        String verKey;

        while(vertexKeys.hasNext())
        {
            verKey = (String)vertexKeys.next();
            verList.add(new Vertex(verKey));
        }

        Edge edgeTem;
        while(edgeKeys.hasNext())
        {
            edgeTem = (Edge)edgeList.get((String)edgeKeys.next());
            // Both key orders are checked, so input holding A→B and B→A gives a single edge.
            String key1 = Edge.key(edgeTem.startKey(), edgeTem.endKey());
            String key2 = Edge.key(edgeTem.endKey(), edgeTem.startKey());

            //skip an edge already added in either direction
            if(this.edgeList.containsKey(key1) || this.edgeList.containsKey(key2))
                continue;

            String startVerKey = edgeTem.startKey();
            String endVerKey = edgeTem.endKey();

            Edge edge = new Edge(startVerKey, endVerKey);
            // Peer objects are carried from the input edge to the rebuilt edge.
            edge.setPeerObjects(edgeTem.getPeerObjects());
            this.edgeList.add(edge);
            ((Vertex)verList.get(startVerKey)).addAdjacentEdge(new NodeEdgeAdjacency(endVerKey, edge.getKey()));
            ((Vertex)verList.get(endVerKey)).addAdjacentEdge(new NodeEdgeAdjacency(startVerKey, edge.getKey()));
        }
    }

    /**
     * start[i] and end[i] form pair i; callers make sure both arrays have the same length.
     */
    private void initGraph(String[] start, String[] end)
    {
        /**
        * loop for all adjacency pairs
        */
        for(int i=0; i<start.length; i++)
        {
            String startVer = start[i];
            String endVer = end[i];
            String key1 = Edge.key(startVer, endVer);
            String key2 = Edge.key(endVer, startVer);

            /**
            * in case of start vertex is same to end vertex and not yet in the graph
            */
            if(startVer.equals(endVer) && !verList.containsKey(endVer))
            {
                verList.add(new Vertex(startVer));
            }
            else if(startVer.equals(endVer) || edgeList.containsKey(key1) || edgeList.containsKey(key2))
            {
                //still continue, allow adding existent edge, ignore multiple edge
                continue;
            }
            else
            {
                /**
                * add the edge and its vertexes
                */
                String edgeKey = key1;
                edgeList.add(new Edge(startVer, endVer));
                Vertex u = null;

                if(!verList.containsKey(startVer))
                {
                    u = new Vertex(startVer);
                    verList.add(u);
                }
                // Fetched again from the map, so a vertex that already existed also gets the new
                // adjacency entry.
                u = (Vertex)verList.get(startVer);
                u.addAdjacentEdge(new NodeEdgeAdjacency(endVer, edgeKey));

                Vertex v = null;
                if(!verList.containsKey(endVer))
                {
                    v = new Vertex(endVer);
                    verList.add(v);
                }
                v = (Vertex)verList.get(endVer);
                v.addAdjacentEdge(new NodeEdgeAdjacency(startVer, edgeKey));

            }
        }
    }

    /**
     * Each row must hold exactly two keys, start then end; any other length throws code 7 before
     * anything is built.
     */
    public Graph(String edges[][]) throws GraphLogicalException
    {
        String start[] = new String[edges.length];
        String end[]= new String[edges.length];

        for (int i = 0; i < edges.length; i++)
        {
            if (edges[i].length != 2)
                throw new GraphLogicalException(7);

            start[i] = edges[i][0];
            end[i] = edges[i][1];
        }

        initGraph(start, end);
    }

    /**
     * Arrays of different length throw code 8.
     */
    public Graph(String[] start, String[] end) throws GraphLogicalException
    {
        if (start.length != end.length)
            throw new GraphLogicalException(8);

        initGraph(start, end);
    }

    public Graph(EdgeHashMap edgeList, VertexHashMap vertexList)
    {
        initGraph(edgeList, vertexList);
    }

    /**
     * The separate vertex array lets the graph hold vertices that no edge touches; an edge row
     * whose length is not two throws code 9.
     */
    public Graph(String[][] edgeList, String[] vertexList) throws GraphLogicalException
    {
        EdgeHashMap edgeListTem = new EdgeHashMap();
        VertexHashMap vertexListTem = new VertexHashMap();

        for(int i=0; i<edgeList.length; i++)
        {
            if(edgeList[i].length != 2)
                throw new GraphLogicalException(9);

            edgeListTem.add(new Edge(edgeList[i][0], edgeList[i][1]));
        }

        for(int i=0; i<vertexList.length; i++)
        {
            vertexListTem.add(new Vertex(vertexList[i]));
        }

        initGraph(edgeListTem, vertexListTem);
    }

    /**
    * DSF search algorithm is executed for detect connected graph assignment
    * each edge will be marked a type paramter, 0: tree edge; 1: back edge
    */
    private void DFS()
    {
        // The flag is set first, so this search runs at most once per graph.
        runedDFSFlag = true;
        this.time = 0; //time is shared among function calls

        // Colors left by an earlier shortest-path search are cleared so every vertex starts white.
        Iterator resetIte = verList.values().iterator();
        while(resetIte.hasNext())
            ((Vertex)resetIte.next()).setColor(0);

        // Each vertex still white when reached starts a new tree; for edges A-B and C-D that gives
        // two roots.
        Iterator verKeys = verList.keySet().iterator();
        while(verKeys.hasNext())
        {
            String verKey = (String) verKeys.next();
            Vertex ver = (Vertex)verList.get(verKey);
            if(VertexColor.isWhite(ver.color()))
            {
                DSFRoot root = new DSFRoot(ver.getKey());
                this.dsfRoot.add(root);

                ver.rootKey = ver.getKey();

                DFS_Visit(ver, ver.getKey());
            }
        }
    }

    /**
    * main DFS recursive function
    * edge type also will be marked during this process
    */
    private void DFS_Visit(Vertex u, String rootKey)
    {
        // Colour 1 marks a visited vertex, and no step here sets any other colour afterwards.
        u.setColor(1);
        // The clock moves before discovery and again after the scan; a vertex with no edges,
        // visited first, gets discovery 1 and finish 2.
        time++;
        u.descovery = this.time;

        Iterator keys = u.adjEdges.keySet().iterator();
        while(keys.hasNext())
        {
            String adjKey = (String)keys.next();
            NodeEdgeAdjacency neAdj = (NodeEdgeAdjacency)u.adjEdges.get(adjKey);

            String vertexKey = neAdj.getVertexKey();
            Vertex v = (Vertex) verList.get(vertexKey);

            //if edge e(from u to v) is not visited, then trace dfs for v
            if(VertexColor.isWhite(v.color()))
            {
                // An edge that reaches a white vertex becomes a tree edge (type 0), and the new
                // vertex records its parent, root and place as a child.
                Edge edge = (Edge) edgeList.get(neAdj.getEdgeKey());
                edge.setType(0);
                v.setParentKey(u.getKey());
                v.rootKey = rootKey;
                u.addChild(new Child(v.getKey()));

                DFS_Visit(v, rootKey);
            }
            //the case that the current edge is already visited
            else if(!v.getKey().equals(u.getParentKey()))
            {
                Edge edge = (Edge) edgeList.get(neAdj.getEdgeKey());
                if(edge == null)
                    System.err.println("edge key " + neAdj.getEdgeKey());
                edge.setType(1);
            }
            else
            {
                //should be parent edge, do nothing
            }
        }

        time++;
        u.finish = time;
    }

    /**
    * tree cover function, use a serial of coincide paths to connected all given vertexes
    * this can be helpful to support join path logic
    */
    public TreeList getTreeCover(String[] vertices)
    {
        //remove the duplicated vertex keys, leave only one same key
        String vTem[] = new String[vertices.length];
        // Removes repeats and keeps the first of each, so {A,B,A} becomes {A,B}.
        int realCount = 0;
        for(int i=0; i<vertices.length; i++)
        {
            boolean flag = true;
            for(int j=0; j<realCount; j++)
            {
                if(vertices[i].equals(vTem[j]))
                    flag = false;
            }
            if(flag)
                vTem[realCount++] = vertices[i];
        }

        if(realCount < vertices.length) //if there are same keys
        {
            vertices = new String[realCount];
            System.arraycopy(vTem, 0, vertices, 0, realCount);
        }

        //special case in which there is only single vertex
        if(vertices.length <= 1)
            return new TreeList();

        TreeList coverTrees = new TreeList();

        Iterator verKeys = verList.keySet().iterator();
        String allVertexes[] = new String[verList.keySet().size()];
        int allIndex = 0;
        while(verKeys.hasNext())
        {
            allVertexes[allIndex] = (String)verKeys.next();
            allIndex++;
        }

        // All unordered pairs of graph vertices; four vertices give six pairs, and each pair runs
        // a breadth-first search when it is built.
        Combination comb = new Combination(allVertexes, 2);

        //the search branch based on shortest paths between each two vertexes as edge
        VertexPair[] minPaths = new VertexPair[Combination.calculateCombNum(allVertexes.length, 2)];
        int pairIndex = 0;
        while(comb.hasNext())
        {
            String[] tem = (String[]) comb.next();
            minPaths[pairIndex] = new VertexPair(tem[0], tem[1]);
            pairIndex++;
        }

        // Each pass builds one tree from the vertices left over; vertices that cannot reach it
        // move on to the next pass.
        String[] verClone = vertices;
        while(verClone.length > 1)
        {
            EdgeList subTree = new EdgeList();
            VertexList addVerList = new VertexList();
            ArrayList unconnectedV = new ArrayList();
            nextCandidate:
                for(int verIndex=0; verIndex<verClone.length; verIndex++)
                {
                    Vertex v = (Vertex) verList.get(verClone[verIndex]);
                    // The first candidate of a pass seeds the tree, so every pass removes at least
                    // one vertex and the outer loop ends.
                    if(addVerList.size() == 0)
                    {
                        //start status, first selected vertex
                        addVerList.add(v);
                    }
                    else if(!addVerList.contains(v))
                    {
                        //shortest search
                        int shortestLength = Integer.MAX_VALUE;
                        EdgeList shortestPath = new EdgeList();
                        int size = addVerList.size();

                        for(int j=0; j<size; j++)
                        {
                            VertexPair vPair = null;
                            //find vertex pair
                            for(int m=0; m<minPaths.length; m++)
                            {
                                if(minPaths[m].isFor(((Vertex)addVerList.get(j)).getKey(), v.getKey()))
                                {
                                    vPair = minPaths[m];
                                    break;
                                }
                            }

                            // Length 0 means the search found no path; the tree is connected, so
                            // the candidate waits for a later pass.
                            if(vPair.getPathLength() == 0)
                            {
                                //not found the su branch, means totally can NOT connect to this tree
                                unconnectedV.add(verClone[verIndex]);
                                continue nextCandidate;
                            }

                            if(shortestLength > vPair.getPathLength())
                            {
                                shortestLength = vPair.getPathLength();
                                shortestPath = vPair.getShortestPath();
                            }
                        }

                        int size2 = shortestPath.size();
                        // Inner vertices of the path join the tree too, so later candidates may
                        // attach through them: from tree {A}, path A-B-C adds B and C.
                        for(int j=0; j<size2; j++ )
                        {
                            Edge e = (Edge) shortestPath.get(j);
                            if(!addVerList.contains(e.startKey()))
                                addVerList.add((Vertex)verList.get(e.startKey()));
                            if(!addVerList.contains(e.endKey()))
                                addVerList.add((Vertex)verList.get(e.endKey()));
                        }

                        subTree.addAll(shortestPath);
                    }
                    else
                    {
                        //vertex has been included in this tree
                    }
                }

                // Only trees with at least one edge are kept.
                if(subTree.size() > 0)
                    coverTrees.add(subTree);
                // When fewer than two vertices are left over the loop stops, so a single
                // unreachable vertex gets no tree.
                verClone = new String[unconnectedV.size()];
                unconnectedV.toArray(verClone);
        }

        return coverTrees;
    }

    /**
    * an fake structure, just used for getting shortest path between each two vertexes
    * part functions are similar to Path
    */
    class VertexPair
    {
        /**
         * Pair of vertex keys plus the shortest path between them, found once by the constructor.
         */
        private String v1, v2;
        private EdgeList shortestPath = new EdgeList();

        VertexPair(String v1, String v2)
        {
            this.v1 = v1;
            this.v2 = v2;

            Vertex start = (Vertex) verList.get(v1);
            Vertex end = (Vertex) verList.get(v2);

            // If either key is not in the graph, no search runs and the path stays empty, which
            // reads as unconnected.
            if(start != null && end != null)
            {
                //initialize for sort algorithm
                Iterator ite = verList.values().iterator();
                while(ite.hasNext())
                {
                    Vertex tem = (Vertex)ite.next();
                    tem.setColor(0);
                    tem.setParent(null);
                }
                shortestPath.clear();

                BFSTraverse(start, end);
            }
        }

        private void BFSTraverse(Vertex preV, Vertex endV)
        {
            // First-in first-out queue, since items are taken from index 0; this makes the first
            // path found a shortest one.
            VertexList queue = new VertexList();
            preV.setColor(1);
            // The start is tested first, so adjacent ends give a path of one edge.
            if(visit(preV, endV))
                return;

            queue.add(preV);
            while(queue.size()>0)
            {
                Vertex v = (Vertex)queue.remove(0);

                Iterator adjIte = v.adjEdges.values().iterator();
                while(adjIte.hasNext())
                {
                    NodeEdgeAdjacency adjEdge = (NodeEdgeAdjacency) adjIte.next();
                    Vertex adjV = (Vertex) verList.get(adjEdge.getVertexKey());
                    // Colour 0 marks an unseen vertex; the parent link is what visit follows to
                    // rebuild the path.
                    if(adjV.color() == 0)
                    {
                        adjV.setParent(v);
                        adjV.setColor(1);
                        if (visit(adjV, endV))
                            return;
                        queue.add(adjV);
                    }
                }
            }
        }

        private boolean visit(Vertex preV, Vertex endV)
        {
            // The search stops one step early: it succeeds when the current vertex touches the end
            // through an edge stored under either key.
            Edge tem = new Edge(preV.getKey(), endV.getKey());
            if(edgeList.containsKey(tem.getKey()) || edgeList.containsKey(tem.getKey2()))
            {
                shortestPath.add(tem);
            }
            else
                return false;

            Vertex pv;
            // Walks the parent links back to the start. For A-B-C from A to C, visit(B,C) adds
            // (B,C) and then (A,B), so edges run from the end toward the start.
            while((pv=preV.getParent()) != null)
            {
                tem = new Edge(pv.getKey(), preV.getKey());
                shortestPath.add(tem);
                preV = pv;
            }

            return true;
        }

		EdgeList getShortestPath()
        {
            return shortestPath;
        }

        int getPathLength()
        {
            return shortestPath.size();
        }

        /**
         * Matches the pair in either order.
         */
        boolean isFor(String v1, String v2)
        {
            if(this.v1.equals(v2) && this.v2.equals(v1) || this.v1.equals(v1) && this.v2.equals(v2))
                return true;
            else
                return false;
        }

        public String toString()
        {
            return shortestPath.toString();
        }
    }

    /**
    * this function help detect if a graph is connected,
    * an non-connected graph is a graph composed by two or some connected sub-graphs
    *
    * if a connected graph, it will return 1, other wise, 0, or more value;
    * this function is so base value for function "is a tree?"
    *
    * DSF algorithm will be executed to detected return value 1.
    */
    public int getConnectedGraphNum()
    {
        // Builds the DFS on first use; a count of 1 means the graph is connected.
        if(!runedDFSFlag)
            DFS();

        return dsfRoot.size();
    }

    /**
    * collects the distinct loops of the graph, starting a loop search from every vertex
    */
    public PathList getLoop()
    {
        Iterator vertexKeys = verList.keySet().iterator();
        PathList loopsTem = new PathList();

        while(vertexKeys.hasNext())
        {
            Vertex v = (Vertex)verList.get((String)vertexKeys.next());
            // detectLoop reads vStart to see when a path has come back to its start.
            vStart = v;
            detectLoop(v, v);
        }

        for(int i=0; i<loops.size(); i++)
        {
            try
            {
                // An edge list that Path rejects with GraphLogicalException is left out of the
                // result.
                loopsTem.add(new Path((EdgeList) loops.get(i)));
            }
            catch(GraphLogicalException gLE)
            {
                //ignored, the loop is skipped
            }
        }

        return loopsTem;
    }

    /**
    * this is a DFS algorithm
    */
    private void detectLoop(Vertex v, Vertex previousV)
    {
        // Backtracking search over simple paths from vStart; a path closes a loop when it reaches
        // vStart again through a vertex other than the one it just came from.
        Iterator adjEdgeKeys = v.adjEdges.keySet().iterator();
        while(adjEdgeKeys.hasNext())
        {
            NodeEdgeAdjacency edgeAdj = (NodeEdgeAdjacency)v.adjEdges.get(adjEdgeKeys.next());
            Vertex vertexAdj = (Vertex)verList.get(edgeAdj.getVertexKey());

            if(!vertexAdj.getKey().equals(previousV.getKey()) && vertexAdj.getKey().equals(vStart.getKey()))
            {
                boolean equalFlag = false;
                Edge edge = new Edge(v.getKey(), vStart.getKey());
                // The closing edge is appended for the comparison and popped again below, so eLoop
                // holds only the open path once more.
                eLoop.add(edge);

                if(loops.size() == 0)
                {
                    equalFlag = false;
                }
                else
                {
                    // A stored loop counts as equal when it has the same size and holds every edge
                    // of eLoop, by Edge.equals, in any order.
                    for(int i=0; i<loops.size();i++)
                    {
                        ArrayList loopEdges = (ArrayList) loops.get(i);
                        if(loopEdges.size() == eLoop.size())
                        {
                            equalFlag = true;

                            nextLoopEdge:
                                for(int n=0; n<eLoop.size(); n++)
                                {
                                    for(int j=0; j<loopEdges.size(); j++)
                                    {
                                        if(((Edge) loopEdges.get(j)).equals((Edge) eLoop.get(n)))
                                            continue nextLoopEdge;
                                    }
                                    equalFlag = false;
                                    break;
                                }

                                if(equalFlag)
                                    break;
                        }
                        else
                            equalFlag = false;
                    }
                }

                if(!equalFlag)
                    loops.add(eLoop.clone());

                eLoop.remove(eLoop.size()-1);
            }

            else if(vertexAdj.getKey().equals(previousV.getKey()))
            {
                //do nothing
            }
            else
            {
                Edge edge = new Edge(v.getKey(), vertexAdj.getKey());
                // A vertex already on the path is not entered again; the size check lets the first
                // step go ahead.
                if(eLoop.size() != 0 && loopVertex.containsKey(edge.endKey()))
                    continue;

                eLoop.add(edge);
                loopVertex.put(edge.startKey(), edge.startKey());
                loopVertex.put(edge.endKey(), edge.endKey());
                detectLoop(vertexAdj, v);

                // Backtracking: pops the edge and frees its end vertex so other paths can reach
                // it.
                edge = (Edge) eLoop.remove(eLoop.size() - 1);
                loopVertex.remove(edge.endKey());
            }
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change this graph.
     */
    public EdgeHashMap getEdgeList()
    {
        return edgeList;
    }

    public VertexHashMap getVertexList()
    {
        return verList;
    }

    /**
     * Keeps input order; the companion method below returns the keys this one leaves out.
     */
    public String[] getCanCoverVertexes(String[] coverVertexes)
    {
        ArrayList vertexes = new ArrayList();

        for(int i=0; i<coverVertexes.length; i++)
        {
            if(verList.containsKey(coverVertexes[i]))
                vertexes.add(coverVertexes[i]);
        }

        String[] tem = new String[vertexes.size()];
        vertexes.toArray(tem);
        return tem;
    }

    public String[] getCannotCoverVertexes(String[] coverVertexes)
    {
        ArrayList vertexes = new ArrayList();

        for(int i=0; i<coverVertexes.length; i++)
        {
            if(!verList.containsKey(coverVertexes[i]))
                vertexes.add(coverVertexes[i]);
        }

        String[] tem = new String[vertexes.size()];
        vertexes.toArray(tem);
        return tem;
    }

    /**
     * An empty array gives true.
     */
    public boolean canCoverVertexes(String[] vertexes)
    {
        for(int i=0; i<vertexes.length; i++)
        {
            if(!verList.containsKey(vertexes[i]))
                return false;
        }
        return true;
    }

	/**
	 * Linear scan by Edge.equals, not a key lookup.
	 */
	public boolean isContainsEdge(Edge edge)
    {
        Iterator eel = getEdgeList().values().iterator();
        while(eel.hasNext())
        {
            Edge e = (Edge)eel.next();
            if(e.equals(edge))
                return true;
        }
        return false;
    }

	/**
	 * This overloads equals instead of overriding equals(Object), so collections comparing graphs
	 * do not call it. Equal counts are checked first, then every edge of g must exist here under
	 * either key, and every vertex key of g must exist here.
	 */
	public boolean equals(Graph g)
    {
        int edgeNum = edgeList.size();
        int verNum = verList.size();

        if(edgeNum == g.getEdgeList().size() && verNum == g.getVertexList().size())
        {
            //loop to compare vertexes for edge in two graphs
            EdgeHashMap temE = g.getEdgeList();
            for(Iterator temEIte = temE.values().iterator(); temEIte.hasNext(); )
            {
                Edge e = (Edge)temEIte.next();
                String key1 = e.getKey();
                String key2 = e.getKey2();

                if(!edgeList.containsKey(key1) && !edgeList.containsKey(key2))
                    return false;
            }

            VertexHashMap temV = g.getVertexList();
            for(Iterator temVIte = temV.values().iterator(); temVIte.hasNext(); )
            {
                Vertex v = (Vertex)temVIte.next();
                String key = v.getKey();

                if(!verList.containsKey(key))
                    return false;
            }

        }
        else
            return false;

        return true;
    }

    /**
     * Runs initGraph over this graph's maps, so the copy gets new vertices and edges, edge peer
     * objects are carried over, and no DFS or loop state is copied.
     */
    public Object clone()
    {
        return new Graph(getEdgeList(), getVertexList());
    }

    public String toString()
    {
        // Gives "Edges : [k1, k2, ]" and then a vertex line in the same form, each with a trailing
        // comma and space.
        StringBuffer strBuf = new StringBuffer("Edges : [");
        Iterator ite = edgeList.values().iterator();
        while(ite.hasNext())
        {
            Edge e = (Edge)ite.next();
            strBuf.append(e.getKey() + ", ");
        }

        strBuf.append("]\nVertices : [");
        ite = verList.values().iterator();
        while(ite.hasNext())
        {
            Vertex v = (Vertex)ite.next();
            strBuf.append(v.getKey() + ", ");
        }

        strBuf.append("]\n");
        return strBuf.toString();
    }
}
