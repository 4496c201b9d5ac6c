package jet.api;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.formula.SumaryFuncs;
import jet.jetc.WriteFailureException;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTable;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.FMLFileException;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;

/**
 * Catalog operations on the universe held in cat. Most methods first make cat the current universe
 * through JetUUniverse.setUniverse before using it.
 */
public class CatalogAPI extends API
{
    public static final int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
    public static final int JDBC = JdbcDatabase.JDBC;

    private static final String JDBC_ODBC_PREFIX = "jdbc:odbc:";

    /**
     * Only stored and returned by setParseFmlFlag and getParseFmlFlag.
     */
    private boolean enabled = true;

    /**
     * Set to false by parseFormula; nothing in this class sets it to true.
     */
    private boolean parseNeeded = false;


    ReferenceResource referResource = null;


    /**
     * Returns the first unused "FormulaN" starting at 1. With Formula1 and Formula2 present it
     * returns "Formula3". With only Formula2 present it returns "Formula1". The database for
     * qualifyname must exist.
     */
    private String getNextFormulaName(JetUUniverse universe,
                              String qualifyname)
    {
        int index = 1;
        JetUUniverse.setUniverse(universe);
        JetUDatabase db = universe.getDatabase(qualifyname);
        while (db.getFormulaByResourceName("Formula" + index) != null)
        {
            index++;
        }
        return "Formula" + index;
    }

    /**
     * Returns the first "QueryN", counting from 1, that is not already a queriable under
     * resourcename in cat.
     */
    private String getNextQueryName(String resourcename)
    {
        int index = 1;
        JetUUniverse.setUniverse(cat);
        while (cat.getQueriableByResourceName(resourcename, "Query" + index) != null)
        {
            index++;
        }
        return "Query" + index;
    }

    /**
     * Highest report number seen by lookForCurrentReportIndex. It is never lowered here.
     */
    int reportidx;
    JetUUniverse cat;

    /**
     * Raises reportidx to the highest N among files named "ReportN.cls" in reportPath, matched
     * case-insensitively. An unreadable or missing directory leaves reportidx unchanged.
     */
    void lookForCurrentReportIndex(String reportPath)
    {

        JetUUniverse.setUniverse(cat);
        File dir = new File(reportPath);
        String[] files = dir.list(new ReportFilter());
        if (files != null)
        {
            int size = files.length;
            int compidx;
            // Every file is scanned, and reportidx only ever grows. For example, "Report3.cls" and
            // "report12.CLS" leave reportidx at 12 or higher.
            while (--size >= 0)
            {
                if (files[size].length() > 6 &&
                    files[size].substring(0, 6).equalsIgnoreCase("Report"))
                {
                    try
                    {
                        // The number is whatever lies between "Report" and the first ".cls".
                        // "Report.cls" yields "" and "ReportA.cls" yields "A". Both throw
                        // NumberFormatException and are skipped.
                        compidx = Integer.parseInt(files[size].substring(6,
                            files[size].toLowerCase().indexOf(".cls")));
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }
                    reportidx = Math.max(compidx, reportidx);
                }
            }
        }
    }

    /**
     * Accepts names ending in ".cls" in any letter case.
     */
    class ReportFilter implements FilenameFilter
    {
        private final String extension = ".cls";

        @Override
        public boolean accept(File dir, String name)
        {
            if (name.toLowerCase().endsWith(extension))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }



    /**
     * Get an universe modify state
     * @return universe mofify state
     */
    public boolean isModified()
    {
        JetUUniverse.setUniverse(cat);
        return cat.IsModified();
    }

    /**
     * set the modify flag of universe
     * @param b
     */
    public void setModified(boolean b)
    {
        JetUUniverse.setUniverse(cat);
        cat.setModified(b);
    }

