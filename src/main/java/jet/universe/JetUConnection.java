/*
 * Catalog connections hold date and time formats, naming patterns and a default flag as JetObject
 * properties. Their tables, views, file queries, procedures and one support information are kept
 * as children. Lookups scan the children by class through getChildrenOf and compare names ignoring
 * case. The add methods refuse duplicate resource names and call InitAfterCreate only after the
 * child is attached. realName builds SQL names from the qualified name pattern, and add replaces
 * an older support information rather than keeping two.
 */
package jet.universe;

import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.psql.FileQuery;

import toolkit.db.DateTimeFormat;
import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 * A connection of a data source of the catalog. Its children are its support information
 * (JetUSupportInfo), its tables and views (JetUTableView), its file queries (JetUFileQuery) and
 * its stored procedures (JetUProcedure).
 */
public abstract class JetUConnection extends JetUResourceContainer implements DateTimeFormat
{
    /**
     * How names of tables are written in SQL: <name>, <owner>.<name> or
     * <qualifier>.<owner>.<name>.
     */
    public static final int PATTERN_1PART_NAME = 0;
    /**
     * The patterns are ordered so that realName can test with >=: the 3-part pattern also applies
     * the owner prefix.
     */
    public static final int PATTERN_2PART_NAME = 1;
    public static final int PATTERN_3PART_NAME = 2;

    /**
     * Joins the name of a table and the name of a column into the mapping name of a field when
     * the column name alone is taken, e.g. "Orders_ID".
     */
    public static Character conChar = new Character('_');

    public JetBoolean isDefaultConnection = new JetBoolean(this, "IsDefaultConnection");
    public JetString dateFormat = new JetString(this, "DateFormat", "yyyy-MM-dd");
    public JetString timeFormat = new JetString(this, "TimeFormat", "HH:mm:ss");
    public JetString timestampFormat = new JetString(this, "TimestampFormat", "yyyy-MM-dd HH:mm:ss");
    /**
     * Defaults to the 1-part pattern, so realName returns the bare table name until the pattern is
     * changed.
     */
    public JetNumber qualifiedNamePattern = new JetNumber(this, "QualifiedNamePattern", PATTERN_1PART_NAME);
    public JetNumber extraNamePattern = new JetNumber(this, "ExtraNamePattern");
    public JetNumber encodingPattern = new JetNumber(this, "EncodingPattern");

    /**
     * Whether group queries on the connection are pushed down to the data source, for the
     * queriables that leave it to the connection (JetUQueriable.PUSHDOWN_BY_CONNECTION).
     */
    public JetBoolean pushDownGroupQuery = new JetBoolean(this, "PushDownGroupQuery");

    /**
     * Whether the support information was fetched from the database in this session.
     */
    protected transient boolean bUptoDateSupportInfo = false;

    private static JRLogger logger = JRLogger.getLogger(JetUConnection.class.getName());

    public JetUConnection()
    {
    }

    public JetUConnection(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * A copy of this connection with its properties and support information, without its tables
     * and queries.
     */
    public abstract JetUConnection createNew();

    /**
     * The support information of the connection, the first such child; null when it has none.
     */
    public JetUSupportInfo getSupportInfo()
    {
        // Only the first JetUSupportInfo is returned; add(child, pos) removes older ones, so there
        // is normally just one.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUSupportInfo)
                return (JetUSupportInfo) children.elementAt(i);
        }
        return null;
    }

    public boolean isUptoDateSupportInfo()
    {
        return bUptoDateSupportInfo;
    }

    public void setUptoDateSupportInfo(boolean b)
    {
        bUptoDateSupportInfo = b;
    }

    public boolean isDefault()
    {
        return isDefaultConnection.get();
    }

    public void setDefault(boolean b)
    {
        isDefaultConnection.set(b);
    }

    /**
     * Makes this connection the default connection of its data source; the others of the data
     * source are no longer default.
     */
    public void setDefault()
    {
        // Without a data source only this connection's flag is set. With one, every connection of
        // the data source (this one included) is cleared first, then this one is set.
        JetUDatabase db = getDatabase();
        if (db != null)
        {
            Vector conns = db.getConnections();
            for (int i = 0; i < conns.size(); i++)
                ((JetUConnection) conns.elementAt(i)).setDefault(false);
        }
        setDefault(true);
    }

    public String getDateFormat()
    {
        return dateFormat.get();
    }

    public void setDateFormat(String strFormat)
    {
        dateFormat.set(strFormat);
    }

    public String getTimeFormat()
    {
        return timeFormat.get();
    }

