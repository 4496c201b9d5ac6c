package jet.universe.psql;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.ParseException;
import toolkit.db.sql.SqlTools;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private transient JetUUniverse unvs = null;
    private transient Hashtable htPVPairs = new Hashtable(5);
    private transient String parseErrors = null;

    String dataSourceName = "";

    /**
     * singleExecutionQueries also serves as the lock for splitting and for the checks that trigger
     * it.
     */
    private Vector<OneExecutionQueryInfo> singleExecutionQueries = new Vector<OneExecutionQueryInfo>();
    private boolean bSplited = false;
    private Vector<PsqlJoin> localJoinForMixQuery = new Vector<PsqlJoin>();
    private boolean subRptPsqlQuery=false;
    
    /**
     * Splite the JetUQueryblocks to query blocks that can be executed singly.
     *
     */
    public void splitToSingleExecutionQuery() {
        try {
            synchronized (singleExecutionQueries) {
                // A split result is reused once computed, and sub queries are never split.
                if (bSplited || subRptPsqlQuery)
                    return;
                singleExecutionQueries.clear();
                localJoinForMixQuery.removeAllElements();
                
                JetUConnection jcon = null ;
                HashMap<String, OneExecutionQueryInfo> OneConnectionTables = new HashMap<String, OneExecutionQueryInfo>();
                Vector<PsqlTable> tables = getPsqlTablesVector();
                int iSize = tables.size();
                for (int i = 0; i < iSize; i++) {
                    PsqlTable psqlTab = tables.get(i);
                    String qName = psqlTab.getMappingName();
                    String connectionName = psqlTab.getConnection();
                    JetUDatabase udb = dataSourceName == null ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
                    if (psqlTab.isQueriable()) {
                        singleExecutionQueries.add(new OneExecutionQueryInfo(OneExecutionQueryInfo.QUERIABLE, qName,null, getMappingName()));
                    } else {
                        jcon = getConnectionByTable(psqlTab);
                        // Tables with no connection name are grouped under "" and so end up in one
                        // group together.
                        if(connectionName==null)
                        	connectionName = "" ;
                        OneExecutionQueryInfo tmp = (OneExecutionQueryInfo)OneConnectionTables.get(connectionName) ; 
                        if(tmp!=null){
                        	tmp.addTable(qName);
                        }
                        else{
                        	OneConnectionTables.put(connectionName,new OneExecutionQueryInfo(OneExecutionQueryInfo.TABLE, qName,jcon, getMappingName()));
                        }
                    }
                }
                if(JRLog.isTrace(6))
                	JRLog.trace(6, " Normal Query/ JDBC Query  analysis after add Queriable:" +singleExecutionQueries);

				Iterator<String> e = OneConnectionTables.keySet().iterator();
				while(e.hasNext()){
					String key = e.next() ; 
					OneExecutionQueryInfo cur = OneConnectionTables.get(key);
					// Each connection's tables are regrouped by the connection itself, and every
					// group is named "connection.group".
					HashMap<String,Vector> groupTables = cur.getConnection().groupTablesToOneExe(cur.getTables());
					Iterator<String> e2 = groupTables.keySet().iterator();
					while(e2.hasNext()){
						String key_level2 = e2.next() ; 
						singleExecutionQueries.add(new OneExecutionQueryInfo(groupTables.get(key_level2),
								cur.getConnection(), key+"."+ key_level2));
					}
				}
				if(JRLog.isTrace(6))
					JRLog.trace(6, " Normal Query/ JDBC Query  analysis after add tables:" +singleExecutionQueries);

                JetUQuery uQuery = getDatabase().GetQueryByResourceName(mappingName);
                int joinSize = vPsqlJoin.size();
                PsqlJoin join = null;
                // querySize is taken before Cartesian splitting, so joins are placed only into the
                // units that exist now, and units appended by splitCartesianProduct below are not
                // themselves split again.
                int querySize=singleExecutionQueries.size();
                OneExecutionQueryInfo executeQuery=null;
                for (int i = 0; i < joinSize; i++) {
                    join = (PsqlJoin) vPsqlJoin.elementAt(i);

                    boolean bPutInto=false;
                    for(int j=0;j<querySize;j++){
                        executeQuery=singleExecutionQueries.get(j);
                        
                        // A join goes to the first unit that accepts it; joins that no unit
                        // accepts are kept once each for local joining across units.
                        if(executeQuery.put(join, uQuery)){
                            bPutInto=true;
                            break;
                        }
                    }
                    if(!bPutInto&& !localJoinForMixQuery.contains(join))
                        localJoinForMixQuery.add(join);
                    
                }
                for(int j=0;j<querySize;j++){
                    
                    executeQuery=singleExecutionQueries.get(j);
                    
                    Vector<OneExecutionQueryInfo> added=executeQuery.splitCartesianProduct();
                    if(added!=null && added.size()> 0){
                        singleExecutionQueries.addAll(added);
                    }
                }
                
                Vector unions = getUnionVector();
                int unionSize = unions.size();
                if (unionSize > 0) {
                    // The unions can join the main query only when it is a single table-type unit;
                    // with no units at all, jcon stays null.
                    boolean isSingleQuery = true;
                    jcon = null;
                    if (singleExecutionQueries.size() > 1)
                        isSingleQuery = false;
                    for (int i = 0; i < singleExecutionQueries.size(); i++) {
                        OneExecutionQueryInfo cur = singleExecutionQueries
                                .get(i);
                        if (cur.getType() == OneExecutionQueryInfo.QUERIABLE)
                            isSingleQuery = false;
                        else
                            jcon = cur.getConnection();
                    }
                    JetUQueriable query = null;
                    PsqlUnion union = null;
                    RptPsqlQuery unionQuery = null;
                    String unionQueryName = null;
                    Vector unionQueryNames = new Vector();
                    for (int i = 0; i < unionSize; i++) {
                        union = (PsqlUnion) unions.elementAt(i);
                        unionQueryName = union.getUnionQuery();
                        if (isSingleQuery) {
                            query = unvs.getQueriableByResourceName(
                                    dataSourceName, unionQueryName);
                            if (query != null && !(query instanceof JetUQuery))
                                isSingleQuery = false;
                            else {
                                // A union name that resolves to no queriable leaves isSingleQuery
                                // unchanged and is kept in the single query.
                                if (query != null) {
                                    unionQuery = ((JetUQuery) query)
                                            .getPsqlQuery();
                                    if (!unionQuery.isOldExecuteQuery())
                                        isSingleQuery = false;
                                    else {
                                        // This compares connection objects by reference, so a
                                        // union stays in the single query only when it runs on the
                                        // very same JetUConnection instance.
                                        if (jcon != query.getConnections()[0])
                                            isSingleQuery = false;
                                    }
                                }
                            }
                        }
                        if (isSingleQuery)
                            unionQueryNames.add(unionQueryName);
                        else {
                            // Once isSingleQuery turns false it never returns to true, so every
                            // union name held back so far, and each later union, becomes its own
                            // QUERIABLE unit.
                            int notHandleUnion = unionQueryNames.size();
                            for (int j = 0; j < notHandleUnion; j++) {
                                singleExecutionQueries
                                        .add(new OneExecutionQueryInfo(
                                                OneExecutionQueryInfo.QUERIABLE,
                                                (String) unionQueryNames.get(j),null, getMappingName()));
                            }
                            unionQueryNames.removeAllElements();
                            singleExecutionQueries
                                    .add(new OneExecutionQueryInfo(
                                            OneExecutionQueryInfo.QUERIABLE,
                                            unionQueryName, null, getMappingName()));
                        }
                    }
                }
                // bSplited is set only when the whole analysis finishes; after a Throwable it
                // stays false, so the next call repeats the split, although the list may have been
                // left partly filled.
                bSplited = true;
                if(JRLog.isTrace(6))
                	JRLog.trace(6, "Finish Normal Query/ JDBC Query  analysis:" +singleExecutionQueries);
            }
           
                
        } catch (Throwable t) {
            if(JRLog.isError(3))
            	JRLog.error(3, t);
        }
    }
    
    /**
     * Judge whethe the query can be executed in old way or not.
     * @return true if the query can be executed in old way.
     */
    public boolean isOldExecuteQuery(){
        // Sub queries always count as old-style; otherwise this holds only with no unit or one
        // table-type unit.
        synchronized (singleExecutionQueries) {
            if(subRptPsqlQuery)
                return true;
            if(!bSplited)
                splitToSingleExecutionQuery();
            
            if(singleExecutionQueries.size()>1)
                return false;
            for(int i=0;i<singleExecutionQueries.size();i++){
                OneExecutionQueryInfo cur=(OneExecutionQueryInfo)singleExecutionQueries.get(i);
                if(cur.getType()==OneExecutionQueryInfo.QUERIABLE)
                    return false;
            }
            return true;
        }
    }

    public CritNode getLocalNode(CritNode node){
        CritNode lnode = new CritNode(2);
        lnode.localId = true;
        CritNode first = node;
        // Skip through chains of type-2 wrapper nodes that have a single child and no predicate;
        // landing on a predicate steps back to its parent.
        while(first!=null && first.getType()==2 && first.thePrd ==null && first.getChildren().size()==1)
        {
            first=(CritNode)first.getChildren().get(0);
        }
        if(first.thePrd!=null)
            first=(CritNode)first.getParent();
        // An OR node is assigned as a whole, since its branches cannot be split across units;
        // otherwise each child is assigned separately.
        boolean hasOrId=first.isSqlorNode();
        Vector<CritNode> splitted=new Vector<CritNode>();
        if(hasOrId)
            splitted.add(first);
        else
            splitted.addAll(first.getChildren());
        int sz=splitted.size();
        CritNode child;
        Vector<MappingName> mappingResource=new Vector<MappingName>();
        HashSet<ModelKey> tabMappingNames;
        for(int i=0;i<sz;i++){
            mappingResource.clear();
            child=(CritNode)splitted.elementAt(i);
            child.getMappingNames(mappingResource);
            tabMappingNames=getTableMappingName(mappingResource);
            int iExeQuerySize=singleExecutionQueries.size();
            boolean bValidToBranch=false;
            for(int j=0;j<iExeQuerySize;j++){
                OneExecutionQueryInfo qInfo=singleExecutionQueries.get(j);
                // A condition part goes to the first unit that covers all of its tables; parts
                // that fit no unit stay in the returned local node.
                if(qInfo.isValid(tabMappingNames)){
                    bValidToBranch=true;
                    CritNode tempNode=new CritNode(2);
                    tempNode.addChild(child);
                    qInfo.setFormulaSelection(tempNode.getLocalNode().getFormulaString());
                    qInfo.setServerSelection(tempNode.getServerNode().getConditionString());
                    break;
                        
                }
            }
            if(!bValidToBranch){
                lnode.addChild(child);
            }
           
        }
        return lnode;
    }
    
    /**
     * Maps each referenced field to the first table that has a column with that mapping name after
     * quotes are removed; fields found in no table are ignored. A formula contributes every
     * database field it refers to.
     */
    public HashSet<ModelKey> getTableMappingName(Vector<MappingName> mappingResource){
        HashSet<ModelKey> ret=new HashSet<ModelKey>();
        int sz=mappingResource.size();
        MappingName mn=null;
        int tabSize=vTables.size();
        ModelKey key=null;
        PsqlTable psqlt=null;
        for(int i=0;i<sz;i++){
            mn=(MappingName)mappingResource.get(i);
            Vector fieldNames=new Vector();
            if(mn.obj instanceof JetUFormula){
                fieldNames=((JetUFormula)mn.obj).getRefAllDbFld();
            }else{
                fieldNames.add(mn.name);
            }
            int fieldNum=fieldNames.size();
            for(int k=0;k<fieldNum;k++){
                boolean bFound=false;
                for(int j=0;j<tabSize;j++){
                    psqlt=(PsqlTable)vTables.get(j);
                    String cName=SqlTools.removeQuotes((String)fieldNames.get(k));
                    if(psqlt.getColumnByMappingName(cName)==null){
                        continue;
                    }
                    bFound=true;
                    key=new ModelKey(psqlt.getMappingName(),psqlt.isQueriable());
                    if(!ret.contains(key)){
                        ret.add(key);
                    }
                    break;
                }
            }
            
        }
        return ret;
    }
    
    public Vector<OneExecutionQueryInfo> getExeQueries(Hashtable<String,ParamDesc> paramValues,JavaFormula jf,String parentSelection) throws ParseException{
        setReSplit();
        if(!StringTools.nullOrAllSpaces(parentSelection)){
            if(!StringTools.nullOrAllSpaces(sExtWhere)){
                // For example, sExtWhere "a=1" and parentSelection "b=2" give " ( a=1) AND  ( b=2
                // ) ", with each side wrapped so that OR inside either side keeps its meaning.
                sExtWhere=" ( "+sExtWhere+")" + " AND "+" ( "+parentSelection+" ) ";
            }else{
                sExtWhere=parentSelection;
            }
        }
        setReparse();
        prepareWhereClauseString(null,false);
        // The first parse uses no parameter values; its parse errors are fatal only for a mixed
        // query.
        boolean isMixQuery=!isOldExecuteQuery();
        if(isMixQuery && !StringTools.nullOrAllSpaces(parseErrors)){
            throw new ParseException(parseErrors);
        }
        if(isIgnorePredicateIfParamIsNull()){
        	setReparse();
        	prepareWhereClauseString(paramValues,false);
        }
        // Each parameter must have an entry in paramValues under its upper-case resource name,
        // because Hashtable rejects null values.
        Enumeration e=htPVPairs.keys();
        JetUParameter uParam=null;
        ParamDesc rptParameter=null;
        while(e.hasMoreElements()){
            uParam=(JetUParameter)e.nextElement();
            rptParameter=paramValues.get(uParam.getResourceNameInUpperCase());
            htPVPairs.put(uParam,rptParameter);
        }
        getWhereClauseString(false,jf);
        return singleExecutionQueries;
    }
    
    /**
     * The returned array runs parallel to singleExecutionQueries; units without a formula
     * selection get two nulls. With prefix "W", first table "Orders" and queryName "Q", the name
     * is "W~<type>~Orders@Q".
     */
    public String[][] getBranchWhereFormula(String prefix,String queryName){
        int iExeQuerySize=singleExecutionQueries.size();
        String[][] nameAndExp=new String[iExeQuerySize][2];
        OneExecutionQueryInfo qInfo;
        for(int i=0;i<iExeQuerySize;i++){
            qInfo=singleExecutionQueries.get(i);
            if(!StringTools.nullOrAllSpaces(qInfo.getFormulaSelection())){
                nameAndExp[i][0]=prefix+"~"+qInfo.getType()+"~"+(String)qInfo.getTables().get(0)+"@"+queryName;
                qInfo.setWhereFormulaName(nameAndExp[i][0]);
                nameAndExp[i][1]=qInfo.getFormulaSelection();
            }else{
                nameAndExp[i][0]=null;
                nameAndExp[i][1]=null;
            }
        }
        return nameAndExp;
    }
    /**
     * The live vector is returned, so changes made by the caller affect this query.
     */
    public Vector<PsqlJoin> getLocalJoinForMixQuery() {
        return localJoinForMixQuery;
    }
    
    public void setSubRptPsqlQuery(boolean isSub){
        subRptPsqlQuery=isSub;
    }
    public boolean isSubRptPsqlQuery(){
        return subRptPsqlQuery;
    }
    
    // Returns the name of the single subquery this query consists of when no
    // search condition groups and no grid conditions apply to it; otherwise
    // returns null.
    public String getSubQueryName() {
        synchronized (singleExecutionQueries) {
            if (subRptPsqlQuery)
                return null;
            if (!bSplited)
                splitToSingleExecutionQuery();

            if (singleExecutionQueries.size() > 1)
                return null;
            for (int i = 0; i < singleExecutionQueries.size(); i++) {
                OneExecutionQueryInfo cur = singleExecutionQueries.get(i);
                if (cur.getType() == OneExecutionQueryInfo.QUERIABLE
                		&& getSearchConditionGroups() == null
                		&& StringTools
                				.nullOrAllSpaces(getGridConditionString(null,
                						false, true))) {
                    // This is the first table name of the only unit.
                    return (String) cur.getTables().elementAt(0);
                }
            }
            return null;
        }
    }
}
