package jet.universe.businesslogic.joinpathtools.graph;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.universe.JetUJoinPath;
import jet.universe.businesslogic.joinpathtools.JoinPathFinder4DesignerAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * JoinPathFinder for Designer.
 */
public class JoinPathFinder4Designer implements JoinPathFinder4DesignerAPI
{
    /**
     * UserDefinedJoinPath class.
     */
    private static class UserDefinedJoinPath
    {
        /**
         * One edge per table pair. A join whose pair already has an edge, found through Edge
         * equality, is added to it as a peer instead of becoming a second edge.
         */
        private EdgeList edgeList = new EdgeList();
        private String name = "";
        /**
         * Cleared only when the path's joins form more than one connected graph. Step 4 skips
         * paths that are not available.
         */
        private boolean available = true;
        
        /**
         * Constructor, use a join path's PsqlJoin array to create itself.
         * 
         * @param joinPath The user defined join path.
         */
        UserDefinedJoinPath(JetUJoinPath joinPath)
        {
            name = joinPath.getQualifyName();
            PsqlJoin[] joins = joinPath.getJoins();
            for(int i = 0; i< joins.length; i++)
             {
                 // Vertices are table mapping names, so two tables with the same mapping name are
                 // one vertex.
                 Edge newEdge = new Edge(joins[i].getTableFrom().getMappingName(), 
                         joins[i].getTableTo().getMappingName());
                 newEdge.addPeerObject(joins[i]);
                 
                 int index = -1;
                 if(	(index = edgeList.indexOf(newEdge)) != -1	)
                 {
                     Edge tem = (Edge) edgeList.get(index);
                     tem.addPeerObject(joins[i]);
                 }
                 else
                 {
                     edgeList.add(newEdge);
                 }
             }
        }
        
        /**
         * Set this user defined join path is available.
         */
        void setAvailable(boolean available)
        {
            this.available = available;
        }
        
        /**
         * Is this user defined join path available.
         */
        boolean isAvailable()
        {
            return this.available;
        }
        
        /**
         * Get this user define join path name.
         */
        String getName()
        {
            return this.name;
        }
        
        /**
         * Returns it's edge list for user defined join path, 
         * it was constructed during the config time.
         * 
         * @return EdgeList for this user defined join path.
         */
        EdgeList getEdges()
        {
            return this.edgeList;
        }
    }
    
    /**
     * All user defined join paths.
     */
    private UserDefinedJoinPath[] userDefinedJoinPaths;
    
    /**
     * All PsqlJoin objects.
     */
    private PsqlJoin[] allJoins;
    
    /**
     * All illegal join paths were get from constructing method.
     */
    private String[] illegalJoinPaths;
    
    /**
     * All unsolved tables that will be constructed during the constructing.
     */
    private String[][] unsolvedTables;
    
    /**
     * All unsolved loops group.
     */
    private String[][][] unsolvedLoopsGroup;
    