    public void setTimeFormat(String strFormat)
    {
        timeFormat.set(strFormat);
    }

    public String getTimestampFormat()
    {
        return timestampFormat.get();
    }

    public void setTimestampFormat(String strFormat)
    {
        timestampFormat.set(strFormat);
    }

    public int getQualifiedNamePattern()
    {
        return qualifiedNamePattern.get();
    }

    public void setQualifiedNamePattern(int iPattern)
    {
        qualifiedNamePattern.set(iPattern);
    }

    public int getExtraNamePattern()
    {
        return extraNamePattern.get();
    }

    public void setExtraNamePattern(int iPattern)
    {
        extraNamePattern.set(iPattern);
    }

    public int getEncodingPattern()
    {
        return encodingPattern.get();
    }

    public void setEncodingPattern(int iPattern)
    {
        encodingPattern.set(iPattern);
    }

    /**
     * Whether the data source is a big data source (Hive and the like). Plain connections are
     * not.
     */
    public boolean isBigDataSource()
    {
        return false;
    }

    /**
     * The characters that must be escaped in string values sent to the database; none by
     * default.
     */
    public String getEscapeCharacter()
    {
        // Subclasses return the characters here and their replacements in getEscapeReplaced,
        // paired by position. The empty defaults mean nothing is escaped.
        return "";
    }

    /**
     * What each escape character is replaced by, in the same order as getEscapeCharacter.
     */
    public String getEscapeReplaced()
    {
        return "";
    }

    /**
     * Whether values of the SQL type compare case sensitively in the database, as the type
     * information of the support information says. Types the database does not describe count
     * as case sensitive.
     */
    public boolean isSQLTypeCaseSensitive(int iSQLType)
    {
        // The first type entry with a matching JDBC type decides. For example, if the VARCHAR
        // entry has CaseSensitive false, the result for Types.VARCHAR is false; a type with no
        // entry, or a connection with no support information, gives true.
        JetUSupportInfo info = getSupportInfo();
        if (info != null)
        {
            Vector types = info.getTypeInfo();
            for (int i = 0; i < types.size(); i++)
            {
                JetUJDBCTypeInfo type = (JetUJDBCTypeInfo) types.elementAt(i);
                if (type.DataType.get() == iSQLType)
                    return type.CaseSensitive.get();
            }
        }
        return true;
    }

    /**
     * Maps a JDBC type the report engine does not handle to the nearest one it handles.
     */
    public static int mapColType(int iSQLType)
    {
        // National and time-zone types map to their plain counterparts, e.g. NVARCHAR to VARCHAR;
        // every other code passes through unchanged.
        switch (iSQLType)
        {
            case Types.NCHAR:
                return Types.CHAR;
            case Types.NVARCHAR:
                return Types.VARCHAR;
            case Types.LONGNVARCHAR:
                return Types.LONGVARCHAR;
            case Types.NCLOB:
                return Types.CLOB;
            case Types.TIME_WITH_TIMEZONE:
                return Types.TIME;
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Types.TIMESTAMP;
            default:
                return iSQLType;
        }
    }

