/*
 * Works out which joins connect a requested set of tables, using a graph whose vertices are table
 * mapping names and whose edges collect the parallel joins between two tables. A constructor
 * builds the global graph, wraps each user-defined join path and validates them. Each query method
 * then clears the shared workspace and splits the graph into correlation graphs around tree covers
 * of the requested tables. It merges overlapping loops into groups and records which user paths
 * can settle which groups, then settles the groups one by one; choosing a path disables its mutex
 * partners and prunes the graph. The candidate query leaves its workspace in place, so a following
 * findJoinPaths call with the same arguments can reuse it.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jet.universe.JetUJoinPath;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * used to Find the JoinPath set with provide table set such that 
 * transmit the specified conditions.
 *
 */

public class PathFinder {
   /**
    * Container Of The Graph
    */
   private Graph globalGraph = null;
   /**
    * init the userDefinedJoinPaths when construct the Object
    */
   private ArrayList userDefinedJoinPaths = new ArrayList(10);
   /**
    * Container Of whole UserDefinedJoinPaths.
    * init when construct the Object
    */
   private JetUJoinPath[] uDJoinPaths= null;
   /**
    * container of the Correlation Graph Info
    */
   private ArrayList correlationGraphsInfo = new ArrayList();
   /**
    * used to cache the last find result,maybe not get the best choice 
    */
   private CacheJoinPath cacheJoinPath = null;
   
   /**
    * Maps each join name to its PsqlJoin; it is filled only by the PsqlJoin-based constructor.
    */
   private Map joinMap = new HashMap();
   
   /**
    * Hidden, so a finder can only be made from a graph and path definitions.
    */
   private PathFinder() {
   }

    /**
     * Each graph row holds start table, end table and join name. Each user path is an array of
     * rows holding start, end, join name and path name. Throws if any user path is disconnected or
     * uses an edge that the global graph lacks.
     */
    public PathFinder(String[][] graph, String[][][] userDefinedPaths) throws UserDefinedPathException {
	EdgeHashMap edgeList = new EdgeHashMap();
	ArrayList vertexes = new ArrayList();
	for(int i = 0; i < graph.length; i++) {
	    String start = graph[i][0];
	    String end = graph[i][1];
	    // Both endpoints are recorded as vertices before the self-loop test, so a row whose ends
	    // are equal still adds its table but adds no edge.
	    addName(vertexes,start);
	    addName(vertexes,end);
	    if(start.equals(end)) {
		continue;
	    }
	    Edge edge = new Edge(start,end);
	    String key1 = edge.getKey();
	    String key2 = edge.getKey2();
	    Edge existanceEdge = null;
	    PsqlJoin join = new PsqlJoin();
	    join.name = graph[i][2];
	    // Looks the pair up under both key orientations, so rows A,B,j1 and B,A,j2 end up as one
	    // edge carrying joins j1 and j2; only the first orientation seen is stored.
	    if((existanceEdge =(Edge)edgeList.get(key1)) == null&&(existanceEdge =(Edge)edgeList.get(key2)) == null) {
		edge.addPeerObject(join);
		edgeList.add(edge);
	    } else {
		existanceEdge.addPeerObject(join);
	    }
	}
	// Vertices are created only after all rows are read, in first-seen order, with duplicates
	// already removed by addName.
	String[] tem = new String[vertexes.size()];
	vertexes.toArray(tem);
	VertexHashMap vertexList = new VertexHashMap();
	for(int i = 0; i < tem.length; i++) {
	    Vertex vertex = new Vertex(tem[i]);
	    vertexList.add(vertex);
	}
	    globalGraph = new Graph(edgeList,vertexList);
	for(int i = 0; i < userDefinedPaths.length; i++) {
	    String[][] joinPath = userDefinedPaths[i];
	    UserDefinedJoinPath udjp = new UserDefinedJoinPath(joinPath);
	    userDefinedJoinPaths.add(udjp);
	}
	// Validation runs last because it needs both the finished global graph and every wrapped path.
	checkUserDefinedPath(globalGraph,userDefinedJoinPaths);
    }
    
    /**
     * Appends the name only when no equal name is present, by a linear scan; returns true only
     * when the name was added.
     */
    private boolean addName(ArrayList names,String name) {
	int size = names.size();
	for (int i = 0; i < size; i++) {
	    if(name.equals(names.get(i))) {
		return false;
	    }
	}
	names.add(name);
	return true;	
    }
    
    /**
     * Edges come from each join's from and to table mapping names, but vertices come only from the
     * tables array. The given join path array is also kept in uDJoinPaths.
     */
    public PathFinder(PsqlJoin[] allJoins,PsqlTable[] tables,JetUJoinPath[] joinPaths)  throws UserDefinedPathException {
        int len = allJoins.length;
        for (int i = 0; i < len; i++) {
            joinMap.put(allJoins[i].name, allJoins[i]);
        }
	EdgeHashMap edgeList = new EdgeHashMap();
	for(int i = 0; i < allJoins.length; i++) {
	    String start = allJoins[i].getTableFrom().getMappingName();
	    String end = allJoins[i].getTableTo().getMappingName();
	    Edge edge = new Edge(start,end);
	    String key1 = edge.getKey();
	    String key2 = edge.getKey2();
	    Edge existanceEdge = null;
	    // Same two-orientation lookup as the string constructor, so parallel joins between one
	    // table pair are merged onto one edge.
	    if((existanceEdge =(Edge)edgeList.get(key1)) == null&&(existanceEdge =(Edge)edgeList.get(key2)) == null) {
		edge.addPeerObject(allJoins[i]);
		edgeList.add(edge);
	    } else {
		existanceEdge.addPeerObject(allJoins[i]);
	    }
	}
	VertexHashMap vertexList = new VertexHashMap();
	for(int i = 0; i < tables.length; i++) {
	  String qName = tables[i].getMappingName();
	  Vertex vertex = new Vertex(qName);
	  vertexList.add(vertex);
	}
	globalGraph = new Graph(edgeList,vertexList);
	uDJoinPaths = joinPaths;
	for(int i = 0; i < uDJoinPaths.length; i++) {
	    UserDefinedJoinPath udjp = new UserDefinedJoinPath(uDJoinPaths[i]);
	    userDefinedJoinPaths.add(udjp);
	}
	checkUserDefinedPath(globalGraph,userDefinedJoinPaths);
    }
    
    /**
    * initial the WorkSpace ,this method will initial the 
    * variables for find method to work
    */
    private void initialWorkSpace() {
	// Clears state left by an earlier query: the correlation graph info, and each path's
	// availability, solvable group indexes and mutex links. Every query must call this before
	// setCorrelationGraphInfo and setJoinPathsProperty, because those only append to this state.
	correlationGraphsInfo.clear();
	int size = userDefinedJoinPaths.size();
	for(int i = 0; i < size; i++) {
	    UserDefinedJoinPath tem = (UserDefinedJoinPath)userDefinedJoinPaths.get(i);
	    tem.setAvailable(true);
	    tem.clearCanSolveGroupLoopsIndex();
	    tem.clearMutexJoinPaths();
	}
    }

