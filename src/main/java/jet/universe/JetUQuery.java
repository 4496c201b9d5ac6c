/*
 * Keeps a query of a data source as two forms of one definition. One is a stored JetRptPsqlQuery
 * child; the other is a working RptPsqlQuery that getPsqlQuery makes from it on first use, also
 * attaching the catalog and resolving tables and connections once a data source is reachable. The
 * query fields are children rebuilt from the selected columns of the working definition, and each
 * column picks a field class by its kind. A map table of fields by mapping name is built lazily
 * and dropped whenever the fields change, and the data source's own map table is rebuilt with it.
 * Renames, the statement and the connections all go through getPsqlQuery, so they see a resolved
 * definition.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * A query of a data source of the catalog. Its definition (tables, selected columns, joins and
 * conditions) is a JetRptPsqlQuery child, worked on as an RptPsqlQuery; its fields (query
 * fields) are built from the selected columns.
 */
public class JetUQuery extends JetUQueriable
{
    /**
     * Whether the statement of the query is made by the SQL statement creator of the catalog.
     */
    public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator");

    /**
     * Whether the statement of the query is analysed by the SQL name analyser of the catalog.
     */
    public JetBoolean enableSQLNameAnalyser = new JetBoolean(this, "EnableSQLNameAnalyser");

    /**
     * The definition as worked on; made from the JetRptPsqlQuery child when first needed.
     */
    transient RptPsqlQuery psqlQuery = null;

    private static JRLogger logger = JRLogger.getLogger(JetUQuery.class.getName());

    public JetUQuery()
    {
    }

