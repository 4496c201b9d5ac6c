/*
 * Collects, for a tree of report data containers, the names of the catalog resources each
 * container uses (mapping names, business-view columns, formulas, parameters and component
 * formulas) and resolves them through ParseResource. Callers first register names with the
 * protected add methods and link nodes with addChild, setParent and setRoot. They then call
 * initialize, which resolves the container node and then the other-query nodes, and
 * initializeDataSets for the data set nodes. A node's parser is built lazily, only when it has
 * names to resolve, so getters return raw names or empty results before that. Many public getters
 * take the node's own result and, when asked, merge in each child's recursively, comparing string
 * names case-insensitively and letting later map entries replace earlier ones.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;

/**
 * One node of the container tree. It wraps a DCResourceNode for the container's own names, plus
 * the data set and other-query nodes that hold names taken from queries. Results that include
 * children are built by recursing over the children vector.
 */
public class DataContainerInfo {
    /**
     * Set through setRoot. findDataSetNode and collectDataSetNodes forward to this node, and they
     * return null when it was never set.
     */
    private DataContainerInfo root;
    private DataContainerInfo parent;

    /**
     * Found from the bound JetObject by ObjectLogicFactory in initResourceNode. It is also the key
     * of the maps built by collectComponentNames and collectUsedResourceObjects.
     */
    private IDataContainer dataContainer = null;
    private JetObject object = null;
    /**
     * The data set the container uses, taken from ObjectLogicFactory. It may be null; in that case
     * an empty QueryInfoImpl is used as the node's query.
     */
    private DataSet dataSet = null;

    /**
     * Holds the names registered for this container and, after initialize, the ParseResource that
     * resolves them.
     */
    private DCResourceNode resourceNode;
    /**
     * Child nodes in insertion order. addChild skips a node that is already present by equals.
     * Getters walk this vector recursively when their isContainChild flag is set.
     */
    private Vector children = new Vector();
    /**
     * Data set nodes keyed by DataSet. Lookups go through the root, so findDataSetNode and
     * collectDataSetNodes only see the root's entries.
     */
    private Map dataSetNodes = new HashMap();

    /**
     * QueryNodes shared by DataSetNodes whose QueryInfo values are equal. A query used by several
     * data sets is therefore parsed once.
     */
    private List queryNodes = new ArrayList();
    /**
     * One QueryResourceNode per query added through addQueryResource, matched by QueryInfo.equals.
     * These nodes are initialized in initOtherQueryNodes.
     */
    private List queryResourceNodes = new ArrayList();
    /**
     * Handed to every ParseResource that getParser creates.
     */
    private ResourceStore resourceStore = null;

    /**
     * Name kinds understood by ResourceNode.addResourceName: 0 goes into mappingNames and 2 into
     * blQualifyDisplayNames. Any other value is ignored there.
     */
    protected static final int NAME_TYPE_MAPPINGNAME = 0;
    protected static final int NAME_TYPE_BL_QUALIFYDISPLAYNAME = 2;
    protected static final int NAME_TYPE_BL_QUALIFYNAME = 2;

    /**
     * The container's own node. Besides the base mapping and BL display names, it gathers
     * formatting names, names used in return values, group parameters and component formula names,
     * and it feeds all of them to the parser in initialize.
     */
    private class DCResourceNode extends ResourceNode {
        private JetObject sourceObject;

        /**
         * Passed to parser.parseFmttNames after the base parse. A non-empty list on its own is
         * enough to make hasResource true.
         */
        protected List fmttNames = new Vector();
        /**
         * namesInReturnValue and groupParams are handed to the parser before super.initialize, so
         * they are in place when the mapping names are parsed.
         */
        protected Vector namesInReturnValue = new Vector();
        protected Vector groupParams = new Vector();

        /**
         * Keyed by the component IDataContainer, each value being a list of names built by
         * addUniqueContainerName. Names in this map are parsed with the flag false; those in
         * componentFmlBLColumnNames are parsed with true.
         */
        protected Hashtable componentFmlMappingNames = new Hashtable();
        protected Hashtable componentFmlBLColumnNames = new Hashtable();

        /**
         * Candidate names. checkMappingString copies those that resolve to a catalog resource
         * entity into mappingNames.
         */
        protected List mappingStr = new ArrayList();
        private List subLinkMappingNames = new Vector();
        private List subLinkParameterNames = new Vector();
        /**
         * Maps a property key to a list of distinct values, filled by
         * putDataContainerResourceProperty.
         */
        private Map resourceProperties = new HashMap();
        /**
         * Stays null unless the data set is HDS and has at least one field.
         */
        Hashtable fldToBranch;

        /**
         * Counterparts filled when names are registered as BL. collectComponentFmlInfo reads the
         * two component maps among them only when it is asked to resolve basic containers.
         */
        protected Hashtable componentFmlMappingNames_set = new Hashtable();
        protected Hashtable componentFmlBLColumnNames_set = new Hashtable();
        protected List mappingNames_set = new ArrayList();
        protected List blQualifyNames_set = new ArrayList();

        private IReport report;

        /**
         * With no data set, an empty QueryInfoImpl is used, so queryInfo is not null. Passing
         * report makes the base constructor start flyResources as a one-item list holding that
         * report.
         */
        DCResourceNode(JetUUniverse universe, IReport report, JetObject object, DataSet dataSet, boolean isInheritDataSet) {
            super(universe, (dataSet != null) ? dataSet.getQueryInfo() : new QueryInfoImpl("", "", ""), report);
            sourceObject = object;
            this.report = report;
        }

        /**
         * Builds the parser and resolves every registered name. hasResource is tested before
         * checkMappingString runs, so names that exist only in mappingStr do not start parsing on
         * their own.
         */
        @Override
        protected void initialize() {

            if (unv == null || !hasResource()) {
                return;
            }
            // Runs before getParser, so resolved mapping strings are already in mappingNames when
            // the base parse reads them.
            this.checkMappingString();
            // An HDS data set is cast to JetRptHDSDataSet, and its field table is copied with
            // upper-cased keys.
            if (dataSet != null && dataSet.getDatasetType() == DataSet.DATA_HDS) {
                Hashtable fields = ((JetRptHDSDataSet) dataSet).getFields();
                if (fields != null && fields.size() > 0) {
                    fldToBranch = new Hashtable();
                    Enumeration e = fields.keys();
                    while (e.hasMoreElements()) {
                        String name = (String) e.nextElement();
                        Object branchNode = fields.get(name);
                        fldToBranch.put(name.toUpperCase(), branchNode);
                    }
                }
            }

            // Null when nothing is registered or queryInfo is null. Then no names are resolved,
            // and getters fall back to the raw names or to empty results.
            ParseResource parser = getParser();
            if (parser == null) {
                return;
            }
            // Must be set before super.initialize, because super.initialize calls
            // parseMappingNames.
            parser.setNamesInReturnValue(namesInReturnValue);
            parser.setGroupNames(groupParams);

            // Parses mapping and BL display names according to the query's resource type.
            // Formatting names are parsed only after this base pass.
            super.initialize();
            parser.parseFmttNames(fmttNames);

            // dataSet is the outer container's field, which holds the same value the constructor
            // received.
            if (dataSet != null && dataSet.getDatasetType() == DataSet.DATA_HDS) {
                // The queriable found by this node's datasource and query names is cast to
                // JetUHierDataSource, and the parser buffers its parameters.
                JetUHierDataSource ds = (JetUHierDataSource) unv.getQueriableByResourceName(queryInfo.getDatasourceName(), queryInfo.getQueryName());
                parser.putParamInHDSToBuf(ds);
            }
            // Component formulas are parsed last, after all of the container's own names.
            parseComponentResources(parser);
        }

        /**
         * Both maps are keyed by IDataContainer components. Names from componentFmlMappingNames go
         * to parseCompRscs with false, and names from componentFmlBLColumnNames go with true.
         */
        private void parseComponentResources(ParseResource parser) {
            if (componentFmlMappingNames.size() > 0) {
                Iterator iterator = componentFmlMappingNames.keySet().iterator();
                while (iterator.hasNext()) {
                    Object compDataContainer = iterator.next();//this is a DataContainer not a String
                    parser.parseCompRscs((IDataContainer) compDataContainer, (List) componentFmlMappingNames.get(compDataContainer), false);
                }
            }
            if (componentFmlBLColumnNames.size() > 0) {
                Iterator iterator = componentFmlBLColumnNames.keySet().iterator();
                while (iterator.hasNext()) {
                    Object compDataContainer = iterator.next();//this is a DataContainer not a String
                    parser.parseCompRscs((IDataContainer) compDataContainer, (List) componentFmlBLColumnNames.get(compDataContainer), true);
                }
            }
        }