    /**
    * UsedJoinPaths Cache.
    * use the method setContext() to fill a Cache.
    */
    private class CacheJoinPath {
	/**
	 * Holds the path names and table names of the last candidate query that finished without
	 * ambiguity. Both start empty, so a fresh cache matches only empty arguments.
	 */
	private String[] specifiedJoinPaths = new String[0];
	private String[] coverVertexes = new String[0];
	
	void setJoinPathsQualifyName(String[] joinPathsQualifyName) {
	    this.specifiedJoinPaths = joinPathsQualifyName;
	}
	void setTablesQualifyName(String[] tablesQualifyName) {
	    this.coverVertexes = tablesQualifyName;
	}
	/**
	 * Stores the given arrays themselves, not copies, so later changes the caller makes to them
	 * affect matching.
	 */
	void setContext(String[] joinPathsQualifyName,String[] tablesQualifyName) {
	    specifiedJoinPaths = joinPathsQualifyName;
	    coverVertexes = tablesQualifyName;	    
	}
	/**
	 * Order does not matter here: the lengths must match and each given name must appear somewhere
	 * in the stored array. So {T1,T2} matches a stored {T2,T1}.
	 */
	boolean equalsContext(String[] joinPathsQualifyName,String[] tablesQualifyName) {
	    if(joinPathsQualifyName.length != specifiedJoinPaths.length || tablesQualifyName.length != coverVertexes.length) {
		return false;
	    }
	    for(int i = 0; i < joinPathsQualifyName.length; i++) {
		boolean exist = false;
		for(int j = 0; j < specifiedJoinPaths.length; j++) {
		    if(joinPathsQualifyName[i].equals(specifiedJoinPaths[j])) {
			exist = true;
			break;
		    }
		}
		if(!exist) {
		    return false;
		}
	    }
	    for(int i = 0; i < tablesQualifyName.length; i++) {
		boolean exist = false;
		for(int j = 0; j < coverVertexes.length; j++) {
		    if(tablesQualifyName[i].equals(coverVertexes[j])) {
			exist = true;
			break;
		    }
		}
		if(!exist) {
		    return false;
		}		
	    }
	    return true;
	}
    }
    
   /**
   * create a Graph Join Path from Path List 
   */
    private GraphJoinPath createGraphJoinPath(CorrelationGraphInfo cGI) {
    	// Builds the result for one correlation graph. It takes the edges of the graph's first
    	// tree cover over the coverable tables, adds every edge lying on a loop of the current
    	// pruned graph, and turns them into joins with takeJoins.
    	GraphJoinPath graphJoinPath = new GraphJoinPath();
    	PathList loopPaths = cGI.getGraph().getLoop(); 
    	graphJoinPath.setUsedJoinPathsQualifyName(cGI.getUsedJoinPathsQualifyName());
    	EdgeList edges = (EdgeList)cGI.getGraph().getTreeCover(cGI.getCanCoverVertexes()).get(0);
    	//pitch these edge which are belong to loop group
    	int size = loopPaths.size();
    	// Loop edges are added only when absent, so an edge that lies both on the tree and on a
    	// loop yields its joins once.
    	for(int i = 0 ; i < size; i++) {
    	    EdgeList tem = ((Path)loopPaths.get(i)).getEdges();
    	    int size2 = tem.size();
    	    for(int j = 0; j < size2; j++) {
    		Edge e = (Edge)tem.get(j);
    		if(!edges.contains(e)) {
    		    edges.add(e);
    		}
    	    }
    	}
    	graphJoinPath.setJoins(takeJoins(edges,graphJoinPath.getUJPQN()));
    	return graphJoinPath;
        }

   /**
    *  reasonable join path selection
    */
    public JoinPathSetAPI findJoinPaths(String[] joinPathsQualifyName,
					String[] tablesQualifyName) throws NoSuchTableException, UserDefinedPathException { 
	// A null path list is treated as empty, which leaves only automatic selection.
	if(joinPathsQualifyName == null) {
	    joinPathsQualifyName = new String[0];
	}
	JoinPathSet joinPathSet = new JoinPathSet();
	// if the context equals a used context ,return it's cache.
	if(cacheJoinPath !=  null && cacheJoinPath.equalsContext(joinPathsQualifyName,tablesQualifyName)) {
	    CorrelationGraphInfo cGI = null;
	    int size = correlationGraphsInfo.size();
	    for(int i = 0; i < size; i++) {
    		cGI = (CorrelationGraphInfo)correlationGraphsInfo.get(i);
    		joinPathSet.addJoinPath(createGraphJoinPath(cGI),cGI.getSectionNum());
	    }
	    return joinPathSet;
	}
	
	// Both checks throw before any state changes, so a bad table or path name leaves the earlier
	// workspace and cache untouched.
	checkCoverTable(globalGraph,tablesQualifyName);
	checkUserSpecifiedJoinPaths(joinPathsQualifyName);
	this.cacheJoinPath = null;
	initialWorkSpace();
	//get correlation graphs and groups
	setCorrelationGraphInfo(getCorrelationGraphs(tablesQualifyName),tablesQualifyName);	
	//calc the Capability of UserDefinedJoinPaths
	setJoinPathsProperty();
	// For each correlation graph, settles unsolved loop groups one at a time until
	// getOneUnsovledGroup returns null.
	int size = correlationGraphsInfo.size();
	for(int i = 0; i < size; i++) {
	    CorrelationGraphInfo cGI = (CorrelationGraphInfo)correlationGraphsInfo.get(i);
	    EdgeList groupLoop = cGI.getOneUnsovledGroup();
	    while(groupLoop != null) {
		String[] joinPaths = getJoinPathOptions(groupLoop); 
		UserDefinedJoinPath joinPath = null;
		if(joinPaths.length != 0) {
		    // A path the caller named wins: the caller's list is scanned in order and the first
		    // name found among the options is used. With options {P2,P3} and caller list {P3,P2},
		    // the choice is P3.
		    for(int j =0 ; j < joinPathsQualifyName.length; j++) {
			boolean exist = false;
			for(int m = 0; m < joinPaths.length; m++) {
			    if(joinPathsQualifyName[j].equals(joinPaths[m])) {
				exist = true;
				joinPath = getJoinPath(joinPaths[m]);
				break;
			    }
			}
			if(exist) {
			    break;
			}
		    }
		} else {
		    joinPath = null;
		}
		// With no caller choice, only options whose competing edges can be removed while every
		// coverable table stays connected are kept. More than one such option throws code 16,
		// exactly one is taken, and none leaves the group unresolved.
		if(joinPath == null&&joinPaths.length > 0) {
		    ArrayList usableJoinPath = new ArrayList();
		    for(int j = 0; j < joinPaths.length; j++) {
			if(canAddJoinPath(cGI,getJoinPath(joinPaths[j]))) {
			    usableJoinPath.add(joinPaths[j]);
			}
		    }
		    joinPaths = new String[usableJoinPath.size()];
		    usableJoinPath.toArray(joinPaths);
		    if(joinPaths.length > 1) {
			throw new UserDefinedPathException(16);
		    } else if(joinPaths.length == 1) {
			joinPath = getJoinPath(joinPaths[0]);
		    } else {
			joinPath = null;
		    }		    
		}
		// An unresolved group is marked handled so the loop moves on, and its loop edges stay in
		// the graph; it is also added to the unsolved list.
		if(joinPath == null) {
		    cGI.addSolvedGroupIndex(cGI.getGroupIndex(groupLoop));
		    cGI.addUnsolvedGroupLoop(groupLoop);
		} else {
		    // Passing false makes solvedMultiLogics throw if the chosen path cuts off a required
		    // table.
		    solvedMultiLogics(cGI,joinPath,false);
		}
		groupLoop = cGI.getOneUnsovledGroup();
	    }
	    // Each correlation graph contributes one GraphJoinPath, tagged with its section number.
	    joinPathSet.addJoinPath(createGraphJoinPath(cGI),cGI.getSectionNum());
	}
	return joinPathSet;
    }
    
