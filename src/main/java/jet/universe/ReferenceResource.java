/*
 * Keeps the cross references of one catalog in step with edits to its resources. getInstance hands
 * out one store per catalog and opens the reference data set when the catalog applies cross
 * references; CreateCatalog rebuilds that data set from every resource and from the reports beside
 * the catalog. insert, remove, modify and renameRefBeforeAction then update the relations through
 * getTargets, resolve, typeOf and isMonitored, and each does nothing while manager is null. Only
 * relations whose data source and reference type are both monitored are ever written one by one.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.Env;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.formula.crossref.NameCollector;
import jet.reportset.DataSet;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.ParseParametersForQuery;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;
import jet.util.ReferRelationConstants;
import jet.util.TreeIterater;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * The cross-reference store of one catalog: which resource of a data source refers to which. The
 * relations are kept by a CrossRefManager in the reference data set beside the catalog file (the
 * catalog name with CrossRefManager.REF_SUFFIX). One instance is kept for each catalog.
 */
public class ReferenceResource
{
    /**
     * Maps each JetUUniverse to its store; it is filled only inside the synchronized getInstance,
     * and entries are never removed, so a store lives as long as the class.
     */
    private static Hashtable instances = new Hashtable();

    private JetUUniverse universe;

    /**
     * Null until a reference data set has been opened or created.
     */
    private CrossRefManager manager = null;

    /**
     * Private: stores are made only by getInstance.
     */
    private ReferenceResource(JetUUniverse universe)
    {
        this.universe = universe;
    }

    /**
     * The reference store of the catalog. An existing reference data set is opened; without one
     * the store is not created until CreateCatalog.
     */
    public static synchronized ReferenceResource getInstance(JetUUniverse universe)
        throws RefResourceException
    {
        // A null catalog is rejected before the map lookup, because Hashtable would throw on a
        // null key.
        if (universe == null)
            throw new RefResourceException("No catalog is given for the cross reference.");
        ReferenceResource res = (ReferenceResource) instances.get(universe);
        if (res == null)
        {
            res = new ReferenceResource(universe);
            // When the catalog does not apply cross references, the store is still cached with
            // manager null, so later calls return the same inactive store until CreateCatalog
            // opens one.
            if (universe.isCrossRefApply())
            {
                try
                {
                    res.manager = new CrossRefManager(
                        JetUUniverse.getCatNameFromFileName(universe.getFileName()),
                        universe.getFilePath());
                }
                catch (CrossRefException e)
                {
                    // On failure nothing is cached, so the next call tries to open the data set
                    // again.
                    throw new RefResourceException("Failed to open the cross reference of "
                        + universe.getFileName() + ": " + e.getMessage(), e);
                }
            }
            instances.put(universe, res);
        }
        return res;
    }

    /**
     * Whether the reference data set is open.
     */
    public boolean isCreated()
    {
        return manager != null;
    }

    /**
     * The names of the monitored data sources; empty when the store is not created.
     */
    public Vector getCfgDsNames()
    {
        // Returns a new Vector each time, so callers may change it without touching the manager's
        // list.
        return manager == null ? new Vector() : new Vector(manager.getDataSources());
    }

    /**
     * The monitored reference types (Integer); empty when the store is not created.
     */
    public Vector getCfgTypes()
    {
        return manager == null ? new Vector() : new Vector(manager.getReferTypes());
    }