        /**
         * Each candidate is looked up with getResourceByName under this node's datasource and
         * query. Names that resolve are appended to mappingNames without a duplicate check; names
         * that do not resolve are dropped. Without a universe nothing is added.
         */
        protected void checkMappingString() {
            if(unv == null) {
                return;
            }
            Iterator it = mappingStr.iterator();
            while (it.hasNext()) {
                String strName = (String) it.next();
                JetUResourceEntity resourceEntity = null;
                JetUResourceEntity entiy = unv.getResourceByName(queryInfo.getDatasourceName(),
                        queryInfo.getQueryName(), strName);
                if (entiy != null && (entiy instanceof JetUResourceEntity)) {
                    resourceEntity = entiy;
                }
                if (resourceEntity != null) {
                    mappingNames.add(strName);
                }
            }
        }

        /**
         * A node holding only component formulas, or only formatting names, still gets a parser.
         */
        @Override
        protected boolean hasResource() {
            return super.hasResource() || componentFmlMappingNames.size() > 0 || componentFmlBLColumnNames.size() > 0 || fmttNames.size() > 0;
        }

        /**
         * Null or blank names are skipped. Strings are compared case-insensitively by
         * containsName, so adding "qty" to [QTY] leaves the list unchanged.
         */
        private void addUniqueName(List set, String name) {
            if (name == null || name.trim().length() == 0) {
                return;
            }
            if (!containsName(set, name))
                set.add(name);
        }

        /**
         * Filters a name before the two-argument overload stores it. For a chart platform,
         * isBVData decides: when it is true, any kind other than NAME_TYPE_BL_QUALIFYNAME returns
         * early, so only qualify names are kept; when it is false, qualify names are dropped. For
         * other containers, a qualify name is dropped when a data set exists whose resource type
         * is not business view. When isBL is false nothing is filtered.
         * addDataContainerResourceName passes its isLink flag as isBL here.
         */
        protected void addResourceName(String name, int nameType, boolean isBL) {
            if (isBL) {
                if (DataContainerInfo.this.dataContainer instanceof JetRptChartPlatform) {
                    boolean tempBL = ((JetRptChartPlatform) DataContainerInfo.this.dataContainer).isBVData.get();
                    if ((nameType == NAME_TYPE_BL_QUALIFYNAME) == !tempBL) {
                        return;
                    }
                } else {
                    if (nameType == NAME_TYPE_BL_QUALIFYNAME) {
                        if (DataContainerInfo.this.dataSet != null && DataContainerInfo.this.dataSet.getDataResourceType() != DataSet.DATA_RESOURCE_TYPE_BUSINESS_VIEW)
                            return;
                    }
                }
            }
            addResourceName(name, nameType);
        }

        /**
         * A null container or a blank name is ignored. The list for a container is created on
         * first use, and each name is added once per container, compared case-insensitively.
         */
        private void addUniqueContainerName(Hashtable map, IDataContainer container, String name) {
            if (container == null || name == null || name.trim().length() == 0)
                return;
            List names = (List) map.get(container);
            if (names == null) {
                names = new ArrayList();
                map.put(container, names);
            }
            if (!containsName(names, name)) {
                names.add(name);
            }
        }
        
    }
    

    /**
     * resourceStore is assigned after the node is built. getParser reads it only when initialize
     * runs, and by then it is set.
     */
    protected DataContainerInfo(JetUUniverse unv, IReport report, JetObject object, ResourceStore resouceStore) {
        initResourceNode(unv, report, object);
        this.resourceStore = resouceStore;
    }

    /**
     * The container is resolved from the object first, and the data set is then resolved from that
     * container.
     */
    private void initResourceNode(JetUUniverse unv, IReport report, JetObject object) {
        this.object = object;
        dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
        dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        boolean isInheritDataSet = false;
        if (dataContainer != null) {
            isInheritDataSet = dataContainer.isInheritDataSet();
        }
        resourceNode = new DCResourceNode(unv, report, object, dataSet, isInheritDataSet);
    }