    /*创建from子句所需要的Tables*/
    private JoinList takeJoins(EdgeList edges,String[] usedJoinPathsQN) {
	// Turns an edge list into joins, giving edges of the used user paths precedence. Such an edge
	// emits only the joins that its path named; any other edge emits every join of the matching
	// global edge. For example, if the global A-B edge carries j1 and j2 but the used path lists
	// only j1, A-B yields just j1.
	JoinList tem = new JoinList();
	int edgesSize = edges.size();
	Edge globalE = null,e = null;
	EdgeHashMap globalEdges = globalGraph.getEdgeList();
	EdgeList joinPathsEdges = new EdgeList();
	for(int i = 0; i < usedJoinPathsQN.length; i++) {
	    EdgeList joinPathEdges = getUserDefinedJoinPath(usedJoinPathsQN[i]).getEdgeList();
	    int size = joinPathEdges.size(), index = -1;
	    for (int j = 0; j < size; j++) {
		e = (Edge)joinPathEdges.get(j);
		index = joinPathsEdges.indexOf(e);
		if(index == -1) {
		    joinPathsEdges.add(e);
		} else {
		    // When two used paths share an edge, a new Edge holding the union of both peer lists
		    // replaces the entry, so neither path's own edge is altered. The contains test drops
		    // joins that appear in both.
		    JoinList peerJoins = new JoinList();
		    Edge temEdge = new Edge(e.startKey(),e.endKey());
		    temEdge.setPeerObjects(peerJoins);
		    peerJoins.addAll(((Edge)joinPathsEdges.get(index)).getPeerObjects());
		    ArrayList appendJoins = e.getPeerObjects();
		    for(int m = 0; m < appendJoins.size(); m++) {
			if(!peerJoins.contains(appendJoins.get(m))) {
			    peerJoins.add(appendJoins.get(m));			    
			}
		    }
		    joinPathsEdges.set(index, temEdge);
		}
	    }
	}
	for(int j = 0; j < edgesSize; j++) {
	    e = (Edge)edges.get(j);
	    int index = -1;
	    if((index = joinPathsEdges.indexOf(e)) != -1) {
		globalE = (Edge)joinPathsEdges.get(index);
	    } else {
		// The global lookup tries both key orientations, matching how the constructors stored
		// edges.
		globalE =(Edge)globalEdges.get(e.getKey());
		if(globalE == null) {
		    globalE =(Edge)globalEdges.get(e.getKey2());
		}
	    }
	    tem.addAll(globalE.getPeerObjects());
	}
	return tem;
    }
    
    /*
    * pitch the groups that can be solved by joinPath and update the correlation graph
    */
    private void solvedMultiLogics(CorrelationGraphInfo cGI,UserDefinedJoinPath joinPath,boolean checkAddTable) throws UserDefinedPathException {
	// Applies a chosen path to a correlation graph. It throws code 17 if the path was disabled;
	// otherwise it disables the path and its mutex partners, marks every group the path can
	// settle, and records the path's name.
	if(!joinPath.isAvailable()) {
	    throw new UserDefinedPathException(17);
	}
	joinPath.use();
	int[] indexes = joinPath.getCanSolveGroupLoopsIndexes();
	EdgeList joinPathEdges = joinPath.getEdgeList();
	cGI.addSolvedGroupIndex(indexes);
	cGI.addUsedJoinPathsQualifyName(joinPath.getQualifyName());
	    //remove edges
	Graph g = cGI.getGraph();
	// Within each settled group, every edge not on the path is removed from the info's own graph,
	// so only the path's route through that group remains.
	for(int i = 0; i < indexes.length; i++) {
	    EdgeList groupEdges = cGI.getGroup(indexes[i]);
	    int size2 = groupEdges.size();
	    for(int j = 0; j < size2; j++) {
		Edge e = (Edge)groupEdges.get(j);
		if(!joinPathEdges.contains(e)) {
		    g.removeEdge(e);		    
		}
	    }
	}
	// Keeps only the connected part that contains the path's first edge. If getConnectedGraph
	// throws, the pruned graph is kept whole.
	Edge e = (Edge)joinPathEdges.get(0);
	String[] vertexes = {e.startKey(),e.endKey()};
	try {
	    g = g.getConnectedGraph(new Path(vertexes));
	} catch (GraphLogicalException e1) {
	}
	// With checkAddTable true, as getCannotAddTable passes, losing a table is not an error; that
	// caller reports such tables instead.
	if(!checkAddTable) {
	    if (g.getCannotCoverVertexes(cGI.getCanCoverVertexes()).length > 0) {
		throw new UserDefinedPathException(18);
	    }
	}
	// A group whose first edge fell outside the kept part is marked handled as well, so it is
	// never offered for selection.
	EdgeList[] unsolvedGroups = cGI.getUnsovledGroup();
	for(int i = 0; i < unsolvedGroups.length; i++) {
	    e = (Edge)unsolvedGroups[i].get(0);
	    if(!g.getEdgeList().containsKey(e.getKey())&&!g.getEdgeList().containsKey(e.getKey2())) {
		cGI.addSolvedGroupIndex(cGI.getGroupIndex(unsolvedGroups[i]));
	    }
	}
	cGI.setGraph(g);
    }

    /**
     * Dry run of solvedMultiLogics on a clone of the graph. It removes the competing edges of each
     * group the path can settle, keeps the part holding the path's first edge, and reports whether
     * that part still covers every coverable table. Availability and the correlation info are left
     * unchanged.
     */
    boolean canAddJoinPath(CorrelationGraphInfo cGI,UserDefinedJoinPath joinPath) {
	int[] indexes = joinPath.getCanSolveGroupLoopsIndexes();
	EdgeList joinPathEdges = joinPath.getEdgeList();
	    //remove edges
	Graph g = (Graph)cGI.getGraph().clone();
	for(int i = 0; i < indexes.length; i++) {
	    EdgeList groupEdges = cGI.getGroup(indexes[i]);
	    int size2 = groupEdges.size();
	    for(int j = 0; j < size2; j++) {
		Edge e = (Edge)groupEdges.get(j);
		if(!joinPathEdges.contains(e)) {
		    g.removeEdge(e);		    
		}
	    }
	}
	Edge e = (Edge)joinPathEdges.get(0);
	String[] vertexes = {e.startKey(),e.endKey()};
	try {
	    g = g.getConnectedGraph(new Path(vertexes));
	} catch (GraphLogicalException e1) {
	}
	if (g.getCannotCoverVertexes(cGI.getCanCoverVertexes()).length > 0) {
	    return false;
	}
	return true;
    }
    