    /**
     * find all tables with specified name, qualifier and owner
     * @param tabs  table vector
     * @param qname qualifier name
     * @param oname owner name
     * @param jname table name
     * @return matching table vector list
     */
    private Vector findTables(Vector tabs, String qname, String oname, String jname)
    {
        JetUUniverse.setUniverse(cat);
        Vector v = new Vector();
        PsqlTable tab;
        String qname2, oname2;

        // A null qualifier or owner matches tables whose own value is null or blank. The arguments
        // themselves are not trimmed, so "  " does not match a blank table qualifier.
        if (null == qname)
        {
            qname = "";
        }
        if (null == oname)
        {
            oname = "";
        }

        for (int index = 0; index < tabs.size(); index++)
        {
            tab = (PsqlTable) tabs.elementAt(index);
            // The table name is compared case-insensitively, but qualifier and owner must match
            // exactly, case included.
            if (tab.getName().equalsIgnoreCase(jname))
            {
                qname2 = tab.getQualifier();
                if (null == qname2 || qname2.trim().length() == 0)
                {
                    qname2 = "";
                }
                if (qname2.equals(qname))
                {
                    oname2 = tab.getOwner();
                    if (null == oname2 || oname2.trim().length() == 0)
                    {
                        oname2 = "";
                    }
                    if (oname2.equals(oname))
                    {
                        v.addElement(tab);
                    }
                }
            }
        }
        return v;
    }

    private boolean isSameColumnType(PsqlColumn col, PsqlColumn col2)
    {
        // check mapping column type.
        JetUUniverse.setUniverse(cat);
        boolean bResult = false;
        int coltype = col.getType();
        int coltype2 = col2.getType();
        // Types must be identical. For CHAR, VARCHAR and LONGVARCHAR the lengths must also match;
        // for other types length is ignored.
        if (coltype == coltype2)
        {
            if (isVarCharTypes(col.getType()))
            {
                if (col.length == col2.length)
                {
                    bResult = true;
                }
                else
                {
                    bResult = false;
                }
            }
            else
            {
                bResult = true;
            }
        }
        return bResult;
    }