    /**
     * Constuctor.
     * 
     * @param allJoins All PsqlJoin for the universe.
     * @param tables All tables for the universe.
     * @param joinPaths All join paths for the universe.
     */
    public JoinPathFinder4Designer(PsqlJoin[] allJoins, PsqlTable[] tables
            , JetUJoinPath[] joinPaths)
    {
        // All analysis happens here, once. The getters only return the stored arrays.
        this.allJoins = allJoins;
        this.userDefinedJoinPaths = new UserDefinedJoinPath[joinPaths.length];
        for(int i = 0; i< joinPaths.length; i++)
        {
            this.userDefinedJoinPaths[i] = new UserDefinedJoinPath(joinPaths[i]);
        }
        
        /*
         * logic
         * 1	check all join path, find their's illegal join path.
         * 2	check all their join table which are not in join path.
         * 3	find all join loops that need to break and also be used to construct 
         * 		user define join path.
         * 4	check all join loops that was solved by user define join path.
         * 5	check join loop that was not solved by user defined join path.
         */
        
        ArrayList illegalJoinPathList = new ArrayList();
        ArrayList unsolvedTableList = new ArrayList();
        ArrayList goodJoinPaths = new ArrayList();
        EdgeList edges = null;
        
        /*
         * 1 
         * check illegal join paths, all constructed graphs should be only one.
         */
        for(int i = 0; i< userDefinedJoinPaths.length; i++)
        {
            edges = userDefinedJoinPaths[i].getEdges();
            Graph g = null;
            try
            {
                // A path whose edges cannot build a Graph is reported as illegal and left out of
                // goodJoinPaths.
                g = new Graph(edges.toTwoDimensionArray());
            }
            catch (GraphLogicalException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, e);
                }
                illegalJoinPathList.add(joinPaths[i].getName());
                continue;
            }
            // More than one component means the path's joins do not link all of its tables into
            // one tree.
            if(g.getConnectedGraphNum() > 1)
            {
                userDefinedJoinPaths[i].setAvailable(false);
                // Illegal paths are reported by getName, while UserDefinedJoinPath keeps
                // getQualifyName.
                illegalJoinPathList.add(joinPaths[i].getName());
            }
            else
            {
                goodJoinPaths.add(joinPaths[i]);
            }
        }
        
        
        illegalJoinPaths = new String[illegalJoinPathList.size()];
        illegalJoinPathList.toArray(illegalJoinPaths);

        JetUJoinPath[] goodJPs = new JetUJoinPath[goodJoinPaths.size()];
        goodJoinPaths.toArray(goodJPs);
        
        PathFinder pathFinder = null;
        try
        {
            // Only single-component join paths reach PathFinder.
            pathFinder = new PathFinder(allJoins, tables, goodJPs);
        }
        catch (UserDefinedPathException e1)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, e1);
            }
            this.unsolvedLoopsGroup = new String[0][][];
            this.unsolvedTables = new String[0][];
            return;
        }
        
        /**
         * 3
         * store all unsolved tables/paths.
         */
        String[][][] temUnsolvedLG = pathFinder.getUnsolvedLoopsGroup();
        this.unsolvedLoopsGroup = new String[temUnsolvedLG.length][][];
        
        // Each unsolved group is rebuilt as a Graph so its separate loops can be listed. Each loop
        // is stored as vertex names in path order.
        for(int i = 0, len = temUnsolvedLG.length; i< len; i++)
        {
            Graph g = null;
            try
            {
                g = new Graph(temUnsolvedLG[i]);
            }
            catch (GraphLogicalException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, e);
                }
            }
            
            //get loop
            PathList loops = g.getLoop();
            unsolvedLoopsGroup[i] = new String[loops.size()][];
            for(int j = 0, size = loops.size(); j< size; j++)
            {
                Path path = (Path) loops.get(j);
                VertexList vertexList = path.getVertexList();
                // Consecutive names are the loop's edges; getUnsolvedLoopsGroupByJoins relies on
                // this order.
                unsolvedLoopsGroup[i][j] = vertexList.toStringArray();
            }
        }
        
        /**
         * 4
         * check join paths to solve table loop.
         */
        String[][][] solvedGroup = pathFinder.getSolvedLoopsGroup();
        // A solved group is a list of [from, to] name pairs. Repeated pairs are dropped before the
        // group's tables are collected.
        for(int i = 0; i< solvedGroup.length; i++)
        {
            EdgeList loopGroup = new EdgeList();
            //store edge
            for(int j = 0; j< solvedGroup[i].length; j++)
            {
                Edge newEdge = new Edge(solvedGroup[i][j][0], solvedGroup[i][j][1]);
                if(loopGroup.indexOf(newEdge) == -1)
                {
                    loopGroup.add(newEdge);
                }
            }
            //iterate vertices
            VertexList vertices = loopGroup.getVertices();
            EdgeList joinPath = null;
            // Each available join path removes the group tables it contains, and whatever survives
            // every path is stored as unsolved. For example, with group [A, B, C], path 1 covering
            // A and B and path 2 covering none, [C] is stored.
            for(int j = 0; j< userDefinedJoinPaths.length; j++)
            {
                if(userDefinedJoinPaths[j].isAvailable() == false)
                {
                    continue;
                }
                joinPath = userDefinedJoinPaths[j].getEdges();
                vertices = joinPath.getUncontainsVertices(vertices);
                // Once every table is covered, later paths cannot change the result.
                if(vertices.size() == 0)
                {
                    //no unsolved vertices
                    break;
                }
            }
            
            if(vertices.size() > 0)
            {
                unsolvedTableList.add(vertices.toStringArray());
            }
        }
        
        //transform unsolved group
        this.unsolvedTables = new String[unsolvedTableList.size()][];
        unsolvedTableList.toArray(unsolvedTables);
    }
    
    /**
     * Returns an array of all illegal join path's qualify name.
     * UDJoinPathFinder contructed user defined join path by it's join(s),
     * if one join path's join(s) can not create only one tree,
     * it was illegal join path.
     * 
     * @return An array store all Join Path name,which was illegal.
     */
    public String[] getIllegalJoinPaths()
    {
        // Returns the stored array itself, so changes by the caller affect this instance. The same
        // holds for the other getters.
        return this.illegalJoinPaths;
    }
    
    /**
     * Returns loops group array. The Edge direction may be not the original 
     * direction.
     * Order mean the join between user define table order, 
     * mean edge[0] will join to edge[1]. 
     * 
     * 
     * @return an array of loop group. 
     * If String[i][j][k], i may have 0 to many, j is just two, 
     * and edge[j][k] represent a join, if i and j have same value, 
     * they have same loop.
     */
    public String[][][] getUnsolvedLoopsGroup()
    {
        return this.unsolvedLoopsGroup;
    }
    
    /**
     * Returns loops group array by joins. The Edge direction may NOT be the original 
     * direction.
     * 
     * @return an array of loop group, PsqlJoin[i][j] holds the joins of 
     * loop j in group i.
     */
    public PsqlJoin[][][] getUnsolvedLoopsGroupByJoins()
    {
        //hash list
        EdgeHashMap edgeList = new EdgeHashMap();
        // An existing edge is looked up under both getKey and getKey2 before a new one is added,
        // so joins matching either key share one edge and its peer list.
        for(int i = 0; i< this.allJoins.length; i++)
        {
            String start = this.allJoins[i].getTableFrom().getMappingName();
            String end = this.allJoins[i].getTableTo().getMappingName();
            Edge edge = new Edge(start, end);
            
            String key1 = edge.getKey();
            String key2 = edge.getKey2();
            
            Edge existanceEdge = null;
            
            if(	
                    (existanceEdge = (Edge) edgeList.get(key1)) == null && 
                    (existanceEdge = (Edge) edgeList.get(key2)) == null 
              )
            {
            	edge.addPeerObject(this.allJoins[i]);
                edgeList.add(edge);
            }
            else
            {
                existanceEdge.addPeerObject(this.allJoins[i]);
            }
        }
        
        //group, loop, join
        PsqlJoin[][][] rValue = new PsqlJoin[this.unsolvedLoopsGroup.length][][];
        ArrayList temList = null;
        for(int i = 0, len = this.unsolvedLoopsGroup.length; i< len; i++)
        {
            rValue[i] = new PsqlJoin[this.unsolvedLoopsGroup[i].length][];
            for(int j = 0, len2 = this.unsolvedLoopsGroup[i].length; j< len2; j++)
            {
                temList = new ArrayList();
                // A loop of n names gives n - 1 consecutive pairs. For example, [A, B, C] gives
                // A-B and B-C.
                for(int k = 0, len3 = this.unsolvedLoopsGroup[i][j].length - 1; k< len3; k++)
                {
                    Edge e = new Edge(this.unsolvedLoopsGroup[i][j][k], 
                            this.unsolvedLoopsGroup[i][j][k + 1]);
                    
                    // Tries the second key because a loop may walk an edge against its stored
                    // direction. All parallel joins of that pair are added.
                    Edge e2 = (Edge) edgeList.get(e.getKey());
                    if(e2 == null)
                    {
                        e2 = (Edge) edgeList.get(e.getKey2());
                    }
                    temList.addAll(e2.getPeerObjects());
                }
                
                rValue[i][j] = new PsqlJoin[temList.size()];
                temList.toArray(rValue[i][j]);
            }
        }
        
        return rValue;
    }
    
    /**
     * The all unsolved tables that are not be constructed during the constructing. 
     * 
     * @return The all unsolved tables.
     */
    public String[][] getUnsolvedTables()
    {
        return this.unsolvedTables;
    }
}
