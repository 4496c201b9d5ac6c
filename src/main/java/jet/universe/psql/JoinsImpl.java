/*
 * Builds the FROM-clause text and the select list for a SQL query from registered PsqlJoin objects
 * and the query's table links. Callers register joins, the query, SQL map info and quoting
 * support, and the getters lazily rebuild cached strings while the changed flag is set or a cache
 * is null. resolveJoins collects self-join conditions and the joins to be written with explicit
 * JOIN syntax, and processOuterJoins groups connected joins into chains written as nested JOIN ...
 * ON text, with chains separated by commas. resolveOthers then lists the tables left out of those
 * chains and every column, aliasing duplicate column names when AggInfos is present. Keywords and
 * parentheses depend on whether the connection is Hive or HSQLDB.
 */
package jet.universe.psql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColumnLink;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class JoinsImpl implements JoinsIntf
{
    /**
     * The logger is registered under JetUFileQuery's class name, so messages from this class
     * appear in that category.
     */
    private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());
    // SYS PROPERTIES

    /**
     * If set to true, " OUTER JOIN " is used as the join term.
     * Otherwise (the default) " JOIN " is used.
     */
    private static final String SYS_PROP_USE_LONG_OUTER_JOIN_TERM = "jrpt.outer";


    // INTERNAL ATTRIBUTE

    private static boolean use_long_outer_join_term = false;

    /**
     * Runs once at class load. Only a property value of "true", trimmed and in any case, selects
     * the long term. Any Throwable while reading it, such as a SecurityException, is logged at
     * debug level and the default stays.
     */
    static
    {
        try
        {
            String s = System.getProperty(SYS_PROP_USE_LONG_OUTER_JOIN_TERM);
            if (s != null)
                if (s.trim().equalsIgnoreCase("true"))
                    use_long_outer_join_term = true;
        }
        catch (Throwable t)
        {
            logger.debug(t);
        }

        // This assignment sits outside the try so the blank final JOIN_TERM is assigned exactly
        // once even when the property read fails.
        JOIN_TERM = use_long_outer_join_term ? " OUTER JOIN " : " JOIN ";
    }

    /**
     * INTERNAL
     * 
     * IN_JOIN_TERM is used for inner joins; OUT_JOIN_TERM is used for outer joins.
     * By default they both are JOIN_TERM.
     * 
     * For a HIVE connection OUT_JOIN_TERM is " OUTER JOIN " for outer joins,
     * and IN_JOIN_TERM is " JOIN " for inner joins.
     */
    public static final String JOIN_TERM;
    /**
     * Each fragment starts with a space so it can be appended straight after the preceding table
     * reference.
     */
    public static final String LEFT_TERM = " LEFT";
    public static final String RIGHT_TERM = " RIGHT";
    public static final String FULL_TERM = " FULL OUTER";
    public static final String INNER_TERM = " INNER";
    public static final String ON_TERM = " ON ";

    /**
     * These three values are passed to DbTools.quotedWhenNeed for every column name this class
     * writes. The default quote character is a double quote.
     */
    private String strExtraNameChar = "";
    private String strQuoteChar = "\"";
    private String strExtraKeywords = "";
    /**
     * Holds PsqlJoin objects in the order they were added. Duplicates are kept.
     */
    private Vector joins = new Vector();
    private QueryIntf dbQry = null;
    /**
     * Table links (TableIntf) of the current query, taken from dbQry in setDbQuery. Joins are
     * mapped onto these instances so that later comparisons can use reference equality.
     */
    private Vector tableLinks = null;
    /**
     * Dirty flag. The constructor, addPsqlJoin, setDbQuery and setSQLMapInfo set it. resolveJoins
     * and processOuterJoins clear it.
     */
    private boolean changed = false;
    private SQLMapInfo sqlMapInfo = null;
    private AggInfos agginfos;
    /**
     * Cached results. resolveJoins resets the two resolveOthers caches to null, because it changes
     * the outer-joined flags they depend on.
     */
    private String sJoinedTables = null;
    private String sNon_joinedTables = null;
    private String selfConds = null;
    private String selectedColumns = null;

    private JetUUniverse universe;
    private String dataSourceName;
    private String queryName;

    private JetUConnection conn;

    /**
     * Stays -1 for connections that are not JDBC. Only the value 2 makes inner joins get written
     * as explicit JOIN clauses.
     */
    private int innerJoinSpellType = -1;
    /**
     * Both terms start as the system-property choice. Only a Hive connection changes them.
     */
    private String IN_JOIN_TERM = JOIN_TERM;
    private String OUT_JOIN_TERM = JOIN_TERM;
    /**
     * When true, inner-join chains are not wrapped in parentheses. Outer joins still get them
     * unless the connection is Hive.
     */
    private boolean noParentheses = false;
    private boolean isHive = false;

    public JoinsImpl(JetUUniverse universe, String dataSourceName, String queryName, JetUConnection conn)
    {
        this.universe = universe;
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
        this.conn = conn;

        // Only JDBC connections can change the join terms, the inner-join spell type or the
        // parenthesis rule.
        if (this.conn instanceof JetUJDBCConnection)
        {
            JetUJDBCConnection jetUJDBCConnection = (JetUJDBCConnection)this.conn;
            
            innerJoinSpellType = jetUJDBCConnection.getInnerJoinSpellType();

            if (jetUJDBCConnection.isHive())
            {
                // Hive gets fixed terms whatever jrpt.outer says: " OUTER JOIN " after LEFT or
                // RIGHT, and " JOIN " after INNER or FULL OUTER.
                OUT_JOIN_TERM = " OUTER JOIN ";
                IN_JOIN_TERM = " JOIN ";
                
                noParentheses = true;
                isHive = true;
            }
            else
            {
                // EXTRACT DRIVER STRING
                
                String s = jetUJDBCConnection.getJdbcDriver();
                
                // NO PARENTHESES AROUND INNER JOINS FOR HSQLDB
                
                noParentheses = s.indexOf("org.hsqldb") != -1;
            }
        }

        // Marks the state dirty so the first getter call triggers resolution.
        changed = true;
    }

    /**
     * Before setDbQuery has been called, resolveJoins returns without building anything, so this
     * can return null.
     */
    public String getJoinedTables()
    {
        if (changed || sJoinedTables == null) resolveJoins();
        return sJoinedTables;
    }

    /**
     * resolveOthers runs resolveJoins first when needed, because table listing depends on the
     * outer-joined flags set there.
     */
    public String getNon_JoinedTables()
    {
        if (changed || sNon_joinedTables == null) resolveOthers();
        return sNon_joinedTables;
    }

    public String getSelectedColumns()
    {
        if (changed || selectedColumns == null) resolveOthers();
        return selectedColumns;
    }

    /**
     * Holds the self-join conditions joined with " AND ", or an empty string when there are none.
     */
    public String getSelfJoinConditions()
    {
        if (changed || selfConds == null) resolveJoins();
        return selfConds;
    }

    /**
     * This does not set changed. Strings already cached keep the old quoting until another setter
     * marks the state dirty.
     */
    public void setSupportInfo(String strExtraNameChar, String strQuoteChar, String strExtraKeywords)
    {
        this.strExtraNameChar = strExtraNameChar;
        this.strQuoteChar = strQuoteChar;
        this.strExtraKeywords = strExtraKeywords;
    }

    public void addPsqlJoin(PsqlJoin psqlJ)
    {
        // Joins are not checked for duplicates. Each one added is considered again on the next
        // resolution.
        joins.addElement(psqlJ);
        changed = true;
    }

    /**
     * The dirty flag and tableLinks are updated before any database probing. An early return on a
     * metadata failure therefore still leaves the new query in effect.
     */
    public void setDbQuery(QueryIntf dbQry)
    {
        this.dbQry = dbQry;
        tableLinks = dbQry.getTableLinksVector();
        changed = true;
        // For a query that is not Hive and has a JDBC database, this re-detects HSQLDB and
        // overrides the constructor's choice. It uses the product name of a live connection, or
        // otherwise the driver class string.
        if (!isHive && this.dbQry instanceof DbQuery)
        {
            DbQuery dbQuery = (DbQuery)this.dbQry;
            JdbcDatabase db = dbQuery.getDb();
            if (db != null)
            {
                if (db.isSettingConnectionObject())
                {
                    Connection conn = db.getConnection();
                    String databaseProductName = null;
                    try
                    {
                        databaseProductName = conn.getMetaData().getDatabaseProductName();
                    }
                    catch (SQLException e)
                    {
                        // A metadata failure leaves noParentheses at its previous value.
                        return;
                    }
                    
                    noParentheses = databaseProductName.indexOf("HSQL") != -1;
                }
                else
                {
                    noParentheses = db.getJdbcDriver().indexOf("org.hsqldb") != -1;
                }
            }
        }
    }
    
    /**
     * Uses the same detection as setDbQuery but changes no state. When dbQry is not a DbQuery, it
     * falls back to the connection's driver string. It returns false on a metadata error or when
     * neither source applies.
     */
    public boolean isHSQL()
    {
        boolean ret = false;
        if (dbQry instanceof DbQuery)
        {
            DbQuery dbQuery = (DbQuery)dbQry;
            JdbcDatabase db = dbQuery.getDb();
            if (db != null)
            {
                if (db.isSettingConnectionObject())
                {
                    Connection conn = db.getConnection();
                    String databaseProductName;
                    try
                    {
                        databaseProductName = conn.getMetaData().getDatabaseProductName();
                    }
                    catch (SQLException e)
                    {
                        return false;
                    }
                    
                    ret = databaseProductName.indexOf("HSQL") != -1;
                }
                else
                {
                    ret = db.getJdbcDriver().indexOf("org.hsqldb") != -1;
                }
            }
        }
        else if (conn instanceof JetUJDBCConnection)
        {
            JetUJDBCConnection jetUJDBCConnection = (JetUJDBCConnection)conn;
            String s = jetUJDBCConnection.getJdbcDriver();
            ret = s.indexOf("org.hsqldb") != -1;
        }
        return ret;
    }

    /**
     * A new map changes the table and column names that get written, so the caches are marked
     * dirty.
     */
    public void setSQLMapInfo(SQLMapInfo sqlMapInfo)
    {
        this.sqlMapInfo = sqlMapInfo;
        changed = true;
    }

    /**
     * Phase one of resolution. It fills selfConds, marks the tables that take part in explicitly
     * written joins, and then hands those joins to processOuterJoins to build sJoinedTables.
     */
    private void resolveJoins()
    {
        // This returns with the caches untouched and changed still true, so the next getter tries
        // again.
        if (joins == null || dbQry == null) return;
        // 1. FIND OUT THE SELF JOIN CONDITIONS AND COLLECT THE JOINS TO SPELL OUT
        sJoinedTables = "";
        selfConds = "";
        sNon_joinedTables = null;
        selectedColumns = null;
        int sz = joins.size();
        Vector outerJoins = new Vector(20);
        Vector ojTables = new Vector(20);
        Hashtable ojRefs = new Hashtable();
        String alias = null;
        for(int i = 0; i < sz; i++)
        {
            PsqlJoin pj = (PsqlJoin)joins.elementAt(i);
            // Only self-joins whose from and to refer to the very same PsqlTable object produce a
            // condition here.
            if (pj.isSelfJoin() && pj.getTableFrom() == pj.getTableTo())
            {
                TableIntf totbl = DbTableLink.getTableByName(tableLinks,
                                                                  pj.getTableTo().getName(),
                                                                  pj.getTableTo().getCorrelationName(),
                                                                  pj.getTableTo().getOwner(),
                                                                  pj.getTableTo().getQualifier());
                if (totbl != null)
                {
                    totbl.setSelfJoined(true);
                    // The table link gets a generated correlation name, which becomes the
                    // right-hand side. For example, table T joined on A=B yields T.A=X.B, where X
                    // is the generated name. The operator is concatenated with no added spaces.
                    String cn = DbTools.getCorrelationNameOfTable(100, totbl.getTableName(false));
                    totbl.setCorrelationName(cn);
                    if (!selfConds.equals("")) selfConds += " AND ";
                    selfConds += pj.getTableFrom().getNameCorr(sqlMapInfo) + '.' +
                    			 DbTools.quotedWhenNeed(pj.getColumnFrom().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords) +
                                 pj.getOperator() + cn + '.' +
                    			 DbTools.quotedWhenNeed(pj.getColumnTo().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords);
                }
            }

            // 1.1 CHECK IF THIS JOIN IS SPELLED OUT IN THE FROM CLAUSE
            boolean isSql92 = conn instanceof JetUJDBCConnection ?
                              ((JetUJDBCConnection)conn).isSql92() : false;

            // Outer joins are written out only for SQL-92 connections, and inner joins only when
            // innerJoinSpellType is 2. Any other join is not collected here.
            if(
                (pj.isOuterJoin() && isSql92) || // outer joins only when isSql92 is true
                (!pj.isOuterJoin() && this.innerJoinSpellType == 2) // inner joins only for spell type 2
            )
            {
                // Maps the join's PsqlTables onto the query's table-link instances. All later
                // chain-building compares these links by reference.
                TableIntf fromtbl = DbTableLink.getTableByName(tableLinks, pj.getTableFrom().getName(),
                                                                  pj.getTableFrom().getCorrelationName(),
                                                                  pj.getTableFrom().getOwner(),
                                                                  pj.getTableFrom().getQualifier());
                TableIntf totbl = DbTableLink.getTableByName(tableLinks, pj.getTableTo().getName(),
                                                                  pj.getTableTo().getCorrelationName(),
                                                                  pj.getTableTo().getOwner(),
                                                                  pj.getTableTo().getQualifier());
    
                // A join that names a table missing from the query's links is skipped.
                if (fromtbl == null || totbl == null) continue;
    
                outerJoins.addElement(pj);
                // ojRefs maps each collected join to its {from, to} link pair. The chain helpers
                // read the pair from here rather than from the join.
                ojRefs.put(pj, new TableIntf[]{fromtbl, totbl});
    
                if (!ojTables.contains(fromtbl))
                {
                    // An outer-joined table is left out of resolveOthers' comma-separated table
                    // list, because the JOIN text already names it. This also applies to tables
                    // that appear only in explicit inner joins.
                    fromtbl.setOuterJoined(true);
                    ojTables.addElement(fromtbl);
                }
    
                if (!ojTables.contains(totbl))
                {
                    totbl.setOuterJoined(true);
                    ojTables.addElement(totbl);
                }
            }
        }
        // 2. FIND OUT THE OUTER JOIN PORTION
        processOuterJoins(outerJoins, ojTables, ojRefs, universe, dataSourceName, queryName);

        // Cleared even when no join was collected, so the empty results are cached.
        changed = false;
    }

    /**
     * Starts a new chain. It clears joinedTables, which holds the tables of the current chain, and
     * seeds a group from the first pending join. Returns null when no joins are pending.
     */
    private Vector getFirstJT(Vector outerJoins, Vector tables, Vector joinedTables, Hashtable ojRefs)
    {
        joinedTables.removeAllElements();
        if (outerJoins.size() <= 0) return null;
        Vector ret = new Vector(20);
        PsqlJoin pj = (PsqlJoin)outerJoins.elementAt(0);
        TableIntf[] jts = (TableIntf[])ojRefs.get(pj);
        appendJT(new JoinedTable(pj, jts[0], jts[1]), outerJoins, tables, joinedTables,
                 ojRefs, ret);
        return ret;
    }

    /**
     * Moves the join into the group, then pulls in every pending join that shares its tables, so
     * they can all be written under one ON clause.
     */
    private void appendJT(JoinedTable jt, Vector outerJoins, Vector tables, Vector joinedTables,
                          Hashtable ojRefs, Vector vjts)
    {
        updateVectors(jt, outerJoins, tables, joinedTables, vjts);
        findANDJT(jt, outerJoins, tables, joinedTables, ojRefs, vjts);
    }

    /**
     * Moves a join from the pending list into the group vjts and removes its tables from the
     * pending table list. It records both tables in joinedTables without duplicates.
     */
    private void updateVectors(JoinedTable jt, Vector outerJoins, Vector tables, Vector joinedTables, Vector vjts)
    {
        outerJoins.removeElement(jt.pj);
        vjts.addElement(jt);
        tables.removeElement(jt.from);
        tables.removeElement(jt.to);

        if (!joinedTables.contains(jt.from)) joinedTables.addElement(jt.from);
        if (!joinedTables.contains(jt.to)) joinedTables.addElement(jt.to);
    }

    private void findANDJT(JoinedTable jt, Vector outerJoins, Vector tables, Vector joinedTables, Hashtable ojRefs, Vector vjts)
    {
        PsqlJoin pj = null;
        TableIntf[] jts = null;
        int sz = outerJoins.size();
        // Iterates backwards, so removing the current element with removeElement does not shift
        // joins that have not yet been visited.
        for(int i = sz - 1; i >= 0; i--)
        {
            pj = (PsqlJoin)outerJoins.elementAt(i);
            jts = (TableIntf[])ojRefs.get(pj);
            // A join over the same table pair, in either direction, joins the group and later adds
            // an extra AND condition.
            if ((jts[0] == jt.from && jts[1] == jt.to) ||
                (jts[1] == jt.from && jts[0] == jt.to))
            {
                updateVectors(new JoinedTable(pj, jts[0], jts[1]), outerJoins, tables,
                              joinedTables, vjts);
                continue;
            }

            int sz2 = joinedTables.size();
            for(int j = 0; j < sz2; j++)
            {
                TableIntf ti = (TableIntf)joinedTables.elementAt(j);
                // A join between one of the seed join's tables and any table already in the chain
                // also joins the group and is written only as a condition.
                if ((jts[0] == jt.from && jts[1] == ti) ||
                    (jts[1] == jt.from && jts[0] == ti) ||
                    (jts[0] == jt.to && jts[1] == ti) ||
                    (jts[1] == jt.to && jts[0] == ti))
                    {
                    updateVectors(new JoinedTable(pj, jts[0], jts[1]), outerJoins, tables,
                                  joinedTables, vjts);
                }
            }
        }
    }

    /**
     * Searches pending joins from the end for one that touches ti. If one is found, it starts a
     * new group from it through appendJT and returns true.
     */
    private boolean findTable(TableIntf ti, Vector outerJoins, Vector tables, Vector joinedTables, Hashtable ojRefs, Vector vjts)
    {
        PsqlJoin pj = null;
        TableIntf[] jts = null;
        int sz = outerJoins.size();
        for(int i = sz - 1; i >= 0; i--)
        {
            pj = (PsqlJoin)outerJoins.elementAt(i);
            jts = (TableIntf[])ojRefs.get(pj);
            if (jts[0] == ti || jts[1] == ti)
            {
                appendJT(new JoinedTable(pj, jts[0], jts[1]), outerJoins, tables,
                         joinedTables, ojRefs, vjts);
                return true;
            }
        }

        return false;
    }

    private boolean findJT(JoinedTable jtFrom, Vector outerJoins, Vector tables,  Vector joinedTables, Hashtable ojRefs, Vector vjts)
    {
        // Tries the previous seed's to table before its from table.
        if (!findTable(jtFrom.to, outerJoins, tables, joinedTables, ojRefs, vjts) &&
            !findTable(jtFrom.from, outerJoins, tables, joinedTables, ojRefs, vjts)) return false;
        return true;
    }

    /**
     * Builds the next group of the current chain. It looks first at joins on the previous seed's
     * tables, then at joins on any table of the chain. It returns an empty vector when nothing
     * connects, which ends the chain, and null when no joins are pending.
     */
    private Vector getNextJT(JoinedTable jtFrom, Vector outerJoins, Vector tables,  Vector joinedTables, Hashtable ojRefs)
    {
        if (outerJoins.size() <= 0) return null;
        Vector ret = new Vector(20);
        if (!findJT(jtFrom, outerJoins, tables, joinedTables, ojRefs, ret))
            for(int i = 0, sz = joinedTables.size(); i < sz; i++)
                if (findTable((TableIntf)joinedTables.elementAt(i), outerJoins, tables, joinedTables, ojRefs, ret)) break;
        return ret;
    }

    /**
     * Appends one join to sb. If from is already written, it adds JOIN to. If to is already
     * written, the join is reversed: A LEFT JOIN B with B already present becomes (...) RIGHT JOIN
     * A. Otherwise it writes from first, which starts the chain.
     */
    private void makeJTString(JoinedTable jt, Vector outTables, StringBuffer sb, JetUUniverse universe, String dataSourceName, String queryName)
    {
        PsqlJoin pj = jt.pj;
        boolean reverse = false;

        PsqlTable t2;
        if (outTables.contains(jt.from))
        {
            t2 = pj.getTableTo();
            // Wraps everything written so far in parentheses, nesting each step. Hive never gets
            // them, and noParentheses drops them only for inner joins.
            if (!isHive && (!noParentheses || pj.isOuterJoin()))
            {
                sb.insert(0, '(');
                sb.append(')');
            }
        }
        else if (outTables.contains(jt.to))
        {
            t2 = pj.getTableFrom();
            reverse = true;
            if (!isHive && (!noParentheses || pj.isOuterJoin()))
            {
                sb.insert(0, '(');
                sb.append(')');
            }
        }
        else
        {
            t2 = pj.getTableTo();
            sb.append(pj.getTableFrom().getTableRef(dbQry.getQlfOpt(),
                                                    strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
            // Records the chain's first table as written, so later joins on it append rather than
            // restart.
            outTables.addElement(jt.from);
        }

        // when the "to" table is already output, the join is written in reverse,
        // so LEFT and RIGHT are swapped
        if (!pj.isOuterJoin())
            sb.append(" INNER").append(IN_JOIN_TERM);
        else if (pj.isFullOuterJoin())
            sb.append(" FULL OUTER").append(IN_JOIN_TERM);
        else if (pj.isLeftOuterJoin())
            sb.append(reverse ? " RIGHT" : " LEFT").append(OUT_JOIN_TERM);
        else
            sb.append(reverse ? " LEFT" : " RIGHT").append(OUT_JOIN_TERM);

        // A full outer join takes IN_JOIN_TERM. By default that gives " FULL OUTER JOIN ", and
        // with Hive's " JOIN " it gives the same.
        sb.append(t2.getTableRef(dbQry.getQlfOpt(), strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
        sb.append(" ON ");
        makeCondString(jt, sb, universe, dataSourceName, queryName);

        // Records the table just appended. In the reversed case that is the join's from table.
        outTables.addElement(reverse ? jt.from : jt.to);
    }

    /**
     * The ON text comes from the join's condition expression, rendered by ExpressionToolKit for
     * this universe, data source and query, and is always wrapped in parentheses.
     */
    private void makeCondString(JoinedTable jt, StringBuffer sb, JetUUniverse universe, String dataSourceName, String queryName)
    {
        PsqlJoin pj = jt.pj;
        sb.append('(');
        sb.append(ExpressionToolKit.getJoinCondition((IUnCheckedExpression)jt.pj.getJoinCondition(), universe, dataSourceName, queryName));
        sb.append(')');
    }

    private void makeJTString(Vector jts, Vector outTables, StringBuffer sb, JetUUniverse universe, String dataSourceName, String queryName)
    {
        JoinedTable jt = null;
        PsqlJoin pj = null;
        // Only the group's first join writes table text. The others are added as " AND (cond)",
        // for example ON (c1) AND (c2).
        makeJTString((JoinedTable)jts.elementAt(0), outTables, sb, universe, dataSourceName, queryName);
        for (int i = 1, sz = jts.size(); i < sz; i++)
        {
            jt = (JoinedTable)jts.elementAt(i);
            sb.append(" AND ");
            makeCondString(jt, sb, universe, dataSourceName, queryName);
        }
    }

    /**
     * Works on clones, so the caller's vectors and ojRefs stay intact. Each pass of the outer loop
     * writes one connected chain into its own buffer. outTables is shared across all chains.
     */
    private void processOuterJoins(Vector outerJoins, Vector ojTables, Hashtable ojRefs, JetUUniverse universe, String dataSourceName, String queryName)
    {
        // With nothing to write, sJoinedTables keeps the empty string set by resolveJoins.
        if (outerJoins.size() <= 0) return;
        sJoinedTables = "";
        Vector joins = (Vector)outerJoins.clone();
        Vector tables = (Vector)ojTables.clone();
        Vector joinedTables = new Vector(20);
        Vector outTables = new Vector(40);
        Vector pjs = null;
        int sz = joins.size();

        while (joins.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            pjs = getFirstJT(joins, tables, joinedTables, ojRefs);
            // The inner loop ends when getNextJT finds no connecting join (empty) or no pending
            // join (null).
            while ( pjs != null && pjs.size() > 0)
            {
                makeJTString(pjs, outTables, sb, universe, dataSourceName, queryName);
                pjs = getNextJT((JoinedTable)pjs.elementAt(0), joins, tables,
                                   joinedTables, ojRefs);
            }

            // Chains after the first are separated by ", ", matching the comma list of the
            // non-joined tables.
            if (sJoinedTables.length() > 0) sb.insert(0, ", ");
            sJoinedTables += sb.toString();
        }

        changed = false;
    }

    /**
     * Phase two. It lists the tables not marked outer-joined and every column of every table,
     * including joined ones, as qualified and quoted names. When AggInfos is set, it also fills
     * the AggInfos column map.
     */
    private void resolveOthers()
    {
        if(changed || sJoinedTables == null|| selfConds == null) resolveJoins();
        // Same guard as resolveJoins. Without a query both strings keep their previous values.
        if (joins == null || dbQry == null) return;
        sNon_joinedTables = "";
        selectedColumns = "";

        int qlfOpt = dbQry.getQlfOpt();

        Vector vTables = tableLinks;
	    int sz =  vTables.size();
	    TableIntf xoTheTable;
        HashMap hColumnsList = null;
	    HashMap hAlias_mapp = null;
	    if (agginfos != null) {
	    	hColumnsList = agginfos.getColumns();
	    	// The value is the first column name seen for each quoted output name. Any later
	    	// column whose quoted name is already present is given an alias.
	    	hAlias_mapp =  new HashMap();	// maps a quoted column name to its upper-cased mapping name
	    }
	    DbColumnLink clink = null;
	    for(int iTable = 0; iTable < sz; iTable++)
	    {
	      xoTheTable = (TableIntf) vTables.elementAt(iTable);
	      List columnLinks = xoTheTable.getColumns();
	
	      // The table text comes from getTableRef with the query's qualifier option and the SQL
	      // map info.
	      if (!xoTheTable.isOuterJoined())
	      {
	        String tbn = xoTheTable.getTableRef(qlfOpt, sqlMapInfo);
	        if (!sNon_joinedTables.equals("")) sNon_joinedTables += ',';
	        sNon_joinedTables += tbn;
	      }
	
	      Vector vColumns = xoTheTable.getColumnsVector(sqlMapInfo);
	      int iCols = vColumns.size();
	      for(int iCol = 0; iCol < iCols; iCol++)
	      {
		        String colName = (String) vColumns.elementAt(iCol);
		        // The column is prefixed with the table's qualified name for the query's qualifier
		        // option.
		        String tname = xoTheTable.getQaulifiedName(qlfOpt, sqlMapInfo);
		        String strTheCol = tname + '.' +
		                           DbTools.quotedWhenNeed(colName, strExtraNameChar, strQuoteChar, strExtraKeywords);	
		        if(!selectedColumns.equals("")) 
	          	selectedColumns += ',';
		        selectedColumns += strTheCol;
		        // record each column's output name under its upper-cased mapping name
		        if (hColumnsList != null) {
		        	// This assumes getColumns and getColumnsVector list the same columns in the
		        	// same order, so index iCol matches in both.
		        	clink = (DbColumnLink) columnLinks.get(iCol);
		        	// columns of different tables may share a name, so duplicates get an alias
		          String colNameQuoted = DbTools.quotedWhenNeed(colName, strExtraNameChar, strQuoteChar, strExtraKeywords);
		          if (!hAlias_mapp.containsKey(colNameQuoted)) {
		          	// Keys are mapping names in upper case. A later table whose column has the
		          	// same mapping name overwrites the entry.
		          	hColumnsList.put(clink.getMappingName().toUpperCase(), colNameQuoted);
		          	hAlias_mapp.put(colNameQuoted, clink.getMappingName().toUpperCase());
		          }else {
		          	String aliasName = null;
		            colNameQuoted = null;
		          	int postfix = 1;
		          	do {
		          		// Tries suffixes 1, 2, and so on. For example, a second ID column becomes
		          		// ID1, or ID2 if ID1 is taken, and the select list then gets "T2.ID AS
		          		// ID1".
		          		aliasName = colName + (postfix ++);
		            colNameQuoted = DbTools.quotedWhenNeed(aliasName, strExtraNameChar, strQuoteChar, strExtraKeywords);
		          	} while (hAlias_mapp.containsKey(colNameQuoted));
		          	// for this situation we will provide a AS 
		            selectedColumns += " AS " + colNameQuoted;
		          	// The AggInfos map points the mapping name at the alias, not at the column
		          	// name.
		          	hColumnsList.put(clink.getMappingName().toUpperCase(), colNameQuoted);
		            hAlias_mapp.put(colNameQuoted, clink.getMappingName().toUpperCase());
		          }
		        }
	      }
	   }
    }

    /**
     * This does not set changed. If selectedColumns is already cached, the column map is filled
     * only at the next rebuild.
     */
    public void setAggInfos(AggInfos agginfos)
    {
      this.agginfos = agginfos;
    }

    public AggInfos getAggInfos()
    {
      return agginfos;
    }
}