    boolean isVarCharTypes(int type)
    {
        if (type == Types.VARCHAR ||
            type == Types.CHAR ||
            type == Types.LONGVARCHAR)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * find join info if existed in join vectors.
     * @param joins
     * @param join
     * @return true, if found; else false.
     */
    private boolean containsJoin(Vector joins, PsqlJoin join)
    {
        JetUUniverse.setUniverse(cat);
        boolean bFound = false;

        // A join matches only in the same direction: from and to are not swapped. All four names
        // and the operator are compared case-insensitively.
        for (int i = joins.size(); --i >= 0;)
        {
            PsqlJoin jn = (PsqlJoin) joins.elementAt(i);
            if (jn.getTableFrom().getName().equalsIgnoreCase(join.getTableFrom().getName()) &&
                jn.getColumnFrom().getName().equalsIgnoreCase(join.getColumnFrom().getName()) &&
                jn.getTableTo().getName().equalsIgnoreCase(join.getTableTo().getName()) &&
                jn.getColumnTo().getName().equalsIgnoreCase(join.getColumnTo().getName()) &&
                jn.getOperator().equalsIgnoreCase(join.getOperator()))
            {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * get the quote character of the default connection, for SQL to use.
     */
    public String getQuoteChar()
    {
        JetUUniverse.setUniverse(cat);
        JetUJDBCConnection jdbc = getJdbcConnection(null, null);
        // Falls back to DbTools.sQuoteChar when there is no default JDBC connection or it reports
        // no quote character.
        String str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    /**
     * get the quote character of a database connection
     * @param qualifyname database name
     * @return quote character
     */
    public String getQuoteChar(String qualifyname)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase db = getDatabase(qualifyname, cat);
        JetUJDBCConnection jdbc = null;
        String str;
        // The connection is only looked up when the database exists; otherwise the default quote
        // character is returned.
        if (db != null)
        {
            jdbc = getJdbcConnection(qualifyname, null);
        }

        str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    /**
     * get the quote character of a connection
     * @param qualifyname database name
     * @param jname connection name
     * @return quote character
     */
    public String getQuoteChar(String qualifyname, String jname)
    {
        JetUUniverse.setUniverse(cat);
        JetUJDBCConnection jdbc = getJdbcConnection(qualifyname, jname);
        String str;

        // Same fallback as the other overloads: DbTools.sQuoteChar when the connection or its
        // quote character is null.
        str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    // Looks up the qualified name of a resource by its resource name and object type.
    private String findQualifyName(String qualifyname, String resourcename, int type,
                             JetUUniverse universe)
    {
        JetUUniverse.setUniverse(universe);
        JetUResourceEntity resource;
        JetUDatabase database = getDatabase(qualifyname, universe);
        JetUQueriable logic;
        if (database == null)
        {
            return null;
        }
        // Type 15 resolves to the database itself, without looking at resourcename.
        if (type == 15)
        {
            return database.getQualifyName();
        }
        else
        {
            switch (type)
            {
                case 1:
                {
                    JetUConnection conn =
                        database.getConnectionByResourceName(resourcename);
                    return conn != null ? conn.getQualifyName() : null;
                }
                case 2:
                {
                    JetUTableView table = database.getConnection().
                        getTableViewsByResourceName(resourcename, 1);
                    return table != null ? table.getQualifyName() : null;
                }
                case 3:
                {
                    JetUTableView table = database.getConnection().
                        getTableViewsByResourceName(resourcename, 2);
                    return table != null ? table.getQualifyName() : null;
                }
                case 5:
                {
                    JetUQuery query = database.GetQueryByResourceName(
                        resourcename);
                    return query != null ? query.getQualifyName() : null;
                }
                case 6:
                {
                    // Cases 6, 7 and 8 return null when the name exists but belongs to a different
                    // kind of queriable.
                    logic = database.getQueriableByResourceName(resourcename);
                    return (logic != null) ?
                        (logic instanceof JetUProcedure ?
                         ( (JetUProcedure) logic).getQualifyName() : null) : null;
                }
                case 7:
                {
                    logic = database.getQueriableByResourceName(resourcename);
                    return (logic != null) ?
                        (logic instanceof JetUFileQuery ?
                         ( (JetUFileQuery) logic).getQualifyName() : null) : null;
                }
                case 8:
                {
                    JetUQueriable jqueable = database.getQueriableByResourceName(
                        resourcename);
                    return (jqueable != null) ?
                        (jqueable instanceof JetUUserDataSource ?
                         ( (JetUUserDataSource) jqueable).getQualifyName() : null) : null;
                }
                case 9:
                {
                    JetUFormula formula =
                        database.getFormulaByResourceName(resourcename);
                    return formula != null ? formula.getQualifyName() : null;
                }
                case 10:
                {
                    JetUSummary summary =
                        database.getSummaryByResourceName(resourcename);
                    return summary != null ? summary.getQualifyName() : null;
                }
                case 11:
                {
                    JetUParameter param = database.getParameterByResourceName(
                        resourcename);
                    return param != null ? param.getQualifyName() : null;
                }
                case 12:
                {
                    JetUWherePortion where =
                        database.getWherePortionByResourceName(resourcename);
                    return where != null ? where.getQualifyName() : null;
                }
                // These type codes never resolve to a qualified name.
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    return null;
                case 17:
                {
                    JBusinessLogic qbl = null;
                    // The first business logic whose name matches case-insensitively wins.
                    Vector defs = getBusinessLogics(database);
                    for (int i = 0; i < defs.size(); i++)
                    {
                        qbl = (JBusinessLogic) defs.get(i);
                        if (qbl.getName().equalsIgnoreCase(resourcename))
                        {
                            return ( (JetObject) defs.get(i)).getQualifyName();
                        }
                    }
                    return null;
                }
                case 26:
                {
                    // Assumes the connection found under this name is a JetUXMLConnection.
                    JetUXMLConnection conn = (JetUXMLConnection)
                        database.getConnectionByResourceName(resourcename);
                    return conn != null ? conn.getQualifyName() : null;
                }
                case 32:
                {
                    JBusinessLogic qbl = null;
                    Vector defs = getBusinessLogicTypes(database, true);
                    for (int i = 0; i < defs.size(); i++)
                    {
                        qbl = (JBusinessLogic) defs.get(i);
                        if (qbl.getName().equalsIgnoreCase(resourcename))
                        {
                            return ( (JetObject) defs.get(i)).getQualifyName();
                        }
                    }
                    return null;
                }
                // Other types try three lookups in order: a resource of the database, then a
                // queriable, then a table or view of the database's connection. The first hit
                // wins.
                default:
                {
                    resource = database.getResourceByName(resourcename);
                    if (resource != null)
                    {
                        return resource.getQualifyName();
                    }
                    else
                    {
                        JetUResourceContainer container;
                        container = (JetUResourceContainer)
                            database.getQueriableByResourceName(resourcename);
                        if (container != null)
                        {
                            return container.getQualifyName();
                        }
                        else
                        {
                            JetUConnection conn = database.getConnection();
                            if (conn != null)
                            {
                                container = conn.GetTableOrViewByResourceName(resourcename);
                            }
                            else
                            {
                                container = null;
                            }
                            if (container != null)
                            {
                                return container.getQualifyName();
                            }
                            else
                            {
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * get the qualify name of object.
     * The query is used to provide other interface for handle in handle = parse(query);
     * @param query
     * @param type
     * @return if found, a qualified name; else null.
     */
    public String getHandle(String query, int type)
    {
        // Resolves the name within the default data source.
        return findQualifyName(getDefaultDataSourceName(), query, type, cat);
    }

    /**
     * get the qualify name of object.
     * @param qname database name
     * @param query
     * @param type
     * @return if found, a qualified name; else null.
     */
    public String getHandle(String qname, String query, int type)
    {
        return findQualifyName(qname, query, type, cat);
    }

    /**
     * get function list for query column.
     * @param queryItem
     * @return a function list.
     */
    public String[] getFunctions(String queryItem)
    {
        JetUUniverse.setUniverse(cat);
        JetUResourceEntity entity = null;
        // Looks only in cat's default database. An entity without a column description passes -1
        // on to getFunctions(int); an unknown entity gives an empty array.
        JetUDatabase database = cat.getDatabase();
        entity = database.getResourceByName(queryItem);
        if (entity != null)
        {
            DbColDesc desc = entity.getColDesc();
            int iType = -1;
            if (null != desc)
            {
                iType = desc.getSqlType();
            }
            return getFunctions(iType);
        }
        else
        {
            return new String[0];
        }
    }

    public String[] getFunctions(String qname, String queryItem)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(qname, cat);
        JetUResourceEntity entity = null;
        if (database != null)
        {
            entity = database.getResourceByName(queryItem);
        }
        // Here an entity without a column description gives an empty array rather than a lookup
        // with -1.
        if (entity != null && entity.getColDesc() != null)
        {
            return getFunctions(entity.getColDesc().getSqlType());
        }
        else
        {
            return new String[0];
        }
    }

    /**
     * Entries follow this fixed order and each appears only if SumaryFuncs accepts it for sqlType.
     * An accepted COUNT adds both "Count" and "DistinctCount".
     */
    public String[] getFunctions(int sqlType)
    {
        Vector v = new Vector();
        if (SumaryFuncs.justify("COUNT", sqlType))
        {
            v.add("Count");
            v.add("DistinctCount");
        }
        if (SumaryFuncs.justify("SUM", sqlType))
        {
            v.add("Sum");
        }
        if (SumaryFuncs.justify("AVERAGE", sqlType))
        {
            v.add("Average");
        }
        if (SumaryFuncs.justify("MAXIMUM", sqlType))
        {
            v.add("Maximum");
        }
        if (SumaryFuncs.justify("MINIMUM", sqlType))
        {
            v.add("Minimum");
        }
        if (SumaryFuncs.justify("POPULATIONSTDDEV", sqlType))
        {
            v.add("PopulationStdDev");
        }
        if (SumaryFuncs.justify("POPULATIONVARIANCE", sqlType))
        {
            v.add("PopulationVariance");
        }
        if (SumaryFuncs.justify("STDDEV", sqlType))
        {
            v.add("StdDev");
        }
        if (SumaryFuncs.justify("VARIANCE", sqlType))
        {
            v.add("Variance");
        }
        // The running names are checked in upper case, like the literals above.
        if (SumaryFuncs.justify("RunningCount".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_COUNT");
        }
        if (SumaryFuncs.justify("RunningSum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_SUMMARY");
        }
        if (SumaryFuncs.justify("RunningMaximum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_MAXIMUM");
        }
        if (SumaryFuncs.justify("RunningMinimum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_MINIMUM");
        }
        if (SumaryFuncs.justify("RunningAvg".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_AVERAGE");
        }
        if (SumaryFuncs.justify("RunningDistinctCount".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_DISTINCTCOUNT");
        }
        String[] funcs = new String[v.size()];
        v.copyInto(funcs);
        return funcs;
    }

    // extracts the mapping name following '@' or ':' in a query text
    String getMappingName(String text)
    {
        String mappingname;
        int order = text.indexOf('@');
        if (order == -1)
        {
            order = text.indexOf(':');
        }

        if (order != -1)
        {
            String endFlags = " )";
            mappingname = text.substring(order + 1);

            // Assumes at least one character follows the marker.
            if (mappingname.charAt(0) != '\"')
            {
                //unquoted query
                int index = 0;
                while ((endFlags.indexOf((mappingname.charAt(index))) == -1))
                {
                    index++;
                    if (index >= mappingname.length())
                    {
                        break;
                    }
                }
                if (index < mappingname.length())
                {
                    mappingname = mappingname.substring(0, index);
                }
            }
            else
            {
                //quoted query
                int index = mappingname.lastIndexOf('\"');
                // If the only quote is the opening one, index is 0 and the name is returned with
                // its leading quote.
                if (index > 0)
                {
                    mappingname = mappingname.substring(1, index);
                }
            }
        }
        else
        {
            mappingname = null;
        }
        return mappingname;
    }

    /**
     * Rename object
     * @param oldName
     * @param newName
     * @param type
     */
    public void rename(String oldName, String newName, int type)
    {
        // Clears earlier messages so that any error afterwards belongs to this call.
        clearMsg();

        JetUDBTreeNode node = null;
        switch (type)
        {
            case 1:
                node = cat.getConnectionByResourceName(oldName);
                break;
            case 2:
                node = (JetUTable) cat.getDatabase().getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;
            case 3:
                node = (JetUView) cat.getDatabase().getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;

            case 4:
                node = cat.getResourceByName(oldName);
                break;
            case 5:
                node = cat.GetQueryByResourceName(oldName);
                break;
            case 6:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case 7:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case 8:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case 9:
                node = cat.getDatabase().
                    getFormulaByResourceName(oldName);
                break;
            case 10:
                node = cat.getDatabase().
                    getSummaryByResourceName(oldName);
                break;
            case 11:
                node = cat.getDatabase().
                    getParameterByResourceName(oldName);
                break;
            case 12:
                node = cat.getDatabase().
                    getWherePortionByResourceName(oldName);
                break;

            case 15:
                node = getDatabase(oldName, cat);
                break;
            default:
                break;
        }
        if (node != null)
        {
            if (referResource != null)
            {
                try
                {
                    // Rename also any references
                    referResource.renameRefBeforeAction(node, newName,
                        true, new Hashtable(), false);
                }
                catch (RefResourceException e)
                {
                    setError("rename(\"" + oldName + "\",\"" + newName +
                             "\",\"" + type +
                             "\"): rename resource name " + "[" + oldName +
                             "] failed.");
                    setError(e);
                }
            }

            // A database is renamed through its own rename(); every other node only changes its
            // resource name.
            if (type == 15)
            {
                ( (JetUDatabase) node).rename(newName);
            }
            else
            {
                node.setResourceName(newName);
            }
        }
        else
        {
            setError("rename(\"" + oldName + "\",\"" + newName +
                     "\",\"" + type +
                     "\"): void resource name " + "[" + oldName + "]");
        }
    }

    /**
     * Rename object
     * @param database name
     * @param oldName
     * @param newName
     * @param type
     */

    public void rename(String database, String oldName, String newName,
                       int type)
    {
        clearMsg();

        JetUDBTreeNode node = null;
        JetUDatabase db = getDatabase(database, cat);

        if (db == null)
        {
            // An unknown database name returns without setting any error, so after clearMsg() the
            // caller sees no message.
            return;
        }
        switch (type)
        {
            case 1:
                node = db.getConnectionByResourceName(oldName);
                break;

            case 2:
                node = (JetUTable) db.getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;
            case 3:
                node = (JetUView) db.getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;

            case 4:
                node = db.getResourceByName(oldName);
                break;
            case 5:
                node = db.GetQueryByResourceName(oldName);
                break;
            case 6:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case 7:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case 8:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case 9:
                node = db.getFormulaByResourceName(oldName);
                break;
            case 10:
                node = db.getSummaryByResourceName(oldName);
                break;
            case 11:
                node = db.getParameterByResourceName(oldName);
                break;
            case 12:
                node = db.getWherePortionByResourceName(oldName);
                break;

            case 15:
                node = db;
                break;
            default:
                break;
        }
        if (node != null)
        {
            if (referResource != null)
            {
                try
                {
                    // Rename also any references
                    referResource.renameRefBeforeAction(node, newName, true,
                        new Hashtable(), false);
                }
                catch (RefResourceException e)
                {
                    setError("rename(\"" + oldName + "\",\"" + newName + "\",\"" +
                             type +
                             "\"): rename resource name " + "[" + oldName +
                             "] failed.");
                    setError(e);
                }
            }

            if (type == 15)
            {
                ( (JetUDatabase) node).rename(newName);
            }
            else
            {
                node.setResourceName(newName);
            }
        }
        else
        {
            setError("rename(\"" + oldName + "\",\"" + newName +
                     "\",\"" + type +
                     "\"): void resource name " + "[" + oldName + "]");
        }
    }

    /**
     * Get ObjectInfo from qualifyName
     * @param qualifyName
     * @param type
     * @return ObjectInfo
     */
    public ObjectInfo getObjectInfo(String qualifyName, int type)
    {
        // The first argument is used as the resource name in the default data source.
        String handle = getHandle(qualifyName, type);
        if (handle != null)
        {
            return getObjectInfo(handle);
        }
        else
        {
            setError("getObjectInfo(" + qualifyName +
                     "," + type + ") void resourceName or type.");
            return null;
        }
    }

    public ObjectInfo getObjectInfo(String qualifyName, String qname, int type)
    {
        String handle = getHandle(qualifyName, qname, type);
        if (handle != null)
        {
            return getObjectInfo(handle);
        }
        else
        {
            setError("getObjectInfo(" + qname +
                     "," + type + ") void resourceName or type.");
            return null;
        }
    }

    /**
     * Get ObjectInfo from handle
     * @param handle
     * @return ObjectInfo
     */
    public ObjectInfo getObjectInfo(String handle)
    {
        // Copies the object's properties into a new ObjectInfo. An unknown handle records an error
        // and returns null.
        JetObject obj = getObj(handle);
        ObjectInfo info;
        if (obj != null)
        {
            Hashtable props = obj.getProperties();
            info = new ObjectInfo();
            info.setInfo(props);
        }
        else
        {
            setError("getObjectInfo(" + handle + ") void handle.");
            info = null;
        }
        return info;
    }

    public void setParseFmlFlag(boolean flag)
    {
        this.enabled = flag;
    }

    public boolean getParseFmlFlag()
    {
        return this.enabled;
    }

    public boolean needParse()
    {
        return this.parseNeeded;
    }

    public boolean saveC()throws WriteFailureException
    {
        // An FMLFileException is recorded and reported as false; a WriteFailureException
        // propagates to the caller.
        JetUUniverse.setUniverse(cat);
        try
        {
            return cat.Save();
        }
        catch (FMLFileException e)
        {
            setError(e);
            return false;
        }
    }

    public boolean parseFormula()
    {
        return parseFormula(getDefaultDataSourceName());
    }

    public boolean parseFormula(String dbName)
    {
        boolean rel = false;
        // Formulas are parsed in the database named dbName, not necessarily the default one.
        JetUDatabase db = cat.getDatabase(dbName);

        try
        {
            db.parseFormulas(true, true);
            rel = true;
        }
        catch (ParseFormulaFailedException e)
        {}

        // The flag is cleared whether parsing succeeded or failed, so needParse() reports false
        // even after a failed parse. Only the return value tells the caller that parsing did not
        // complete.
        this.parseNeeded = false; // formulas no longer need parsing
        return rel;
    }


}