    /**
    * menu option function
    */
    public String[] getCandidateJoinPathsQualifyName(String[] joinPathsQualifyName,String[] tablesQualifyName) 
    	    throws UserDefinedPathException, NoSuchTableException {
	// Runs the same selection as findJoinPaths, but at the first ambiguous group it returns the
	// sorted options instead of throwing. Without ambiguity it returns an empty array and stores
	// the arguments, so findJoinPaths can reuse the settled workspace.
	if(joinPathsQualifyName == null) {
	    joinPathsQualifyName = new String[0];
	}
	// A fresh cache is created before the checks, and its context is written only after every
	// group is settled.
	this.cacheJoinPath =  new CacheJoinPath();
	checkCoverTable(globalGraph,tablesQualifyName);
	checkUserSpecifiedJoinPaths(joinPathsQualifyName);
	initialWorkSpace();
	//get correlation graphs and groups
	setCorrelationGraphInfo(getCorrelationGraphs(tablesQualifyName),tablesQualifyName);	
	//calc the Capability of UserDefinedJoinPaths
	setJoinPathsProperty();
	int size = correlationGraphsInfo.size();
	for(int i = 0; i < size; i++) {
	    CorrelationGraphInfo cGI = (CorrelationGraphInfo)correlationGraphsInfo.get(i);
	    EdgeList groupLoop = cGI.getOneUnsovledGroup();
	    while(groupLoop != null) {
		String[] joinPaths = getJoinPathOptions(groupLoop); 
		UserDefinedJoinPath joinPath = null;
		if(joinPaths.length != 0) {
		    for(int j =0 ; j < joinPathsQualifyName.length; j++) {
			boolean exist = false;
			for(int m = 0; m < joinPaths.length; m++) {
			    if(joinPathsQualifyName[j].equals(joinPaths[m])) {
				exist = true;
				joinPath = getJoinPath(joinPaths[m]);
				break;
			    }
			}
			if(exist) {
			    break;
			}
		    }
		} else {
		    joinPath = null;
		}
		if(joinPath == null&&joinPaths.length > 0) {
		    ArrayList usableJoinPath = new ArrayList();
		    for(int j = 0; j < joinPaths.length; j++) {
			if(canAddJoinPath(cGI,getJoinPath(joinPaths[j]))) {
			    usableJoinPath.add(joinPaths[j]);
			}
		    }
		    joinPaths = new String[usableJoinPath.size()];
		    usableJoinPath.toArray(joinPaths);
		    if(joinPaths.length > 1) {
			// Dropping the cache here stops a later findJoinPaths from reusing a half-settled
			// workspace.
			this.cacheJoinPath =  null ;
			return joinPaths;
		    } else if(joinPaths.length == 1) {
			joinPath = getJoinPath(joinPaths[0]);
		    } else {
			joinPath = null;
		    }		    
		}
		if(joinPath == null) {
		    cGI.addSolvedGroupIndex(cGI.getGroupIndex(groupLoop));
		    cGI.addUnsolvedGroupLoop(groupLoop);
		} else {
		    solvedMultiLogics(cGI,joinPath,false);
		}
		groupLoop = cGI.getOneUnsovledGroup();
	    }
	}

	cacheJoinPath.setContext(joinPathsQualifyName,tablesQualifyName);
	return new String[0];
    }

    /**
    * get The table that user will be warned
    * if the param did not give a cover table set,the returned tables may be
    * wrong.
    */
    public String[] getCannotAddTable(String[] joinPathsQualifyName,String[] tablesQualifyName) throws NoSuchTableException, UserDefinedPathException {
	// Settles groups only with paths the caller named; groups without one are just marked handled
	// and keep their loops. Afterwards, for each correlation graph, it collects the coverable
	// tables that the pruned graph no longer reaches.
	if(joinPathsQualifyName == null) {
	    joinPathsQualifyName = new String[0];
	}
	checkCoverTable(globalGraph,tablesQualifyName);
	checkUserSpecifiedJoinPaths(joinPathsQualifyName);
	this.cacheJoinPath = null;
	initialWorkSpace();
	setCorrelationGraphInfo(getCorrelationGraphs(tablesQualifyName),tablesQualifyName);	
	//calc the Capability of UserDefinedJoinPaths
	setJoinPathsProperty();
	ArrayList cannotAddTables = new ArrayList();
	int size = correlationGraphsInfo.size();
	for(int i = 0; i < size; i++) {
	    CorrelationGraphInfo cGI = (CorrelationGraphInfo)correlationGraphsInfo.get(i);
	    EdgeList groupLoop = cGI.getOneUnsovledGroup();
	    while(groupLoop != null) {
		String[] joinPaths = getJoinPathOptions(groupLoop); 
		UserDefinedJoinPath joinPath = null;
		if(joinPaths.length != 0) {
		    for(int j =0 ; j < joinPathsQualifyName.length; j++) {
			boolean exist = false;
			for(int m = 0; m < joinPaths.length; m++) {
			    if(joinPathsQualifyName[j].equals(joinPaths[m])) {
				exist = true;
				joinPath = getJoinPath(joinPaths[m]);
				break;
			    }
			}
			if(exist) {
			    break;
			}
		    }
		} else {
		    joinPath = null;
		}

		if(joinPath == null) {
		    cGI.addSolvedGroupIndex(cGI.getGroupIndex(groupLoop));
		} else {
		    // Passing true lets a path that cuts off tables still be applied, so those tables
		    // appear in the result.
		    solvedMultiLogics(cGI,joinPath,true);
		}
		groupLoop = cGI.getOneUnsovledGroup();
	    }
	    String[] canCV = cGI.getGraph().getCannotCoverVertexes(cGI.getCanCoverVertexes());
	    for(int j = 0; j < canCV.length; j++) {
		cannotAddTables.add(canCV[j]);
	    }
	}
	String[] tem = new String[cannotAddTables.size()];
	cannotAddTables.toArray(tem);
	return tem;
    }