    /**
     * Starts from GetResourceCondition(false) and switches on formulas only. This node's names,
     * plus each child's when asked, are merged and returned as a new Vector. getBLRefFmlNames,
     * getDbFields and getBlRefDbFieldNames follow the same pattern with a different flag.
     */
    public Vector getFmlNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeFormula(true);
        return new Vector(getResourceNames(isContainChild, condition));
    }

    /**
     * Reads the data set nodes instead of the container's own node; with isContainChild true, that
     * means all of the root's data set nodes. getDataSetDbFields works the same way for database
     * fields.
     */
    public List getDataSetFmlNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeFormula(true);
        return getDataSetResourceNames(isContainChild, condition);
    }

    public Vector getBLRefFmlNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeBLRefFormula(true);
        return new Vector(getResourceNames(isContainChild, condition));
    }

    public Vector getDbFields(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeDBField(true);
        return new Vector(getResourceNames(isContainChild, condition));
    }

    public Vector getBlRefDbFieldNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeBLRefDBField(true);
        return new Vector(getResourceNames(isContainChild, condition));
    }

    public List getDataSetDbFields(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeDBField(true);
        return getDataSetResourceNames(isContainChild, condition);
    }

    /**
     * Map keys are dropped and only JetUResourceEntity values are kept. In getResources a child's
     * entry replaces an earlier one with the same key, so each key contributes at most one entity.
     */
    public Vector getEntityForDbFields(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeDBField(true);

        Map entitys = getResources(isContainChild, condition);
        List values = new Vector(entitys.values());

        Vector result = new Vector();

        Iterator it = values.iterator();
        while (it.hasNext()) {
            Object resource = it.next();
            if (resource instanceof JetUResourceEntity) {
                result.add((JetUResourceEntity) resource);
            }
        }
        return result;
    }

    /**
     * mergeLists appends into target itself and returns it. Whatever list is passed first is
     * changed. Duplicates are dropped by containsName, so "Qty" is not added to [QTY]. A null on
     * either side returns the other list unchanged.
     */
    private List mergeLists(List target, List source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        for (int i = 0; i < source.size(); i++) {

            Object name = source.get(i);
            if (!containsName(target, name))
                target.add(name);
        }
        return target;
    }

    /**
     * Starts from the parser's return-value parameter list, or an empty one without a parser. Each
     * child's names are merged into it case-insensitively, and the caller gets a new Vector.
     */
    public Vector getParamNamesInReturnValue(boolean isContainChild) {
        List result = (resourceNode.parser == null) ? new Vector() : (Vector) resourceNode.parser.getReturnValueParams();
        if (!isContainChild) {
            return new Vector(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Vector(result);
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getParamNamesInReturnValue(isContainChild);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    /**
     * Turns on named, anonymous, referenced and BL-referenced parameters over the data set nodes.
     * Each parameter name is then mapped to its JetUParameter description.
     */
    public Map getDataSetParameters(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeParameter(true);
        condition.setIncludeAnonymousParmeter(true);
        condition.setIncludeRefParameter(true);
        condition.setIncludeBLRefParameter(true);

        Map allParas = getDataSetResources(isContainChild, condition);
        return toParamDescriptions(allParas);
    }

    /**
     * Entries whose value is not a JetUParameter are dropped. The result is a new map, and the
     * input map is not modified.
     */
    private Map toParamDescriptions(Map paramsAndEntitys) {
        Map temp = new HashMap();
        Iterator i = paramsAndEntitys.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue() instanceof JetUParameter) {
                temp.put(entry.getKey(), ((JetUParameter) entry.getValue()).getParamDesc());
            }
        }
        return temp;
    }

    /**
     * Includes anonymous query parameters by default.
     */
    public Hashtable getParameters(boolean isContainChild, boolean isContainQuery) {
        return getParameters(isContainChild, isContainQuery, true);
    }

    /**
     * Own and child parameters come first, BL-referenced ones included. Query parameters of the
     * data set nodes are then merged over them, so on a shared name the query's description wins.
     * isContainAnonymous chooses between the full resolved set from getQueryParameters and only
     * the direct ones from getDirectQueryParameters.
     */
    public Hashtable getParameters(boolean isContainChild, boolean isContainQuery, boolean isContainAnonymous) {
        Hashtable paramers = collectParameters(isContainChild, true);
        if (isContainQuery) {
            List bindQueriableAnonymous = null;
            Hashtable temp;
            if (isContainAnonymous) {
                temp = getQueryParameters(this, isContainChild);
            } else {
                temp = getDirectQueryParameters(this, isContainChild);
            }

            Map mergePara = mergeMaps(paramers, temp);
            paramers = new Hashtable(mergePara);
        }
        return paramers;
    }

    /**
     * Same recursion as collectParameters, but over the BL-referenced buffer alone. Children are
     * merged over the parent, and on a shared name a later child wins.
     */
    public Hashtable getBLRefParamters(boolean isContainChild) {
        Map result = resourceNode.parser == null ? new Hashtable() : resourceNode.parser.getBlRefParamsBuff();
        if (!isContainChild) {
            return new Hashtable(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Hashtable(result);
        }
        for (int i = 0; i < children.size(); i++) {
            Map temp = ((DataContainerInfo) children.elementAt(i)).getBLRefParamters(isContainChild);
            result = mergeMaps(result, temp);
        }
        return new Hashtable(result);
    }

    /**
     * BL-referenced parameters are copied first, and the regular buffer is merged over them. A
     * name present in both, say P1, therefore keeps the regular value. Each child's result is then
     * merged in, with later children replacing earlier ones on the same key.
     */
    private Hashtable collectParameters(boolean isContainChild, boolean includeBlRef) {
        Hashtable result = new Hashtable();
        if (resourceNode.parser != null) {
            if (includeBlRef) {
                Map blRefParamters = resourceNode.parser.getBlRefParamsBuff();
                Set set = blRefParamters.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    result.put(key, blRefParamters.get(key));
                }
            }
            Map paramsBuff = resourceNode.parser.getParamsBuff();
            paramsBuff = mergeMaps(result, paramsBuff);
            result = new Hashtable(paramsBuff);
        }
        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Hashtable temp = ((DataContainerInfo) children.elementAt(i)).collectParameters(isContainChild, includeBlRef);
            result = (Hashtable) mergeMaps(result, temp);
        }
        return result;
    }

    /**
     * Each data set node's query resources under this condition become name-to-description
     * entries; BL-referenced parameters are not included. On a shared name, a later node replaces
     * an earlier one.
     */
    public Hashtable getQueryParameters(DataContainerInfo topNode, boolean isContainChild) {
        Hashtable temp = new Hashtable();

        List dataSetNodes = getDataSetNodes(isContainChild);
        if (dataSetNodes == null) {
            return temp;
        }

        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeParameter(true);
        condition.setIncludeAnonymousParmeter(true);
        condition.setIncludeRefParameter(true);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode next = (DataSetNode) iterator.next();
            Map tempMap = next.getQueryResources(condition);
            tempMap = toParamDescriptions(tempMap);
            temp = (Hashtable) mergeMaps(temp, tempMap);
        }
        return temp;
    }

    /**
     * Uses queryDirParameters, which QueryNode.initialize fills. For a node not yet initialized,
     * or one without a parser, that field is null and mergeMaps leaves the result unchanged.
     */
    public Hashtable getDirectQueryParameters(DataContainerInfo topNode, boolean isContainChild) {
        Hashtable temp = new Hashtable();

        List dataSetNodes = getDataSetNodes(isContainChild);
        if (dataSetNodes == null) {
            return temp;
        }

        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode next = (DataSetNode) iterator.next();
            temp = (Hashtable) mergeMaps(temp, next.queryNode.queryDirParameters);
        }
        return temp;
    }

    /**
     * mergeMaps writes source's entries into target and returns target. On a shared key source's value
     * replaces target's. A null on either side returns the other map.
     */
    private Map mergeMaps(Map target, Map source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        Iterator mapIterator = source.keySet().iterator();
        while (mapIterator.hasNext()) {
            Object next = mapIterator.next();
            target.put(next, source.get(next));
        }
        return target;
    }

    /**
     * Keys are matched with QueryInfo.isEquals rather than equals or hashCode. A matched pair is
     * merged under target's key, and each source key is used at most once. source keys with no match are
     * added as they are.
     */
    private Map mergeQueryParameterMaps(Map target, Map source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        Iterator mapIterator = target.keySet().iterator();
        List usedNames = new ArrayList();
        usedNames.addAll(source.keySet());
        while (mapIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) mapIterator.next();
            QueryInfo equalQuery = findEqualQueryInfo(usedNames, queryInfo);
            if (equalQuery != null) {
                Map resultList = (Map) target.get(queryInfo);
                Map newList = (Map) source.get(equalQuery);
                // The inner maps are merged with mergeMaps, so for the same parameter name the
                // source's value replaces the target's.
                target.put(queryInfo, mergeMaps(resultList, newList));
                // Removing the match leaves only unmatched source keys for the loop below.
                usedNames.remove(equalQuery);
            }
        }

        Iterator resultIterator = usedNames.iterator();
        while (resultIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) resultIterator.next();
            target.put(queryInfo, source.get(queryInfo));
        }
        return target;
    }

    /**
     * Pairs keys by QueryInfo.isEquals as mergeQueryParameterMaps does, but merges the list values
     * with mergeLists. For equal queries, target [A, B] and source [b, C] give [A, B, C].
     */
    private Map mergeQueryNameLists(Map target, Map source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        Iterator mapIterator = target.keySet().iterator();
        List usedNames = new ArrayList();
        usedNames.addAll(source.keySet());
        while (mapIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) mapIterator.next();
            QueryInfo equalQuery = findEqualQueryInfo(usedNames, queryInfo);
            if (equalQuery != null) {
                List resultList = (List) target.get(queryInfo);
                List newList = (List) source.get(equalQuery);
                target.put(queryInfo, mergeLists(resultList, newList));
                usedNames.remove(equalQuery);
            }
        }

        Iterator resultIterator = usedNames.iterator();
        while (resultIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) resultIterator.next();
            target.put(queryInfo, source.get(queryInfo));
        }
        return target;
    }

    /**
     * Linear scan that returns the first entry for which isEquals holds, or null if none does.
     */
    private QueryInfo findEqualQueryInfo(List usedNames, QueryInfo queryInfo) {
        Iterator iterator = usedNames.iterator();

        while (iterator.hasNext()) {
            QueryInfo temp = (QueryInfo) iterator.next();
            if (temp.isEquals(queryInfo))
                return temp;
        }
        return null;
    }

    /**
     * The container's names with the original column names added come first, and the data set
     * nodes' names are merged after them. Names that differ only in case are kept once.
     */
    public Vector getMappingNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeOriginalColumnName(true);
        List nameAndFml = mergeLists(getResourceNames(isContainChild, condition), getDataSetResourceNames(isContainChild, condition));
        return new Vector(nameAndFml);
    }

    /**
     * Same as getMappingNames, but adds the original BL display column names.
     */
    public Vector getBlColumnNames(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeOriginalBLColumnName(true);
        List nameAndFml = mergeLists(getResourceNames(isContainChild, condition), getDataSetResourceNames(isContainChild, condition));
        return new Vector(nameAndFml);
    }

    /**
     * Uses the int constructor GetResourceCondition(0), with BL-referenced parameters on, for the
     * container's names. It then adds the parameter names found in the data set nodes' queries.
     */
    public Vector getAllResourcNames(boolean isContainChild) {
        GetResourceCondition resourceCondition = new GetResourceCondition(0);
        resourceCondition.setIncludeBLRefParameter(true);
        List probablecommonResult = getResourceNames(isContainChild, resourceCondition);

        GetResourceCondition parameterCondition = new GetResourceCondition(false);
        parameterCondition.setIncludeParameter(true);
        parameterCondition.setIncludeAnonymousParmeter(true);
        parameterCondition.setIncludeRefParameter(true);

        List probablyParameter = getDataSetQueryResourceNames(isContainChild, parameterCondition);
        List result = mergeLists(probablecommonResult, probablyParameter);

        return new Vector(result);
    }

    /**
     * Merges BL-referenced field names, formula names and parameter keys, in that order, then each
     * child's set. Duplicates are removed case-insensitively throughout.
     */
    private Vector collectBlRefNames(boolean isContainChild) {
        List result = null;
        if (resourceNode.parser == null) {
            result = new Vector();
        } else {
            List blRefDbFieldNames = resourceNode.parser.getBlRefHtDbFieldNames();
            List blRefFmlNames = resourceNode.parser.getBlRefFmlNames();
            result = mergeLists(blRefDbFieldNames, blRefFmlNames);
            Map parametersMap = resourceNode.parser.getBlRefParamsBuff();
            List paramsList = this.keysOf(parametersMap);
            result = mergeLists(result, paramsList);
        }
        if (!isContainChild)
            return new Vector(result);

        Vector children = getChildren();

        if (children.size() == 0) {
            return new Vector(result);
        }

        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).collectBlRefNames(isContainChild);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    /**
     * Returns the live vector, so changes made by a caller affect this node.
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * contains uses equals, so the same node added twice is kept once.
     */
    protected void addChild(DataContainerInfo child) {
        if (!children.contains(child)) {
            children.addElement(child);
        }
    }

    public DataSet getDataSet() {
        return dataSet;
    }
    
    protected JetUUniverse getUniverse() {
    	return resourceNode.unv;
    }

    protected IReport getReport() {
        return resourceNode.report;
    }

    public DataContainerInfo getParent() {
        return parent;
    }

    protected void setParent(DataContainerInfo parent) {
        this.parent = parent;
    }

    public IDataContainer getDataContainer() {
        return dataContainer;
    }

    /**
     * Takes the parser's dimension names, or an empty list without a parser, and merges in every
     * descendant's when isContainedSubNode is true; the result is a new Vector.
     * getDetailInfoNames, getMeasureNames and getFlyRscNames follow the same steps with other
     * parser lists.
     */
    public Vector getDimensionNames(boolean isContainedSubNode) {
        List result = resourceNode.parser == null ? new Vector() : resourceNode.parser.getDimensionNames();
        if (!isContainedSubNode) {
            return new Vector(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Vector(result);
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getDimensionNames(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    public Vector getDetailInfoNames(boolean isContainedSubNode) {
        List result = resourceNode.parser == null ? new Vector() : resourceNode.parser.getDetailInfoNames();
        if (!isContainedSubNode) {
            return new Vector(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Vector(result);
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getDetailInfoNames(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    public Vector getMeasureNames(boolean isContainedSubNode) {
        List result = resourceNode.parser == null ? new Vector() : resourceNode.parser.getMeasureNames();
        if (!isContainedSubNode) {
            return new Vector(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Vector(result);
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getMeasureNames(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    public Vector getFlyRscNames(boolean isContainedSubNode) {
        List result = resourceNode.parser == null ? new Vector() : resourceNode.parser.getFlyResourceNames();
        if (!isContainedSubNode) {
            return new Vector(result);
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return new Vector(result);
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getFlyRscNames(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return new Vector(result);
    }

    /**
     * Copies the keys, in the map's iteration order, into a new Vector.
     */
    private Vector keysOf(Map map) {
        Vector result = new Vector();
        Set set = map.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            result.add(key);
        }
        return result;
    }

    public List getDataContainerMappingFlds(boolean isContainedSubNode) {
        // Returns the node's own mappingNames list, not a copy. When children are included, their
        // names are merged into a copy of that list.
        List names = resourceNode.mappingNames;
        List result = names;
        if (!isContainedSubNode) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }
        result = new ArrayList(names);
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getDataContainerMappingFlds(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return result;
    }

    /**
     * Starts from getAllResourcNames when a parser exists, and adds BL-referenced names when the
     * data set's resource type is not query. Children are then merged in; names already collected
     * are absorbed by the case-insensitive merge.
     */
    public List getDataContainerReferencedMappingFlds(boolean isContainedSubNode) {
        List result = (resourceNode.parser == null) ? new Vector() : getAllResourcNames(isContainedSubNode);

        if (dataSet != null && dataSet.getDataResourceType() != DataSet.DATA_RESOURCE_TYPE_QUERY) {
            List blRefNames = collectBlRefNames(isContainedSubNode);
            result = mergeLists(result, blRefNames);
        }
        if (!isContainedSubNode) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }
        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getDataContainerReferencedMappingFlds(isContainedSubNode);
            result = mergeLists(result, temp);
        }
        return result;
    }

    /**
     * Resolves the container's own names first, then those of the other queries. Data set nodes
     * are resolved separately by initializeDataSets. The trace calls run only when level 7 is
     * enabled.
     */
    protected void initialize() {
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC " + this.getDataContainer() + ") begin...");
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC) begin...");
        }
        initNode();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC) end...");
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC other query) begin...");
        }
        initOtherQueryNodes();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC other query) end...");
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (DC " + this.getDataContainer() + ") end...");
        }
    }

    private void initNode() {
        resourceNode.initialize();
    }

    /**
     * Initializes each data set node. A QueryNode shared by several data sets is parsed only by
     * the first of them, because DataSetNode.initialize skips a query node whose parser is already
     * set.
     */
    protected void initializeDataSets() {
        if (dataSetNodes == null) {
            return;
        }

        Iterator iterator = (dataSetNodes.keySet()).iterator();

        while (iterator.hasNext()) {
            DataSet dataSet = (DataSet) iterator.next();
            DataSetNode node = (DataSetNode) dataSetNodes.get(dataSet);
            node.initialize();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "usedresouces (result (" + describeQuery(dataSet.getQueryInfo()) + ")) begin...");
                GetResourceCondition condition = new GetResourceCondition(true);
                JRLog.trace(6, "usedresouces (result (dataset)" + this.getDataSetResourceNames(false, condition));
                JRLog.trace(6, "usedresouces (result (dataset query)" + this.getDataSetResourceNames(false, condition));
                JRLog.trace(6, "usedresouces (result (" + describeQuery(dataSet.getQueryInfo()) + ")) end...");
            }
        }
    }

    /**
     * Joins datasource, query, business view and resource type with commas, for trace output.
     */
    private String describeQuery(QueryInfo q) {
        return q.getDatasourceName() + "," + q.getQueryName() + "," + q.getBLName() + "," + q.getDataResoureType();
    }

    public DataContainerInfo getRoot() {
        return root;
    }

    protected void setRoot(DataContainerInfo root) {
        this.root = root;

    }

    /**
     * Names are added once, compared case-insensitively. A null name falls through to
     * List.contains and is added once. addSubLinkParamterName does the same for parameter names.
     */
    protected void addSubLinkMappingName(String name) {
        if (resourceNode.subLinkMappingNames != null && !containsName(resourceNode.subLinkMappingNames, name))
            resourceNode.subLinkMappingNames.add(name);
    }

    /**
     * Returns the live list.
     */
    public List getSubLinkMappingNames() {
        return resourceNode.subLinkMappingNames;
    }

    protected void addSubLinkParamterName(String name) {
        if (resourceNode.subLinkParameterNames != null && !containsName(resourceNode.subLinkParameterNames, name))
            resourceNode.subLinkParameterNames.add(name);
    }

    public List getSubLinkParameterNames() {
        return resourceNode.subLinkParameterNames;
    }

    /**
     * BL names go straight into mappingNames_set or blQualifyNames_set, depending on whether the
     * kind is MAPPINGNAME, with no filtering. Other names go through the filtered three-argument
     * addResourceName, with isLink as its BL flag.
     */
    protected void addDataContainerResourceName(String name, int nameType, boolean isLink, boolean isBL) {
        if (isBL) {
            if (isDefaultType(nameType)) {
                resourceNode.addUniqueName(resourceNode.mappingNames_set, name);
            } else {
                resourceNode.addUniqueName(resourceNode.blQualifyNames_set, name);
            }
        } else {
            resourceNode.addResourceName(name, nameType, isLink);
        }
    }

    private boolean isDefaultType(int nameType) {
        return nameType == NAME_TYPE_MAPPINGNAME;
    }

    /**
     * Registers a candidate only. checkMappingString decides during initialize which candidates
     * become mapping names.
     */
    protected void addDataContainerMappingString(String name) {
        resourceNode.addUniqueName(resourceNode.mappingStr, name);
    }

    protected void addDataContainerGroupParams(String name) {
        resourceNode.addUniqueName(resourceNode.groupParams, name);
    }

    protected void addDataContainerFmttNames(String name) {
        resourceNode.addUniqueName(resourceNode.fmttNames, name);
    }

    /**
     * Routes by two flags. CTF names go to componentFmlBLColumnNames, or to its _set twin when BL;
     * other names go to componentFmlMappingNames, or to its _set twin when BL.
     */
    protected void addDataContainerCompFmlNames(IDataContainer comp, String name, boolean isCTF, boolean isBL) {
        if (isCTF) {
            if (isBL) {
                resourceNode.addUniqueContainerName(resourceNode.componentFmlBLColumnNames_set, comp, name);
            } else {
                resourceNode.addUniqueContainerName(resourceNode.componentFmlBLColumnNames, comp, name);
            }
        } else {
            if (isBL) {
                resourceNode.addUniqueContainerName(resourceNode.componentFmlMappingNames_set, comp, name);
            } else {
                resourceNode.addUniqueContainerName(resourceNode.componentFmlMappingNames, comp, name);
            }
        }
    }

    /**
     * The list for a key is created even when value is null, so the key then appears with an empty
     * list. String values are compared case-insensitively and other values with equals.
     */
    protected void putDataContainerResourceProperty(String key, Object value) {
        List objs = (List) resourceNode.resourceProperties.get(key);
        if (objs == null) {
            objs = new ArrayList();
            resourceNode.resourceProperties.put(key, objs);
        }

        if (value != null && !containsName(objs, value))
            objs.add(value);
    }

    protected void addDataContainerNamesInReturnValue(String name) {
        resourceNode.addUniqueName(resourceNode.namesInReturnValue, name);
    }

    /**
     * A query resource node for one data set. Its resource node resolves the names the report
     * takes from that data set.
     */
    private class DataSetNode extends QueryResourceNode {
        private DataSet dataSet;

        private DataSetNode(JetUUniverse unv, DataSet dataSet) {
            super(unv, dataSet);
            this.dataSet = dataSet;
        }

        /**
         * The shared query node is initialized only if no earlier data set node has built its
         * parser. resourceNode here is this node's own field, inherited from QueryResourceNode,
         * not the container's.
         */
        @Override
        void initialize() {
            if (queryNode.parser == null)
                queryNode.initialize();
            resourceNode.initialize();
        }
    }

    /**
     * On the root, returns a new list of its data set nodes. On any other node the call forwards
     * to the root, and it returns null when no root is set.
     */
    private List collectDataSetNodes() {
        if (this == root && dataSetNodes != null) {
            List result = new ArrayList();
            result.addAll(dataSetNodes.values());
            return result;
        }
        if (root != null) {
            return root.collectDataSetNodes();
        }
        return null;
    }

    /**
     * Forwards to the root in the same way as collectDataSetNodes, finding the node by a map
     * lookup on the DataSet key.
     */
    private DataSetNode findDataSetNode(DataSet dataSet) {
        if (this == root && dataSetNodes != null) {
            return (DataSetNode) dataSetNodes.get(dataSet);
        }
        if (root != null) {
            return root.findDataSetNode(dataSet);
        }
        return null;
    }

    /**
     * Creates the data set node on first use. A null data set adds nothing.
     */
    protected void addDataSetMappingName(JetUUniverse unv, DataSet dataSet, String name, int nameType) {
        DataSetNode node = addDataSetNode(unv, dataSet);
        if (node == null)
            return;
        node.resourceNode.addResourceName(name, nameType);
    }

    /**
     * A node found through the root is reused. Otherwise a new node is created and stored in this
     * node's own map.
     */
    protected DataSetNode addDataSetNode(JetUUniverse unv, DataSet dataSet) {
        if (dataSet == null)
            return null;
        DataSetNode node = findDataSetNode(dataSet);
        if (node == null) {
            node = new DataSetNode(unv, dataSet);
            dataSetNodes.put(dataSet, node);
        }
        
        return node;
    }

    /**
     * Maps each container in the subtree to its component formula names. A node without a parser
     * is mapped to an empty list.
     */
    public Map getUsedComponentFmlNames(boolean isContainChild) {
        Map temp = new HashMap();
        GetResourceCondition cond = new GetResourceCondition(false);
        cond.setIncludeCTF(true);
        return collectComponentNames(temp, this, isContainChild, cond);
    }

    /**
     * Same as getUsedComponentFmlNames, but with the BL component flag.
     */
    public Map getUsedComponentFmlNames_BL(boolean isContainChild) {
        Map temp = new HashMap();
        GetResourceCondition cond = new GetResourceCondition(false);
        cond.setIncludeCTF_bl(true);
        return collectComponentNames(temp, this, isContainChild, cond);
    }

    /**
     * returnVal is shared through the recursion. Nodes with the same data container overwrite each
     * other's entry, and the later visit wins.
     */
    private Map collectComponentNames(Map returnVal, DataContainerInfo info, boolean isContainChild, GetResourceCondition condition) {
        List result = new ArrayList();
        if (info.resourceNode.parser != null) {
            result = info.resourceNode.parser.getResourceNames(condition, null);
        }
        returnVal.put(info.dataContainer, result);
        if (isContainChild) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                collectComponentNames(returnVal, (DataContainerInfo) children.elementAt(i), isContainChild, condition);
            }
        }
        return returnVal;
    }

    /**
     * Collects both component kinds, without the _set maps.
     */
    public ObjectResourceInfo getTemplateGroupComponentFmlNames(boolean isContainChild) {
        return collectComponentFmlInfo(new ObjectResourceInfo(), this, isContainChild, true, true, false);
    }

    public ObjectResourceInfo getTemplateGroupComponentFmlNames(boolean isContainChild, boolean nameAndDisplayName) {
        return collectComponentFmlInfo(new ObjectResourceInfo(), this, isContainChild, true, true, nameAndDisplayName);
    }

    /**
     * Returns at once when both kinds are off. The _set maps are read only when
     * isResolveDatacontainerIsBasic is true. Children add into the same returnInfo.
     */
    private ObjectResourceInfo collectComponentFmlInfo(ObjectResourceInfo returnInfo, DataContainerInfo info, boolean isContainChild, boolean isCTF_BL, boolean isCTF, boolean isResolveDatacontainerIsBasic) {
        if (!isCTF_BL && !isCTF) {
            return returnInfo;
        }

        if (isCTF_BL) {
            addComponentFmlNames(returnInfo, info.resourceNode.componentFmlBLColumnNames, true);
            if (isResolveDatacontainerIsBasic) {
                addComponentFmlNames(returnInfo, info.resourceNode.componentFmlBLColumnNames_set, true);
            }
        }

        if (isCTF) {

            addComponentFmlNames(returnInfo, info.resourceNode.componentFmlMappingNames, false);
            if (isResolveDatacontainerIsBasic) {
                addComponentFmlNames(returnInfo, info.resourceNode.componentFmlMappingNames_set, false);
            }
        }

        if (isContainChild) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                collectComponentFmlInfo(returnInfo, (DataContainerInfo) children.elementAt(i), isContainChild, isCTF_BL, isCTF, isResolveDatacontainerIsBasic);
            }
        }
        return returnInfo;
    }

    /**
     * Each name is added with its component as key and isBl as flag. Null or empty lists are
     * skipped.
     */
    private void addComponentFmlNames(ObjectResourceInfo returnInfo, Hashtable compFmlBLANames, boolean isBl) {
        if (compFmlBLANames.size() <= 0)
            return;

        Iterator iterator = compFmlBLANames.keySet().iterator();
        while (iterator.hasNext()) {
            Object compFmlBLNameKey = iterator.next();
            List templist = (List) compFmlBLANames.get(compFmlBLNameKey);
            if (templist == null || templist.size() <= 0)
                continue;

            Iterator it = templist.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                returnInfo.addCTF((IDataContainer) compFmlBLNameKey, name, isBl);
            }
        }
    }

    /**
     * Resolves the parameters and referenced resources named in one query's text. It is built with
     * a null report, so flyResources stays null. After initialize, queryAllParas holds the
     * parser's parameter buffer, and queryDirParameters holds the parameters found directly among
     * its mapping names.
     */
    private class QueryNode extends ResourceNode {
        Map queryDirParameters = null;
        Map queryAllParas = null;

        QueryNode(JetUUniverse unv, QueryInfo queryInfo) {
            super(unv, queryInfo, null);
        }

        /**
         * Does nothing without a universe or a datasource name. When the query name is blank and
         * the resource type is 2, the name is taken from the business view's demand query. A
         * missing view or query is logged and leaves the name blank, so the method returns.
         */
        private void createParseParameters() {
            if (unv == null || isBlankName(queryInfo.getDatasourceName())) {
                return;
            }
            String query = queryInfo.getQueryName();

            if (isBlankName(query) && queryInfo.getDataResoureType() == 2) {
                JUnifiedBusinessView view = unv.getBV(queryInfo.getDatasourceName(), queryInfo.getBLName());
                if (view == null) {
                    JRLog.error(2, "Cannot find Business View (" + queryInfo.getBLName() + ") in catalog.");
                } else {
                    JetUDemandQuery demandQuery = view.getQuery();
                    if (demandQuery == null) {
                        JRLog.error(2, "Cannot find query by Business View (" + queryInfo.getBLName() + ").");
                    } else {
                        query = demandQuery.getResourceName();
                    }
                }
            }

            if (isBlankName(query)) {
                return;
            }

            IParseParametersForQuery queryParameters = null;
            try {
                // A DSException while creating or reading the parameter parser is logged with its
                // code, and no names are added.
                queryParameters = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv, queryInfo.getDatasourceName(), query);
            } catch (DSException dse) {
                JRLog.error(3, 3215001, dse);
                return;
            }

            if (queryParameters != null) {
                String[] parametersInQuery = null;
                try {
                    parametersInQuery = queryParameters.getParameterNamesInQuery();
                } catch (DSException dse) {
                    JRLog.error(3, 3215002, dse);
                }

                if (parametersInQuery == null) {
                    return;
                }

                // Parameters are added as mapping names so that super.initialize resolves them.
                // This is why createParseParameters must run before it.
                for (String parameter : parametersInQuery) {
                    addResourceName(parameter, DataContainerInfo.NAME_TYPE_MAPPINGNAME);
                }

                String[] refResourcesInQuery = null;
                // Referenced resource names are read only from a ParseParametersForQuery. Any
                // failure is logged, and the parameter names added above stay.
                if (queryParameters instanceof ParseParametersForQuery) {
                    try {
                        refResourcesInQuery = ((ParseParametersForQuery) queryParameters).getRefResourceNamesInQuery();
                    } catch (Exception e) {
                        JRLog.error(3, 3215007, e);
                    }
                }
                if (refResourcesInQuery != null) {
                    for (String rsc : refResourcesInQuery) {
                        addResourceName(rsc, DataContainerInfo.NAME_TYPE_MAPPINGNAME);
                    }
                }
            }
        }


        /**
         * Order matters: names must be added before the base parse, and the two maps are read from
         * the parser after it.
         */
        @Override
        protected void initialize() {
            createParseParameters();
            super.initialize();
            if (parser == null) {
                return;
            }
            queryAllParas = parser.getParamsBuff();
            queryDirParameters = new Hashtable();
            // Maps each mapping name whose entity is a JetUParameter to its description. Other
            // names are left out.
            for (int i = 0; i < mappingNames.size(); i++) {
                JetUResourceEntity entity = parser.getResourceEntity((String) mappingNames.get(i));
                if (entity instanceof JetUParameter) {
                    queryDirParameters.put(mappingNames.get(i), ((JetUParameter) entity).getParamDesc());
                }
            }
        }
    }


    /**
     * True for null, empty or whitespace-only names.
     */
    private boolean isBlankName(String name) {
        return name == null || name.trim().length() == 0;
    }

    /**
     * Base node: a query, the names to resolve against it, and the parser built lazily on first
     * use.
     */
    private class ResourceNode {
        JetUUniverse unv;
        IReport report;

        /**
         * Extra objects handed to ParseResource. Depending on the constructor, this is a one-item
         * list with the report, the reports of a report set, or null.
         */
        List flyResources;

        QueryInfo queryInfo;
        List mappingNames = new ArrayList();
        List blQualifyNames = new ArrayList();
        List blQualifyDisplayNames = new ArrayList();

        ParseResource parser;

        ResourceNode(JetUUniverse unv, QueryInfo query, IReport report) {
            this.unv = unv;
            queryInfo = query;
            this.report = report;

            if (report != null) {
                // Wraps the report in a mutable list. With a null report the field stays null.
                flyResources = new ArrayList(Arrays.asList(report));
            }
        }


        /**
         * Used by QueryResourceNode, with flyResources gathered from the data set's root object,
         * or null.
         */
        ResourceNode(JetUUniverse unv, List flyResources, QueryInfo queryInfo) {
            this.unv = unv;
            this.queryInfo = queryInfo;
            this.flyResources = flyResources;
        }

        /**
         * For resource types 1 and 2, each non-empty list is parsed: BL qualify names first, then
         * mapping names, then BL display names. Every other type parses the mapping names alone,
         * even when that list is empty.
         */
        protected void initialize() {
            ParseResource parser = getParser();
            if (parser == null) {
                return;
            }
            if (queryInfo.getDataResoureType() == 1
                    || queryInfo.getDataResoureType() == 2) {

                if (blQualifyNames != null && blQualifyNames.size() > 0)
                    parser.parseBlDisplayColumns(blQualifyNames, true);

                if (mappingNames != null && mappingNames.size() > 0)
                    parser.parseMappingNames(mappingNames, true);

                if (blQualifyDisplayNames != null && blQualifyDisplayNames.size() > 0)
                    parser.parseBlDisplayColumns(blQualifyDisplayNames, true);
            } else {
                parser.parseMappingNames(mappingNames, true);
            }
        }

        /**
         * The parser is built once and cached, so later calls return the same one even if names
         * were added since. Returns null when hasResource is false or queryInfo is null.
         */
        protected ParseResource getParser() {
            if (!hasResource()) {
                return null;
            }
            if (parser == null) {
                if (queryInfo != null) {
                    parser = new ParseResource(unv, report, flyResources, queryInfo.getDatasourceName(), queryInfo.getQueryName(), queryInfo.getBLName(), queryInfo.getDataResoureType(), resourceStore);
                }
            }
            return parser;
        }

        /**
         * blQualifyNames does not count here.
         */
        protected boolean hasResource() {
            return mappingNames.size() > 0 || blQualifyDisplayNames.size() > 0;
        }

        /**
         * Returns the parser's names for the condition, or an empty list without a parser. The raw
         * mapping names and BL display names are appended when the condition asks for originals.
         */
        protected List getResourceNames(GetResourceCondition condition) {
            List result = (parser == null) ? new ArrayList() : parser.getResourceNames(condition, mappingNames);
            if (condition.isIncludeOriginalColumnName()) {
                result = mergeLists(result, mappingNames);
            }
            if (condition.isIncludeOriginalBLColumnName()) {
                result = mergeLists(result, blQualifyDisplayNames);
            }
            return result;
        }

        /**
         * Same as getResourceNames but builds an ObjectResourceInfo; raw names are added with
         * addMappingName and addBLColumnName.
         */
        protected ObjectResourceInfo getResourceNameInfo(GetResourceCondition condition) {
            ObjectResourceInfo info = (parser == null) ? new ObjectResourceInfo() : parser.getResourceNameInfo(condition, mappingNames);

            if (condition.isIncludeOriginalColumnName()) {
                Iterator it = mappingNames.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    info.addMappingName(name);
                }
            }

            if (condition.isIncludeOriginalBLColumnName()) {
                Iterator it = blQualifyDisplayNames.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    info.addBLColumnName(name);
                }
            }

            return info;
        }

        /**
         * Without a parser, an empty HashMap is returned.
         */
        protected Map getResources(GetResourceCondition condition) {
            return (parser == null) ? new HashMap() : parser.getResources(condition, mappingNames);
        }

        /**
         * Blank names are skipped. Kind 0 goes to mappingNames, kind 2 to blQualifyDisplayNames,
         * and other kinds are ignored. Duplicates are checked case-insensitively.
         */
        protected void addResourceName(String name, int nameType) {
            if (name == null || name.trim().length() == 0)
                return;

            switch (nameType) {
                case NAME_TYPE_MAPPINGNAME:
                    if (!containsName(mappingNames, name)) mappingNames.add(name);
                    break;
                case NAME_TYPE_BL_QUALIFYDISPLAYNAME:
                    if (!containsName(blQualifyDisplayNames, name)) blQualifyDisplayNames.add(name);
                    break;
            }
        }

    }

    /**
     * Pairs a ResourceNode, which resolves the names a report uses from a query, with a QueryNode,
     * which resolves the parameters inside that query.
     */
    private class QueryResourceNode {
        QueryNode queryNode;
        ResourceNode resourceNode;
        QueryInfo queryInfo;

        /**
         * flyResources come from the data set's root object: every report of a report set, or the
         * LC object itself, otherwise none. The query node is reused from queryNodes when an equal
         * QueryInfo is registered; otherwise it is created and registered.
         */
        private QueryResourceNode(JetUUniverse unv, DataSet dataSet) {
            QueryInfo query = dataSet == null ? new QueryInfoImpl("", "", "") : dataSet.getQueryInfo();
            queryInfo = query;

            JetObject object = JetObject.getRoot((JetObject) dataSet);
            List flyResources = new ArrayList();
            if (object instanceof JetRptReportSet) {
                for (String reportName : ((JetRptReportSet) object).getAllReportsName()) {
                    flyResources.add(((JetRptReportSet) object).getReport(reportName));
                }
            } else if (object instanceof LCObject) {
                flyResources.add((LCObject) object);
            }

            resourceNode = new ResourceNode(unv, flyResources, query);

            queryNode = findQueryNode(dataSet.getQueryInfo());
            if (queryNode == null) {
                queryNode = new QueryNode(unv, queryInfo);
                queryNodes.add(queryNode);
            }
        }

        /**
         * Used for other queries. The QueryNode made here is new and is not added to queryNodes.
         */
        private QueryResourceNode(JetUUniverse unv, List flyResources, QueryInfo queryInfo) {
            this.queryInfo = queryInfo;
            initNodes(unv, flyResources, queryInfo);
        }

        private void initNodes(JetUUniverse unv, List flyResources, QueryInfo queryInfo) {
            resourceNode = new ResourceNode(unv, flyResources, queryInfo);
            queryNode = new QueryNode(unv, queryInfo);
        }

        /**
         * Initializes the query node first, then the resource node.
         */
        void initialize() {
            queryNode.initialize();
            resourceNode.initialize();
        }

        protected List getResourceNames(GetResourceCondition condition) {
            return resourceNode.getResourceNames(condition);
        }

        protected Map getResources(GetResourceCondition condition) {
            return resourceNode.getResources(condition);
        }

        protected ObjectResourceInfo getResourceNameInfo(GetResourceCondition condition) {
            return resourceNode.getResourceNameInfo(condition);
        }

        protected ObjectResourceInfo getQueryResourceNameInfo(GetResourceCondition condition) {
            return queryNode.getResourceNameInfo(condition);
        }

        protected List getQueryResourceNames(GetResourceCondition condition) {
            return queryNode.getResourceNames(condition);
        }

        protected Map getQueryResources(GetResourceCondition condition) {
            return queryNode.getResources(condition);
        }
    }

    /**
     * Initializes every other-query node. At trace level 6 it prints each node's names and query
     * names.
     */
    private void initOtherQueryNodes() {
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            node.initialize();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "usedresouces (result (" + describeQuery(node.queryInfo) + ")) begin...");
                GetResourceCondition condition = new GetResourceCondition(true);
                JRLog.trace(6, "usedresouces (result (other query)" + node.getResourceNames(condition));
                JRLog.trace(6, "usedresouces (result (other query query)" + node.getQueryResourceNames(condition));
                JRLog.trace(6, "usedresouces (result (" + describeQuery(node.queryInfo) + ")) end...");
            }
        }
    }

    /**
     * Reuses the node whose QueryInfo equals query; otherwise it creates one with no flyResources.
     */
    protected void addQueryResource(JetUUniverse unv, QueryInfo query, String name, int nameType) {
        QueryResourceNode node = findQueryResourceNode(query);
        if (node == null) {
            node = new QueryResourceNode(unv, (List) null, query);
            queryResourceNodes.add(node);
        }
        node.resourceNode.addResourceName(name, nameType);
    }

    /**
     * Matches with equals, unlike the isEquals matching used when children's maps are merged.
     */
    private QueryResourceNode findQueryResourceNode(QueryInfo q) {
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            if (node.queryInfo.equals(q)) {
                return node;
            }
        }
        return null;
    }

    private QueryNode findQueryNode(QueryInfo q) {
        Iterator iterator = queryNodes.iterator();
        while (iterator.hasNext()) {
            QueryNode node = (QueryNode) iterator.next();
            if (node.queryInfo.equals(q)) {
                return node;
            }
        }
        return null;
    }

    public Map getOtherQueryParameters() {
        return getOtherQueryParameters(false);
    }

    /**
     * Collects named and BL-referenced parameters only.
     */
    public Map getOtherQueryParameters(boolean isContainChild) {
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeParameter(true);
        condition.setIncludeBLRefParameter(true);
        return collectOtherQueryParameters(isContainChild, condition);
    }

    /**
     * For each other query, resource-node parameters become descriptions, and queryAllParas is
     * merged over them, so the query's value wins on the same name. A null queryAllParas leaves
     * the map as it is. Children are queried through getOtherQueryParameters and paired by
     * isEquals.
     */
    private Map collectOtherQueryParameters(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            Map map = node.resourceNode.getResources(condition);
            map = toParamDescriptions(map);
            map = mergeMaps(map, node.queryNode.queryAllParas);
            result.put(node.queryInfo, map);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }
        for (int i = 0; i < children.size(); i++) {
            Map temp = ((DataContainerInfo) children.elementAt(i)).getOtherQueryParameters(isContainChild);
            result = mergeQueryParameterMaps(result, temp);
        }
        return result;
    }

    /**
     * Takes this node's names, then the component formula names from this container's maps for the
     * condition's CTF flags; mergeLists adds them into result in place. Without children the list
     * itself is returned; with children a new Vector is returned.
     */
    public List getResourceNames(boolean isContainChild, GetResourceCondition condition) {
        List result = resourceNode.getResourceNames(condition);

        ObjectResourceInfo info = this.collectComponentFmlInfo(new ObjectResourceInfo(), this, false, condition.isIncludeOriginalCTF_bl(), condition.isIncludeOriginalCTF(), false);
        List mappingFmls = info.getCompfml(dataContainer, false);
        mergeLists(result, mappingFmls);

        List blColumns = info.getCompfml(dataContainer, true);
        mergeLists(result, blColumns);

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            List temp = ((DataContainerInfo) children.elementAt(i)).getResourceNames(isContainChild, condition);
            result = mergeLists(result, temp);
        }
        return new Vector(result);

    }

    /**
     * With isContainChild true, every data set node reachable from the root is read, not only
     * those of this subtree. With false, only the node for this container's data set is read.
     */
    public List getDataSetResourceNames(boolean isContainChild, GetResourceCondition condition) {
        List result = new ArrayList();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            List temp = node.getResourceNames(condition);
            result = mergeLists(result, temp);
        }
        return result;
    }

    /**
     * Chooses nodes as getDataSetResourceNames does, and unions each node's info into one result.
     */
    public ObjectResourceInfo getDataSetResourceNameInfo(boolean isContainChild, GetResourceCondition condition) {
        ObjectResourceInfo result = new ObjectResourceInfo();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            result.union(node.getResourceNameInfo(condition));
        }
        return result;
    }

    /**
     * Reads the query side of each data set node and merges the names case-insensitively.
     */
    public List getDataSetQueryResourceNames(boolean isContainChild, GetResourceCondition condition) {
        List result = new ArrayList();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            List names = node.getQueryResourceNames(condition);
            result = mergeLists(result, names);
        }
        return result;
    }

    public ObjectResourceInfo getDataSetQueryResourceNameInfo(boolean isContainChild, GetResourceCondition condition) {
        ObjectResourceInfo result = new ObjectResourceInfo();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            result.union(node.getQueryResourceNameInfo(condition));
        }
        return result;
    }

    /**
     * The map returned by this node's resource node is extended in place. A child's entry replaces
     * one with the same key.
     */
    public Map getResources(boolean isContainChild, GetResourceCondition condition) {
        Map result = resourceNode.getResources(condition);
        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Map temp = ((DataContainerInfo) children.elementAt(i)).getResources(isContainChild, condition);
            result.putAll(temp);
        }
        return result;
    }

    /**
     * A later node's entry replaces an earlier one with the same key.
     */
    public Map getDataSetResources(boolean isContainChild, GetResourceCondition condition) {
        Map result = new Hashtable();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            Map temp = node.getResources(condition);
            result.putAll(temp);
        }
        return result;
    }

    /**
     * Never null: a missing root or node gives an empty list.
     */
    private List getDataSetNodes(boolean isContainChild) {
        List nodes = null;
        if (isContainChild) {
            nodes = collectDataSetNodes();
        } else {
            nodes = new ArrayList();
            DataSetNode node = findDataSetNode(getDataSet());
            if (node != null) {
                nodes.add(node);
            }
        }

        if (nodes == null) {
            return new Vector();
        }
        return nodes;
    }

    public Map getDataSetQueryResources(boolean isContainChild, GetResourceCondition condition) {
        Map result = new Hashtable();
        List dataSetNodes = getDataSetNodes(isContainChild);
        Iterator iterator = dataSetNodes.iterator();
        while (iterator.hasNext()) {
            DataSetNode node = (DataSetNode) iterator.next();
            Map temp = node.getQueryResources(condition);
            result.putAll(temp);
        }
        return result;
    }

    /**
     * Produces one entry per other query, keyed by QueryInfo. Children's maps are paired by
     * isEquals and their lists merged case-insensitively.
     */
    public Map getOtherQueryResourceNames(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            List list = node.getResourceNames(condition);
            result.put(node.queryInfo, list);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }
        for (int i = 0; i < children.size(); i++) {

            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryResourceNames(isContainChild, condition);
            result = mergeQueryNameLists(result, map);
        }
        return result;
    }

    /**
     * The keys of each resource map are dropped, and its values are kept as a list.
     */
    public Map getOtherQueryResources(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            Map map = node.getResources(condition);
            List list = new ArrayList();
            list.addAll(map.values());
            result.put(node.queryInfo, list);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryResources(isContainChild, condition);
            result = mergeQueryNameLists(result, map);
        }
        return result;
    }

    /**
     * Same shape as getOtherQueryResourceNames, but reads the query node of each pair.
     */
    public Map getOtherQueryQueryResourceNames(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            List resultList = node.getQueryResourceNames(condition);
            result.put(node.queryInfo, resultList);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryQueryResourceNames(isContainChild, condition);
            result = mergeQueryNameLists(result, map);
        }
        return result;
    }

    /**
     * Same as getOtherQueryResources, but takes values from the query node of each pair.
     */
    public Map getOtherQueryQueryResources(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            Map resultMap = node.getQueryResources(condition);
            List resultList = new ArrayList();
            resultList.addAll(resultMap.values());
            result.put(node.queryInfo, resultList);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryQueryResources(isContainChild, condition);

            result = mergeQueryNameLists(result, map);
        }
        return result;
    }

    /**
     * HashMap.clone copies only the map, so the value lists are shared with this node.
     */
    public Map getUsedResourceObjectMap() {
        return (Map) ((HashMap) resourceNode.resourceProperties).clone();
    }

    /**
     * Maps each container to its property map, for every container with at least one property.
     */
    public Map getUsedResourceObjectMap(boolean isContainChild) {
        return collectUsedResourceObjects(new HashMap(), this, isContainChild);
    }

    /**
     * Flattens the per-container maps. For the same key, a later map's list replaces the earlier
     * one instead of being joined, and "later" follows HashMap iteration order.
     */
    public Map getUsedResourceObjectListMap(boolean isContainChild) {
        Map result = new HashMap();
        collectUsedResourceObjects(result, this, isContainChild);
        Map temp = new HashMap();
        Iterator it = result.values().iterator();
        while (it.hasNext()) {
            Map map = (Map) it.next();
            temp = mergeMaps(temp, map);
        }
        return temp;
    }

    /**
     * returnVal is shared through the recursion. A container with no properties gets no entry.
     */
    private Map collectUsedResourceObjects(Map returnVal, DataContainerInfo info, boolean isContainChild) {
        Map map = info.getUsedResourceObjectMap();
        if (map.size() > 0)
            returnVal.put(info.getDataContainer(), map);

        if (isContainChild) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                collectUsedResourceObjects(returnVal, (DataContainerInfo) children.elementAt(i), isContainChild);
            }
        }
        return returnVal;
    }

    /**
     * A String is matched case-insensitively against String elements and with equals against other
     * elements; any other value uses List.contains. So "Qty" matches "QTY", but an Integer 1 does
     * not match "1".
     */
    private boolean containsName(List names, Object compareName) {
        if (compareName instanceof String) {
            Iterator iterator = names.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof String) {
                    String name = (String) object;
                    if (name.equalsIgnoreCase((String) compareName))
                        return true;
                } else {
                    if (object.equals(compareName)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return names.contains(compareName);
        }
    }

    /**
     * Takes this node's info, unions in this container's component formula names, then unions in
     * each child's info.
     */
    public ObjectResourceInfo getResourceNameInfo(boolean isContainChild, GetResourceCondition condition) {
        ObjectResourceInfo result = resourceNode.getResourceNameInfo(condition);
        ObjectResourceInfo extInfo = collectComponentFmlInfo(new ObjectResourceInfo(), this, false, condition.isIncludeOriginalCTF_bl(), condition.isIncludeOriginalCTF(), false);
        unionInfo(result, extInfo);
        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            ObjectResourceInfo temp = ((DataContainerInfo) children.elementAt(i)).getResourceNameInfo(isContainChild, condition);
            result = unionInfo(result, temp);
        }
        return result;

    }

    /**
     * A null on one side returns the other. Otherwise extInfo is merged into result in place.
     */
    private ObjectResourceInfo unionInfo(ObjectResourceInfo result, ObjectResourceInfo extInfo) {
        if (result == null) {
            return extInfo;
        }
        if (extInfo == null) {
            return result;
        }
        result.union(extInfo);
        return result;
    }

    /**
     * Produces one info per other query. Children's maps are paired by isEquals and their infos
     * unioned.
     */
    public Map getOtherQueryResourceNameInfo(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            ObjectResourceInfo info = node.getResourceNameInfo(condition);
            result.put(node.queryInfo, info);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }
        for (int i = 0; i < children.size(); i++) {

            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryResourceNameInfo(isContainChild, condition);
            result = mergeQueryInfoObjectMaps(result, map);
        }
        return result;
    }

    /**
     * Same as getOtherQueryResourceNameInfo, but reads the query node of each pair.
     */
    public Map getOtherQueryQueryResourceNameInfo(boolean isContainChild, GetResourceCondition condition) {
        Map result = new HashMap();
        Iterator iterator = queryResourceNodes.iterator();
        while (iterator.hasNext()) {
            QueryResourceNode node = (QueryResourceNode) iterator.next();
            ObjectResourceInfo info = node.getQueryResourceNameInfo(condition);
            result.put(node.queryInfo, info);
        }

        if (!isContainChild) {
            return result;
        }
        Vector children = getChildren();
        if (children.size() == 0) {
            return result;
        }

        for (int i = 0; i < children.size(); i++) {
            Map map = ((DataContainerInfo) children.elementAt(i)).getOtherQueryQueryResourceNameInfo(isContainChild, condition);

            result = mergeQueryInfoObjectMaps(result, map);
        }
        return result;
    }

    /**
     * Pairs keys by isEquals as mergeQueryParameterMaps does, but the values are
     * ObjectResourceInfo joined with unionInfo.
     */
    private Map mergeQueryInfoObjectMaps(Map target, Map source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        Iterator mapIterator = target.keySet().iterator();
        List usedNames = new ArrayList();
        usedNames.addAll(source.keySet());
        while (mapIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) mapIterator.next();
            QueryInfo equalQuery = findEqualQueryInfo(usedNames, queryInfo);
            if (equalQuery != null) {
                ObjectResourceInfo resultInfo = (ObjectResourceInfo) target.get(queryInfo);
                ObjectResourceInfo newInfo = (ObjectResourceInfo) source.get(equalQuery);
                resultInfo = unionInfo(resultInfo, newInfo);
                target.put(queryInfo, resultInfo);
                usedNames.remove(equalQuery);
            }
        }

        Iterator resultIterator = usedNames.iterator();
        while (resultIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) resultIterator.next();
            target.put(queryInfo, source.get(queryInfo));
        }
        return target;
    }

    /**
     * Keys are the QueryInfo of each container's data set. Infos of containers whose queries match
     * by isEquals are unioned into one entry.
     */
    public Map getResourceNameInfoMap(boolean isContainChild, GetResourceCondition condition) {
        Map result = createResourceNameInfoMap(this, condition);
        if (isContainChild) {
            collectChildResourceNameInfo(result, this, condition);
        }
        return result;
    }

    /**
     * A container with no data set is keyed by an empty five-argument QueryInfoImpl.
     */
    private Map createResourceNameInfoMap(DataContainerInfo info, GetResourceCondition condition) {
        Map result = new HashMap();
        ObjectResourceInfo nodeResourceInfo = info.getResourceNameInfo(false, condition);
        DataSet dataSet = info.dataSet;
        QueryInfo query = null;
        if (dataSet == null) {
            query = new QueryInfoImpl("", "", "", "", 0);
        } else {
            query = dataSet.getQueryInfo();
        }
        result.put(query, nodeResourceInfo);
        return result;
    }

    /**
     * Depth-first: each child's map is merged, then its own children are visited.
     */
    private void collectChildResourceNameInfo(Map result, DataContainerInfo info, GetResourceCondition condition) {
        Vector children = info.getChildren();
        if (children.size() == 0) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            DataContainerInfo child = (DataContainerInfo) children.elementAt(i);
            Map nodeMap = createResourceNameInfoMap(child, condition);
            unionQueryResourceInfoMaps(result, nodeMap);
            collectChildResourceNameInfo(result, child, condition);
        }
    }

    /**
     * Source entries with no match are added as they are.
     */
    private Map unionQueryResourceInfoMaps(Map target, Map source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        Iterator mapIterator = target.keySet().iterator();
        List usedNames = new ArrayList();
        usedNames.addAll(source.keySet());
        while (mapIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) mapIterator.next();
            QueryInfo equalQuery = findEqualQueryInfo(usedNames, queryInfo);
            if (equalQuery != null) {
                ObjectResourceInfo resultInfo = (ObjectResourceInfo) target.get(queryInfo);
                ObjectResourceInfo newInfo = (ObjectResourceInfo) source.get(equalQuery);
                // union is called on target's value directly, so that value is changed in place.
                resultInfo.union(newInfo);
                target.put(queryInfo, resultInfo);
                usedNames.remove(equalQuery);
            }
        }

        Iterator resultIterator = usedNames.iterator();
        while (resultIterator.hasNext()) {
            QueryInfo queryInfo = (QueryInfo) resultIterator.next();
            target.put(queryInfo, source.get(queryInfo));
        }
        return target;
    }
}
