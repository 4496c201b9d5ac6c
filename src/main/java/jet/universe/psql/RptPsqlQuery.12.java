package jet.universe.psql;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSelectListContainer;
import toolkit.db.sql.MappingName;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

    private transient JetUUniverse unvs = null;
    /**
     * Transient, so Java serialization skips these tables. getDebugInfo treats a null table like
     * an empty one.
     */
    private transient Hashtable htPVPairs = new Hashtable(5);
    private transient Hashtable<Object, JetUParameter> htPOPairs = new Hashtable(5);
    private transient Hashtable htFVPairs = new Hashtable(5);
    private transient Hashtable htMFPairs = new Hashtable(5);
    private transient Hashtable htUVPairs = new Hashtable(5);
    private transient Hashtable htPOPairsAnd = null;
    private transient Hashtable htPOPairsGrid = null;
    private transient Hashtable htPOPairsSCGrps = null;
    private transient Hashtable htPOPairsExt = null;
    private transient Hashtable htPOPairsRepl = null;
    private transient Hashtable htPOPairsAlt = null;
    private transient Vector vposAnd = null;
    private transient Vector vposGrid = null;
    private transient Vector vposSCGrps = null;
    private transient Vector vposExt = null;
    private transient Vector vposRepl = null;
    private transient Vector vposAlt = null;
    /**
     * Unlike the fields around it, not transient, so it is written if the query is serialized.
     */
    String dataSourceName = "";
    private transient String pathName = "";



    private transient Vector vTempTables = null;
    private transient Vector vTempSelCols = null;
    private transient Vector vTempPsqlJoin = null;
    private transient Vector vTempSCGrps = null;
    private transient boolean bTempDistinct = false;
    private transient Hashtable htP2NTabNames = null;
    private transient HashVector hvM2PSelCols = null;
    private transient Hashtable htDupFldCounts = null;

    private transient int iDrvFldCnt = 0;
    private transient JetUConnection juCon = null;

    private String getDebugInfo() {
        StringBuffer msg = new StringBuffer();
        msg.append("\r\nhtPVPairs = ");
        if (htPVPairs == null || htPVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPVPairs.get(key);
                if (!classNameAdded) {
                    // Class names are printed for the first entry only, so the dump assumes all
                    // keys and values in a table share one type.
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairs = ");
        if (htPOPairs == null || htPOPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            MappingName[] mn = null;
            for (Enumeration e = htPOPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                // htPOPairs keys are MappingName[]. Only the first element is printed, so an empty
                // array key throws here.
                mn = (MappingName[])key;
                msg.append(mn[0].toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtFVPairs = ");
        if (htFVPairs == null || htFVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htFVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htFVPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtMFPairs = ");
        if (htMFPairs == null || htMFPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htMFPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htMFPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtUVPairs = ");
        if (htUVPairs == null || htUVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htUVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htUVPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsAnd = ");
        if (htPOPairsAnd == null || htPOPairsAnd.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsAnd.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsAnd.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsGrid = ");
        if (htPOPairsGrid == null || htPOPairsGrid.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsGrid.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsGrid.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsSCGrps = ");
        if (htPOPairsSCGrps == null || htPOPairsSCGrps.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsSCGrps.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsSCGrps.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsExt = ");
        if (htPOPairsExt == null || htPOPairsExt.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsExt.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsExt.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsRepl = ");
        if (htPOPairsRepl == null || htPOPairsRepl.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsRepl.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsRepl.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsAlt = ");
        if (htPOPairsAlt == null || htPOPairsAlt.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsAlt.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsAlt.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nvposAnd = ").append(vposAnd == null? "NULL" : vposAnd.toString()).append("\r\n");
        msg.append("\r\nvposGrid = ").append(vposGrid == null? "NULL" : vposGrid.toString()).append("\r\n");
        msg.append("\r\nvposSCGrps = ").append(vposSCGrps == null? "NULL" : vposSCGrps.toString()).append("\r\n");
        msg.append("\r\nvposExt = ").append(vposExt == null? "NULL" : vposExt.toString()).append("\r\n");
        msg.append("\r\nvposRepl = ").append(vposRepl == null? "NULL" : vposRepl.toString()).append("\r\n");
        msg.append("\r\nvposAlt = ").append(vposAlt == null? "NULL" : vposAlt.toString()).append("\r\n");
        msg.append("\r\n");
        return msg.toString();
    }

    public JetUDatabase getDatabase() {
        // Only a null name selects the universe's default database. The initial empty name is
        // passed to getDatabase(String) unchanged. unvs starts null and must be set before this is
        // called.
        return dataSourceName == null ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getPathName() {
        return pathName;
    }

    /* to get the temp search groups */
    public Vector getSearchConditionGroupsAsQuaternion(){
        // Null until prepareSelColsFromQueryTree has run for a user-defined statement.
        return vTempSCGrps;
    }

    @Override
    public void setSearchConditionGroups(IExpression searchConditionExpression) {
        // isConvertFromOldSCGroup reports false from here on, even if the conversion below fails.
        this.convertFromOldSCGroup = false;
        try{
            // A failed conversion leaves vSCGrps at its previous value and stores only the message
            // in errors. Nothing is thrown, so the superclass call still runs.
            this.vSCGrps = convertExpression2Vector(searchConditionExpression);
        }catch(Throwable t){
            this.errors = t.getMessage();
        }

        super.setSearchConditionGroups(searchConditionExpression);
    }

    public boolean isConvertFromOldSCGroup(){
        return this.convertFromOldSCGroup;
    }

    public void setParameterValuePairs(Hashtable htPVPairs){
        this.htPVPairs = htPVPairs;
    }

    // A single-element MappingName[] key is also matched against stored single-element keys by content.
    private Object getValueFromHashtableWithArrayMappingName(Hashtable htSources, Object objectKey) {
        Object ret = (htSources != null)? htSources.get(objectKey) : null;
        MappingName[] mns = (objectKey instanceof MappingName[])? (MappingName[])objectKey :  null;
        // Arrays hash and compare by identity, so get() misses unless the caller passes the very
        // array stored as key. For a one-element key, each stored one-element key is compared by
        // its element instead. Longer keys still match only by identity.
        if (htSources != null && mns != null && mns.length == 1){
            MappingName[] key;
            for (Enumeration e = htSources.keys(); e.hasMoreElements(); ){
                // Every key in htSources must be a MappingName[]; any other key type throws
                // ClassCastException here.
                key = (MappingName[])e.nextElement();
                if (key.length == 1 && key[0].equals(mns[0])){
                    // If several stored keys hold an equal element, the one enumerated last wins,
                    // and Hashtable gives no fixed enumeration order.
                    ret = htSources.get(key);
                }
            }
        }
        return ret;
    }

    private void prepareSelColsFromQueryTree(ASTFromClause aSTFromClause, ASTSelectList aSTSelectList) throws ReloadQueryException{
        vTempTables = new Vector();
        vTempSelCols = new Vector();
        vTempPsqlJoin = new Vector();
        vTempSCGrps = new Vector();
        htP2NTabNames = new Hashtable();
        hvM2PSelCols = new HashVector();
        htDupFldCounts = new Hashtable();

        reloadPTablesAndPJoinsFromNFromClause(aSTFromClause);

        reloadSelColumnsFromSelectList2(aSTSelectList);

        {
            PsqlSelColumn selCol = null;
            for (int i = 0; i < vTempSelCols.size(); i++) {
                selCol = (PsqlSelColumn) vTempSelCols.elementAt(i);
                // Names are stored upper-cased, so anything compared against vecSelColMappingNames
                // must be upper-cased the same way.
                vecSelColMappingNames.addElement(selCol.getMappingName().toUpperCase());
            }
        }

        // The working tables exist only for this call and are dropped here. vTempSCGrps is the
        // exception: it stays set so getSearchConditionGroupsAsQuaternion can return it
        // afterwards. If a reload throws, none of this cleanup runs and the fields keep their
        // partial contents.
        vTempTables.removeAllElements();
        vTempTables = null;
        vTempSelCols.removeAllElements();
        vTempSelCols = null;
        vTempPsqlJoin.removeAllElements();
        vTempPsqlJoin = null;
        bTempDistinct = false;
        htP2NTabNames.clear();
        htP2NTabNames = null;
        hvM2PSelCols.clear();
        hvM2PSelCols = null;
        htDupFldCounts.clear();
        htDupFldCounts = null;
        iDrvFldCnt = 0;

        juCon = null;
    }

    @Override
    public void setUserDefinedQueryStmt(String s, ASTSelectListContainer aSTSelectListContainer) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, toName() + " SetUserDefinedQueryStmt...begin.  aSTSelectListContainer = " + aSTSelectListContainer + " , the userDefinedQueryStmt is: " + s);
        }

        this.setUserDefinedQueryStmt(s);

        // start from an empty list of select column mapping names
        if (vecSelColMappingNames != null) {
            vecSelColMappingNames.removeAllElements();
        } else {
            vecSelColMappingNames = new Vector();
        }

        if (aSTSelectListContainer != null){
            ASTFromClause aSTFromClause = aSTSelectListContainer.getFromClause();
            ASTSelectList aSTSelectList = aSTSelectListContainer.getSelectList();
            if (aSTSelectList != null && aSTFromClause != null){
                // Every Throwable is logged as a warning and swallowed, so the statement stays set
                // even when its columns cannot be analysed. vecSelColMappingNames may then be
                // empty or partly filled.
                try{
                    prepareSelColsFromQueryTree(aSTFromClause, aSTSelectList);
                }catch(Throwable t){
                    if (logger.isWarnEnabled()) logger.warn(toName() + " SetUserDefinedQueryStmt... Can not analysis the Select columns because has exception when getting Select sentence and From sentence.", t);
                }
            }else if (JRLog.isTrace(6)){
                JRLog.trace(6, toName() + " SetUserDefinedQueryStmt... Can not analysis the Select columns because can not get Select List sentence and From Clause from parser. aSTFromClause = " + aSTFromClause + ", aSTSelectList = " + aSTSelectList);
            }
        }

        if (JRLog.isTrace(6)){
            JRLog.trace(6, toName() + " SetUserDefinedQueryStmt...end.   vecSelColMappingNames = " + vecSelColMappingNames);
        }
    }

    @Override
    public String toName(){
        // The data source and mapping name prefix every trace and warning message of this class.
        return "RptPsqlQuery(dataSourceName:" + dataSourceName + "/mappingName:" + mappingName + "):";
    }

    // Replaces regex matches of strEscapeCharacters, with backslashes doubled in both pattern and replacement.
    private static String replaceEscapeCharacters(String strWholeChars, String strEscapeCharacters, String strEscapeReplaced){
        // Doubling keeps backslashes literal. In the pattern, "\n" becomes "\\n", which matches a
        // backslash followed by n rather than a newline. In the replacement, each doubled
        // backslash yields one backslash. Other regex characters in either string, such as "." or
        // "$", keep their special meaning.
        String reg1 = "\\\\";
        String reg2 = "\\\\\\\\";
        String a1 = strEscapeCharacters.replaceAll(reg1, reg2);
        String a2 = strEscapeReplaced.replaceAll(reg1, reg2);

        return strWholeChars.replaceAll(a1, a2);
    }

    /**
     * True if the mapping name resolves to a column in any table whose name appears, ignoring
     * case, as a foreign-key column of that table. A null or unknown mapping name gives false.
     */
    public boolean isForeignKey(String colMappingName){
        Vector tables = this.getPsqlTablesVector();
        PsqlTable table;
        PsqlFKey key;
        Vector fKeys;
        Vector fKeycols;
        PsqlFKeyCol fKeyCol;
        String colName;

        for (int i = 0, size = tables.size(); i < size; i++){
            table = (PsqlTable)tables.get(i);
            colName = toColName(table, colMappingName);
            // Tables that have no column with this mapping name are skipped, so one mapping name
            // can be checked against several tables.
            if (colName == null) continue;

            fKeys = table.getFKeys();
            for (int j = 0; j < fKeys.size(); j++){
                key = (PsqlFKey)fKeys.get(j);
                fKeycols = key.getKeyColsVector();
                for (int k = 0; k < fKeycols.size(); k++){
                    fKeyCol = (PsqlFKeyCol)fKeycols.get(k);
                    if (colName.equalsIgnoreCase(fKeyCol.fkcol)){
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * Same lookup as isForeignKey, but against each table's primary-key columns. The first match
     * in any table returns true.
     */
    public boolean isPrimaryKey(String colMappingName){
        Vector tables = this.getPsqlTablesVector();
        PsqlTable table;
        PsqlKeyCol key;
        Vector fKeys;
        String colName;

        for (int i = 0, size = tables.size(); i < size; i++){
            table = (PsqlTable)tables.get(i);
            colName = toColName(table, colMappingName);
            if (colName == null) continue;

            fKeys = table.getPKeyCols();
            for (int j = 0; j < fKeys.size(); j++){
                key = (PsqlKeyCol)fKeys.get(j);
                if (colName.equalsIgnoreCase(key.colName)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The mapping name must match exactly, including case. If several columns share it, the last
     * one wins. Returns null when there is no match, including when colMappingName is null.
     */
    private String toColName(PsqlTable psqlTable, String colMappingName){
        String columnName = null;
            PsqlColumn psqlCol;
            Vector psqlCols = psqlTable.getColumns();
            for (int j = 0; j < psqlCols.size(); j ++) {
                psqlCol = (PsqlColumn)psqlCols.get(j);
                if ((psqlCol.getMappingName() != null)
                        && psqlCol.getMappingName().equals(colMappingName)) {
                        columnName = psqlCol.getName();
                }
            }
        return columnName;
    }
}