    /**
    * @param 
    * correlationGraphs:all of correlation graphs attain from getCorrelationGraphs(),it will be
    *                    encapsulated as minimum granularity class;
    * vertexes:cover vertexes attain from getCorrelationGraphs(),it asign the granularity provide to getCorrelationGraphs();
    */
    private void setCorrelationGraphInfo(Graph[] correlationGraphs,String[] vertexes) {
	// Creates one info record per correlation graph. Each record holds a section number equal to
	// its index, the requested tables that graph can reach, the graph itself and its merged loop
	// groups. Group indexes used later are positions in that group array.
	for (int i = 0; i < correlationGraphs.length; i++) {
	    CorrelationGraphInfo cGI = new CorrelationGraphInfo();
	    cGI.setSectionNum(i);
	    cGI.setCanCoverVertexes(correlationGraphs[i].getCanCoverVertexes(vertexes));
	    cGI.setGraph(correlationGraphs[i]);
	    cGI.setGroupLoops(groupLoops(correlationGraphs[i]));
	    correlationGraphsInfo.add(cGI);
	}	
    }

    /*
    * Sperate the correlation loop groups from 'Graph'
    */
    private EdgeList[] groupLoops(Graph g) {
	// Merges loops that share an edge into one group, repeating passes until a pass merges
	// nothing, so sharing is followed through chains. With loops L1={a,b,c}, L2={c,d,e},
	// L3={e,f,g} and L4={h,i,j}, the group seeded by L1 takes L2 through c and L3 through e, and
	// L4 starts a second group.
	ArrayList groups = new ArrayList(10);
	boolean flag = true;
	PathList loops = g.getLoop();
	while (loops.size() > 0) {
	    EdgeList group = ((Path) (loops.remove(0))).getEdges();
	    int	size = loops.size();
	    do {
		flag = false;
		for (int i = 0; i < size; i++) {
		    EdgeList loop = ((Path) (loops.get(i))).getEdges();
		    int size2 = loop.size();
		    for (int j = 0; j < size2; j++) {
			if (!group.contains((Edge) (loop.get(j)))) {
			    continue;
			} else {
			    flag = true;
			    for (int m = 0; m < size2; m++) {
				if (!group.contains((Edge) (loop.get(m)))) {
				    group.add((Edge) (loop.get(m)));
				}
			    }
			    // After a merged loop is removed, i steps back so the loop shifted into position i
			    // is still checked, and size follows the shorter list.
			    loops.remove(i);
			    size = loops.size();
			    i--;
			    break;
			}
		    }
		}
		
	    } while (flag);
	    groups.add(group);
	}
	EdgeList[] tem = new EdgeList[groups.size()];
	groups.toArray(tem);
	return tem;
    }

    /*
    * return  the name of the minimum capability user defined path that 
    * can cover the group loops, together with its available mutex paths
    */
    private String[] getJoinPathOptions(EdgeList loopGroup) {
	// Among available paths that share an edge with the group, keeps the one able to settle the
	// fewest groups, and ties keep the earlier path. The scan stops as soon as it finds a path
	// that settles exactly one group. Returns no names when no available path touches the group.
	ArrayList optionName = new ArrayList();
	ArrayList optionPaths = new ArrayList();
	int size = userDefinedJoinPaths.size();
	int size2 = loopGroup.size();
	UserDefinedJoinPath minCapabilityP = null,temP=null;
	brk:for(int i = 0; i < size; i++) {
	    temP = (UserDefinedJoinPath)userDefinedJoinPaths.get(i);
	    if(!temP.isAvailable()) {
		continue;
	    }
	    EdgeList joinPath = temP.getEdgeList();
	    for(int j = 0; j < size2; j++) {
		if(joinPath.contains((Edge)loopGroup.get(j))) {
		    if(minCapabilityP == null) {
			minCapabilityP = temP;
			if(minCapabilityP.getCanSolveGroupLoopsIndexes().length == 1) {
			    break brk;
			}
		    } else if(minCapabilityP.getCanSolveGroupLoopsIndexes().length > temP.getCanSolveGroupLoopsIndexes().length) {
			minCapabilityP = temP;
			if(minCapabilityP.getCanSolveGroupLoopsIndexes().length == 1) {
			    break brk;
			}    
		    }
		}
	    }
	}
	if(minCapabilityP == null) {
	    return new String[0];
	}
	// The chosen path and its still-available mutex partners form the options. They are sorted by
	// compareTo so paths settling more groups come first; Arrays.sort on objects is stable, so
	// equal ones keep this order.
	UserDefinedJoinPath[] temPs = minCapabilityP.getMutexJoinPath();
	optionName.add(minCapabilityP.getQualifyName());
	optionPaths.add(minCapabilityP);
	for(int i = 0; i < temPs.length; i++) {
	    if(temPs[i].isAvailable()) {
		optionName.add(temPs[i].getQualifyName());
		optionPaths.add(temPs[i]);
	    }
	}
	UserDefinedJoinPath[] forSort = new UserDefinedJoinPath[optionPaths.size()];
	optionPaths.toArray(forSort);
	Arrays.sort(forSort);
	String[] tem = new String[forSort.length];
	for(int i = 0; i < tem.length; i++) {
	    tem[i] = forSort[i].getQualifyName();
	}
	return tem;
    }

    /*
    * return the user defined join paths's names,these join paths can provide sharing solution.
    */
    private String[] getMutexJoinPaths(EdgeList loopGroup) {
	// Lists each user path, available or not, that shares at least one edge with the group, once
	// and in list order.
	ArrayList mutexName = new ArrayList();
	int size = userDefinedJoinPaths.size();
	int size2 = loopGroup.size();
	for(int i = 0; i < size; i++) {
    	UserDefinedJoinPath temP =(UserDefinedJoinPath)userDefinedJoinPaths.get(i);
    	EdgeList joinPath = temP.getEdgeList();
    	for(int j = 0; j < size2; j++) {
    	    if(joinPath.contains((Edge)loopGroup.get(j))) {
    		mutexName.add(temP.getQualifyName());
    		break;
    	    }
    	}
	}
	String[] tem = new String[mutexName.size()];
	mutexName.toArray(tem);
	return tem;
    }

    /*
    * set which group loops of the correlation graphs can be solved by a 
    * specified join path,and also separate the sharing loop groups solvable
    * paths into sharing groups.
    */
    private void setJoinPathsProperty() {
	// For every group j of every correlation graph, each path touching it records index j and that
	// graph's info. Each pair of those paths is then linked both ways as mutually exclusive, so
	// using one disables the others. Three paths P1, P2 and P3 on one group each get the other two
	// as partners.
	int size = correlationGraphsInfo.size();
	for(int i = 0; i < size; i++) {
    	    EdgeList[] groupLoops = ((CorrelationGraphInfo)correlationGraphsInfo.get(i)).getGroupLoops();
    	    int size2 = groupLoops.length;
    	    for(int j = 0; j < size2; j++) {
    		String[] mutexJoinPaths = getMutexJoinPaths(groupLoops[j]);
    		for(int m = 0; m < mutexJoinPaths.length; m++) {
    		    UserDefinedJoinPath A = getJoinPath(mutexJoinPaths[m]);
    		    A.setCorrelationGraphInfo((CorrelationGraphInfo)correlationGraphsInfo.get(i));
    		    A.addCanSolveGroupLoopsIndex(j);
    		}
    		for(int m = 0; m < mutexJoinPaths.length - 1; m++) {
    		    UserDefinedJoinPath A = getJoinPath(mutexJoinPaths[m]);
    		    for(int n = m + 1; n < mutexJoinPaths.length; n++) {
    			UserDefinedJoinPath B = getJoinPath(mutexJoinPaths[n]);
    			A.addMutexJoinPath(B);
    			B.addMutexJoinPath(A);
    		    }
    		}
    	    }
	}
    }

