package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Vector;

import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * JoinPathFinder is a util class that use to find join path by graph.
 * Constructor use a universe instance and demand query qualify name to construct itself.
 */
public class JoinPathFinder implements JoinPathFinderAPI 
{
    private PathFinder pathFinder = null;
    private JetUUniverse universe;
    private String datasourceName;
    private String onDemandQueryName;
    
    /**
     * Constructor
     * 
     * @param universe A universe instance.
     * @param datasourceName This DemandQuery's datasource name.
     * @param onDemandQueryName This DemandQuery's mapping name.
     * 
     * @throws BLException
     */
    public JoinPathFinder(JetUUniverse universe, String datasourceName, String onDemandQueryName)
            throws BLException
    {
        this.universe = universe;
        this.datasourceName = datasourceName;
        this.onDemandQueryName= onDemandQueryName;
        
        // The result is cast to JetUDemandQuery, so the named resource must be an on-demand query.
        JetUDemandQuery query = (JetUDemandQuery) universe.getQueriableByResourceName(datasourceName, onDemandQueryName);
        
        Vector v = null;
        
        //all joins
        v = query.getJoins();
        PsqlJoin[] allJoins = new PsqlJoin[v.size()];
        v.toArray(allJoins);
        
        //all tables
        v = query.getTables();
        PsqlTable[] allTables = new PsqlTable[v.size()];
        v.toArray(allTables);
        
        //all join paths
        v = query.getJoinPathes();
        JetUJoinPath[] allJoinPath = new JetUJoinPath[v.size()];
        v.toArray(allJoinPath);
        
        
        // Built once from arrays copied out of the query's vectors. Every later call reuses this
        // PathFinder.
        pathFinder = new PathFinder(allJoins, allTables, allJoinPath);
    }
    
    /**
     * Returns the table qualify name which was not contained by PsqlJoin's array.
     * 
     * @param tablesQualifyName     Original table qualify name.
     * @param joins     PsqlJoin array.
     * 
     * @return      The name of table which was not contained by PsqlJoins.
     */
    public String[] getUncontainTables(String[] tablesQualifyName, PsqlJoin[] joins)
    {
        // Gathers the distinct mapping names at both ends of every join, in first-seen order. For
        // example, joins A-B and B-C give [A, B, C].
        ArrayList tablesQName = new ArrayList();
        
        for(int i = 0; i< joins.length; i++)
        {
            String qName1 = (joins[i]).getTableFrom().getMappingName();
            String qName2 = (joins[i]).getTableTo().getMappingName();
            
            addName(tablesQName, qName1);
            addName(tablesQName, qName2);
        }
        
        String[] tem = new String[tablesQName.size()];
        tablesQName.toArray(tem);
        
        // PathFinder compares the requested names against the tables these joins touch.
        return pathFinder.getUncontainTables(tablesQualifyName, tem);
    }
    
    /**
     * Returns the table qualify name which was not contained by JoinList.
     * 
     * @param tablesQualifyName     Original table qualify name.
     * @param joins     JoinList object.
     * 
     * @return      The name of table which was not contained by JoinList.
     */
    public String[] getUncontainTables(String[] tablesQualifyName, JoinList joins)
    {
        // Copies the list into an array and delegates to the array overload, so every element must
        // be a PsqlJoin.
        PsqlJoin[] tem = new PsqlJoin[joins.size()];
        joins.toArray(tem);
        return getUncontainTables(tablesQualifyName, tem);
    }
    
    /**
     * Returns all uncontain tables of all PsqlJoin section list in joinPathes.
     * 
     * @param tablesQualifyName The all tables name need to be checking.
     * @param joinPathes The JoinPathList object.
     * 
     * @return The all uncontain table name.
     */
    public String[] getUncontainTables(String[] tablesQualifyName, JoinPathList joinPathes)
    {
        // Each section's result is fed to the next, so a name survives only if no section's joins
        // touch it. For example, with [A, B, C], section 1 covering A and section 2 covering B,
        // the result is [C]. The loop returns early once nothing is left.
        int size = joinPathes.size();
        String[] tem = tablesQualifyName;
        for(int i = 0; i< size; i++)
        {
            JoinList joins = (JoinList) joinPathes.get(i);
            tem = getUncontainTables(tem, joins);
            if(tem.length == 0)
            {
                return new String[0];
            }
        }
        return tem;
    }
    
    /**
     * Linear scan that keeps the list free of duplicates. It returns false when the name is
     * already present. The name must not be null.
     */
    private boolean addName(ArrayList names, String name)
    {
        int size = names.size();
        for(int i = 0; i< size; i++)
        {
            if(name.equals(names.get(i)))
            {
                return false;
            }
        }
        
        names.add(name);
        return true;
    }
    
    /**
     * Find the shortest paths which connect cachedJoinPathsQualifyName and 
     * all tables.
     * 
     * @param cachedJoinPathsQualifyName join paths have been used.
     * @param mappingNames All tables need to find path for.
     * 
     * @return the shortest paths, it may include out of universe's tables or path.
     * 
     * @throws BLException
     */
    public JoinPathSetAPI findJoinPaths(String[] cachedJoinPathsQualifyName, String[] mappingNames)
            throws BLException
    {
        // The selected names are first widened to every table they depend on, so the search also
        // covers tables not picked directly. The next two methods do the same.
        return pathFinder.findJoinPaths(cachedJoinPathsQualifyName, getDependentTableQName(mappingNames));
    }
    
    /**
     * Find the shortest paths which connect cachedJoinPathsQualifyName and 
     * all tables that the same as findJoinPath method returned.
     * 
     * @param cachedJoinPathsQualifyName join paths have been used.
     * @param mappingNames All tables need to find path for.
     * 
     * @return the shortest paths.
     * 
     * @throws BLException
     */
    public String[] getCandidateJoinPathsQualifyName(String[] cachedJoinPathsQualifyName, String[] mappingNames)
            throws BLException
    {
        return pathFinder.getCandidateJoinPathsQualifyName(cachedJoinPathsQualifyName, getDependentTableQName(mappingNames));
    }
    
    /**
     * Find all tables which can't add into join path
     * 
     * @param cachedJoinPathsQualifyName join paths have been used.
     * @param mappingNames All tables need to find path for.
     * 
     * @return the all tables which can't add into join path.
     * 
     * @throws BLException
     */
    public String[] getCannotAddTable(String[] cachedJoinPathsQualifyName, String[] mappingNames)
            throws BLException
    {
        return pathFinder.getCannotAddTable(cachedJoinPathsQualifyName, getDependentTableQName(mappingNames));
    }
    
    /**
     * Returns all table name which the selected tables will be dependent on.
     * 
     * @param selectedTables The all selected tables.
     * 
     * @return The all table qualify name which be dependent on.
     * 
     * @throws BLException If DemandQuery's dependent check fails
     */
    public String[] getDependentTableQName(String[] selectedTables)
            throws BLException
    {
        // A new QueryTransform is made on every call, and nothing is cached between calls.
        return new QueryTransform().getUsedTableMappingName(this.universe, this.datasourceName, this.onDemandQueryName, selectedTables);
    }
}
