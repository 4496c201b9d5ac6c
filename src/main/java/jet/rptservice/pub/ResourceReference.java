/*
 * Finds every resource that a set of starting items depends on (on-the-fly formulas and measures,
 * parameters, universe formulas and business-logic nodes) and checks that each one can be found.
 * The constructors turn their input into starting nodes. resolveReferences then looks each node
 * up, first in the named reports and then in the universe, and follows formula references, measure
 * base fields and business-view formulas into further nodes, each registered once in a shared
 * list. Every new parent-child link rebuilds the resource graph to reject circular definitions,
 * and any node still pending at the end fails construction. Afterwards the nodes can be turned
 * into a resource graph, a parameter graph or a name-to-description map of the parameters found.
 */
package jet.rptservice.pub;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.GeneralParameterGraph;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ResourceGraph;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriableField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Resource types are plain ints throughout: 1 database field, 2 parameter, 3 universe formula, 4
 * business-logic node, 5 measure, matching the labels used in the pending-node error. A node's key
 * is usually its upper-cased name. Node equality, used for de-duplication, is whatever
 * ResourceReferenceNode defines.
 */
public class ResourceReference {
    /**
     * Parameter descriptions keyed by upper-cased resource name; getParamDesc adds entries on a
     * miss. The two constructors that take paramDescs store the caller's map itself, so those
     * additions land in the caller's map.
     */
    private Map paramDescMap;
    /**
     * Starting nodes built from the constructor input; resolution and both graph builders walk
     * from these.
     */
    protected ArrayList oriNodes;

    /**
     * Every node registered so far. It is created at declaration so getOrAddNode already works
     * inside the constructors. A node's position here is its vertex index in the resource graph.
     */
    protected ArrayList alResNode = new ArrayList();
    /**
     * Passed to the on-the-fly grammar check; null when the object is built from a tree-node
     * reference list.
     */
    private final ResourceStore resourceStore;
    /**
     * When true, getParamDesc takes each parameter's no-range-check description instead of the
     * regular one.
     */
    private final boolean noRangeCheck;

    /**
     * Builds from on-the-fly formulas and measures grouped by query, plus universe parameters,
     * with range checks kept.
     */
    public ResourceReference(Map qFormulas, Map qMeasures, List paramList, JetRptReportSet reportSet, String[] reportName, JetUUniverse universe, ResourceStore resourceStore) throws JRScheduleException {
        this(qFormulas, qMeasures, paramList, reportSet, reportName, universe, resourceStore, false);
    }

    /**
     * paramDescMap starts empty here and is filled by getParamDesc while collecting. The collected
     * nodes are copied into alResNode before resolving, so later getOrAddNode calls find them
     * instead of creating duplicates.
     */
    private ResourceReference(Map qFormulas, Map qMeasures, List paramList, JetRptReportSet reportSet, String[] reportName, JetUUniverse universe, ResourceStore resourceStore, boolean all) throws JRScheduleException {
        this.resourceStore = resourceStore;
        noRangeCheck = all;

        paramDescMap = new HashMap();
        oriNodes = collectNodes(qFormulas, qMeasures, paramList);
        if (!oriNodes.isEmpty())
            alResNode.addAll(oriNodes);
        resolveReferences(reportSet, reportName, universe);
    }

    /**
     * Starts from named universe parameters whose descriptions must already be in paramDescs; each
     * node's query info carries only the description's data source.
     */
    public ResourceReference(String[] uParaNames, Map paramDescs, JetRptReportSet reportSet, String[] reportName, JetUUniverse universe, ResourceStore resourceStore, boolean all) throws JRScheduleException{
        this.resourceStore = resourceStore;
        noRangeCheck = all;

        paramDescMap = paramDescs;
        oriNodes = createParamNodes(uParaNames);
        resolveReferences(reportSet, reportName, universe);
    }

    /**
     * Starts from named parameters plus a list of referenced universe tree nodes. With no report
     * set, only the universe pass of resolveReferences runs.
     */
    public ResourceReference(String[] paraNames, Map paramDescs, JetUTreeNode[] refList, JetUUniverse universe) throws JRScheduleException{
        resourceStore = null;
        noRangeCheck = false;

        paramDescMap = paramDescs;
        oriNodes = createReferenceNodes(new ArrayList(Arrays.asList(paraNames)), refList);
        resolveReferences(null, null, universe);
    }