    /**
     * Direct children of the given class or its subclasses, in order.
     */
    protected Vector getChildrenOf(Class cls)
    {
        // A new Vector is returned each time, so changing it does not change the children.
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (cls.isInstance(children.elementAt(i)))
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    public Vector getTableViews()
    {
        return getChildrenOf(JetUTableView.class);
    }

    public Vector getFileQueries()
    {
        return getChildrenOf(JetUFileQuery.class);
    }

    public Vector getProcedures()
    {
        return getChildrenOf(JetUProcedure.class);
    }

    /**
     * The table or view of that resource name, ignoring case; null when there is none.
     */
    public JetUTableView GetTableOrViewByResourceName(String strName)
    {
        return (JetUTableView) findNodeByName(getTableViews(), strName);
    }

    /**
     * The table or view of that resource name, ignoring case, whose type is one of the types in
     * iTypeMask (JetUTableView.TYPE_TABLE, TYPE_VIEW ... or'ed together).
     */
    public JetUTableView getTableViewsByResourceName(String strName, int iTypeMask)
    {
        // A null name finds nothing instead of throwing from equalsIgnoreCase.
        if (strName == null)
            return null;
        Vector tables = getTableViews();
        for (int i = 0; i < tables.size(); i++)
        {
            JetUTableView tv = (JetUTableView) tables.elementAt(i);
            // With iTypeMask = TYPE_TABLE | TYPE_VIEW any table or view passes the type test; a
            // mask of 0 never matches.
            if ((tv.getTableType() & iTypeMask) != 0 && strName.equalsIgnoreCase(tv.getResourceName()))
                return tv;
        }
        return null;
    }

    /**
     * The table or view of that name in the database ("owner.table" or "qualifier.owner.table"
     * may be given), ignoring case.
     */
    public JetUTableView GetTableOrViewByRealName(String strRealName)
    {
        if (strRealName == null)
            return null;
        Vector tables = getTableViews();
        for (int i = 0; i < tables.size(); i++)
        {
            JetUTableView tv = (JetUTableView) tables.elementAt(i);
            // The first pass matches the plain table name, or the name as realName qualifies it
            // under the current pattern.
            if (strRealName.equalsIgnoreCase(tv.getTableName()) || strRealName.equalsIgnoreCase(realName(tv)))
                return tv;
        }
        for (int i = 0; i < tables.size(); i++)
        {
            JetUTableView tv = (JetUTableView) tables.elementAt(i);
            // The second pass accepts owner.table whatever the pattern is, so a 2-part name still
            // finds a table under the 1-part pattern. It runs after the first pass, so exact
            // matches win.
            if (!isEmpty(tv.getOwner()) && strRealName.equalsIgnoreCase(tv.getOwner() + "." + tv.getTableName()))
                return tv;
        }
        return null;
    }

    /**
     * The table or view of that qualifier, owner and table name in the database, whose type is
     * one of the types in iTypeMask. Names compare ignoring case; an empty qualifier or owner
     * matches any.
     */
    public JetUTableView getTableViewBy3PartName(String strQualifier, String strOwner, String strTable, int iTypeMask)
    {
        Vector found = getTableViewsBy3PartName(strQualifier, strOwner, strTable, iTypeMask);
        // When several tables match, the first in child order is returned.
        return found.size() == 0 ? null : (JetUTableView) found.elementAt(0);
    }

    /**
     * All tables and views that getTableViewBy3PartName would accept, in order.
     */
    public Vector getTableViewsBy3PartName(String strQualifier, String strOwner, String strTable, int iTypeMask)
    {
        Vector ret = new Vector();
        // A null table name gives an empty list, never null.
        if (strTable == null)
            return ret;
        Vector tables = getTableViews();
        for (int i = 0; i < tables.size(); i++)
        {
            JetUTableView tv = (JetUTableView) tables.elementAt(i);
            if ((tv.getTableType() & iTypeMask) == 0 || !strTable.equalsIgnoreCase(tv.getTableName()))
                continue;
            // An empty qualifier or owner on either side acts as a wildcard; only two non-empty,
            // different values exclude a table. For example, qualifier "" and owner "dbo" for
            // Orders match Orders under any qualifier whose owner is dbo or empty.
            if (!isEmpty(strQualifier) && !isEmpty(tv.getQualifier()) && !strQualifier.equalsIgnoreCase(tv.getQualifier()))
                continue;
            if (!isEmpty(strOwner) && !isEmpty(tv.getOwner()) && !strOwner.equalsIgnoreCase(tv.getOwner()))
                continue;
            ret.addElement(tv);
        }
        return ret;
    }

    public JetUFileQuery GetFileQueryByResourceName(String strName)
    {
        return (JetUFileQuery) findNodeByName(getFileQueries(), strName);
    }

    public JetUProcedure getProcedureByResourceName(String strName)
    {
        return (JetUProcedure) findNodeByName(getProcedures(), strName);
    }

    /**
     * Whether a table, view, file query or procedure of the connection has that resource name,
     * ignoring case.
     */
    public boolean isQueryNameExist(String strName)
    {
        // The checks stop at the first kind of child that has the name.
        return GetTableOrViewByResourceName(strName) != null || GetFileQueryByResourceName(strName) != null
            || getProcedureByResourceName(strName) != null;
    }

    /**
     * Adds a table or view; false when one of that resource name is already there.
     */
    public boolean addTableView(JetUTableView tableview)
    {
        if (GetTableOrViewByResourceName(tableview.getResourceName()) != null)
            return false;
        add(tableview);
        // InitAfterCreate runs after add, when the table is already a child of this connection.
        tableview.InitAfterCreate();
        return true;
    }

    /**
     * Adds a table or view described by table under the resource name strName, with a field for
     * each of its columns; quoteChar is the quote character of the database (may be null). Null
     * when a table or view of that name is already there.
     */
    public JetUTableView addTableView(String strName, TableInfo table, Character quoteChar)
    {
        if (GetTableOrViewByResourceName(strName) != null)
            return null;
        JetUTableView tableview = new JetUTableView(strName, "", table);
        add(tableview);
        tableview.InitAfterCreate(quoteChar);
        return tableview;
    }

    public boolean removeTableView(JetUTableView tableview)
    {
        // Objects that are not among the children give false and leave the tree unchanged.
        if (!children.contains(tableview))
            return false;
        remove(tableview);
        return true;
    }

    /**
     * Adds a file query; false when a query of that resource name is already there.
     */
    public boolean addFileQuery(JetUFileQuery fileQuery)
    {
        // The name is checked against tables, file queries and procedures together.
        if (isQueryNameExist(fileQuery.getResourceName()))
            return false;
        add(fileQuery);
        fileQuery.InitAfterCreate();
        return true;
    }

    /**
     * Adds a file query of that name running fileQuery; null when a query of that name is
     * already there.
     */
    public JetUFileQuery addFileQuery(String strName, FileQuery fileQuery)
    {
        JetUFileQuery query = new JetUFileQuery(strName, "", fileQuery);
        // The query is built first and dropped when the name is already taken.
        return addFileQuery(query) ? query : null;
    }

    public boolean removeFileQuery(JetUFileQuery fileQuery)
    {
        if (!children.contains(fileQuery))
            return false;
        remove(fileQuery);
        return true;
    }

    /**
     * Adds a stored procedure; false when a query of that resource name is already there.
     */
    public boolean addProcedure(JetUProcedure procedure)
    {
        if (isQueryNameExist(procedure.getResourceName()))
            return false;
        add(procedure);
        procedure.InitAfterCreate();
        return true;
    }

    /**
     * Adds the stored procedure proc of the database under the resource name strName; null when
     * a query of that name is already there.
     */
    public JetUProcedure addProcedure(String strName, ProcInfo proc)
    {
        if (isQueryNameExist(strName))
            return null;
        JetUProcedure procedure = new JetUProcedure(strName, proc);
        add(procedure);
        procedure.InitAfterCreate();
        return procedure;
    }

    public boolean removeProcedure(JetUProcedure procedure)
    {
        if (!children.contains(procedure))
            return false;
        remove(procedure);
        return true;
    }

    /**
     * Groups the resource names of tables by their owner, keeping their order in each group.
     * Names of no table of this connection are left out.
     */
    public HashMap<String, Vector> groupTablesToOneExe(Vector<String> tables)
    {
        // Keys are the owners as getOwner returns them; HashMap accepts a null key, so tables
        // without an owner group under null. Example: [A, B, C] with owners dbo, sales, dbo gives
        // {dbo=[A, C], sales=[B]}.
        HashMap<String, Vector> ret = new HashMap<String, Vector>();
        for (int i = 0; i < tables.size(); i++)
        {
            String tName = tables.elementAt(i);
            JetUTableView table = GetTableOrViewByResourceName(tName);
            if (table == null)
                continue;
            Vector list = ret.get(table.getOwner());
            if (list == null)
            {
                list = new Vector();
                ret.put(table.getOwner(), list);
            }
            list.addElement(tName);
        }
        return ret;
    }

    /**
     * The name of the table in SQL, qualified as getQualifiedNamePattern says.
     */
    protected String realName(JetUTableView tv)
    {
        // With qualifier db1, owner dbo and table Orders: pattern 2 gives db1.dbo.Orders and
        // pattern 1 gives dbo.Orders. A blank owner is skipped, giving db1.Orders under pattern 2.
        String name = tv.getTableName();
        int pattern = getQualifiedNamePattern();
        if (pattern >= PATTERN_2PART_NAME && !isEmpty(tv.getOwner()))
            name = tv.getOwner() + "." + name;
        if (pattern >= PATTERN_3PART_NAME && !isEmpty(tv.getQualifier()))
            name = tv.getQualifier() + "." + name;
        return name;
    }

    private static boolean isEmpty(String s)
    {
        // Blank strings count as empty, so an owner of spaces adds no prefix.
        return s == null || s.trim().length() == 0;
    }

    public JetObject add(JetObject child, int pos)
    {
        // a connection holds one support information only
        if (child instanceof JetUSupportInfo)
        {
            // The loop runs backwards because remove shifts the later elements. The child itself
            // is spared, so adding it again does not remove it.
            for (int i = children.size() - 1; i >= 0; i--)
                if (children.elementAt(i) instanceof JetUSupportInfo && children.elementAt(i) != child)
                    remove((JetObject) children.elementAt(i));
        }
        // The insertion happens after the removals, so pos counts positions in the shortened list.
        return super.add(child, pos);
    }

    public String getInstancePrefix()
    {
        return "Connection";
    }
}
