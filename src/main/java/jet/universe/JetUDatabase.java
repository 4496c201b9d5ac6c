/*
 * Keeps the catalog model of one data source: typed lookups, adders and removers over its child
 * list, a lazily built name index, and the parsing duties of a formula container. Every getter
 * filters the live child list by class on each call, so results follow the current children in
 * order; only the map table is cached. Adders check the name, attach the child with add, then call
 * InitAfterCreate. Formula and summary changes raise formulaModified, which parseFormulas reads to
 * decide whether to rebuild the report formulas before parsing, and which it clears when done.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.controls.JetNumber;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

/**
 * A data source of the catalog. Its children are its connections (with their tables, file
 * queries and procedures), its queries, formulas, summaries, parameters, where portions,
 * security entries, user data sources, hierarchical data sources and business views. The mapping
 * names of the entities of a data source are unique in it; the map table indexes them. The data
 * source is the formula container its formulas are parsed in.
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer
{
    /**
     * Set when a formula of the data source changed since the formulas were last parsed.
     */
    public JetBoolean formulaModified = new JetBoolean(this, "FormulaModified");

    /**
     * How the values of the data source are rounded for display; -1 when the data source sets
     * none.
     */
    public JetNumber displayRoundingMode = new JetNumber(this, "DisplayRoundingMode", -1);

    /**
     * The index of the resource entities by upper-cased mapping name; built when first needed.
     */
    private transient UMapTable mapTable = null;

    /**
     * The global variables of the formulas of the data source.
     */
    private transient VarsTable gVarTable = new VarsTable();

    /**
     * One parser option object per data source, created with the instance and returned as is by
     * getParserOption, so changes made through it apply to every later parse of these formulas.
     */
    private transient ParserOption parserOption = new ParserOption();

    private static JRLogger logger = JRLogger.getLogger(JetUDatabase.class.getName());

    public JetUDatabase()
    {
    }

    public JetUDatabase(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * The catalog that holds the data source, or null.
     */
    public JetUUniverse getUniverse()
    {
        // Null both when the data source is detached and when its parent is another kind of
        // container, so callers such as createBusinessView and the query checks may pass a null
        // catalog on.
        return getParent() instanceof JetUUniverse ? (JetUUniverse) getParent() : null;
    }

    /**
     * Gives the data source a new name; its queries are told the new name of their data source.
     */
    public void rename(String strNewName)
    {
        // The new name is set first, so the data source already carries strNewName when RenameTool
        // is called.
        setResourceName(strNewName);
        new RenameTool().updateQueryDBName(this, strNewName);
    }

    /**
     * The map table of the data source, built from its entities the first time it is asked for.
     * Entities added or removed later keep it up to date themselves.
     */
    public UMapTable getMapTable()
    {
        // Built once and then reused. Being transient, the field is not written by Java
        // serialization, so a deserialized instance rebuilds the index here on first use.
        if (mapTable == null)
        {
            mapTable = new UMapTable();
            AddEntitiesToMapTable(mapTable);
        }
        return mapTable;
    }

    /**
     * Builds the map table again from the entities of the data source.
     */
    public void rebuildMapTable()
    {
        // Clearing the field forces getMapTable into its build branch, so the new index holds
        // exactly what AddEntitiesToMapTable finds now; the old table is discarded, not updated.
        mapTable = null;
        getMapTable();
    }

    /**
     * Direct children of the given class or its subclasses, in order.
     */
    private Vector getChildrenOf(Class cls)
    {
        // Uses isInstance, so subclasses match too; that is how getFormulasAndSummaries picks up
        // summaries and getQueriables every kind of JetUQueriable child.
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (cls.isInstance(children.elementAt(i)))
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    // ------------------------------------------------------------------ connections

    public Vector getConnections()
    {
        return getChildrenOf(JetUConnection.class);
    }

    /**
     * The default connection of the data source; the first one when none is marked default, and
     * null when it has none.
     */
    public JetUConnection getConnection()
    {
        // The first child marked default wins even if later ones are marked too; position decides
        // only when none is marked. Example: A, B(default), C(default) gives B; A, B with no
        // default gives A.
        Vector conns = getConnections();
        for (int i = 0; i < conns.size(); i++)
        {
            JetUConnection conn = (JetUConnection) conns.elementAt(i);
            if (conn.isDefault())
                return conn;
        }
        return conns.size() == 0 ? null : (JetUConnection) conns.elementAt(0);
    }

    public JetUConnection getConnectionByResourceName(String strName)
    {
        return (JetUConnection) findNodeByName(getConnections(), strName);
    }

    public boolean IsConnectionNameExist(String strName)
    {
        return getConnectionByResourceName(strName) != null;
    }

    /**
     * Adds a connection; false when one of that name is already there.
     */
    public boolean addConnection(JetUConnection conn)
    {
        // Only other connections are compared, so a connection may share a name with a query or
        // formula here, while IsMappingNameExist does count connections when other entities are
        // added.
        if (IsConnectionNameExist(conn.getResourceName()))
            return false;
        add(conn);
        // Called after add, so the connection is already a child of this data source when it
        // initializes.
        conn.InitAfterCreate();
        return true;
    }

    public boolean removeConnection(JetUConnection conn)
    {
        // A connection that is not a direct child is left alone and reported as false rather than
        // passed to remove.
        if (!children.contains(conn))
            return false;
        remove(conn);
        return true;
    }

    // ------------------------------------------------------------------ tables

    /**
     * The table or view of that resource name in any connection of the data source.
     */
    public JetUTableView GetTableOrViewByResourceName(String strName)
    {
        Vector conns = getConnections();
        for (int i = 0; i < conns.size(); i++)
        {
            // Connections are searched in child order and the first match wins, so when two
            // connections hold the same resource name the earlier one's table is returned.
            JetUTableView tv = ((JetUConnection) conns.elementAt(i)).GetTableOrViewByResourceName(strName);
            if (tv != null)
                return tv;
        }
        return null;
    }

    /**
     * The table or view of that resource name in the connection strConnName.
     */
    public JetUTableView GetTableOrViewByResourceName(String strConnName, String strName)
    {
        JetUConnection conn = getConnectionByResourceName(strConnName);
        return conn == null ? null : conn.GetTableOrViewByResourceName(strName);
    }

    /**
     * The table or view of that name in the database in the connection strConnName.
     */
    public JetUTableView GetTableOrViewByRealName(String strConnName, String strRealName)
    {
        JetUConnection conn = getConnectionByResourceName(strConnName);
        return conn == null ? null : conn.GetTableOrViewByRealName(strRealName);
    }

    /**
     * Whether strName can be the resource name of a new table or view: it is not empty and no
     * table or view of a connection of the data source has it. The reason it cannot is appended
     * to error when error is not null.
     */
    /**
     * The tables and views of all connections of the data source that have that qualifier,
     * owner and table name in the database (JetUConnection.getTableViewsBy3PartName).
     */
    public Vector GetTableOrViewByRealName(String strQualifier, String strOwner, String strTable)
    {
        // Unlike the single lookups, every match of every connection is kept, so the result may
        // hold several tables for the same database object; it is empty, never null, when nothing
        // matches.
        Vector ret = new Vector();
        Vector conns = getConnections();
        for (int i = 0; i < conns.size(); i++)
            ret.addAll(((JetUConnection) conns.elementAt(i)).getTableViewsBy3PartName(strQualifier, strOwner, strTable,
                JetUTableView.TYPE_MASK_ALL));
        return ret;
    }

    public boolean IsTableNameOK(String strName, StringBuffer error)
    {
        // trim makes a name of only spaces count as empty. Only tables and views of connections
        // are compared, so a query, formula or connection of the same name does not make the name
        // taken.
        if (strName == null || strName.trim().length() == 0)
        {
            if (error != null)
                error.append("The name is empty.");
            return false;
        }
        if (GetTableOrViewByResourceName(strName) != null)
        {
            if (error != null)
                error.append("The name \"" + strName + "\" is already used.");
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ queries

    public Vector getQueries()
    {
        return getChildrenOf(JetUQuery.class);
    }

    public JetUQuery GetQueryByResourceName(String strName)
    {
        return (JetUQuery) findNodeByName(getQueries(), strName);
    }

    public boolean IsQueryNameExist(String strName)
    {
        return GetQueryByResourceName(strName) != null;
    }

    public boolean addQuery(JetUQuery query)
    {
        // A new query must not clash with any queriable, which includes the file queries and
        // procedures of connections and the queries of business views; formulas and other mapping
        // names are not checked here.
        if (getQueriableByResourceName(query.getResourceName()) != null)
            return false;
        add(query);
        query.InitAfterCreate();
        return true;
    }

    /**
     * Adds a query of that name made of the definition psqlQuery; null when the data source has
     * a queriable of that name.
     */
    public JetUQuery addQuery(String strName, RptPsqlQuery psqlQuery)
    {
        JetUQuery query = new JetUQuery(strName, psqlQuery);
        return addQuery(query) ? query : null;
    }

    public boolean removeQuery(JetUQuery query)
    {
        if (!children.contains(query))
            return false;
        remove(query);
        return true;
    }

    public boolean removeQuery(String strName)
    {
        JetUQuery query = GetQueryByResourceName(strName);
        // removeQuery(query) runs only when the name was found; an unknown name simply gives
        // false.
        return query != null && removeQuery(query);
    }

    public boolean removeFileQuery(JetUFileQuery query)
    {
        return removeQueriable(query);
    }

    public boolean removeProcedure(JetUProcedure procedure)
    {
        return removeQueriable(procedure);
    }

    /**
     * Removes a queriable from the data source or from the connection that holds it.
     */
    private boolean removeQueriable(JetUQueriable queriable)
    {
        // The data source's own children are tried first; otherwise connections are searched in
        // order and the queriable is removed from the first whose children hold it. False means no
        // container here held it.
        if (children.contains(queriable))
        {
            remove(queriable);
            return true;
        }
        Vector conns = getConnections();
        for (int i = 0; i < conns.size(); i++)
        {
            JetUConnection conn = (JetUConnection) conns.elementAt(i);
            if (conn.getChildren().contains(queriable))
            {
                conn.remove(queriable);
                return true;
            }
        }
        return false;
    }

    /**
     * All queriables of the data source: its queries, user data sources and hierarchical data
     * sources, and the file queries and procedures of its connections.
     */
    public Vector getQueriables()
    {
        // Own queriable children come first in child order, then, per connection, its file queries
        // followed by its procedures. Business view queries are not in this list;
        // getQueriableByResourceName looks at them separately.
        Vector ret = getChildrenOf(JetUQueriable.class);
        Vector conns = getConnections();
        for (int i = 0; i < conns.size(); i++)
        {
            JetUConnection conn = (JetUConnection) conns.elementAt(i);
            ret.addAll(conn.getFileQueries());
            ret.addAll(conn.getProcedures());
        }
        return ret;
    }

    public JetUQueriable getQueriableByResourceName(String strName)
    {
        JetUQueriable ret = (JetUQueriable) findNodeByName(getQueriables(), strName);
        // a business view's own query is a child of the view, named after it
        Vector bvs = getBvs();
        // The loop runs only while nothing has been found, so a queriable of that name in
        // getQueriables hides a business view query of the same name.
        for (int i = 0; ret == null && i < bvs.size(); i++)
        {
            JetUDemandQuery query = ((UnifiedBusinessView) bvs.elementAt(i)).getQuery();
            if (query != null && query.getResourceName().equalsIgnoreCase(strName))
                ret = query;
        }
        return ret;
    }

    public boolean isQueriableExist(String strName)
    {
        return getQueriableByResourceName(strName) != null;
    }

    /**
     * Checks that the queriable strQueryName can give every mapping name of mappingFields: a
     * field of it, or a formula, summary or parameter of the data source that it can use.
     *
     * @return true when all of them can be given
     * @throws CannotFindQuery when the data source has no such queriable
     * @throws InvalidEntityException naming each mapping name that cannot be given, and why
     */
    public boolean checkIfMappingFldsValidToQuery(String strQueryName, Vector mappingFields)
        throws CannotFindQuery, InvalidEntityException
    {
        // Any queriable getQueriableByResourceName finds can be checked, business view queries
        // included.
        JetUQueriable queriable = getQueriableByResourceName(strQueryName);
        if (queriable == null)
            throw new CannotFindQuery(strQueryName);
        // Created only on the first bad name, so an all-valid list builds no exception; every name
        // is checked before anything is thrown, so one exception lists all bad names.
        InvalidEntityException invalid = null;
        JetUUniverse universe = getUniverse();
        // One map is shared by all isFieldValidToQuery calls of this check, so what one call
        // records there is seen by the next.
        HashMap checked = new HashMap();
        // A null list is treated like an empty one, and the method returns true.
        for (int i = 0; mappingFields != null && i < mappingFields.size(); i++)
        {
            String strName = (String) mappingFields.elementAt(i);
            // The queriable's own field comes first; the data source's entities are consulted only
            // when it has none, so a query field hides a data source formula of the same name.
            JetUResourceEntity entity = queriable.getFieldByResourceName(strName);
            if (entity == null)
                entity = getResourceByName(strName);
            // Zero means valid; any other value is one of the InvalidEntityException codes set
            // below.
            short type = 0;
            if (entity == null)
                type = InvalidEntityException.CANNOT_BE_FOUND;
            else if (!queriable.isFieldValidToQuery(universe, entity, checked))
            {
                // The order matters for an entity that is both a formula interface and a database
                // field: it is reported as an invalid formula. Anything of neither kind falls to
                // INVALID_BLNODE.
                if (entity instanceof JetUFormulaInterface)
                    type = InvalidEntityException.INVALID_FORMULA;
                else if (entity instanceof JetUDBField)
                    type = InvalidEntityException.INVALID_DBFIELD;
                else
                    type = InvalidEntityException.INVALID_BLNODE;
            }
            if (type != 0)
            {
                if (invalid == null)
                    invalid = new InvalidEntityException();
                invalid.addInvalidEntity(strName, type);
            }
        }
        if (invalid != null)
            throw invalid;
        return true;
    }

    // ------------------------------------------------------------------ formulas and summaries

    /**
     * The formulas of the data source; summaries are not among them.
     */
    public Vector getFormulas()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            // Summaries pass the JetUFormula test too, so they must be excluded explicitly;
            // getFormulasAndSummaries keeps them.
            if (o instanceof JetUFormula && !(o instanceof JetUSummary))
                ret.addElement(o);
        }
        return ret;
    }

    public JetUFormula getFormulaByResourceName(String strName)
    {
        return (JetUFormula) findNodeByName(getFormulas(), strName);
    }

    public boolean addFormula(JetUFormula formula)
    {
        // Formulas share one namespace with all mapping names, queriables, connections and
        // business views, so a formula cannot reuse a query's name.
        if (IsMappingNameExist(formula.getResourceName()))
            return false;
        add(formula);
        formula.InitAfterCreate();
        // Raising the flag makes the next parseFormulas call rebuild the report formulas even when
        // bReparse is false; summaries and removals raise it for the same reason.
        setFormulaModified(true);
        return true;
    }

    /**
     * Adds a formula of that name, expression and description; null when the data source has
     * something of that name.
     */
    public JetUFormula addFormula(String strName, String strExpression, String strDesc)
    {
        // The constructor takes the description before the expression, the reverse of this
        // method's parameter order.
        JetUFormula formula = new JetUFormula(strName, strDesc, strExpression);
        return addFormula(formula) ? formula : null;
    }

    public boolean removeFormula(JetUFormula formula)
    {
        if (!children.contains(formula))
            return false;
        remove(formula);
        setFormulaModified(true);
        return true;
    }

    public Vector getSummaries()
    {
        return getChildrenOf(JetUSummary.class);
    }

    public JetUSummary getSummaryByResourceName(String strName)
    {
        return (JetUSummary) findNodeByName(getSummaries(), strName);
    }

    public boolean addSummary(JetUSummary summary)
    {
        if (IsMappingNameExist(summary.getResourceName()))
            return false;
        add(summary);
        summary.InitAfterCreate();
        setFormulaModified(true);
        return true;
    }

    /**
     * Adds a summary of that name: the function strFunction of the field strFieldName, by the
     * group field strGroupBy (none when null or empty). A summary keeps no filter, so a filter
     * formula strFilter makes it fail; null also when the data source has something of that name.
     */
    public JetUSummary addSummary(String strName, String strFieldName, String strFunction,
                                  String strGroupBy, String strFilter)
    {
        // Checked before anything is built: a non-empty filter returns null without touching the
        // children, the same result a name clash gives.
        if (strFilter != null && strFilter.length() > 0)
            return null;
        // The description is always empty, the constructor takes the function before the field
        // name, and a null group field becomes an empty string.
        JetUSummary summary = new JetUSummary(strName, "", strFunction, strFieldName,
            strGroupBy == null ? "" : strGroupBy);
        return addSummary(summary) ? summary : null;
    }

    public boolean removeSummary(JetUSummary summary)
    {
        if (!children.contains(summary))
            return false;
        remove(summary);
        setFormulaModified(true);
        return true;
    }

    /**
     * The formulas and the summaries of the data source.
     */
    public Vector getFormulasAndSummaries()
    {
        return getChildrenOf(JetUFormula.class);
    }

    /**
     * Tells the data source that a formula of it changed, so the formulas are parsed again.
     */
    public void FormulaModified()
    {
        setFormulaModified(true);
    }

    /**
     * The formulas (not the summaries) of the data source that the queriable strQueryName can
     * use; empty when there is no such queriable.
     */
    public Vector getAllFomulasValidToQuery(String strQueryName)
    {
        return getFormulasValidToQuery(strQueryName, false);
    }

    /**
     * The summaries of the data source that the queriable strQueryName can use; empty when there
     * is no such queriable.
     */
    public Vector getAllSumsValidToQuery(String strQueryName)
    {
        return getFormulasValidToQuery(strQueryName, true);
    }

    private Vector getFormulasValidToQuery(String strQueryName, boolean bSummaries)
    {
        Vector ret = new Vector();
        JetUQueriable queriable = getQueriableByResourceName(strQueryName);
        if (queriable == null)
            return ret;
        // The queriable works out the valid set against the whole catalog; this method only splits
        // it into formulas and summaries.
        Vector valid = queriable.getFormulasValidToQuery(getUniverse());
        for (int i = 0; i < valid.size(); i++)
        {
            // Keeps the elements whose summary test equals the flag: with bSummaries false a plain
            // formula (false == false) stays and a summary (true == false) is dropped; with true
            // it is the reverse.
            if ((valid.elementAt(i) instanceof JetUSummary) == bSummaries)
                ret.addElement(valid.elementAt(i));
        }
        return ret;
    }

    public boolean isFormulaModified()
    {
        return formulaModified.get();
    }

    public void setFormulaModified(boolean b)
    {
        formulaModified.set(b);
    }

    // ------------------------------------------------------------------ parameters

    public Vector getParameters()
    {
        return getChildrenOf(JetUParameter.class);
    }

    public JetUParameter getParameterByResourceName(String strName)
    {
        return (JetUParameter) findNodeByName(getParameters(), strName);
    }

    public boolean addParameter(JetUParameter param)
    {
        // Parameters share the mapping namespace with formulas, summaries, queriables, connections
        // and business views.
        if (IsMappingNameExist(param.getResourceName()))
            return false;
        add(param);
        param.InitAfterCreate();
        return true;
    }

    /**
     * Adds a parameter of that name, prompt, description, type and default value; null when
     * the data source has something of that name.
     */
    public JetUParameter addParameter(String strName, String strPrompt, String strDesc, String strType,
                                      String strDefault)
    {
        // The constructor order is name, description, prompt, type, default, not the order of this
        // method's parameters.
        JetUParameter param = new JetUParameter(strName, strDesc, strPrompt, strType, strDefault);
        return addParameter(param) ? param : null;
    }

    public boolean removeParameter(JetUParameter param)
    {
        if (!children.contains(param))
            return false;
        remove(param);
        return true;
    }

    /**
     * The queriable that the cascading parameter of that name is bound to; null when there is no
     * such parameter or it is bound to none.
     */
    public JetUQueriable getBindQueryWithParamName(String strParamName)
    {
        JetUParameter param = getParameterByResourceName(strParamName);
        if (param == null)
            return null;
        // Empty and null binding names both mean the parameter is bound to nothing.
        String strQueryName = param.getCascadParamBindQueryName();
        if (strQueryName == null || strQueryName.length() == 0)
            return null;
        // Resolved through getQueriableByResourceName, so the binding may name any queriable, a
        // business view query included.
        return getQueriableByResourceName(strQueryName);
    }

    public int getDisplayRoundingMode()
    {
        return displayRoundingMode.get();
    }

    // ------------------------------------------------------------------ other resources

    public Vector getWherePortions()
    {
        return getChildrenOf(JetUWherePortion.class);
    }

    public JetUWherePortion getWherePortionByResourceName(String strName)
    {
        return (JetUWherePortion) findNodeByName(getWherePortions(), strName);
    }

    public boolean addWherePortion(JetUWherePortion wherePortion)
    {
        // Where portions are checked only against each other, not against the mapping namespace.
        if (getWherePortionByResourceName(wherePortion.getResourceName()) != null)
            return false;
        add(wherePortion);
        wherePortion.InitAfterCreate();
        return true;
    }

    public boolean removeWherePortion(JetUWherePortion wherePortion)
    {
        if (!children.contains(wherePortion))
            return false;
        remove(wherePortion);
        return true;
    }

    public Vector getAcls()
    {
        return getChildrenOf(JetUAcl.class);
    }

    public JetUAcl getAclByResourceName(String strName)
    {
        return (JetUAcl) findNodeByName(getAcls(), strName);
    }

    /**
     * The user data sources of the data source.
     */
    public Vector getDataSources()
    {
        return getChildrenOf(JetUUserDataSource.class);
    }

    public JetUUserDataSource getDataSourceByResourceName(String strName)
    {
        return (JetUUserDataSource) findNodeByName(getDataSources(), strName);
    }

    public boolean addDataSource(JetUUserDataSource uds)
    {
        // A user data source is a queriable, so its name must not clash with any queriable;
        // formulas and other mapping names are not compared.
        if (getQueriableByResourceName(uds.getResourceName()) != null)
            return false;
        add(uds);
        uds.InitAfterCreate();
        return true;
    }

    public boolean removeDataSource(JetUUserDataSource uds)
    {
        if (!children.contains(uds))
            return false;
        remove(uds);
        return true;
    }

    public Vector getHierDataSources()
    {
        return getChildrenOf(JetUHierDataSource.class);
    }

    public JetUHierDataSource getHierDataSourceByResourceName(String strName)
    {
        return (JetUHierDataSource) findNodeByName(getHierDataSources(), strName);
    }

    public boolean addHierDataSource(JetUHierDataSource hds)
    {
        // The same rule as for user data sources: only queriable names are compared.
        if (getQueriableByResourceName(hds.getResourceName()) != null)
            return false;
        add(hds);
        hds.InitAfterCreate();
        return true;
    }

    /**
     * Adds a hierarchical data source of the element tree root read from the document at
     * strURI; null when the data source has a queriable of its name.
     */
    public JetUHierDataSource addHierDataSource(ElementNode root, String strURI)
    {
        JetUHierDataSource hds = new JetUHierDataSource(root, strURI);
        return addHierDataSource(hds) ? hds : null;
    }

    /**
     * The business views of the data source.
     */
    public Vector getBvs()
    {
        return getChildrenOf(UnifiedBusinessView.class);
    }

    /**
     * The business view of that name, ignoring case; null when there is none.
     */
    public UnifiedBusinessView getBusinessView(String strName)
    {
        // Compares against getDisplayName, not the resource name; the first match in child order
        // is returned.
        if (strName == null)
            return null;
        Vector bvs = getBvs();
        for (int i = 0; i < bvs.size(); i++)
        {
            UnifiedBusinessView bv = (UnifiedBusinessView) bvs.elementAt(i);
            if (strName.equalsIgnoreCase(bv.getDisplayName()))
                return bv;
        }
        return null;
    }

    /**
     * Adds a new business view of that name to the data source.
     *
     * @throws BLDupleNameException when the data source has a business view of that name
     */
    public UnifiedBusinessView createBusinessView(String strName) throws BLDupleNameException, BLIlegalNameException
    {
        // Only business view names are checked here, so a view may share its name with a formula
        // or query, while IsMappingNameExist does count views when other entities are added.
        if (getBusinessView(strName) != null)
            throw new BLDupleNameException(strName);
        UnifiedBusinessView bv = new UnifiedBusinessView(strName, getUniverse(), getResourceName());
        // The view is already a child when objectChanged is called.
        add(bv);
        JetUUniverse.objectChanged(getUniverse(), bv, 0);
        return bv;
    }

    /**
     * Tells the data source that its business view bv takes the name strNewName. The business
     * views are found by their names, so the catalog only needs to know it changed.
     */
    public void renameBusinessView(String strNewName, UnifiedBusinessView bv)
    {
        // A view that is not a child of this data source is ignored. Nothing is renamed here,
        // since lookups read the name from the view itself.
        if (children.contains(bv))
            JetUUniverse.objectChanged(getUniverse(), bv, 0);
    }

    /**
     * The customized measure of that mapping name in a business view of the data source,
     * ignoring case; null when there is none.
     */
    public MeasureInfo getCustomMeasure(String strMappingName)
    {
        if (strMappingName == null)
            return null;
        Vector bvs = getBvs();
        for (int i = 0; i < bvs.size(); i++)
        {
            // Views are scanned in child order and their measures in array order; the first
            // customized measure with a matching name wins. Uncustomized measures are skipped even
            // when the name matches, and a null array is passed over.
            MeasureInfo[] ms = ((UnifiedBusinessView) bvs.elementAt(i)).getAllMeasures();
            for (int j = 0; ms != null && j < ms.length; j++)
            {
                if (ms[j].isCustomized() && strMappingName.equalsIgnoreCase(ms[j].getMappingName()))
                    return ms[j];
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ mapping names

    /**
     * The entity of that mapping name in the data source, ignoring case; null when there is none.
     */
    public JetUResourceEntity getResourceByName(String strName)
    {
        // Every call goes through getMapTable, so the first lookup builds the index.
        return getMapTable().getElement(strName);
    }

    /**
     * The entity of that mapping name as the query strQueryName sees it: a field of the query
     * first, then an entity of the data source. A null query name looks in the data source only.
     */
    public JetUResourceEntity getResourceByName(String strQueryName, String strName)
    {
        // Example: if query Q has a field Amount and the data source a formula Amount, asking with
        // Q gives the field and asking with null gives the formula. An unknown query name falls
        // back to the data source silently.
        if (strQueryName != null)
        {
            JetUQueriable query = getQueriableByResourceName(strQueryName);
            if (query != null)
            {
                JetUResourceEntity field = query.getFieldByResourceName(strName);
                if (field != null)
                    return field;
            }
        }
        return getResourceByName(strName);
    }

    /**
     * Whether an entity, queriable, connection or business view of the data source has that
     * name, ignoring case.
     */
    public boolean IsMappingNameExist(String strName)
    {
        if (strName == null)
            return false;
        // Four namespaces are consulted in order and the first hit stops the search: entities
        // through the map table, then queriables, connections and business views by walking the
        // children.
        return getResourceByName(strName) != null || getQueriableByResourceName(strName) != null
            || getConnectionByResourceName(strName) != null || getBusinessView(strName) != null;
    }

    /**
     * Whether strName can be the mapping name of a new entity: it is not empty, holds no quote
     * or '@', and is not taken. The reason it cannot is appended to error.
     */
    public boolean IsMappingNameOK(String strName, StringBuffer error)
    {
        // Only the first failing check sets reason. Example: "a@b" gets the character message and
        // is never looked up; a name of three spaces gets the empty message.
        String reason = null;
        if (strName == null || strName.trim().length() == 0)
            reason = "The name is empty.";
        else if (strName.indexOf('"') >= 0 || strName.indexOf('@') >= 0)
            reason = "The name \"" + strName + "\" holds a character that is not allowed.";
        else if (IsMappingNameExist(strName))
            reason = "The name \"" + strName + "\" is already used.";
        // callers that need no reason pass no buffer
        if (reason != null && error != null)
            error.append(reason);
        return reason == null;
    }

    // ------------------------------------------------------------------ formula container

    public VarsTable getGVarTable()
    {
        // Returned as is, so entries a caller adds stay until parseFormulas clears the table when
        // it re-creates the formulas.
        return gVarTable;
    }

    public ParserOption getParserOption()
    {
        return parserOption;
    }

    public Hashtable getGlobalVarContainer()
    {
        // A new, empty table on every call; nothing put into a returned table is kept.
        return new Hashtable();
    }

    /**
     * The report formula of the formula of that name, or null.
     */
    public JetRptFormula getFormula(String strName)
    {
        JetUResourceEntity entity = getResourceByName(strName);
        // An entity that is not a JetUFormula, or no entity at all, gives null, since instanceof
        // is false for null.
        return entity instanceof JetUFormula ? ((JetUFormula) entity).getRptFormula() : null;
    }

    /**
     * The type of the parameter of that name, or null.
     */
    public SymbolInfo getParameterType(String strName)
    {
        JetUResourceEntity entity = getResourceByName(strName);
        return entity instanceof JetUParameter ? ((JetUParameter) entity).getInfo() : null;
    }

    /**
     * A data source has no measures.
     */
    public SymbolInfo getMeasure(String strName)
    {
        return null;
    }

    /**
     * The column description of the entity of that mapping name, or null when there is none.
     */
    public DbColDesc getSQLType(String strName)
    {
        JetUResourceEntity entity = getResourceByName(strName);
        // Works for any kind of entity in the map table, unlike getDbSQLType, which accepts
        // database fields only.
        return entity == null ? null : entity.getColDesc();
    }

    /**
     * Whether this is the default data source of its catalog, the first one.
     */
    public boolean IsDefaultDB()
    {
        JetUUniverse universe = getUniverse();
        // Identity, not name, decides: the catalog's getDatabase result must be this very
        // instance, and a detached data source is never the default.
        return universe != null && universe.getDatabase() == this;
    }

    /**
     * The column description of the database field of that name, or null.
     */
    public DbColDesc getDbSQLType(String strName)
    {
        JetUResourceEntity entity = getResourceByName(strName);
        // Formulas, parameters and other non-database entities give null, as does an unknown name.
        if (!(entity instanceof JetUDBField))
            return null;
        DbColDesc info = entity.getColDesc();
        // The column name of the description from getColDesc is set to the field's mapping name
        // before it is returned.
        if (info != null)
            info.setColName(entity.getResourceName());
        return info;
    }

    /**
     * Parses all formulas of the data source. A formula may refer to formulas parsed after it,
     * so a first pass that fails is followed by a second one; the formulas that fail in the
     * second pass are reported together. bReparse parses formulas that were parsed before too.
     */
    public void parseFormulas(boolean bReparse) throws FormulaRingException, ParseFormulaFailedException
    {
        Vector formulas = getFormulas();
        // Report formulas are rebuilt only when asked or when a change was recorded; the global
        // variable table is cleared first, so the new formulas start from an empty one.
        if (bReparse || isFormulaModified())
        {
            gVarTable.clearUp();
            for (int i = 0; i < formulas.size(); i++)
                ((JetUFormula) formulas.elementAt(i)).createRptFormula();
        }
        Vector failed = new Vector();
        // One translator serves every formula in both passes of this call.
        FormulatoJava fTOj = new FormulatoJava("fmlwhere", null);
        // Trace: with formulas A then B, where A uses B, pass 0 may fail on A and succeed on B;
        // pass 1 clears failed and tries all again, and if A now parses the loop ends with nothing
        // to report. Only errors from the last pass run are reported; those from pass 0 are
        // discarded.
        for (int pass = 0; pass < 2; pass++)
        {
            boolean bDone = true;
            failed.removeAllElements();
            for (int i = 0; i < formulas.size(); i++)
            {
                JetUFormula formula = (JetUFormula) formulas.elementAt(i);
                try
                {
                    formula.getRptFormula().parseFormula(fTOj);
                }
                catch (FormulaSyntaxErrorException e)
                {
                    bDone = false;
                    failed.addElement(e);
                }
                finally
                {
                    // Runs after success, a syntax error or any other exception alike, so every
                    // formula is handled in every pass.
                    formula.HandleRptFormula();
                }
            }
            if (bDone)
                break;
        }
        // Cleared even when formulas failed, so a later call without bReparse will not re-create
        // them. An exception other than a syntax error leaves the method before this line, and the
        // flag stays set.
        setFormulaModified(false);
        if (failed.size() > 0)
            throw new ParseFormulaFailedException(failed);
    }

    /**
     * Parses all formulas of the data source as parseFormulas(bReparse) does, and all its
     * summaries too when bSummaries; the formulas and summaries that fail are reported together.
     */
    public void parseFormulas(boolean bReparse, boolean bSummaries) throws ParseFormulaFailedException
    {
        Vector failed = new Vector();
        try
        {
            // Formula errors are collected instead of propagated, so the summaries are still
            // parsed afterwards.
            parseFormulas(bReparse);
        }
        catch (ParseFormulaFailedException e)
        {
            failed.addAll(e.getFailedFormulas());
        }
        catch (FormulaRingException e)
        {
            // A ring error becomes a single syntax error named after the data source and carrying
            // the ring's message, so it fits in the same list.
            failed.addElement(new FormulaSyntaxErrorException(getResourceName(), e.getMessage()));
        }
        if (bSummaries)
        {
            Vector summaries = getSummaries();
            for (int i = 0; i < summaries.size(); i++)
            {
                try
                {
                    // Each summary is parsed on its own, so one failure does not stop the rest;
                    // summaries are always re-created, whatever bReparse says.
                    parseSummary((JetUSummary) summaries.elementAt(i));
                }
                catch (ParseFormulaFailedException e)
                {
                    failed.addAll(e.getFailedFormulas());
                }
            }
        }
        if (failed.size() > 0)
            throw new ParseFormulaFailedException(failed);
    }

    /**
     * Parses the summary of the data source anew.
     */
    public void parseSummary(JetUSummary summary) throws ParseFormulaFailedException
    {
        // Always creates a new report formula, unlike parseFormulas, which reuses existing ones
        // unless a change was recorded or bReparse is set. Only one pass is made.
        summary.createRptFormula();
        FormulatoJava fTOj = new FormulatoJava("fmlwhere", null);
        try
        {
            summary.getRptFormula().parseFormula(fTOj);
        }
        catch (FormulaSyntaxErrorException e)
        {
            Vector failed = new Vector();
            failed.addElement(e);
            throw new ParseFormulaFailedException(failed);
        }
        finally
        {
            // Runs after success and failure alike, before the wrapped exception leaves the
            // method.
            summary.HandleRptFormula();
        }
    }

    public String getInstancePrefix()
    {
        return "Database";
    }
}
