package jet.api;

import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.psql.RptPsqlQuery;

/**
 * The class is <tt>JetDesigner</tt> API object, used query the information from universe & 
 * catalog and manipulate the universe.
 *
 * <p>Title: CatalogAPI.java</p>
 */
public class CatalogAPI extends API {
    /** <tt>JetUUniverse</tt> */
    JetUUniverse cat = null;

    /**
     * Gets the business view names of a datasource.
     * @param dataSource - The datasource name.
     * @param level - The aggregation level.
     * @return a string array of business view names.
     */
    public String[] getBusinessViewNames(String dataSource, int level) {
        // Clears earlier messages so the error state reflects only this call.
        clearMsg();
        // Every public entry point makes cat the current universe before any lookup, so a new
        // entry point should keep this as its first step.
        JetUUniverse.setUniverse(cat);
        String[] names = null;
        JetUDatabase database = getDatabase(dataSource, cat);
        if (database == null) {
            setError("getBusinessViewNamesViewNames(" + '"' + dataSource + ", " + level + '"' + ")" +
                     "Invalid data source name.");
            // An unknown data source yields an empty array rather than null, so callers can
            // iterate the result directly.
            return new String[0];
        }
        Vector vector = addAggregation(database, level, true);
        names = new String[vector.size()];
        for (int i = 0; i < names.length; i++) {
            // Names follow the order of the vector returned by addAggregation. An empty vector
            // gives an empty array.
            names[i] = ( (JBusinessLogic) vector.get(i)).getName();
        }
        return names;
    }