    /*
    * check whether the joinPath Name exist in the userDefinedJoinPaths
    */
    private boolean isContainsJoinPath(String joinPathQualifyName) {
	// Exact, case-sensitive name match against the wrapped paths.
	int size = userDefinedJoinPaths.size();
        for(int i = 0; i < size; i++) {
    	    if(((UserDefinedJoinPath)userDefinedJoinPaths.get(i)).getQualifyName().equals(joinPathQualifyName)) {
    		return true;
    	    }
    	}
	return false;
    }
    /*
    * return join path whose name equals to param joinPathQualifyName
    */
    private UserDefinedJoinPath getJoinPath(String joinPathQualifyName) {
	// Returns the first path with this name, or null when none matches.
	int size = userDefinedJoinPaths.size();
	for(int i = 0; i < size; i++) {
	    if(((UserDefinedJoinPath)userDefinedJoinPaths.get(i)).getQualifyName().equals(joinPathQualifyName)) {
		return (UserDefinedJoinPath)userDefinedJoinPaths.get(i);
	    }
	}
	return null;
    }
    /*
    * take the climbing tree tactics, split graph into a forest of graphs.
    */
    private Graph[] getCorrelationGraphs(String[] vertexes) {
	// Builds one graph per tree cover of the requested tables. With no loops, each graph is just
	// its tree's edges.
	Graph g = (Graph)globalGraph.clone();
	//conjunct the edges of the group loops
	PathList loopPaths = g.getLoop();
	int loopNum = loopPaths.size();
	TreeList coverTrees = g.getTreeCover(vertexes);
	Graph[] corGraphs = new Graph[coverTrees.size()];
	if(loopNum == 0) {
	    for(int i =0; i < corGraphs.length; i++) {
		try {
		    corGraphs[i] = new Graph(((EdgeList)coverTrees.get(i)).toTwoDimensionArray());
		} catch (GraphLogicalException ex) {
		}
    	    }
	    return corGraphs;
	}
	// Each whole loop that shares at least one edge with the tree is added, so the alternate
	// routes around that tree stay available for grouping.
	for(int i =0; i < corGraphs.length; i++) {
	    EdgeList edges = (EdgeList)coverTrees.get(i);
	    EdgeList tem = new EdgeList();
	    for(int j = 0; j < loopNum; j++) {
		EdgeList loopEdges = ((Path)loopPaths.get(j)).getEdges();
		int loopEdgeNum = loopEdges.size();
		for(int m = 0; m < loopEdgeNum; m++){
		    if(edges.contains((Edge)loopEdges.get(m))) {
			tem.addAll(loopEdges);
			break;
		    }
		}
	    }
	    int temSize = tem.size(); 
	    for(int j = 0; j < temSize; j++) {
		if(!edges.contains((Edge)tem.get(j))) {
		    edges.add((Edge)tem.get(j));
		}
	    }
	    try {
		corGraphs[i] = new Graph(edges.toTwoDimensionArray());
	    } catch (GraphLogicalException ex1) {
	    }
	}
	return corGraphs;
    }

    /**
    * inner class UserDefinedJoinPath
    * user define join path encapsulation
    */
    private class UserDefinedJoinPath implements Comparable{
	private EdgeList edgeList= new EdgeList();
	private String qualifyName="";
	private boolean available = true;
	private ArrayList mutexGroup=new ArrayList(10);
	private ArrayList canSolveGroupLoopsIndex = new ArrayList(5);
	private CorrelationGraphInfo cGI = null;
	/**
	 * Builds one edge per table pair; a join whose edge EdgeList.indexOf already finds is added to
	 * that edge's peers instead of making a new edge.
	 */
	UserDefinedJoinPath(JetUJoinPath joinPath)	{
	    qualifyName= joinPath.getName();
	    PsqlJoin[] joins = joinPath.getJoins();
	    for(int i = 0; i < joins.length; i++) {
		Edge newEdge = new Edge(joins[i].getTableFrom().getMappingName(),joins[i].getTableTo().getMappingName());
		newEdge.addPeerObject(joins[i]);
		int index = -1;
		if((index = edgeList.indexOf(newEdge))!=-1) {
			Edge tem = (Edge)edgeList.get(index);
			tem.addPeerObject(joins[i]);
		    } else {
		    edgeList.add(newEdge);
		    }
		}
	}
	/**
	 * Row form: each row gives start, end and join name, and the path name comes from column 3 of
	 * row 0 only.
	 */
	UserDefinedJoinPath(String[][] joinPath) {
	    qualifyName = joinPath[0][3];
	    for(int i = 0; i < joinPath.length; i++) {
		Edge newEdge = new Edge(joinPath[i][0],joinPath[i][1]);
		PsqlJoin join = new PsqlJoin();
		join.name = joinPath[i][2];
		int index = -1;
		if((index = edgeList.indexOf(newEdge))!=-1) {
		    Edge tem = (Edge)edgeList.get(index);
		    tem.addPeerObject(join);
		} else {
		    newEdge.addPeerObject(join);
		    edgeList.add(newEdge);
		}
	    }
	}

	void setCorrelationGraphInfo(CorrelationGraphInfo cGI) {
	    this.cGI = cGI;
	}
	CorrelationGraphInfo getCorrelationGraphInfo() {
	    return this.cGI;
	}

	/**
	 * Indexes are positions in the group array of a correlation graph. Their count is the path's
	 * capability, which compareTo and getJoinPathOptions rank by.
	 */
	void addCanSolveGroupLoopsIndex(int index) {
	    canSolveGroupLoopsIndex.add(new Integer(index));
	}
	
	int[] getCanSolveGroupLoopsIndexes() {
	    int[] tem = new int[canSolveGroupLoopsIndex.size()];
	    for(int i = 0; i < tem.length; i++) {
		tem[i] = ((Integer)canSolveGroupLoopsIndex.get(i)).intValue();
	    }
	    return tem;
	}
	
	void clearCanSolveGroupLoopsIndex() {
	    canSolveGroupLoopsIndex.clear();
	}
	
	void clearMutexJoinPaths() {
	    mutexGroup.clear();
	}
	
	boolean isAvailable() {
	    return available;
	}
	
	void setAvailable(boolean available) {
	    this.available = available;
	}
	
	String getQualifyName()	{
	    return qualifyName;
	}
	
	EdgeList getEdgeList() {
	    return edgeList;
	}
	
	//the join paths in the same mutex group cannot be used simultaneously
	void addMutexJoinPath(UserDefinedJoinPath joinPath) {
	    mutexGroup.add(joinPath);
	}
	
	UserDefinedJoinPath[] getMutexJoinPath() {
	    UserDefinedJoinPath[] tem = new UserDefinedJoinPath[mutexGroup.size()];
	    mutexGroup.toArray(tem);
	    return tem;
	}
	