    /**
     * Builds the reference data set anew for the data sources dsNames (all data sources of the
     * catalog when null) and the reference types types (Integer), from every resource of those
     * data sources and from the reports beside the catalog, and saves it.
     */
    public void CreateCatalog(Vector dsNames, Vector types) throws RefResourceException
    {
        String path = universe.getFilePath();
        // Checked before close, so a failing call leaves any open data set untouched.
        if (path.length() == 0)
            throw new RefResourceException(
                "The catalog has no file, so no cross reference can be created.");
        // Copies the inputs so the caller's vectors are not shared with the manager; null types
        // becomes an empty list.
        Vector ds = new Vector(dsNames == null ? universe.getAllDatabaseNames() : dsNames);
        Vector ts = types == null ? new Vector() : new Vector(types);

        // Any open data set is closed and manager set to null first; if the constructor below then
        // throws, the store is left not created.
        close();
        try
        {
            manager = new CrossRefManager(
                JetUUniverse.getCatNameFromFileName(universe.getFileName()), path, ds, ts);
            Vector relations = new Vector();
            // Collects the relations of every resource into one list; a data source name the
            // catalog does not know is skipped.
            for (int i = 0; i < ds.size(); i++)
            {
                String dsName = (String) ds.elementAt(i);
                JetUDatabase db = universe.getDatabase(dsName);
                if (db == null)
                    continue;
                Vector resources = new Vector();
                // Tables, views and fields are not listed as sources here; they appear only as
                // targets.
                resources.addAll(db.getQueriables());
                resources.addAll(db.getFormulas());
                resources.addAll(db.getSummaries());
                resources.addAll(db.getParameters());
                // Each queriable, formula, summary and parameter gives one relation per distinct
                // target from getTargets, keyed by data source, source name and type, and target
                // name and type.
                for (int j = 0; j < resources.size(); j++)
                {
                    JetObject obj = (JetObject) resources.elementAt(j);
                    int type = typeOf(obj);
                    String name = nameOf(obj);
                    Vector targets = getTargets(obj, db);
                    for (int k = 0; k < targets.size(); k++)
                    {
                        ReferObject to = (ReferObject) targets.elementAt(k);
                        relations.addElement(new ReferRelation(dsName, name, type,
                            to.getName(), to.getType()));
                    }
                }
            }
            // importReferences leaves out the relations of unmonitored types
            manager.importReferences(relations);
            // Saving right after the import makes the rebuilt relations the saved state before any
            // report is added.
            manager.saveCatalog();
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to create the cross reference: "
                + e.getMessage(), e);
        }
        // the reports beside the catalog; one that cannot be read uses nothing
        String[] files = new File(path).list();
        // File.list returns null when path is not a readable folder, in which case no report is
        // scanned.
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (Env.getFileType(files[i]) == Env.REPORT)
            {
                try
                {
                    saveReport(files[i]);
                }
                catch (RefResourceException e)
                {
                }
            }
        }
    }

    /**
     * Records what the report file rptName beside the catalog uses, in place of what it used
     * before: the queries of its data sets, and the formulas, summaries, parameters and fields
     * that its objects name in their data sources. Does nothing when the store is not created.
     */
    public void saveReport(String rptName) throws RefResourceException
    {
        if (manager == null)
            return;
        try
        {
            // The path is the catalog folder string joined directly with rptName, with no
            // separator added.
            JetObject root = RefReport.loadObject(universe.getFilePath() + rptName, universe, null);
            Hashtable queries = new Hashtable();
            Vector names = new Vector();
            // Walks every object of the report tree and gathers two things: the queries its data
            // sets use, each mapped to its data source, and the values of all JetColumnName
            // properties.
            TreeIterater it = new TreeIterater(root, false, true);
            for (Object o = it.next(); o != null; o = it.next())
            {
                if (o instanceof DataSet)
                {
                    JetUDatabase db = universe.getDatabase(((DataSet) o).getDataSourceName());
                    // A data set whose data source or query is unknown contributes no query.
                    JetUQueriable query = db == null ? null
                        : db.getQueriableByResourceName(((DataSet) o).getQueryName());
                    if (query != null)
                        queries.put(query, db);
                }
                // Column names are collected from every object, not per data set, so each query
                // used is later linked to all of them.
                Iterator props = ((JetObject) o).getProperties().values().iterator();
                while (props.hasNext())
                {
                    Object prop = props.next();
                    if (prop instanceof JetColumnName && ((JetColumnName) prop).get() != null)
                        names.addElement(((JetColumnName) prop).get());
                }
            }
            // Tracks data sources already cleared, so the report's old relations in a data source
            // are deleted only once even when it uses several queries there.
            Vector cleared = new Vector();
            for (Iterator i = queries.keySet().iterator(); i.hasNext();)
            {
                JetUQueriable query = (JetUQueriable) i.next();
                JetUDatabase db = (JetUDatabase) queries.get(query);
                String dsName = db.getResourceName();
                // Reports are tracked only in data sources that monitor the report type.
                if (!isMonitored(dsName, ReferRelationConstants.REPORT_TYPE))
                    continue;
                // Example: a report using queries Q1 and Q2 of DS1 and Q3 of DS2 deletes its DS1
                // relations once and its DS2 relations once, then links Q1 and Q2 to every
                // collected column name resolved in DS1.
                if (!cleared.contains(dsName))
                {
                    cleared.addElement(dsName);
                    manager.delObject(rptName, ReferRelationConstants.REPORT_TYPE, dsName);
                }
                Vector targets = new Vector();
                addTarget(targets, new ReferObject(query.getResourceName(), typeOf(query)));
                for (int j = 0; j < names.size(); j++)
                    addTarget(targets, resolve(db, (String) names.elementAt(j)));
                for (int j = 0; j < targets.size(); j++)
                {
                    ReferObject to = (ReferObject) targets.elementAt(j);
                    // Each target is written only if its own type is monitored too.
                    if (isMonitored(dsName, to.getType()))
                        manager.addReference(rptName, ReferRelationConstants.REPORT_TYPE,
                            to.getName(), to.getType(), dsName);
                }
            }
            // Saves the report's relations, then closes the report in the manager.
            manager.saveReport(rptName);
            manager.closeReport(rptName, false);
        }
        catch (Exception e)
        {
            throw new RefResourceException("Failed to record the cross reference of the report "
                + rptName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Makes the current relations the saved state of the reference data set. Does nothing when the
     * store is not created.
     */
    public void saveCatalog() throws RefResourceException
    {
        if (manager == null)
            return;
        try
        {
            manager.saveCatalog();
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to save the cross reference: "
                + e.getMessage(), e);
        }
    }

    /**
     * Records a resource added to the catalog: its references, or for a data source, that the
     * data source is monitored.
     */
    public void insert(JetObject ref) throws RefResourceException
    {
        if (manager == null)
            return;
        try
        {
            // A data source is registered for monitoring once; other resources add their outgoing
            // relations.
            if (ref instanceof JetUDatabase)
            {
                String dsName = ((JetUDatabase) ref).getResourceName();
                if (!manager.getDataSources().contains(dsName))
                    manager.addDataSource(dsName);
                return;
            }
            // addReferences only adds, so relations the resource already had stay; modify deletes
            // first for that reason.
            addReferences(ref);
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to insert the cross reference of "
                + nameOf(ref) + ": " + e.getMessage(), e);
        }
    }

    /**
     * Forgets a resource removed from the catalog: every relation from or to it, or for a data
     * source, all of its relations.
     */
    public void remove(JetObject ref) throws RefResourceException
    {
        if (manager == null)
            return;
        try
        {
            // Only a monitored data source is passed to delDataSource; an unmonitored one has
            // nothing stored.
            if (ref instanceof JetUDatabase)
            {
                String dsName = ((JetUDatabase) ref).getResourceName();
                if (manager.getDataSources().contains(dsName))
                    manager.delDataSource(dsName);
                return;
            }
            JetUDatabase db = databaseOf(ref);
            int type = typeOf(ref);
            // Objects without a data source, or of a type outside the monitored set (including
            // -1), have nothing stored, so nothing is deleted.
            if (db != null && isMonitored(db.getResourceName(), type))
                manager.delObject(nameOf(ref), type, db.getResourceName());
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to remove the cross reference of "
                + nameOf(ref) + ": " + e.getMessage(), e);
        }
    }

    /**
     * Records the references of a changed resource in place of those it had.
     */
    public void modify(JetObject ref) throws RefResourceException
    {
        // A data source has no references of its own to refresh.
        if (manager == null || ref instanceof JetUDatabase)
            return;
        try
        {
            JetUDatabase db = databaseOf(ref);
            int type = typeOf(ref);
            if (db == null || !isMonitored(db.getResourceName(), type))
                return;
            // Drops the relations stored for this resource before deriving them again, so targets
            // it no longer uses disappear.
            manager.delReferResource(db.getResourceName(), nameOf(ref), type);
            addReferences(ref);
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to modify the cross reference of "
                + nameOf(ref) + ": " + e.getMessage(), e);
        }
    }

    /**
     * Called before node is renamed to newName, while it still has its old name. When
     * renameReferrers is true, the resources that refer to node are changed to the new name
     * first: catalog resources in place, and reports either in reports (report name to its loaded
     * root JetObject, which the caller saves) or else in their files beside the catalog.
     * isBVContext says the name is one of a business view. Then the store takes the new name.
     */
    public void renameRefBeforeAction(JetObject node, String newName, boolean renameReferrers,
        Hashtable reports, boolean isBVContext) throws RefResourceException
    {
        if (manager == null)
            return;
        // The old name is read before any change; node must not be renamed yet, or the lookups
        // below would miss it.
        String oldName = nameOf(node);
        try
        {
            if (node instanceof JetUDatabase)
            {
                // An unmonitored data source has no stored name to change.
                if (manager.getDataSources().contains(oldName))
                    manager.updataDataSource(oldName, newName);
                return;
            }
            JetUDatabase db = databaseOf(node);
            int type = typeOf(node);
            if (db == null || !isMonitored(db.getResourceName(), type))
                return;
            String dsName = db.getResourceName();
            if (renameReferrers)
            {
                // One RenameTool, bound to this data source and to a Replacement over the
                // catalog's resource store, edits every referrer.
                RenameTool tool = new RenameTool(db,
                    new Replacement(universe, universe.getResourceStore()));
                // Referrers are looked up under the old name, so this must run before alterObjName
                // below.
                Vector referrers = manager.getReferredByObject(oldName, type, dsName);
                for (int i = 0; i < referrers.size(); i++)
                {
                    ReferObject from = (ReferObject) referrers.elementAt(i);
                    renameIn(tool, db, from, type, oldName, newName, reports, isBVContext);
                }
            }
            // The store takes the new name last; if editing a referrer throws, alterObjName is not
            // reached and the store keeps the old name.
            manager.alterObjName(oldName, type, newName, dsName);
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to rename " + oldName + " to " + newName
                + " in the cross reference: " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            throw new RefResourceException("Failed to rename " + oldName + " to " + newName
                + " in the resources referring to it: " + e.getMessage(), e);
        }
    }

    /**
     * Changes the name oldName of a resource of type toType to newName in the referrer from.
     */
    private void renameIn(RenameTool tool, JetUDatabase db, ReferObject from, int toType,
        String oldName, String newName, Hashtable reports, boolean isBVContext) throws Exception
    {
        String name = from.getName();
        // Chooses the edit by the referrer's type; a referrer no longer found in the data source,
        // or of any other type, is skipped.
        switch (from.getType())
        {
            case ReferRelationConstants.FORMULA_TYPE:
                JetUFormula formula = db.getFormulaByResourceName(name);
                if (formula != null)
                    tool.updateFormula(formula, oldName, newName);
                break;
            case ReferRelationConstants.SUMMARY_TYPE:
                JetUSummary summary = db.getSummaryByResourceName(name);
                if (summary != null)
                    tool.updateSummary(summary, oldName, newName);
                break;
            case ReferRelationConstants.QUERY_TYPE:
            case ReferRelationConstants.DEMANDQUERY_TYPE:
                // Query and demand query referrers are both fetched with GetQueryByResourceName.
                JetUQuery query = db.GetQueryByResourceName(name);
                if (query == null)
                    break;
                // For a query the edit depends on what is renamed: tables, views and synonyms;
                // fields; formulas and summaries; parameters; any other type, such as a query, is
                // handled as a union and a subquery reference.
                switch (toType)
                {
                    case ReferRelationConstants.TABLE_TYPE:
                    case ReferRelationConstants.VIEW_TYPE:
                    case ReferRelationConstants.SYNONYM_TYPE:
                        tool.updateQueryTable(query, oldName, newName);
                        break;
                    case ReferRelationConstants.FIELD_TYPE:
                        tool.updateQueryField(query, oldName, newName);
                        break;
                    case ReferRelationConstants.FORMULA_TYPE:
                    case ReferRelationConstants.SUMMARY_TYPE:
                        tool.updateQueryFormula(query, oldName, newName);
                        break;
                    case ReferRelationConstants.PARAMETER_TYPE:
                        tool.updateQueryParameter(query, oldName, newName);
                        break;
                    default:
                        tool.updateQueryUnion(query, oldName, newName);
                        tool.updateQuerySubquery(query, oldName, newName);
                        break;
                }
                break;
            case ReferRelationConstants.SQLFILE_TYPE:
                JetUQueriable fileQuery = db.getQueriableByResourceName(name);
                if (fileQuery instanceof JetUFileQuery)
                {
                    // A file query gets a field edit for fields and a general edit for every other
                    // type.
                    if (toType == ReferRelationConstants.FIELD_TYPE)
                        tool.updateFileQueryField((JetUFileQuery) fileQuery, oldName, newName);
                    else
                        tool.updateFileQuery((JetUFileQuery) fileQuery, oldName, newName);
                }
                break;
            case ReferRelationConstants.UDS_TYPE:
                JetUUserDataSource uds = db.getDataSourceByResourceName(name);
                if (uds != null)
                    tool.updateUDSParameter(uds, oldName, newName);
                break;
            case ReferRelationConstants.PROCEDURE_TYPE:
                JetUQueriable proc = db.getQueriableByResourceName(name);
                if (proc instanceof JetUProcedure)
                    tool.updateProcedureParameter((JetUProcedure) proc, oldName, newName);
                break;
            case ReferRelationConstants.REPORT_TYPE:
                // A report the caller has already loaded is edited in memory; otherwise the tool
                // is given the report's file path beside the catalog.
                Object root = reports == null ? null : reports.get(name);
                // a report names a queriable resource only as its data set, in its query name
                Boolean isQueriable = Boolean.valueOf(toType == ReferRelationConstants.QUERY_TYPE
                    || toType == ReferRelationConstants.DEMANDQUERY_TYPE
                    || toType == ReferRelationConstants.SQLFILE_TYPE
                    || toType == ReferRelationConstants.PROCEDURE_TYPE
                    || toType == ReferRelationConstants.UDS_TYPE
                    || toType == ReferRelationConstants.HDS_TYPE);
                // Example: renaming query Q1 gives isQueriable true; renaming a formula gives
                // false.
                if (root instanceof JetObject)
                    tool.replace((JetObject) root, isQueriable, oldName, newName, isBVContext);
                else
                    tool.replace(universe.getFilePath() + name, isQueriable, oldName, newName,
                        isBVContext);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the relations from ref to the resources it refers to, for the monitored types.
     */
    private void addReferences(JetObject ref) throws CrossRefException
    {
        JetUDatabase db = databaseOf(ref);
        int type = typeOf(ref);
        // A resource whose own type is unmonitored gets no relations; each target is then checked
        // again on its own type below.
        if (db == null || !isMonitored(db.getResourceName(), type))
            return;
        String dsName = db.getResourceName();
        String name = nameOf(ref);
        Vector targets = getTargets(ref, db);
        for (int i = 0; i < targets.size(); i++)
        {
            ReferObject to = (ReferObject) targets.elementAt(i);
            if (isMonitored(dsName, to.getType()))
                manager.addReference(name, type, to.getName(), to.getType(), dsName);
        }
    }

    private boolean isMonitored(String dsName, int type)
    {
        // Callers check manager first, since this dereferences it; type >= 0 screens out the -1 of
        // typeOf. Example: a formula in the monitored data source DS1 counts only if FORMULA_TYPE
        // is among the monitored types too.
        return type >= 0 && manager.getDataSources().contains(dsName)
            && manager.getReferTypes().contains(new Integer(type));
    }

    /**
     * The resources (ReferObject) that obj refers to, each once.
     */
    private Vector getTargets(JetObject obj, JetUDatabase db)
    {
        Vector targets = new Vector();
        // A summary refers to its field and to its group-by field, each resolved by name; blank
        // names are dropped by resolve.
        if (obj instanceof JetUSummary)
        {
            JetUSummary summary = (JetUSummary) obj;
            addTarget(targets, resolve(db, summary.getFieldName()));
            addTarget(targets, resolve(db, summary.getGroupByFld()));
        }
        else if (obj instanceof JetUFormula)
        {
            String name = ((JetUFormula) obj).getResourceName();
            // Only a formula the data source knows by this name is parsed; the anonymous
            // NameCollector gathers every name the parser reports, in order, and each is resolved.
            if (db.getFormula(name) != null)
            {
                final Vector names = new Vector();
                NameCollector nc = new NameCollector()
                {
                    public void startParse(String s)
                    {
                    }

                    public void foundName(String s, boolean flag)
                    {
                        names.addElement(s);
                    }

                    public void endParse(boolean flag)
                    {
                    }
                };
                // The return value of parseFormula is not used; names arrive only through
                // foundName.
                new SyntaxTreeCreator(db, nc).parseFormula(name);
                for (int i = 0; i < names.size(); i++)
                    addTarget(targets, resolve(db, (String) names.elementAt(i)));
            }
        }
        else if (obj instanceof JetUParameter)
        {
            // A parameter refers only to the query its cascading values are bound to, when that
            // name is set and found.
            String queryName = ((JetUParameter) obj).getCascadParamBindQueryName();
            JetUQueriable query = queryName == null || queryName.length() == 0 ? null
                : db.getQueriableByResourceName(queryName);
            if (query != null)
                addTarget(targets, new ReferObject(query.getResourceName(), typeOf(query)));
        }
        else if (obj instanceof JetUQueriable)
        {
            JetUQueriable queriable = (JetUQueriable) obj;
            try
            {
                String[] names = new ParseParametersForQuery(universe, db.getResourceName(),
                    queriable.getResourceName()).getRefResourceNamesInQuery();
                // A null result array counts as no names.
                for (int i = 0; names != null && i < names.length; i++)
                    addTarget(targets, resolve(db, names[i]));
            }
            catch (Exception e)
            {
                // a queriable whose definition cannot be read refers to no formula or parameter
            }
            // Only a JetUQuery carries a parsed SQL query; other queriables contribute just the
            // names from their definition.
            RptPsqlQuery psql = obj instanceof JetUQuery ? ((JetUQuery) obj).getPsqlQuery() : null;
            if (psql != null)
            {
                Vector tables = psql.getPsqlTablesVector();
                for (int i = 0; i < tables.size(); i++)
                {
                    PsqlTable table = (PsqlTable) tables.elementAt(i);
                    // A table that is a view counts as a view, else a synonym as a synonym, else
                    // as a table; it is recorded by its mapping name.
                    int type = table.isView() ? ReferRelationConstants.VIEW_TYPE
                        : table.isSynonym() ? ReferRelationConstants.SYNONYM_TYPE
                        : ReferRelationConstants.TABLE_TYPE;
                    addTarget(targets, new ReferObject(table.getMappingName(), type));
                }
                Vector unions = psql.getUnionVector();
                // A query may have no union list; each union query found by name is a target with
                // its own type.
                for (int i = 0; unions != null && i < unions.size(); i++)
                {
                    JetUQueriable union = db.getQueriableByResourceName(
                        ((PsqlUnion) unions.elementAt(i)).getUnionQuery());
                    if (union != null)
                        addTarget(targets, new ReferObject(union.getResourceName(),
                            typeOf(union)));
                }
            }
        }
        return targets;
    }

    private static void addTarget(Vector targets, ReferObject target)
    {
        // Drops null targets, those typed -1, and duplicates, which Vector.contains finds through
        // ReferObject.equals.
        if (target != null && target.getType() >= 0 && !targets.contains(target))
            targets.addElement(target);
    }

    /**
     * The resource that a name met in a formula, summary or query means: a summary, a formula, a
     * parameter, or else a field.
     */
    private static ReferObject resolve(JetUDatabase db, String name)
    {
        // Null or empty names give null, which addTarget drops.
        if (name == null || name.length() == 0)
            return null;
        // The lookup order sets precedence: a name used by both a summary and a formula counts as
        // the summary, and any unknown name is taken as a field, so even a misspelt name yields a
        // FIELD_TYPE target.
        JetUDBTreeNode node = db.getSummaryByResourceName(name);
        if (node != null)
            return new ReferObject(node.getResourceName(), ReferRelationConstants.SUMMARY_TYPE);
        node = db.getFormulaByResourceName(name);
        if (node != null)
            return new ReferObject(node.getResourceName(), ReferRelationConstants.FORMULA_TYPE);
        node = db.getParameterByResourceName(name);
        if (node != null)
            return new ReferObject(node.getResourceName(), ReferRelationConstants.PARAMETER_TYPE);
        return new ReferObject(name, ReferRelationConstants.FIELD_TYPE);
    }

    /**
     * The reference type of a catalog object, or -1 for objects that take no part.
     */
    static int typeOf(Object obj)
    {
        // The first matching check wins, so the order decides the type of an object that matches
        // several.
        if (obj instanceof JetUDatabase)
            return ReferRelationConstants.DATASOURCE_TYPE;
        if (obj instanceof JetUSummary)
            return ReferRelationConstants.SUMMARY_TYPE;
        if (obj instanceof JetUFormula)
            return ReferRelationConstants.FORMULA_TYPE;
        if (obj instanceof JetUParameter)
            return ReferRelationConstants.PARAMETER_TYPE;
        if (obj instanceof JetUDemandQuery)
            return ReferRelationConstants.DEMANDQUERY_TYPE;
        if (obj instanceof JetUQuery)
            return ReferRelationConstants.QUERY_TYPE;
        if (obj instanceof JetUFileQuery)
            return ReferRelationConstants.SQLFILE_TYPE;
        if (obj instanceof JetUProcedure)
            return ReferRelationConstants.PROCEDURE_TYPE;
        if (obj instanceof JetUUserDataSource)
            return ReferRelationConstants.UDS_TYPE;
        if (obj instanceof JetUHierDataSource)
            return ReferRelationConstants.HDS_TYPE;
        if (obj instanceof JetUView)
            return ReferRelationConstants.VIEW_TYPE;
        if (obj instanceof JetUTable)
            return ReferRelationConstants.TABLE_TYPE;
        if (obj instanceof JetUDBField)
            return ReferRelationConstants.FIELD_TYPE;
        if (obj instanceof JUnifiedBusinessView)
            return ReferRelationConstants.BUSINESSVIEW_TYPE;
        if (obj instanceof CategoryInfo)
            return ReferRelationConstants.CATEGORY_TYPE;
        if (obj instanceof DimensionInfo)
            return ReferRelationConstants.DIMENSION_TYPE;
        if (obj instanceof MeasureInfo)
            return ReferRelationConstants.MEASURE_TYPE;
        if (obj instanceof DetailInformation)
            return ReferRelationConstants.DETAILINFO_TYPE;
        return -1;
    }

    private static String nameOf(Object obj)
    {
        // Catalog tree nodes go by resource name, business-view nodes by name, and anything else
        // by its string form.
        if (obj instanceof JetUDBTreeNode)
            return ((JetUDBTreeNode) obj).getResourceName();
        if (obj instanceof BLNode)
            return ((BLNode) obj).getName();
        return String.valueOf(obj);
    }

    private static JetUDatabase databaseOf(Object obj)
    {
        // Null means the object belongs to no data source, which the callers treat as nothing to
        // record.
        if (obj instanceof JetUDBTreeNode)
            return ((JetUDBTreeNode) obj).getDatabase();
        if (obj instanceof BLNode)
            return ((BLNode) obj).getDatabase();
        return null;
    }

    /**
     * Closes the open reference data set.
     */
    private void close() throws RefResourceException
    {
        if (manager == null)
            return;
        try
        {
            // manager is cleared in finally, so even a failed exit leaves the store not created.
            manager.exit();
        }
        catch (CrossRefException e)
        {
            throw new RefResourceException("Failed to close the cross reference: "
                + e.getMessage(), e);
        }
        finally
        {
            manager = null;
        }
    }
}