    public JetUQuery(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    public JetUQuery(String strName, RptPsqlQuery psqlQuery)
    {
        super(strName, "");
        // Goes through setPsqlQuery so the stored child and the fields exist from the start.
        setPsqlQuery(psqlQuery);
    }

    /**
     * The stored definition, or null.
     */
    private JetRptPsqlQuery getJetPsqlQuery()
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetRptPsqlQuery)
                return (JetRptPsqlQuery) children.elementAt(i);
        }
        return null;
    }

    /**
     * The definition of the query, in the catalog and data source of the query.
     */
    public RptPsqlQuery getPsqlQuery()
    {
        if (psqlQuery == null)
        {
            JetRptPsqlQuery jetQry = getJetPsqlQuery();
            // With no stored definition, an empty one named after the query is started.
            psqlQuery = jetQry == null ? new RptPsqlQuery(getResourceName()) : new RptPsqlQuery(jetQry);
        }
        JetUDatabase db = getDatabase();
        // The catalog is set again whenever it differs from that of the data source, not only on
        // first use.
        if (db != null && psqlQuery.getUniverse() != db.getUniverse())
            psqlQuery.setUniverse(db.getUniverse(), db.getResourceName());
        // a query read from a catalog file finds its tables and connections once it has a catalog
        if (db != null && !psqlQuery.isResolved())
        {
            // Resolving runs only while the definition reports itself unresolved, so the fields
            // are rebuilt once per resolution; a query with no data source is returned unresolved.
            psqlQuery.resolveAll(db.getUniverse());
            rebuildFields();
        }
        return psqlQuery;
    }

    /**
     * Renames the field or parameter oldname to newname wherever the definition of the query
     * refers to it; false when it refers to it nowhere.
     */
    public boolean replaceFldName(String oldname, String newname)
    {
        return getPsqlQuery().replaceFldName(oldname, newname);
    }

    /**
     * Renames the table oldname to newname in the definition of the query; false when the
     * definition has no such table.
     */
    public boolean replaceTabName(String oldname, String newname)
    {
        return getPsqlQuery().replaceTabName(oldname, newname);
    }

    /**
     * Replaces the definition: the stored definition and the query fields are made again from
     * it.
     */
    public void setPsqlQuery(RptPsqlQuery query)
    {
        // The working definition is replaced first so that rebuildFields below reads the new one;
        // a null query drops the stored child but leaves the old fields in place.
        psqlQuery = query;
        JetRptPsqlQuery old = getJetPsqlQuery();
        if (old != null)
            remove(old);
        if (query == null)
            return;
        // The mapping name is set before createJetObject makes the stored child.
        query.setMappingName(getResourceName());
        add(query.createJetObject());
        rebuildFields();
    }

    /**
     * Makes the query fields again from the selected columns of the definition.
     */
    public void rebuildFields()
    {
        // All old query fields are removed first, so fields added by addField are lost too.
        Vector old = getFields();
        for (int i = 0; i < old.size(); i++)
            remove((JetObject) old.elementAt(i));

        Vector cols = psqlQuery.getSelColsVector();
        for (int i = 0; i < cols.size(); i++)
        {
            PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
            String strName = col.getMappingName();
            JetUQueryField field;
            // Formula columns are tested before computed ones, so a formula column that is also
            // computed still gets a formula field.
            if (col instanceof RptPsqlFormulaColumn)
                field = new JetUFmlQueryField(strName, "", col);
            else if (col.isCompCol())
                field = new JetUCompColQueryField(strName, "", col);
            else
            {
                PsqlTable table = col.getPsqlTable();
                // A column with no table, or from a table that is itself a queriable, gets a
                // reference field; only a column of another table gets a field holding its data
                // object and table names.
                if (table == null || table.isQueriable())
                    field = new JetURefQueryField(strName, "", col);
                else
                    field = new JetUFldQueryField(strName, "", col, table.getDataObj(), table.getName(),
                                                  table.getNameCorr(), table.getShowName(false));
            }
            add(field);
        }
        // The query's map table is dropped so that the next lookup sees the new fields.
        rebuildMapTable();
        // the data source maps the fields too: the old fields left with the rebuild
        if (getDatabase() != null)
            getDatabase().rebuildMapTable();
    }

    /**
     * Adds the query field of the selected column col (a computed column gets a computed
     * field); the column itself is not added to the definition.
     */
    public JetUQueryField addField(PsqlSelColumn col)
    {
        // Only computed columns get a computed field; every other column, even one from a table,
        // gets a reference field, so canPushdownSort is false for it.
        JetUQueryField field = col.isCompCol() ? (JetUQueryField) new JetUCompColQueryField(col.getMappingName(), "", col)
            : new JetURefQueryField(col.getMappingName(), "", col);
        add(field);
        rebuildMapTable();
        if (getDatabase() != null)
            getDatabase().rebuildMapTable();
        return field;
    }

    public void removeField(JetUQueryField field)
    {
        // Removing a field leaves the definition alone, so its column stays selected and
        // rebuildFields will make the field again.
        remove(field);
        rebuildMapTable();
        if (getDatabase() != null)
            getDatabase().rebuildMapTable();
    }

    /**
     * Whether a sort on the field of that mapping name can be sent to the database with the
     * query: it is a field of the query read from a column of a table.
     */
    public boolean canPushdownSort(String strMappingName)
    {
        // A formula, computed or reference field gives false.
        return getMapTable().getElement(strMappingName) instanceof JetUFldQueryField;
    }

    /**
     * Indexes the fields of the query in the map table of the query.
     */
    public void rebuildMapTable()
    {
        // Only drops the cached table; getMapTable builds it again from the children on next use.
        mapTable = null;
    }

    private transient UMapTable mapTable = null;

    /**
     * The fields of the query by mapping name; the fields of a query are looked up here before
     * those of the data source.
     */
    public UMapTable getMapTable()
    {
        // The table is transient, so it is not serialized and is built again on the first lookup.
        if (mapTable == null)
        {
            mapTable = new UMapTable();
            Vector fields = getFields();
            for (int i = 0; i < fields.size(); i++)
                mapTable.addElement((JetUResourceEntity) fields.elementAt(i));
        }
        return mapTable;
    }

    /**
     * The field of the query of that mapping name, ignoring case; null when the query has none.
     */
    public JetUResourceEntity getResourceByName(String strName)
    {
        return getMapTable().getElement(strName);
    }

    /**
     * The fields of the query, in order; its where formulas are not among them.
     */
    public Vector getFields()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUQueryField)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The where formulas of the query.
     */
    public Vector getWhereFormulas()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUWhereFormula)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    /**
     * The where formula of that name, ignoring case, or null.
     */
    public JetUWhereFormula getWhereFormula(String strName)
    {
        // A null name gives null without searching.
        return strName == null ? null : (JetUWhereFormula) findNodeByName(getWhereFormulas(), strName);
    }

    /**
     * The where formula the definition of the query uses, or null.
     */
    public JetUWhereFormula getWhereFormula()
    {
        return getWhereFormula(getPsqlQuery().getWhereFormulaName());
    }

    /**
     * The fields of the query that map columns of tables.
     */
    public Vector getDBFields()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUFldQueryField)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    public JetUConnection[] getConnections()
    {
        // Goes through getPsqlQuery, so it may resolve the definition and rebuild the fields as a
        // side effect.
        return getPsqlQuery().getALLConnections();
    }

    /**
     * The SQL statement of the query, with its parameters not yet replaced.
     */
    public String getSQLString()
    {
        // Like getConnections, this may resolve the definition first.
        return getPsqlQuery().getRawQueryString(false);
    }

    public String getInstancePrefix()
    {
        return "Query";
    }

    /**
     * A query read from a catalog file makes its fields again from its definition, so that they
     * have their columns (the fields read from the file have none).
     */
    public void InitAfterLoad()
    {
        super.InitAfterLoad();
        // Without a data source nothing is resolved here; the definition is made and resolved by
        // the first later call of getPsqlQuery that has one.
        if (getDatabase() != null)
            getPsqlQuery();
    }
}