	/**
	 * Disables this path and every mutex partner; only initialWorkSpace enables them again.
	 */
	void use() {
	    int size = mutexGroup.size();
	    setAvailable(false);
	    for(int i = 0; i < size; i++) {
		((UserDefinedJoinPath)mutexGroup.get(i)).setAvailable(false);
	    }
	}
	
	/**
	 * Orders by capability, highest first: a path that settles 3 groups sorts before one that
	 * settles 1, and equal counts compare as 0.
	 */
	public int compareTo(Object o) {
    	    int thisCapability = getCanSolveGroupLoopsIndexes().length;
    	    int targetCapability = ((UserDefinedJoinPath)o).getCanSolveGroupLoopsIndexes().length;
    	    if(thisCapability == targetCapability) {
    		return 0;
    	    } else if(thisCapability > targetCapability) {
    		return -1;
    	    } else {
    		return 1;
    	    }
	}

    }

    /**
    * inner class CorrelationGraphInfo
    * defined as a space to record current situation of graph when setting join paths 
    */
    private class CorrelationGraphInfo {
	/**
	 * The section number is this correlation graph's index and tags its result in the join path
	 * set.
	 */
	private int sectionNum = 0;
	private String[] canCoverVertexes;
	private Graph g;
	private EdgeList[] groupLoops;
	//indexes of the loop groups that have been handled
	private ArrayList solvedGroupIndex = new ArrayList(5);
	//qualify names of the used join paths
	private ArrayList joinPathsQualifyName = new ArrayList(10);
	//unsolved loop group
	private ArrayList unsolvedGroupLoop = new ArrayList(5);

	public void addUsedJoinPathsQualifyName(String usedJoinPathsQualifyName) {
	    joinPathsQualifyName.add(usedJoinPathsQualifyName);	
	}
	
	public String[] getUsedJoinPathsQualifyName() {
	    String[] tem = new String[joinPathsQualifyName.size()];
	    joinPathsQualifyName.toArray(tem);
	    return tem;
	}
	
	void addSolvedGroupIndex(int[] indexes) {
	    for(int i = 0; i < indexes.length; i++) {
		    solvedGroupIndex.add(new Integer(indexes[i]));
	    }
	}
	void addSolvedGroupIndex(int index) {
	    solvedGroupIndex.add(new Integer(index));
	}
	/**
	 * Returns the lowest-indexed group not listed in solvedGroupIndex, or null once all are
	 * listed; an index listed twice makes no difference.
	 */
	EdgeList getOneUnsovledGroup() {
	    int size = groupLoops.length;
	    int size2 = solvedGroupIndex.size();
	    EdgeList tem = null;
	    brk:for(int i = 0; i < size; i++) {
		for(int j = 0; j < size2; j++) {
		    if(i == ((Integer)solvedGroupIndex.get(j)).intValue()) {
			continue brk;
		    }
		}
		tem = groupLoops[i];
		break brk;
	    }
	    return tem;
	}
	EdgeList[] getUnsovledGroup() {
	    int size = groupLoops.length;
	    int size2 = solvedGroupIndex.size();
	    ArrayList unsolved = new ArrayList();
	    brk:for(int i = 0; i < size; i++) {
		for(int j = 0; j < size2; j++) {
		    if(i == ((Integer)solvedGroupIndex.get(j)).intValue()) {
			continue brk;
		    }
		}
		unsolved.add(groupLoops[i]);
	    }
	    EdgeList[] tem = new EdgeList[unsolved.size()];
	    unsolved.toArray(tem);
	    return tem;
	}
	/**
	 * Compares each stored group with equals; returns -1 when none matches.
	 */
	int getGroupIndex(EdgeList group) {
	    for(int i = 0; i <groupLoops.length; i++) {
		if(groupLoops[i].equals(group)) {
		    return i;
		}
	    }
	    return -1;
	}
	void setGroupLoops(EdgeList[] groupLoops) {
	    this.groupLoops = groupLoops;
	}
	void setSectionNum(int sectionNum) {
	    this.sectionNum = sectionNum;
	}
	void setCanCoverVertexes(String[] vertexes) {
	    this.canCoverVertexes = vertexes;
	}
	void setGraph(Graph g) {
	    this.g = g;
	}
	EdgeList[] getGroupLoops() {
	    return groupLoops;
	}
	EdgeList getGroup(int index) {
	    return groupLoops[index];
	}
	int getSectionNum() {
	    return sectionNum;
	}
	String[] getCanCoverVertexes() {
	    return canCoverVertexes;
	}
	Graph getGraph() {
	    return g;
	}
	/**
	 * Records a group that no path could settle; getUnsolvedGroupLoop returns these in the order
	 * they were added.
	 */
	void addUnsolvedGroupLoop(EdgeList groupLoop) {
	    unsolvedGroupLoop.add(groupLoop);
	}
	EdgeList[] getUnsolvedGroupLoop() {
	    EdgeList[] tem = new EdgeList[unsolvedGroupLoop.size()];
	    unsolvedGroupLoop.toArray(tem);
	    return tem;
	}
	
	/**
	 * Debug text with the section number and the graph's own string form.
	 */
	public String toString() {
	    StringBuffer buf = new StringBuffer();
	    buf.append("Sections : " +sectionNum+"\n");
	    buf.append("Graph :\n");
	    buf.append("\t" + this.g);
	    return buf.toString();
	}
    }

    /**
    * get the solved loops group ,return a three dimension array in which 
    * the second dimension is used to represent groups ,and the third array
    * is used to represent edges
    */
    public String[][][] getSolvedLoopsGroup() {
	// Works on the global graph and ignores any query state. A group counts as solved when any of
	// its edges is in any user path, and each group is returned as its edges' two-dimensional
	// array.
	EdgeList[] groups = groupLoops(globalGraph);
	ArrayList solvedGroups = new ArrayList();
	int size = userDefinedJoinPaths.size();
	brk1: for(int i =0; i < groups.length; i++) {
	    int size2 = groups[i].size();
	    for(int j = 0; j < size2; j++) {
		Edge e = (Edge)groups[i].get(j); 
		for(int m = 0; m < size; m++) {
		    if(((UserDefinedJoinPath)userDefinedJoinPaths.get(m)).getEdgeList().contains(e)) {
			solvedGroups.add(groups[i]);
			continue brk1;
		    }
		}
	    }
	}
	EdgeList[] tem = new EdgeList[solvedGroups.size()];
	solvedGroups.toArray(tem);
	String[][][] result = new String[tem.length][][];
	for(int i = 0, len = result.length; i < len; i++) {
	    result[i] = tem[i].toTwoDimensionArray();
	}
	return result;
    }