    /**
     * Gets the node names under a business view.
     * @param dataSource The datasource name.
     * @param viewName The business view name.
     * @return a string array of node names.
     */
    public String[] getBusinessNodeNames(String dataSource, String viewName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dataSource, cat);
        String[] names = new String[0];
        if (database == null) {
            setError("getBusinessNodeNames(" + '"' + dataSource + "," + viewName + '"' + ")" +
                     "Invalid data source name.");
            return names;
        }
        Vector vector = Save(database);
        JBusinessLogic bin = null;
        for (int i = 0; i < vector.size(); i++) {
            // Matching is case-insensitive and the loop does not stop early, so the last matching
            // view wins.
            if ( ( (JBusinessLogic) vector.get(i)).getName().equalsIgnoreCase(viewName)) {
                bin = (JBusinessLogic) vector.get(i);
            }
        }
        // An unknown view name is not an error here; the method returns an empty array with no
        // message set.
        if (bin != null) {
            BLNode[] nodes = bin.getBLChildren();
            names = new String[nodes.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = nodes[i].getName();
            }
        }
        return names;
    }

    /**
     * Inserts a new business logic in a datasource and returns the qualified name.
     * @param dataSource The datasource name.
     * @param queriableName The disposable query name.
     * @param name business logic root name to insert.
     * @return a qualified name, <tt>null</tt> if failed.
     */
    public String insertBusinessView(String dataSource, String queriableName, String name) {
        // Defaults to inserting a business logic rather than a business view.
        return insertBusinessView(dataSource, queriableName, name, true);
    }

    /**
     * Inserts a new business logic or business view in a datasource and returns the qualified name.
     * If isAggregation is true, insert a business logic, else insert a business view.
     * @param dataSource The datasource name.
     * @param queriableName The disposable query name.
     * @param name root name to insert.
     * @param isAggregation <tt>true</tt> for insert business logic,
     *        <tt>false</tt> for insert business view.
     * @return a qualified name, <tt>null</tt> if failed.
     */
    public String insertBusinessView(String dataSource, String queriableName, String name,
                                     boolean isAggregation) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dataSource, cat);
        String hndl = null;
        if (database == null) {
            setError("insertBusinessView(" + dataSource + "," + queriableName + " ," + name +
                     "," + isAggregation + "\")" +
                     "Invalid data source name.");
            return hndl;
        }
        // With no query name given, the new root's own name is used to find or create the query.
        if (queriableName == null) {
            queriableName = name;
        }
        JetUQueriable queriable = database.getQueriableByResourceName(queriableName);
        // A business logic can be added to an existing queriable, or to a new demand query created
        // on the fly. A business view requires the queriable to exist already.
        if (isAggregation) {
            if (queriable != null) {
                JBusinessLogic businessLogic = addCategory(queriable, name);
                if (businessLogic != null) {
                    ( (JetUResourceContainer) queriable).add( (BusinessLogic) businessLogic);
                    hndl = ( (BusinessLogic) businessLogic).getQualifyName();
                    handles.put(hndl, businessLogic);
                }
                else {
                    setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                             name + '"' + "):" + "Business View " + name + " already exists");
                }
            }
            else {
                RptPsqlQuery psqlQuery = null;
                psqlQuery = new RptPsqlQuery();
                // For XML connections the query is marked to show mapping names.
                if (database.getConnection() instanceof JetUXMLConnection) {
                    ( (RptPsqlQuery) psqlQuery).bShowMappingName = true;
                }
                psqlQuery.setMappingName(queriableName);
                psqlQuery.setUniverse(cat, database.getResourceName());
                psqlQuery.setUConnection(database.getConnection());
                // The demand query is named queriableName and built from psqlQuery.getCopy(),
                // after the mapping name, universe and connection have been set.
                JetUDemandQuery demandQuery = new JetUDemandQuery(queriableName,
                        psqlQuery.getCopy());
                // If the database rejects the query, no business logic is created, hndl stays null
                // and no error is recorded.
                if (database.addQuery(demandQuery) == true) {
                    JBusinessLogic businessLogic = null;
                    try {
                        // This business logic is created on the demand query and registered in
                        // handles. Unlike the existing-queriable branch, it is not added to a
                        // container here.
                        businessLogic = demandQuery.newBL(name);
                        hndl = ( (BusinessLogic) businessLogic).getQualifyName();
                        handles.put(hndl, businessLogic);
                    }
                    catch (BLIlegalNameException ex0) {
                        setError(ex0);
                    }
                    catch (BLDupleNameException ex1) {
                        setError(ex1);
                    }
                }
            }
        }
        else {
            if (queriable != null) {
                JBusinessView businessView = addColumn(queriable, name);
                if (businessView != null) {
                    ( (JetUResourceContainer) queriable).add( (BusinessView) businessView);
                    hndl = ( (BusinessLogic) businessView).getQualifyName();
                    handles.put(hndl, businessView);
                }
                else {
                    setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                             name + '"' + "):" + "Business View already exists");
                }
            }
            else {
                // Without an existing queriable, no business view is created and null is returned.
                setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                         name + '"' + "):" + "void queriableName name " + queriableName);
            }
        }
        return hndl;
    }

    /**
     * Creates a new business logic on a queriable.
     * @param record the queriable.
     * @param name new node name.
     * @return the new <tt>JBusinessLogic</tt>, <tt>null</tt> if failed.
     */
    private JBusinessLogic addCategory(JetUQueriable record, String name) {
        // A null queriable, or one of any type other than the four below, gives null without
        // recording an error.
        if (record == null) {
            return null;
        }
        if (record instanceof JetUQuery) {
            try {
                return ( (JetUQuery) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                // Name errors are recorded in the message state and the method falls through to
                // return null. The caller cannot tell a rejected name from an unsupported
                // queriable type.
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUProcedure) {
            try {
                return ( (JetUProcedure) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUFileQuery) {
            try {
                return ( (JetUFileQuery) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUUserDataSource) {
            try {
                return ( (JetUUserDataSource) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        return null;
    }

    /**
     * Creates a new business view on a queriable.
     * @param record the queriable.
     * @param name new business view name.
     * @return a <tt>JBusinessView</tt>, <tt>null</tt> if failed.
     */
    private JBusinessView addColumn(JetUQueriable record, String name) {
        // Same dispatch as addCategory, but it creates a business view with newBV instead of a
        // business logic.
        if (record == null) {
            return null;
        }
        if (record instanceof JetUQuery) {
            try {
                return ( (JetUQuery) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUProcedure) {
            try {
                return ( (JetUProcedure) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUFileQuery) {
            try {
                return ( (JetUFileQuery) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUUserDataSource) {
            try {
                return ( (JetUUserDataSource) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        return null;
    }

    /**
     * Insert a sub aggregation information under a block
     * @param qualifyName The block qualified name.
     * @param categoryInfo A <tt>BLCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBLCategory(String qualifyName, BLCategoryInfo categoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // The database comes from the target's ancestors and may be null. The new category
                // is attached to its parent before its subtree is built, and its qualified name is
                // read only after the whole subtree exists.
                Category bvc = createCategory(addConnection(jc), categoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(addConnection(jc), categoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                // Called with the new category and the handle just registered for it.
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                // The error text is recorded first, then the checked exception is rethrown
                // wrapped. hndl is still null at this point, so the message shows null rather than
                // a name.
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            // An unknown handle, or one that is not a CategoryInfo, is reported through the
            // message state only and returns null without throwing.
            setError("insertBLCategory(" + qualifyName + "," + categoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a sub aggregation info under a block
     * @param qualifyName The block qualified name.
     * @param categoryInfo A <tt>BLCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewCategory(String qualifyName,
                                             BLCategoryInfo categoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Category bvc = createCategory(addConnection(jc), categoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(addConnection(jc), categoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLCategory(" + qualifyName + "," + categoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a sub aggregation information under a aggregation
     * @param qualifyName The aggregation qualified name.
     * @param businessCategoryInfo A <tt>BusinessViewCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewCategory(String qualifyName,
                                             BusinessViewCategoryInfo businessCategoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        // Same flow as the BLCategoryInfo overload, but the category is built from
        // BusinessViewCategoryInfo.
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Category bvc = createCategory(addConnection(jc), businessCategoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(addConnection(jc), businessCategoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + businessCategoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + businessCategoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLCategory(" + qualifyName + "," + businessCategoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Category, dimension, measure and detail children are each attached to container. Dimensions,
     * measures and details also get their reference tables added.
     */
    void createCategoryChildren(JetUDatabase db, BLCategoryInfo info,
                                Category container) throws BLDupleNameException, BLIlegalNameException {
        // Recurses depth-first in the order of the info's children. Nested categories are attached
        // before their own children are added. Child types other than the four handled here are
        // skipped without error.
        Vector children = info.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof BLCategoryInfo) {
                Category c = createCategory(db, (BLCategoryInfo) o);
                container.addCategory(c);
                // Recursion depth follows the nesting depth of the info tree.
                createCategoryChildren(db, (BLCategoryInfo) o, c);
            }
            else if (o instanceof BLDimensionInfo) {
                Dimension d = createDimension( (BLDimensionInfo) o);
                container.addDimension(d);
                addRefTables(d);
            }
            else if (o instanceof BLMeasureInfo) {
                Measure m = createMeasure(db, (BLMeasureInfo) o);
                container.addMeasure(m);
                addRefTables(m);
            }
            else if (o instanceof BLDetailInfo) {
                DetailInfo d = createDetail( (BLDetailInfo) o);
                container.addDetailInformation(d);
                addRefTables(d);
            }
        }
    }

    Category createCategory(JetUDatabase db, BLCategoryInfo info) throws
            BLDupleNameException, BLIlegalNameException {
        Category category = new Category();
        // The display name falls back to the plain name when the info has none. Description and
        // name are copied as given. db is not used.
        category.setDisplayName( ( (info.getDisplayName() == null) ?
                                  info.getName() : info.getDisplayName()));
        category.setDescription(info.getDescription());
        category.setName(info.getName());
        return category;
    }

    Dimension createDimension(BLDimensionInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        Dimension dimension = null;
        // Group info produces a Group; any other dimension info produces a plain Dimension.
        if (info instanceof BVGroupInfo) {
            dimension = new Group();
        }
        else {
            dimension = new Dimension();
        }
        dimension.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                   info.getDisplayName()));
        dimension.setDescription(info.getDescription());
        dimension.setName(info.getName());
        dimension.setPrompt(info.getPrompt());
        dimension.setRefMappingName(info.getRefMappingName());
        return dimension;
    }

    Measure createMeasure(JetUDatabase db, BLMeasureInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        Measure measure = null;
        // Aggregation info produces an Aggregation; any other measure info produces a plain
        // Measure.
        if (info instanceof BVAggregationInfo) {
            measure = new Aggregation();
        }
        else {
            measure = new Measure();
        }
        measure.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                 info.getDisplayName()));
        measure.setDescription(info.getDescription());
        measure.setName(info.getName());
        measure.setPrompt(info.getPrompt());
        // db is dereferenced only on this branch, so a null database from addConnection matters
        // only when the info carries a ref mapping name.
        if (info.getRefMappingName() != null) {
            Vector vector = db.getSummaries();
            Object o = null;
            // Scans the summaries from the last index down and stops at the first case-insensitive
            // match, so if two summaries share a resource name, the later one in the vector is
            // used.
            for (int i = vector.size(); --i >= 0; ) {
                o = vector.elementAt(i);
                if ( ( (JetUSummary) o).getResourceName().equalsIgnoreCase(info.getRefMappingName())) {
                    // The ref mapping name names a summary resource. The measure takes that
                    // summary's field name and aggregate function instead of the name itself. If
                    // no summary matches, both stay unset.
                    measure.setRefMappingName( ( (JetUSummary) o).fldName.get());
                    measure.setAggFunction( ( (JetUSummary) o).function.get());
                    break;
                }
            }
        }
        else {
            // Without a summary reference, the aggregate field and function come straight from the
            // info object.
            measure.setRefMappingName(info.getAggField());
            measure.setAggFunction(info.getAggFunction());
        }
        return measure;
    }

    DetailInfo createDetail(BLDetailInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        DetailInfo detail = null;
        // Business view detail info produces a Detail; any other detail info produces a plain
        // DetailInfo.
        if (info instanceof BVDetailInfo) {
            detail = new Detail();
        }
        else {
            detail = new DetailInfo();
        }
        detail.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                info.getDisplayName()));
        detail.setDescription(info.getDescription());
        detail.setName(info.getName());
        detail.setPrompt(info.getPrompt());
        detail.setRefMappingName(info.getRefMappingName());
        return detail;
    }

    /**
     * Insert a detail information
     * @param qualifyName The category qualified name
     * @param detailInfo A <tt>BLDetailInfo</tt> which includes
     *        the information of a detail.
     * @return The detail qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBLDetail(String qualifyName, BLDetailInfo detailInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        // Any BLContainer is accepted here, but only a Category actually receives the detail.
        if (jc != null && (jc instanceof BLContainer)) {
            try {
                DetailInfo dt = createDetail(detailInfo);
                if (jc instanceof Category) {
                    ( (Category) jc).addDetailInformation(dt);
                }
                else if (jc instanceof DimensionInfo) {
                    // This exception is not caught by the clauses below, so it propagates without
                    // a message being set and without a handle being registered.
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Dimension.");
                }
                else if (jc instanceof MeasureInfo) {
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Measure.");
                }
                // The handle is registered only after the detail is attached and its reference
                // tables are added.
                addRefTables(dt);
                hndl = dt.getQualifyName();
                handles.put(hndl, dt);
                notifyReference(dt, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLDetail(" + qualifyName + "," + detailInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a detail information
     * @param qualifyName The category qualified name
     * @param detailInfo A <tt>BVDetailInfo</tt> which includes
     *        the information of a detail.
     * @return The detail qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewDetail(String qualifyName, BVDetailInfo detailInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof BLContainer)) {
            try {
                DetailInfo dt = createDetail(detailInfo);
                if (jc instanceof Category) {
                    ( (Category) jc).addDetail( (DTInformation) dt);
                }
                else if (jc instanceof Group) {
                    // As with dimensions and measures, these targets are rejected by an uncaught
                    // exception before any handle is created.
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Group.");
                }
                else if (jc instanceof Aggregation) {
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Aggregation.");
                }
                hndl = dt.getQualifyName();
                // The handle is registered without adding reference tables, unlike insertBLDetail.
                handles.put(hndl, dt);
                notifyReference(dt, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBusinessViewDetail(" + qualifyName + "," + detailInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    // Walks up the parents to find the owning database.
    private JetUDatabase addConnection(JetObject query) {
        // Walks up from the object's parent, and the nearest match wins. A business logic gives
        // the database of its underlying query, which is cast to JetUQueriable; a database
        // ancestor is returned directly. Returns null if neither appears before the root.
        for (JetContainable p = query.getParent(); p != null; p = ( (JetObject) p).getParent()) {
            if (p instanceof BusinessLogic) {
                // The query is cast to JetUQueriable before its database is read.
                return ( (JetUQueriable) ( (BusinessLogic) p).getQuery()).getDatabase();
            }
            else if (p instanceof JetUDatabase) {
                return (JetUDatabase) p;
            }
        }
        return null;
    }

    /**
     * Insert a measure information
     */
    public String insertBLMeasure(String qualifyName, BLMeasureInfo measureInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        // The target must be a CategoryInfo. The measure's summary lookup uses the database found
        // above the target.
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Measure m = createMeasure(addConnection(jc), measureInfo);
                ( (CategoryInfo) jc).addMeasure(m);
                // Reference tables are added only after the measure is attached to its parent.
                addRefTables(m);
                hndl = m.getQualifyName();
                handles.put(hndl, m);
                notifyReference(m, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + measureInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + measureInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLMeasure(" + qualifyName + "," + measureInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert aggregation information
     * @param qualifyName The category qualified name
     * @param aggregationInfo A <tt>BVAggregationInfo</tt> which includes
     *        the information of a aggregation.
     * @return The aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewAggregation(String qualifyName,
                                                BVAggregationInfo aggregationInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // aggregationInfo is a BVAggregationInfo, so createMeasure builds an Aggregation,
                // and the cast on the next line holds.
                Measure m = (Measure) createMeasure(addConnection(jc), aggregationInfo);
                ( (CategoryInfo) jc).addAggregation( (Aggregation) m);
                hndl = m.getQualifyName();
                // Unlike insertBLMeasure, no reference tables are added before the handle is
                // registered.
                handles.put(hndl, m);
                notifyReference(m, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + aggregationInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + aggregationInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLMeasure(" + qualifyName + "," + aggregationInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a dimension information
     */
    public String insertBLDimension(String qualifyName, BLDimensionInfo dimensionInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // The dimension does not depend on the database, so no ancestor lookup is needed
                // here.
                Dimension d = createDimension(dimensionInfo);
                ( (CategoryInfo) jc).addDimension(d);
                // The dimension is attached first, then its reference tables are added, then it is
                // registered under its qualified name.
                addRefTables(d);
                hndl = d.getQualifyName();
                handles.put(hndl, d);
                notifyReference(d, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLDimension(" + hndl + "," + dimensionInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLDimension(" + hndl + "," + dimensionInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertDimension(" + qualifyName + "," + dimensionInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

}
