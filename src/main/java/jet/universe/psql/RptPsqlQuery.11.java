package jet.universe.psql;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.SQLTraveler;
import jet.util.StringTools;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
    
    private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());
    
    private transient JetUUniverse unvs = null;
    private transient JetUConnection curCnnt = null;
    private transient boolean bModified = false;
    private transient boolean bParsed = false;
    private transient boolean bNullValueParamsChanged = false;
    private transient Vector mergedQuerys = new Vector(2);
    
    private transient Hashtable htPVPairs = new Hashtable(5);
    private transient Hashtable<Object, JetUParameter> htPOPairs = new Hashtable<Object, JetUParameter>(5);
    private transient Hashtable htFVPairs = new Hashtable(5);
    private transient Hashtable htMFPairs = new Hashtable(5);
    private transient CritNode nodeAnd = null;
    private transient CritNode nodeGrid = null;
    private transient CritNode nodeSCGrps = null;
    private transient CritNode nodeExt = null;
    private transient CritNode nodeRepl = null;
    
    /**
     * Null means no parameter currently has a null or empty value.
     */
    private transient Vector vNullValueParams = null;
    
    private transient JetRptPsqlQuery jetQry = null;
    
    private String strExtraNameChar = "";
    private String strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = "";
    
    private transient Hashtable htObjParams = new Hashtable();/*<table_name, Object[]: {JetUParamter, param_name}>*/
    private transient Hashtable htSTW = new Hashtable();
    
    String dataSourceName = "";
    protected JetUJdbcSupportInfo userSupportInfo = null;

    private String	            rptUserName;
    
    //////////////////////////////////////////Begin Query Resolution
    public String ResolvedQueryScopeMappingName(String stmt) throws CannotFindEntity
    {
        RdbConnection connectionInfo = null;
        try
        {
            // If the connection cannot be parsed, the statement is returned with no references
            // resolved.
            connectionInfo = (RdbConnection)QueryTransform.parseConnection(this.curCnnt);
        }
        catch(DSException e)
        {
            return stmt;
        }
        String ret = stmt;
        String value = null;
        int idx = 0;
        StringBuffer fieldMappingName = new StringBuffer();
        idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx, fieldMappingName);
        String nameTmp = fieldMappingName.toString();
        while(!jet.dataengine.util.StringTools.isEmptyStringWithTrim(nameTmp))
        {
            // Select-column mapping names are checked before universe resources. A name found in
            // neither aborts resolution with CannotFindEntity.
            PsqlSelColumn entity = findResourceInQuery(nameTmp);
            JetUResourceEntity uentity = null;
            if(entity == null)
            {
                if(this.unvs != null && this.dataSourceName != null)
                	uentity = this.unvs.getResourceByName(this.dataSourceName, null, nameTmp);
                if(uentity == null)
                {
                    throw new CannotFindEntity(nameTmp);
                }
            }
            
            if(entity != null)
                value = NamingTools.getDSName(connectionInfo, entity);
            else if(uentity != null)
                value = NamingTools.getDSName(connectionInfo, uentity);
    		// A reference with no data-source name is left as it is, and scanning resumes after
    		// it.
    		if(jet.dataengine.util.StringTools.isEmptyStringWithTrim(value))
            {
                //can not find mapping name,then it is not mapping name
                fieldMappingName.setLength(0);
                idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx + nameTmp.length(), fieldMappingName);
                nameTmp = fieldMappingName.toString();
                continue;
            }
            // idx points just past the '@', so replacing from idx-1 covers the marker. Both the
            // bare form @name and the quoted form @"name" are tried, so either spelling of the
            // reference is resolved.
            ret = jet.dataengine.util.StringTools.replace(ret, "@" + fieldMappingName, value, idx-1);
            ret = jet.dataengine.util.StringTools.replace(ret, "@\"" + fieldMappingName + "\"", value, idx-1);
            fieldMappingName.setLength(0);
            idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx + nameTmp.length(), fieldMappingName);
            nameTmp = fieldMappingName.toString();
        }
        return ret;
    }
    
    private PsqlSelColumn findResourceInQuery(String nameTmp)
    {
        int iLen = vSelCols.size();
        for(int i = 0; i < iLen; i++)
        {
            PsqlSelColumn selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            // Matching ignores case, and the first select column with that mapping name wins.
            if(selcol.getMappingName().equalsIgnoreCase(nameTmp))
            	return selcol;
        }
        return null;
    }

    public PsqlSelColumn findSelColByTableAliasColName(String tableAliasName, 
    		String columnName)
    {
        int iLen = vSelCols.size();
        for(int i = 0; i < iLen; i++)
        {
            PsqlSelColumn selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            String aliasTabName = selcol.getTableCorrName();
            // A null alias matches only a null alias argument, and the column name is compared
            // ignoring case in both branches.
            if(aliasTabName == null && tableAliasName == null
            		&& selcol.getName().equalsIgnoreCase(columnName))
            	return selcol;
            if(aliasTabName != null && aliasTabName.equalsIgnoreCase(tableAliasName) 
                	&& selcol.getName().equalsIgnoreCase(columnName))
                return selcol;
        }
        return null;
    }
    
    private void prepareCompCols()
    {
        int sz = vSelCols.size();
        PsqlSelColumn selcol = null;
        PsqlTable tbl = null;
        for(int i = 0; i < sz; i++)
        {
            selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            tbl = selcol.getPsqlTable();
            // Only computed columns with no table that are not formula columns are parsed. Parsing
            // fills htPVPairs, and the other maps passed here are discarded.
            if(tbl == null && selcol.isCompCol() && !(selcol instanceof RptPsqlFormulaColumn))
                FileQuery.parseStatement(selcol.getExpressionOfCompCol(), 
                    htPVPairs, new Hashtable(3), new Hashtable(3), new Vector(3),
                    unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo, rptUserName);
        }
    }
    
    public String getResolvedStatement()
    {
    	JetUConnection curCnnt = this.getUConnection();
    	if(curCnnt != null)
    	{
    		JetUSupportInfo sInfo = this.getSupportInfoByConn(curCnnt);
            this.strExtraNameChar = sInfo.getExtraNameChar();
            this.strQuoteChar = sInfo.getQuoteChar();
            this.strExtraKeywords = sInfo.getExtraKeywords();
    	}
        String wc = this.getServerSideCondition();
        int sz = vSelCols.size();
        JoinsImpl joinsImpl = new JoinsImpl(this.unvs, this.dataSourceName,
                                            this.mappingName, curCnnt);
        Vector vJoins = null;
        PsqlJoin psqlJoin = null;
        joinsImpl.setDbQuery(this);
        
        joinsImpl.setSupportInfo(this.strExtraNameChar, 
                                 this.strQuoteChar, 
                                 this.strExtraKeywords);
        vJoins = this.getPsqlJoinsVector();
        sz = vJoins.size();
        for(int i=0; i < sz; i++)
        {
            psqlJoin = (PsqlJoin)vJoins.elementAt(i);
            joinsImpl.addPsqlJoin(psqlJoin);
        }
        
        String sJoinedTables = joinsImpl.getJoinedTables();
        String strFrom = joinsImpl.getNon_JoinedTables();
        
        StringBuffer sql = new StringBuffer("SELECT ");
        
        if(this.isDistinct())
            sql.append("DISTINCT ");

        sql.append(this.getSelectList(false));

        sql.append(" FROM ");
        sql.append(strFrom);
        if(sJoinedTables.length() > 0)
        {
            // The comma separates the plain table list from the joined-table text. It is needed
            // only when both are present.
            if(strFrom.length() > 0)
                sql.append(",");
            sql.append(sJoinedTables);
        }
        if(wc != null && wc.length() > 0)
            sql.append(" WHERE ").append(wc);
        return sql.toString();
    }
    
    public String getSQL()
    {
    	StringBuffer sql = new StringBuffer(this.getResolvedStatement());
        int unionSize = this.vUnion.size();
    	if(unionSize > 0)
    	{
    		JetUQuery query = null;
    		PsqlUnion union = null;
    		String sqlString = null;
    		for(int i = 0; i < unionSize; i++)
    		{
    			union = (PsqlUnion)vUnion.elementAt(i);
    			query = this.unvs.GetQueryByResourceName(this.dataSourceName, union.getUnionQuery());
    			if(query != null)
    			{
    				// Each union member contributes only its resolved statement, so unions defined
    				// on that member are not expanded. Members not found in the universe are left
    				// out.
    				sqlString = query.getPsqlQuery().getResolvedStatement();
    				sql.append(" UNION ").append(union.isUnionAll() ? "ALL " : "").append(sqlString);
    			}
    		}
    	}
    	return sql.toString();
    }
    
    /**
     * This method revises a user defined statement with connection info.
     * All mapping names are resolved to connection name before transformation.
     * 
     */
    public String resolveMappingNames(String stmt, JavaFormula javaFormula)
    {
        return FileQuery.getResolvedStatement(stmt, this.htPVPairs, 
            unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo, javaFormula);
    }
    
    /**
     * Afterwards the maps and merged-query list are null, so methods that read them must not be
     * called on this instance again.
     */
    public void clearMem()
    {
        this.unvs = null;
        this.curCnnt = null;
        this.jetQry = null;
        this.nodeAnd = null;
        this.nodeGrid = null;
        this.nodeSCGrps = null;
        this.nodeExt = null;
        this.nodeRepl = null;
        if(mergedQuerys != null)
        {
            mergedQuerys.removeAllElements();
            mergedQuerys = null;
        }
        if(htPVPairs != null){htPVPairs.clear(); htPVPairs = null;}
        if(htPOPairs != null){htPOPairs.clear(); htPOPairs = null;}
        if(htFVPairs != null){htFVPairs.clear(); htFVPairs = null;}
        if(htMFPairs != null){htMFPairs.clear(); htMFPairs = null;}
        if(htObjParams != null) {htObjParams.clear(); htObjParams=null;}
        if(htSTW != null){htSTW.clear();htSTW=null;}
    }
    
    public boolean isMirevoObjProtocal()
    {
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt != null && curCnnt instanceof JetUJDBCConnection)
        {
            String url = ((JetUJDBCConnection)curCnnt).getURL();
            return DbTools.isMirevoObjProtocal(url);
        }
        return false;
    }
    
    private void prepareObjDrvParams()
    {
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt instanceof JetUJDBCConnection)
        {
            prepareObjDrvParams4Jdbc();
            return;
        }
        // Only JDBC connections are handled. Others reach this assertion, which fires only when
        // assertions are enabled.
        assert(false);//not implemented
    }
    
    private void prepareObjDrvParams4Jdbc()
    {
        JetUJDBCConnection cnnt = (JetUJDBCConnection)this.getUConnection();
        if(cnnt == null)
            return;
        
        try
        {
            String text = null;
            String paramKey = null;
            Connection con = ConnectionToolkit.getConnection(cnnt);
            Connection orgCon = con;
            Vector ups = cnnt.getDatabase().getParameters();
            JetUParameter up = null;
            Hashtable ht = new Hashtable();
            int sz = ups.size();
            for (int i = 0; i < sz; i++)
            {
                up = (JetUParameter)ups.elementAt(i);
                text = up.objName.get();
                paramKey = up.objParamName.get();
                // Keys are "objName.objParamName", for example "T1.p", and entries missing either
                // part are skipped. They match the tableName + "." + driver parameter name lookup
                // used for tables without links.
                if(text != null && text.length() > 0 
                        && paramKey != null && paramKey.length() > 0)
                    ht.put(text+"."+paramKey, up);
            }
            sz = vTables.size();
            // Cleared before rebuilding, so tables no longer in the query drop out.
            this.htObjParams.clear();
            Vector v = new Vector();
            for(int i = 0; i < sz; i++)
            {
                PsqlTable tbl = (PsqlTable)vTables.elementAt(i);
                JetUTableView table = cnnt.GetTableByResourceName(tbl.getMappingName());
                // The connection is used as an ObjectConnection, which supplies the parameters
                // each table accepts by table name.
                Vector params = ((ObjectConnection)con).getTableParameters(tbl.getName());
                ParameterDesc pd = null;
                int psz = params == null ? 0 : params.size();
                for(int n = 0; n < psz; n++)
                {
                    pd = (ParameterDesc)params.elementAt(n);
                    // A table with no links resolves parameters through the name map above, while
                    // a linked table uses its own bind parameters.
                    if(table.isEmptyLinks())
                        up = (JetUParameter)ht.get(tbl.getName()+"."+pd.name);
                    else
                        up = table.getBindParameter(pd.name);
                    // A driver default only seeds a parameter that has no value yet, so a value
                    // already supplied for it is never overwritten.
                    if(up != null && htPVPairs.get(up) == null)
                    {
                        //use the driver's default value for a parameter that has no value yet
                        text = pd.defaultValue == null ? "" : pd.defaultValue.toString();
                        htPVPairs.put(up, text == null ? "" : text);
                    }
                    if(up != null)
                    {
                        Object[] obj = new Object[2];
                        obj[0] = up;
                        obj[1] = pd.name;
                        v.addElement(obj);
                    }
                }
                // Each entry is an array of {JetUParameter, driver parameter name} pairs. The
                // shared vector is copied, then emptied for the next table.
                htObjParams.put(tbl.getName(), toArray(v));
                v.removeAllElements();
            }
            if (orgCon != null)
            {
                ConnectionToolkit.freeConnection(orgCon);
            }
        }
        catch (Throwable t)
        {
            if (this.logger.isErrorEnabled())
                this.logger.error("", t);
        }
        
    }
    
    /**
     * Transform Vector element into Object[] array
     * 
     * @param v:  Vector
     * @return:  Object[]
     */
    private static Object[] toArray(Vector v){
        int t = v.size();
        Object[]  objects = new Object[t];
        for(int i=0; i < t; i++){
            objects[i] = v.elementAt(i);
        }
        return objects;
    }
    
    public Hashtable getObjDrvParams()
    {
        Hashtable ret = new Hashtable();
        JetUParameter up = null;
        String tbl = null;
        Object[] vUp = null;
        for(Enumeration e=htObjParams.keys(); e.hasMoreElements();)
        {
            tbl = (String)e.nextElement();
            vUp = (Object[])this.htObjParams.get(tbl);
            Vector v = new Vector(3);
            for(int i=0; i < vUp.length; i++)
            {
                up = (JetUParameter)((Object[])vUp[i])[0];
                Object o = this.htPVPairs.get(up);
                // Only parameters whose current value is a ParamDesc are passed to the driver.
                // Tables left with none are omitted from the result.
                if(o instanceof ParamDesc)
                    v.addElement(new ParameterDesc((String)((Object[])vUp[i])[1],
                        -1, ((ParamDesc)o).getValue()));
            }
            if(v.size() > 0)
                ret.put(tbl, v);
        }
        return ret;
    }
    @Override
    public int getQlfOpt()
    {
        // 0 is used when there is no connection.
        return this.curCnnt == null ? 0 : this.curCnnt.getQualifiedNamePattern();
    }

    @Override
    public Vector getTableLinksVector()
    {
        Vector tables = this.getPsqlTablesVector();
        PsqlTable psqlTable = null;
        int tabCount = tables.size();
        Vector dbTables = new Vector();
        DbTableLink dbTable = null;
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt != null)
        {
            // These overwrite the instance fields, so statements built later use the same quoting
            // and name characters.
            this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
            this.strQuoteChar = this.getSupportInfo().getQuoteChar();
            this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
        }
        JetUSupportInfo sInfo = null;
        for(int i=0; i < tabCount; i++)
        {
            psqlTable = (PsqlTable)tables.elementAt(i);
            if(curCnnt == null)
            {
                // With no query connection, the connection of the first table is taken. It is then
                // used for every later table, since curCnnt is no longer null.
                curCnnt = this.getConnectionByTable(psqlTable);
                sInfo = this.getSupportInfoByConn(curCnnt);
                this.strExtraNameChar = sInfo.getExtraNameChar();
                this.strQuoteChar = sInfo.getQuoteChar();
                this.strExtraKeywords = sInfo.getExtraKeywords();
            }
            dbTable = new DbTableLink(psqlTable.getQualifier(), psqlTable.getOwner(),
                    psqlTable.getName(), psqlTable.getCorrelationName(),
                    psqlTable.getMappingName(), this.strExtraNameChar, this.strQuoteChar, 
                    this.strExtraKeywords);
            dbTables.addElement(dbTable);
        }
        
        return dbTables;
    }

    public void setUserSupportInfo(JetUJdbcSupportInfo suppinfo)
    {
        // The trace appends the class name and hash code, with no separator, to identify the
        // instance.
        if(suppinfo !=null && JRLog.isTrace(6))
            JRLog.trace(6,"Set User Support Info\n"+suppinfo.getClass().getName()+suppinfo.hashCode());
        userSupportInfo = suppinfo;
        // Changing support info marks the query modified and unparsed, so it is parsed again with
        // the new quoting rules.
        bModified = true;
        bParsed = false;
    }
    
    public JetUSupportInfo getSupportInfo()
    {
        // Support info set by the user overrides the connection's. The result is null when neither
        // exists.
        if(this.userSupportInfo !=null){
            return userSupportInfo;
        }
        if(this.curCnnt != null)
        {
            return this.curCnnt.getSupportInfo();
        }
        return null;
    }
    
    public JetUSupportInfo getSupportInfoByConn(JetUConnection jcon)
    {
        if(this.userSupportInfo !=null){
            return userSupportInfo;
        }
        if(jcon != null)
        {
            return jcon.getSupportInfo();
        }
        return null;
    }

    /**
     * Expands references to queries inside a filter expression into their SQL text.
     * @param where the filter expression
     * @return the expression with the query references replaced
     */
    private String expendSubQuery(String where, boolean bInsertReturnChar)
    {
        Vector pos = SQLTraveler.find(where);
        for (Enumeration e = pos.elements();e.hasMoreElements();)
        {
            SQLTraveler.Position p = (SQLTraveler.Position)e.nextElement();
            String mapName = where.substring(p.start, p.end);
            JetUQueriable o = unvs.getQueriableByResourceName(this.dataSourceName, mapName);
            if(o != null && o instanceof JetUQuery)
            {
                String s = ((JetUQuery)o).getSQLString();
                // The replaced span starts at the reference's leader found backwards from the
                // name, and includes a closing quote if present. This way the whole reference, not
                // just the name, becomes the subquery.
                int startPos = where.lastIndexOf(p.leader, p.start);
                int endPos = where.charAt(p.end)=='"'?p.end+1:p.end;
                where = replaceString(where, startPos, endPos, s);
            }
        }

        return where;

    }

    private String replaceString(String src, int start, int end, String dest)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(src.substring(0, start));
        // The query text is wrapped in parentheses so it reads as a subquery inside the filter
        // expression.
        sb.append("( "+dest+" )");
        sb.append(src.substring(end));
        return sb.toString();
    }

    /**
     * create SQLMapInfo
     * update tabMap includes all table mapping name and 
     * 		colMap includes all column mapping name and join filed mapping name
     * update qlfOpt
     */
    public SQLMapInfo createSQLMapInfo()
    {
    	SQLMapInfo sqlMapInfo = new SQLMapInfo();
    	sqlMapInfo.setQlfOpt(this.getQlfOpt());

    	Hashtable tabMap = sqlMapInfo.getTabMap();
    	for(Enumeration e = this.vTables.elements(); e.hasMoreElements();)
        {
            // Mapping names are stored in upper case with empty values, so the maps act as
            // case-insensitive name sets.
            String mapName = ((PsqlTable)e.nextElement()).getMappingName().toUpperCase();
            tabMap.put(mapName, "");
        }

    	Hashtable colMap = sqlMapInfo.getColMap();
    	for(Enumeration e = this.vSelCols.elements(); e.hasMoreElements();)
        {
            Object o = e.nextElement();
            if(o instanceof PsqlSelColumn)
                {
            	String mapName = ((PsqlColumn)o).getMappingName().toUpperCase();
            	colMap.put(mapName, "");
                }
        }
        // Both ends of every join are added, so join columns are known even when they are not
        // selected.
        for(Enumeration e = this.vPsqlJoin.elements(); e.hasMoreElements();)
        {
            PsqlJoin join = (PsqlJoin)e.nextElement();
            colMap.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
            colMap.put(join.getColumnTo().getMappingName().toUpperCase(), "");
        }
    	
    	return sqlMapInfo;
    }
    
    private final void resetNullValueParamVector(Hashtable htParamValues)
    {
        // A null or empty map returns early, so the previous null-value list and the changed flag
        // are kept as they were.
        if(htParamValues == null || htParamValues.size() == 0)
            return;
        Vector ret = new Vector(5);
        for(Enumeration e = htPVPairs.keys(); e.hasMoreElements();)
        {
            String pName = ((JetUParameter)e.nextElement()).getResourceNameInUpperCase();
            ParamDesc pDesc = (ParamDesc)htParamValues.get(pName);
            if(pDesc != null)
            {
                DbValue v = pDesc.getValue();
                // A parameter counts as null when its value is SQL null or an empty character
                // value.
                if(v.isNull() || (v instanceof DbChar && ((DbChar)v).get().length() == 0))
                    ret.addElement(pName);                    
            }
        }
        // The flag records whether the set of null-valued parameters differs from the last call.
        // An empty set is stored as null.
        bNullValueParamsChanged = !vectorEquals(vNullValueParams, ret);
        vNullValueParams = ret.size() == 0 ? null : ret;
    }

    /**
     * Compares as sets, ignoring order and duplicates: [A, A, B] equals [B, A]. Null and empty
     * count as equal.
     */
    private final boolean vectorEquals(Vector v1, Vector v2)
    {
        if(v1 == null || v1.size() == 0)
            return (v2 == null || v2.size() == 0);
        if(v2 == null || v2.size() == 0)
            return false;
        for(Enumeration e = v2.elements(); e.hasMoreElements();)
        {
            if(!v1.contains(e.nextElement()))
                return false;
        }
        for(Enumeration e = v1.elements(); e.hasMoreElements();)
        {
            if(!v2.contains(e.nextElement()))
                return false;
        }
        return true;
    }

}