    /**
    * get the Unsolved loops group ,return a three dimension array in which 
    * the second dimension is used to represent groups ,and the third array
    * is used to represent edges
    */
    public String[][][] getUnsolvedLoopsGroup() {
	// The opposite of getSolvedLoopsGroup: returns the groups none of whose edges appear in any
	// user path.
	EdgeList[] groups = groupLoops(globalGraph);
	ArrayList unsolvedGroups = new ArrayList();
	int size = userDefinedJoinPaths.size();
	brk1: for(int i =0; i < groups.length; i++) {
	    int size2 = groups[i].size();
	    for(int j = 0; j < size2; j++) {
		Edge e = (Edge)groups[i].get(j); 
		for(int m = 0; m < size; m++) {
		    if(((UserDefinedJoinPath)userDefinedJoinPaths.get(m)).getEdgeList().contains(e)) {
			continue brk1;
		    }
		}
	    }
	    unsolvedGroups.add(groups[i]);
	}
	EdgeList[] tem = new EdgeList[unsolvedGroups.size()];
	unsolvedGroups.toArray(tem);
	String[][][] result = new String[tem.length][][];
	for(int i = 0, len = result.length; i < len; i++) {
	    result[i] = tem[i].toTwoDimensionArray();
	}
	return result;
    }

    /**
    * get a user defined join path by assiged join path qualifyName
    */
    UserDefinedJoinPath getUserDefinedJoinPath(String joinPathQN) {
	UserDefinedJoinPath joinPath = null;
	int size = userDefinedJoinPaths.size();
	for(int i = 0; i < size; i++) {
	    joinPath = (UserDefinedJoinPath)userDefinedJoinPaths.get(i);
	    if(joinPathQN.equals(joinPath.getQualifyName())) {
		return joinPath;
	    }
	}
	return null;
    }

    /*
    * check Tables in the GlobalGraph
    */
    private void checkCoverTable(Graph graph,String[] coverVertices) throws NoSuchTableException {
	// Throws code 19 listing every requested table that is absent from the global vertex list.
	VertexHashMap vertexHashMap = graph.getVertexList();
	Hashtable temHashtable = new Hashtable();
	String[] vertices=null;
	VertexList uncoverVertices = new VertexList();
	int size = coverVertices.length;

	int size2 =0;
	for(int i = 0; i < size; i++) {
    	    if (!temHashtable.containsKey(coverVertices[i])) {
    		temHashtable.put(coverVertices[i], coverVertices[i]);
    	    }
	}
	size2 = temHashtable.size();
	// Duplicates are collapsed first so each unknown table is listed once; Hashtable enumeration
	// order is unspecified, so the listed order may differ from the input.
	if (size2 != size) {
    	    Enumeration enumeration = temHashtable.elements();
    	    int offset =0;
    	    vertices = new String[size2];
    	    while(enumeration.hasMoreElements()) {
    		vertices[offset++] = (String) enumeration.nextElement();
    	    }
    	    coverVertices = vertices;
    	    size = coverVertices.length;
    	} 
	for(int i = 0; i < size; i++) {
            if (!vertexHashMap.containsKey(coverVertices[i])) {
                uncoverVertices.add(new Vertex(coverVertices[i]));
            }
        }
        if (uncoverVertices.size() > 0) {
    	    throw new NoSuchTableException(19,new Object[]{uncoverVertices.toString()});
        }
    }

    /*
    * check userDefined Paths
    */
    private void checkUserDefinedPath(Graph graph,ArrayList userDefinedPaths) throws UserDefinedPathException {
	// Gathers problems from all paths before throwing. Disconnected paths throw code 20 first, and
	// missing edges throw code 21 only when no path is disconnected.
	int size = userDefinedPaths.size();
	EdgeHashMap edgeHashMap = graph.getEdgeList();
	StringBuffer notExistenceError = new StringBuffer("\n");
	// The starting lengths let a single comparison tell whether anything was appended.
	int notExistenceErrorLength = notExistenceError.length();
	StringBuffer notConnectError = new StringBuffer("\n");
	int notConnectErrorLength = notConnectError.length();
	for(int i = 0; i < size; i++) {
    	    EdgeList edgeList = (((UserDefinedJoinPath)userDefinedPaths.get(i)).getEdgeList());
    	    EdgeList unexistEdge = new EdgeList();
    	    int size2 = edgeList.size();
    	    try {
		Graph g = new Graph(edgeList.toTwoDimensionArray());
		if(g.getConnectedGraphNum() > 1) {
		    notConnectError.append("\t");
	    	    notConnectError.append(edgeList.toString());
    	    	    notConnectError.append("\n");
		}
	    } catch (GraphLogicalException e) {
	    }
	    for(int j = 0; j < size2; j++) {
    		Edge edge =(Edge) edgeList.get(j);
    		// An edge is missing only when neither of its orientations is a key of the global edge
    		// map.
    		Edge edge2 = new Edge(edge.endKey(),edge.startKey());
    	        if(!edgeHashMap.containsKey(edge.getKey())&&!edgeHashMap.containsKey(edge2.getKey())) {
    		    unexistEdge.add(edge);
    	        } 
    	    }
    	    if(unexistEdge.size() > 0) {
    		notExistenceError.append("\t");
    		notExistenceError.append(unexistEdge.toString());
    		notExistenceError.append(" of user defined path ");
    		notExistenceError.append(edgeList.toString()+"\n");
    	    }
	    
	}
	if(notConnectError.length() > notConnectErrorLength) {
	    throw new UserDefinedPathException(20,new Object[]{notConnectError.toString()});
	}
	if(notExistenceErrorLength < notExistenceError.length()) {
	    throw new UserDefinedPathException(21,new Object[]{notExistenceError.toString()});
        }
    }

    /*
    * check UserSpecifiedJoinPaths
    */
    private void checkUserSpecifiedJoinPaths(String[] joinPathsQualifyName) throws UserDefinedPathException {
	// Throws code 22 naming every unknown path, each followed by a comma.
	if(joinPathsQualifyName.length == 0) {
	    return ;
	}
	StringBuffer unexistJoinPaths = new StringBuffer("\n\t");
	int oldLength = unexistJoinPaths.length();
	    for(int i = 0; i < joinPathsQualifyName.length; i++) {
    	    if(!isContainsJoinPath(joinPathsQualifyName[i])) {
    		unexistJoinPaths.append(joinPathsQualifyName[i]);
    		unexistJoinPaths.append(", ");
    	    }
    	}
    	if(unexistJoinPaths.length() > oldLength) {
    	    throw new UserDefinedPathException(22,new Object[]{unexistJoinPaths.toString()});
        }
    }

    /**
     * Returns the entries of the first array that are missing from the second, keeping their order
     * and repeats; for {A,B,C} and {B} it returns {A,C}.
     */
    public String[] getUncontainTables(String[] tablesQualifyName, String[] tables2) {
	ArrayList uncontainTables = new ArrayList();
	brk1:for(int i = 0; i < tablesQualifyName.length; i++) {
	    for(int j = 0; j < tables2.length; j++) {
		if(tables2[j].equals(tablesQualifyName[i])) {
		    continue brk1;
		}
	    }
	    uncontainTables.add(tablesQualifyName[i]);
	}
	String[] tem = new String[uncontainTables.size()];
	uncontainTables.toArray(tem);
	return tem;
    }
}