    /**
     * Builds the starting nodes in three groups. Fly formulas become type-4 nodes and fly measures
     * type-5 nodes, each holding its object and its query. Parameters become type-2 nodes with no
     * query that hold their description. A node equal to one already collected is dropped.
     */
    private ArrayList collectNodes(Map qFormulas, Map qMeasures, List paramList){
        ArrayList list = new ArrayList();

        if (qFormulas != null && !qFormulas.isEmpty()){
            Set set = qFormulas.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()){
                QueryInfo queryInfo = (QueryInfo)it.next();
                List formulaList = (List)qFormulas.get(queryInfo);
                for (int i=0; i<formulaList.size(); i++){
                    JetRptFlyFormula uFormula = (JetRptFlyFormula)formulaList.get(i);
                    ResourceReferenceNode node = createFlyFormulaNode(uFormula, queryInfo);
                    if (!list.contains(node))
                        list.add(node);
                }//end of i
            }
        }//end of qFormulas
        if (qMeasures != null && !qMeasures.isEmpty()){
            Set set = qMeasures.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()){
                QueryInfo queryInfo = (QueryInfo)it.next();
                List qMeasureList = (List)qMeasures.get(queryInfo);
                for (int i=0; i<qMeasureList.size(); i++){
                    JetRptFlyMeasure qMeasure = (JetRptFlyMeasure)qMeasureList.get(i);
                    ResourceReferenceNode node = createFlyMeasureNode(qMeasure, queryInfo);
                    if (!list.contains(node))
                        list.add(node);
                }//end of i
            }
        }
        if (paramList != null && !paramList.isEmpty()){
            for (int i=0; i<paramList.size(); i++){
                JetUParameter uPara = (JetUParameter)paramList.get(i);
                ParamDesc paramDesc = getParamDesc(uPara);
                String key = paramDesc.getName().toUpperCase();
                // The description comes from getParamDesc, which also caches it in paramDescMap
                // under the upper-cased resource name for later lookups by findParamDesc.
                ResourceReferenceNode node = new ResourceReferenceNode(key, 2, null);
                node.setResource(paramDesc);
                if (!list.contains(node))
                    list.add(node);
            }
        }

        return list;
    }

    private ArrayList createParamNodes(String[] uParaNames){
        ArrayList list = new ArrayList();
        for (int i=0; i < uParaNames.length; i++){
            // Each name must be a key of paramDescMap; its description supplies the data source
            // for the node's query info.
            ParamDesc paramDesc = (ParamDesc)paramDescMap.get(uParaNames[i]);
            String dataSourceName = paramDesc.getDataSource();
            QueryInfo queryInfo = new QueryInfoImpl(null, dataSourceName, null);
            ResourceReferenceNode node = getOrAddNode(uParaNames[i], 2, queryInfo);
            list.add(node);
        }
        return list;
    }

    /**
     * Parameters are added first, then each tree node by kind. Queriable fields are skipped.
     * Formulas and parameters are keyed by upper-cased resource name, with their database's
     * resource name as data source. Data elements are keyed by upper-cased qualified display name,
     * with the query info of their business view. Everything goes through getOrAddNode, so a
     * resource already registered is reused.
     */
    private ArrayList createReferenceNodes(List paraList, JetUTreeNode[] refList){
        ArrayList list = new ArrayList();
        Iterator it = paraList.iterator();
        while (it.hasNext()){
            String paramName = (String)it.next();
            ParamDesc paramDesc = (ParamDesc)paramDescMap.get(paramName);
            String dataSourceName = paramDesc.getDataSource();
            QueryInfo queryInfo = new QueryInfoImpl(null, dataSourceName, null);
            ResourceReferenceNode node = getOrAddNode(paramName, 2, queryInfo);
            list.add(node);
        }

        for (int i=0; i<refList.length; i++){
            if (refList[i] instanceof JetUQueriableField)
                continue;
            else if (refList[i] instanceof JetUFormula){
                JetUFormula refFormula = (JetUFormula)refList[i];
                String key = refFormula.getResourceName().toUpperCase();
                String scope = refFormula.getDatabase().getResourceName();
                ResourceReferenceNode node = getOrAddNode(key, 3, new QueryInfoImpl(null, scope, null));
                list.add(node);
            }else if (refList[i] instanceof JetUParameter){
                JetUParameter refParam = (JetUParameter)refList[i];
                String key = refParam.getResourceName().toUpperCase();
                // A parameter already given in paraList is not added again; the check compares the
                // upper-cased key with the paraList entries as given.
                if (!paraList.contains(key)){
                    String scope = refParam.getDatabase().getResourceName();
                    ResourceReferenceNode node = getOrAddNode(key, 2, new QueryInfoImpl(null, scope, null));
                    list.add(node);
                }
            }else if (refList[i] instanceof DataElementInfo){
                DataElementInfo dataElement = (DataElementInfo)refList[i];
                JUnifiedBusinessView ubv = dataElement.getUbv();
                ResourceReferenceNode node = getOrAddNode(dataElement.getQualifyDisplayName().toUpperCase(), 4, ResourceTool.getQueryInfo(ubv));
                list.add(node);
            }
        }
        return list;
    }

    /**
     * Fly formulas are treated as business-logic nodes (type 4) keyed by upper-cased qualified
     * display name. The formula is kept as the resource so resolveNode can parse it without
     * looking it up.
     */
    private ResourceReferenceNode createFlyFormulaNode(JetRptFlyFormula uFormula, QueryInfo queryInfo){
        ResourceReferenceNode node = new ResourceReferenceNode(uFormula.getQualifyDisplayName().toUpperCase(), 4, queryInfo);
        node.setResource(uFormula);
        return node;
    }

    private ResourceReferenceNode createFlyMeasureNode(JetRptFlyMeasure qMeasure, QueryInfo queryInfo){
        // Measures get type 5 and keep the measure object, which resolveNode reads to find the
        // field the measure is based on.
        ResourceReferenceNode node = new ResourceReferenceNode(qMeasure.getQualifiedDisplayName().toUpperCase(), 5, queryInfo);
        node.setResource(qMeasure);
        return node;
    }

    // Returns the already registered equal node, or registers and returns the new one.
    private ResourceReferenceNode getOrAddNode(String key, int type, QueryInfo queryInfo){
        ResourceReferenceNode n = new ResourceReferenceNode(key, type, queryInfo);
        int index = alResNode.indexOf(n);
        if (index < 0)
            alResNode.add(n);
        else
            n = (ResourceReferenceNode)alResNode.get(index);
        return n;
    }

    /**
     * Checks the cached descriptions first. On a miss it asks the scope for the entity by key and,
     * if that is a universe parameter, builds and caches its description through getParamDesc.
     * Returns null when neither step finds a parameter, which leaves the node pending.
     */
    private ParamDesc findParamDesc(String key, Scope scope){
        ParamDesc paramDesc = (ParamDesc)paramDescMap.get(key);
        if (paramDesc == null){
            JetUResourceEntity entity = scope.getResourceEntity(key, false);
            if (entity != null && entity instanceof JetUParameter)
                paramDesc = getParamDesc((JetUParameter)entity);
        }

        return paramDesc;
    }

    /**
     * Returns the cached description for the upper-cased resource name and creates it only on a
     * miss. Later calls return the same object, so the setBeColumn change below is applied once
     * and then kept.
     */
    private ParamDesc getParamDesc(JetUParameter uPara){
        String key = uPara.getResourceName().toUpperCase();
        ParamDesc paramDesc = (ParamDesc)paramDescMap.get(key);
        if (paramDesc == null){
            paramDesc = noRangeCheck? uPara.getNoRangeCheckParamDesc(): uPara.getParamDesc();
            String bindColumn = paramDesc.getColumn();
            // A description bound to a non-empty column gets setBeColumn(4); a null or empty
            // column leaves it unchanged.
            if (bindColumn != null && bindColumn.length() > 0){
                paramDesc.setBeColumn(4);
            }

            paramDescMap.put(key, paramDesc);
        }
        return paramDesc;
    }

    /**
     * Checks the fly formula's expression against the scope and returns its parsed formula info. A
     * parse failure is logged with the formula's qualified display name and yields null, so the
     * caller follows no references from that formula.
     */
    private FormulaInfo parseFlyFormula(JetRptFlyFormula uformula, Scope scope){
        JetRptFormula rptFormula = null;
        try {
            rptFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().checkOnTheFlyFormulaGrammar(scope, uformula.getFormulaExpression(), null, resourceStore);
        } catch (ParseFormulaFailedException e) {
            if (JRLog.isError(1))
                JRLog.error(1, 3215003, new Object[]{uformula.getQualifyDisplayName()}, null);
        }

        return rptFormula == null? null : rptFormula.formulainfo;
    }

    private FormulaInfo getFormulaInfo(JetUFormulaInterface uformulaInterface){
        return uformulaInterface.getFormulaInfo();
    }

    /**
     * Asks the scope for the universe entity behind a business-logic field. Only a formula-like
     * entity is returned; anything else yields null.
     */
    private JetUFormulaInterface getFormulaInterface(BLNode blNode, Scope scope){
        JetUResourceEntity entity = scope.getResourceEntity((DataElementInfo)blNode);//bussiness logic field
        if (entity instanceof JetUFormulaInterface)
            return (JetUFormulaInterface)entity;
        return null;
    }

    private QueryInfo getBindColumnQueryInfo(ParamDesc paramDesc){
        return null;
    }

    /**
     * Unlike the data-source-only query infos made elsewhere, this one carries the scope's data
     * source, query name, business-view name and scope type, so fly-formula references resolve
     * within the same query.
     */
    private QueryInfo createScopeQueryInfo(Scope scope){
        return new QueryInfoImpl(null, scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
    }

    /**
     * Returns the index position of the first occurrence of o in a;
     * <tt>-1</tt> if there is no element equals to o.
     */
    protected int indexOf(Object o, Object[] a) {
        for (int i = 0; i < a.length; i++)
            if (o.equals(a[i]))
                return i;
        return -1;
    }

    /**
     * Resolves in two passes over the starting nodes, then verifies the result. When no report
     * names are given but a report set is, every report in the set is searched.
     */
    private void resolveReferences(JetRptReportSet reportSet, String[] reportName, JetUUniverse universe) throws JRScheduleException{

        if (reportName == null && reportSet != null)
            reportName = reportSet.getAllReportsName();

        //get formula information as existed list
        JetRptReport report;
        // Report pass: each starting node is tried in each report with no catalog. A node found
        // here is no longer pending, so the universe pass only walks its children and cannot
        // replace it. Universe formulas (type 3) need a catalog, so they are found only in the
        // universe pass.
        if (reportSet != null){
            for (int i=0; i < reportName.length; i++){
                report = reportSet.getReport(reportName[i]);
                if(report != null){
                    for (Iterator refIt = oriNodes.iterator(); refIt.hasNext();){
                        ResourceReferenceNode referenceNode = (ResourceReferenceNode)refIt.next();
                        resolveNode(referenceNode, null , new Scope(report, null, referenceNode.getQueryInfo()));
                    }
                }
            }//end of i
        }

        //get formula information as new loaded list
        for (Iterator refIt = oriNodes.iterator(); refIt.hasNext();){
            // Universe pass: the same walk with the universe as catalog and no report.
            ResourceReferenceNode referenceNode = (ResourceReferenceNode)refIt.next();
            resolveNode(referenceNode, null, new Scope(null, universe, referenceNode.getQueryInfo()));
        }

        //Make verification
        ResourceReferenceNode resNode;
        // Checks every registered node, including those added during resolution. The first node
        // still pending aborts construction with its name and a type label; for example, an
        // unresolved type-2 node P is reported as P with "parameter".
        for (Iterator it = alResNode.iterator(); it.hasNext();){
            resNode = (ResourceReferenceNode)it.next();
            if (resNode.isPending()){
                String resName = resNode.getResName();
                int resType = resNode.getResType();
                String type = null;
                switch (resType){
                    case 1:
                        type = "db field";
                        break;
                    case 2:
                        type = "parameter";
                        break;
                    case 3:
                        type = "formula";
                        break;
                    case 4:
                        type = "bussiness logic node";
                        break;
                    case 5:
                        type = "measure";
                        break;
                    default:
                        type = "invalid type " + resType;
                }
                throw new JRScheduleException(220087, new String[]{resName, type}, null);
            }
        }
    }

    /**
     * Links referenceNode under parent, then resolves it within scope according to its type,
     * creating and recursively resolving the nodes it refers to.
     */
    private void resolveNode(ResourceReferenceNode referenceNode, ResourceReferenceNode parent, Scope scope) throws JRScheduleException{
        if (parent != null && !referenceNode.isChild(parent)){
            parent.addChild(referenceNode);
            // The link is checked by rebuilding the whole resource graph from the starting nodes
            // and asking for a circle. This runs only when a new link is made, not when existing
            // links are walked again.
            ResourceGraph resGraph = buildResourceGraph();
            ResourceReferenceNode[] loopElements = (ResourceReferenceNode[])resGraph.getCircle();
            if (loopElements != null && loopElements.length > 0){
                StringBuilder string = new StringBuilder("[");
                for (int i=0; i<loopElements.length; i++){
                    String name = loopElements[i].getResName();
                    string.append(name).append(i == (loopElements.length-1)? "]":",");
                }
                // The message lists the circle's names in brackets; for example, loop nodes A, B,
                // C give "[A,B,C]". Throwing here also keeps the recursive walk below from
                // following a loop.
                throw new JRScheduleException(220086, new String[]{string.toString()}, null);
            }
            //end of check circle definition.
        }

        // A resolved node is not looked up again; its children are revisited with it as parent, so
        // their own subtrees are also walked in this pass.
        if (!referenceNode.isPending()){
            ResourceReferenceNode[] children = referenceNode.getChildren();
            for (int i=0; i<children.length; i++){
                resolveNode(children[i], referenceNode , scope);
            }
            return;
        }

        int resType = referenceNode.getResType();
        FormulaInfo info = null;
        switch (resType){
            case 2:
                // Parameter: it is resolved as soon as a description is found by name; otherwise
                // it stays pending for a later pass or the final check.
                ParamDesc paramDesc = findParamDesc(referenceNode.getResName(), scope);
                if (paramDesc != null){
                    referenceNode.setPending(false);
                    referenceNode.setResource(paramDesc);
                    boolean needRefColumn = false;
                    if (needRefColumn){
                        String bindColumn = paramDesc.getColumn();
                        if (bindColumn != null && !(bindColumn.equals(""))){
                            QueryInfo queryInfo = getBindColumnQueryInfo(paramDesc);
                            ResourceReferenceNode n = getOrAddNode(bindColumn, 4, queryInfo);
                            resolveNode(n, referenceNode, new Scope(scope.getReport(), scope.getCatalog(), queryInfo));
                        }
                    }
                }
                break;
            case 4:
                // Business-logic node: a fly formula collected up front already holds its object;
                // otherwise the node is looked up in the scope by qualified display name. The node
                // is marked resolved before its references are followed, so a failed parse still
                // counts as resolved.
                BLNode blNode = (BLNode)referenceNode.getResource();
                if (blNode == null)
                    blNode = scope.getBLNodeByQualifiedDisplayName(referenceNode.getResName());
                if (blNode != null){
                    referenceNode.setPending(false);
                    if (blNode instanceof JetRptFlyFormula){
                        info = parseFlyFormula((JetRptFlyFormula)blNode, scope);
                        if (info != null){
                            resolveFormulaReferences(info, referenceNode, scope, true);
                        }
                    }else {
                        // A business-view field backed by a universe formula gets a type-3 child
                        // keyed by its upper-cased mapping name and scoped to the current data
                        // source only; that child can resolve only once a catalog is present.
                        JetUFormulaInterface uformulaInterface = getFormulaInterface(blNode, scope);
                        if (uformulaInterface != null){
                            String scopeName = scope.getDataSourceName();
                            QueryInfo queryInfo = new QueryInfoImpl(null, scopeName, null);
                            Scope newScope = new Scope(scope.getReport(), scope.getCatalog(), queryInfo);
                            ResourceReferenceNode n = getOrAddNode(((DataElementInfo)blNode).getRefMappingName().toUpperCase(), 3,queryInfo);
                            resolveNode(n, referenceNode, newScope);
                        }
                    }
                }
                break;
            case 3:
                // Universe formula: it needs a catalog, so it stays pending in the report pass.
                // The lookup uses a catalog-only scope with the node's own query info, but its
                // references are resolved with the caller's scope.
                if (scope.getCatalog() != null){
                    Scope newScope = new Scope(null, scope.getCatalog(), referenceNode.getQueryInfo());
                    JetUResourceEntity entity = newScope.getResourceEntity(referenceNode.getResName(), false);
                    if (entity != null && entity instanceof JetUFormulaInterface){
                        referenceNode.setPending(false);
                        referenceNode.setResource(entity);
                        info = getFormulaInfo((JetUFormulaInterface)entity);
                        if (info != null){
                            resolveFormulaReferences(info, referenceNode, scope , false);
                        }
                    }
                }
                break;
            case 5:
                JetRptFlyMeasure qMeasure = (JetRptFlyMeasure)referenceNode.getResource();
                // Measures are marked resolved without a lookup, since the object was stored when
                // the node was created. The child is keyed by the based field name as returned,
                // without upper-casing, and shares the measure's query info.
                referenceNode.setPending(false);
                String mName = qMeasure.getBasedFieldName();
                ResourceReferenceNode n = getOrAddNode(mName, 4, referenceNode.getQueryInfo());
                resolveNode(n, referenceNode, scope);
                break;
            default:
                break;
        }//end of swtich
        return;
    }

    /**
     * Follows the database fields, parameters and formulas that a parsed formula refers to, in
     * that order, and resolves each one as a child of parent. isFlyFormula decides how each
     * reference is mapped to a node type.
     */
    private void resolveFormulaReferences(FormulaInfo info, ResourceReferenceNode parent, Scope scope, boolean isFlyFormula) throws JRScheduleException{
        int[] resTypeList = new int[]{1, 2, 3};
        Vector param1  = info.refDBfield;
        Vector param2  = info.refParameter;
        Vector param3  = info.refFormula;

        Vector[] paramList = new Vector[]{param1, param2, param3};

        for (int i=0; i < resTypeList.length; i++){
            Vector param = paramList[i];
            if (param == null || param.isEmpty())
                continue;
            for (int j=0; j<param.size(); j++){
                int type = resTypeList[i];
                String key = ((String)param.elementAt(j)).toUpperCase();
                QueryInfo queryInfo = null;
                ResourceReferenceNode n = null;
                switch (type){
                    // Referenced parameters get no query info, so they are matched by name alone.
                    case 2:
                        n = getOrAddNode(key, type, queryInfo);
                        break;
                    case 3:
                        // In a fly formula, a referenced formula becomes a business-logic node
                        // scoped to the full query; in a universe formula it stays a universe
                        // formula scoped to the data source only.
                        type = isFlyFormula? 4 : 3;
                        queryInfo = createScopeQueryInfo(scope);
                        if (!isFlyFormula){
                            String scopeName = scope.getDataSourceName();
                            queryInfo = new QueryInfoImpl(null, scopeName, null);
                        }
                        n = getOrAddNode(key, type, queryInfo);
                        break;
                    // Database fields are followed only in fly formulas, where they become
                    // business-logic nodes. A universe formula's field references create no node
                    // and are skipped.
                    case 1:
                        if (isFlyFormula){
                            type = 4;
                            queryInfo = createScopeQueryInfo(scope);
                            n = getOrAddNode(key, type, queryInfo);
                        }
                        break;
                }//end of swtich
                // The child's scope keeps the report and catalog but takes the query info chosen
                // above, which is null for parameters.
                if (n != null)
                    resolveNode(n, parent, new Scope(scope.getReport(), scope.getCatalog(), queryInfo));
            }//end of j
        }//end of i resTypeList
    }

    private ResourceReferenceNode[] getAllNodes(){
       return (ResourceReferenceNode[])alResNode.toArray(new ResourceReferenceNode[0]);
    }


    /**
     * Vertices are all registered nodes in alResNode order. Edges run from each node to each of
     * its children and are found by walking from every starting node. resolveNode uses this graph
     * for its circle check.
     */
    public ResourceGraph buildResourceGraph(){
        ResourceReferenceNode[] allReferenceNodes =getAllNodes();
        ResourceGraph resGraph = new ResourceGraph(allReferenceNodes);

        Iterator it = oriNodes.iterator();
        while (it.hasNext()){
            ResourceReferenceNode curNode = (ResourceReferenceNode)it.next();
            addResourceEdges(resGraph, curNode, -1, allReferenceNodes);
        }
        return resGraph;
    }

    private void addResourceEdges(ResourceGraph resGraph , ResourceReferenceNode curNode, int parent, ResourceReferenceNode[] allReferenceNodes){
        addResourceEdges(resGraph, curNode, parent, allReferenceNodes, new boolean[allReferenceNodes.length]);
    }

    /**
     * Each starting node gets a fresh visited array, so a shared subtree is walked once per start.
     * An edge to an already visited node is added before returning, so links into shared nodes are
     * kept while their subtrees are not walked again.
     */
    private void addResourceEdges(ResourceGraph resGraph , ResourceReferenceNode curNode, int parent, ResourceReferenceNode[] allReferenceNodes, boolean[] visited){
        int curIndex = parent;

        int index = indexOf(curNode, allReferenceNodes);
        // parent is -1 only for a starting node, so no edge is added above the roots.
        if (parent >= 0){
            resGraph.addEdge(curIndex , index);
        }
        if (index >= 0){
            if (visited[index])
                return;
            visited[index] = true;
        }
        curIndex = index;

        ResourceReferenceNode[] chs = curNode.getChildren();
        for (int i=0; i < chs.length; i++){
            addResourceEdges(resGraph, chs[i], curIndex, allReferenceNodes, visited);
        }
    }

    /**
     * Parameter names in alResNode order; their positions become the parameter graph's vertex
     * indices.
     */
    private String[] getParamNames(){
        ArrayList paraList = new ArrayList();
        Iterator it = alResNode.iterator();
        while (it.hasNext()){
            ResourceReferenceNode rNode = (ResourceReferenceNode)it.next();
            if (rNode.getResType() == 2)
                paraList.add(rNode.getResName());
        }
        return (String[])paraList.toArray(new String[0]);
    }

    /**
     * Maps each upper-cased description name to its description, for every parameter node that
     * holds one; parameter nodes without a description are skipped.
     */
    public Map getParamBuff(){
        Map paraBuff = new HashMap();
        Iterator it = alResNode.iterator();
        while (it.hasNext()){
            ResourceReferenceNode referenceNode = (ResourceReferenceNode)it.next();
            if (referenceNode.getResType() != 2 || referenceNode.getResource()== null)
                continue;

            ParamDesc paramDesc = (ParamDesc)referenceNode.getResource();
            paraBuff.put(paramDesc.getName().toUpperCase(), paramDesc);
        }

        return paraBuff;
    }

    /**
     * Builds a graph whose vertices are the registered parameters together with their
     * descriptions, and whose edges come from walking each starting node's tree.
     */
    public ParameterGraph buildParameterGraph(){
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ResourceReference.buildParameterGraph()...");
        String[] paraNames = getParamNames();

        if ((paraNames == null || paraNames.length == 0) && JRLog.isTrace(6)){
            JRLog.trace(6, "End of ResourceReference.buildParameterGraph(), no parameter, return null.");
            return null;
        }
        Map paraScopeMap = getParamBuff();
        ParameterGraph paraGraph = new GeneralParameterGraph(paraNames, paraScopeMap, null);
        Iterator it = oriNodes.iterator();
        while (it.hasNext()){
            ResourceReferenceNode curNode = (ResourceReferenceNode)it.next();
            addParamEdges(paraGraph, curNode, -1, paraNames);
        }
        return paraGraph;
    }

    /**
     * Only parameter nodes are vertices; other nodes are passed through carrying the nearest
     * parameter ancestor's index. For example, if parameter P's tree reaches parameter Q through a
     * formula F, the walk P, F, Q calls addEdge with Q's index first and P's second.
     */
    private void addParamEdges(ParameterGraph paraGraph , ResourceReferenceNode curNode, int parent, String[] paraNames){
        int curIndex = parent;
        int index;
        if (curNode.getResType() == 2){
            index = indexOf(curNode.getResName(), paraNames);
            if (parent >= 0){
                paraGraph.addEdge(index, parent);
            }
            curIndex = index;
        }
        ResourceReferenceNode[] chs = curNode.getChildren();

        for (int i=0; i < chs.length; i++){
            addParamEdges(paraGraph, chs[i], curIndex, paraNames);
        }
    }

}
