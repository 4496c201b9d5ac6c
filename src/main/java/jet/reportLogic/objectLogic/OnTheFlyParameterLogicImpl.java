/*
 * Manages the on-the-fly parameters kept in a report's JetRptFlyParameterSet. It can add, remove,
 * rename and batch-modify them, and it checks that their names are unique and whether they are
 * referenced. Cascading parameters are linked to each other by previousLevel/nextLevel resource
 * names and share a chain ID. collectChainParameters follows those links to rebuild an ordered
 * chain, and removal, renaming and usage checks work on that whole chain, not on a single
 * parameter. Uniqueness goes through isNameTaken, which looks at universe databases, on-the-fly
 * formulas and the other dynamic parameters of every affected report. Usage goes through
 * isResourceNameInUse. The class holds no fields; all state lives in the Scope, report and
 * parameter objects passed in.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * 动态参数逻辑的实现类
 */
class OnTheFlyParameterLogicImpl implements OnTheFlyParameterLogic {

    /**
     * {@inheritDoc}
     */
    public void addFlyParameter(Scope scope, JetUParameter addParam) throws DynamicParameterException {

        // Without a scope or report there is no set to attach the parameter to, so the call does
        // nothing instead of throwing.
        if (scope == null || scope.getReport() == null) {
            return;
        }

        // The duplicate check runs before the set is created, so a rejected name never leaves
        // behind a newly created, empty fly parameter set.
        if (checkNameExisted(scope, addParam.getResourceName())) {
            throw new DynamicParameterException(215004, new String[]{addParam.getResourceName()}, null);
        }

        JetRptFlyParameterSet flyParameterSet = scope.getFlyParameterSet();

        // The set is created only on the first add and registered with the scope; later adds find
        // it again through scope.getFlyParameterSet().
        if (flyParameterSet == null) {

            flyParameterSet = new JetRptFlyParameterSet();
            scope.addFlyParameterSet(flyParameterSet);
        }

        // Insertion is delegated to the basic component logic, which also makes the set the
        // parameter's parent; isInFlyParameterSet later relies on that parent link.
        ObjectLogicFactory.getBasicComponentLogic().add(flyParameterSet, addParam);

    }

    /**
     * {@inheritDoc}
     */
    public void removeFlyParameter(IReport report, String paramName) throws DynamicParameterException {

        if (report == null) {
            return;
        }

        // Only the report's fly parameter set is needed for the lookup, so the universe and query
        // info are left null.
        Scope scope = new Scope(report, null, null);

        JetUParameter param = findParameter(scope, paramName);

        // An unknown name is ignored and is not reported as an error.
        if (param == null) {
            return;
        }

        // isRemovable rebuilds the chain by name and reports false if the links form a loop or if
        // anything outside the chain references this parameter's name.
        if (!isRemovable(null, report, param)) {
            throw new DynamicParameterException(250034, new String[]{paramName}, null);
        }

        // A non-cascading parameter can simply be deleted. A cascading one is named in its
        // neighbours' level links, so resolveCascadingNames either detaches it under a new name or
        // drops the whole chain.
        if (!param.isCascading.get()) {

            ObjectLogicFactory.getBasicComponentLogic().remove(param);
        } else {

            resolveCascadingNames(report, param);
        }
    }

    /**
     * 修改或移除级联动态参数后解决级联参数的名称失效问题<br>
     *     1、如果该级联动态参数的链条中除自己外，已没有被设置为动态参数的参数，则移除所有链条参数！<br>
     *     2、否则为该参数生成新的唯一名称，并更新其上下级参数的级联信息！<br />
     *
     * @param report IReport对象
     * @param param Param对象
     * @throws DynamicParameterException 动态参数异常
     */
    private void resolveCascadingNames(IReport report, JetUParameter param) throws DynamicParameterException {

        // Return type 1 with exclude false gives the parameter objects ordered from top level to
        // bottom, including param itself; for a chain A→B→C with param B the list is [A, B, C].
        List params = collectChainParameters(report, param, 1, false);

        boolean hasOtherDynamicParam = false;

        Iterator it = params.iterator();

        while (it.hasNext()) {

            JetUParameter tmp = (JetUParameter) it.next();

            // The parameter being removed is skipped, so its own isSetAsParameter flag does not
            // keep the chain alive.
            if (tmp.equals(param)) {
                continue;
            }

            // One other member still marked as a parameter is enough to keep the chain, so the
            // scan stops at the first hit.
            if (tmp.isSetAsParameter.get()) {

                hasOtherDynamicParam = true;
                break;
            }
        }

        if (hasOtherDynamicParam) {

            // 生成唯一的名称
            String newUniID = param.getParamDesc().getChainID() + "_" + UUID.randomUUID().toString();

            // The position in the top-to-bottom list identifies the neighbours: index-1 holds the
            // parent whose next link names this parameter, and index+1 holds the child whose
            // previous link names it.
            int index = params.indexOf(param);

            // 1. 处理上一项（最上级时，上一项为空）
            JetUParameter previousParam = index < 1 ? null : (JetUParameter) params.get(index - 1);

            if (previousParam != null) {

                ParamDesc desc = previousParam.getParamDesc();
                // Only the previous item's next-level link changes to the new name; its chain ID,
                // its own previous link and its setAsParameter flag are passed back unchanged.
                desc.setCascadingInfo(desc.getChainID(), desc.getPreviousLevel(), newUniID, desc.isSetAsParameter());
                previousParam.setParameter(desc);
            }

            // 2. 处理下一项（最下级时，下一项为空）
            JetUParameter nextParam = index > params.size() - 2 ? null : (JetUParameter) params.get(index + 1);

            if (nextParam != null) {

                ParamDesc desc = nextParam.getParamDesc();
                // Mirrors the step above for the child: only its previous-level link is rewritten.
                desc.setCascadingInfo(desc.getChainID(), newUniID, desc.getNextLevel(), desc.isSetAsParameter());
                nextParam.setParameter(desc);
            }

            // 3. 对当前项生成新的名称
            ParamDesc desc = param.getParamDesc();
            // The parameter stays in the chain as a plain link with setAsParameter false. It keeps
            // its own level links and only swaps its name, so the chain remains connected.
            desc.setCascadingInfo(desc.getChainID(), desc.getPreviousLevel(), desc.getNextLevel(), false);
            param.setResourceName(newUniID);
            param.setParameter(desc);
        } else { // 没有更多其它被设为动态参数的参数

            // No other member is a dynamic parameter, so every chain member is removed, including
            // param itself.
            Iterator iter = params.iterator();

            while (iter.hasNext()) {

                JetUParameter tmp = (JetUParameter) iter.next();
                ObjectLogicFactory.getBasicComponentLogic().remove(tmp);
            }

            return;
        }
    }

    /**
     * 收集JetUParameter参数链条
     *
     * @param host IReport对象或参数链表List
     * @param param 参数JetUParameter对象
     * @param returnType 需要返回的参数<br>
     *      returnType值为0时，返回所有参数的名称<br>
     *      returnType值为1时，返回参数对象列表<br>
     * @param exclude true表示参数需要排除param对象，否则在结果列表中包括param单独对象
     * @return 参数名称列表或参数对象列表
     * @throws DynamicParameterException  动态参数异常
     */
    private List collectChainParameters(Object host, JetUParameter param, int returnType, boolean exclude)
                throws DynamicParameterException {

        // The host decides how level names are resolved. An IReport searches its fly parameter set
        // through a Scope; a List searches only that list, which lets a supplied chain be checked
        // before it is added to a report. Any other host yields null.
        Scope scope = null;
        List paramList = null;

        if (host instanceof IReport) {

            scope = new Scope((IReport) host, null, null);
        } else if (host instanceof List) {

            paramList = (List) host;
        } else {

            // 其它类型的宿主无法解析级联参数
            return null;
        }

        // Parameter objects and their names are collected side by side; returnType picks which
        // list is returned.
        List params = new ArrayList();
        if (!exclude) {
            params.add(param);
        }

        List paramNames = new ArrayList();
        if (!exclude) {
            paramNames.add(param.getResourceName());
        }

        ParamDesc tmp = null;

        // A non-cascading parameter has no links, so the result is just itself, or empty when
        // exclude is true.
        if (param.isCascading.get()) {

            ParamDesc desc = param.getParamDesc();

            // 1. 收集上级链参数
            tmp = desc;

            // The upward walk prepends each found parent with add(0), so the topmost parameter
            // ends up first.
            String lastLevel = null;

            while ((lastLevel = tmp.getPreviousLevel()) != null) {

                // A name is recorded before its parameter is looked up. If that lookup then fails,
                // the name list holds one more entry than the object list.
                if (!lastLevel.isEmpty() && !paramNames.contains(lastLevel)) {
                    paramNames.add(0, lastLevel);
                }

                JetUParameter lastParam = scope == null ? findParameterInList(paramList, lastLevel)
                            : findParameter(scope, lastLevel);

                // A link naming a parameter that cannot be found ends the walk in this direction
                // without an error.
                if (lastParam == null) {
                    break;
                }

                // Meeting an already collected parameter means the links form a loop. Without this
                // check the walk would never end, so it throws 215010 with the chain ID and host.
                if (params.contains(lastParam)) { // 参数的级联链是封闭的回路

                    throw new DynamicParameterException(215010,
                                new Object[]{param.chainID.get(), host}, null);
                } else {
                    params.add(0, lastParam);
                }

                // The walk continues from the found parameter's descriptor; a missing descriptor
                // ends it.
                tmp = lastParam.getParamDesc();

                if (tmp == null) {
                    break;
                }
            }

            // 2. 收集下级链参数
            tmp = desc;

            String nextLevel = null;

            // The downward walk mirrors the upward one but appends, so children follow in order
            // after param.
            while ((nextLevel = tmp.getNextLevel()) != null) {

                if (!nextLevel.isEmpty() && !paramNames.contains(nextLevel)) {
                    paramNames.add(nextLevel);
                }

                JetUParameter nextParam = scope == null ? findParameterInList(paramList, nextLevel)
                            : findParameter(scope, nextLevel);

                if (nextParam == null) {
                    break;
                }

                if (params.contains(nextParam)) { // 参数的级联链是封闭的回路

                    throw new DynamicParameterException(215010,
                                new Object[]{param.chainID.get(), host}, null);
                } else {
                    params.add(nextParam);
                }

                tmp = nextParam.getParamDesc();

                if (tmp == null) {
                    break;
                }
            }

        }

        // 0 returns the name list, 1 returns the object list, and any other value returns null.
        switch (returnType) {

            case 0:
                // 不需要对参数去重！
                return paramNames;

            case 1:
                return params;

            default:
                return null;
        }
    }

    /**
     * 判断JetUParameter是否可被移除<br>
     *
     * @param jetUniverse 数据宇宙对象
     * @param report IReport对象
     * @param param 需要进行检查的参数对象
     * @return true表示参数可移除，否则返回false！
     */
    private boolean isRemovable(JetUUniverse jetUniverse, IReport report, JetUParameter param) {

        String mappingName = param.getResourceName();

        // 参数链条
        List paramNames = null;

        try {

            // The chain's own names are collected so that links between chain members are not
            // counted as outside usage.
            paramNames = collectChainParameters(report, param, 0, false);
        } catch (DynamicParameterException e) {

            // A looping chain cannot be resolved safely, so the parameter is treated as not
            // removable.
            return false;
        }

        return !isResourceNameInUse(jetUniverse, report, mappingName, paramNames);
    }

    /**
     * 检查参数的指定名称是否有被计算项或筛选器引用<br>
     * 注：此方法开销较大，使用时需要注意！<br>
     *
     * @param jetUniverse 数据宇宙对象，可为null！
     * @param report IReport对象
     * @param mappingName 参数的名称
     * @return true表示含有使用参数的对象或存在参数的重复名称
     */
    public boolean isUsed(JetUUniverse jetUniverse, IReport report, String mappingName) {

        Scope scope = new Scope(report, jetUniverse, null);

        // If no fly parameter has this name, paramNames stays empty and no names are excluded from
        // the usage search.
        JetUParameter param = findParameter(scope, mappingName);

        // 参数链条
        List paramNames = new ArrayList();

        try {

            if (param != null) {
                paramNames = collectChainParameters(report, param, 0, false);
            }
        } catch (DynamicParameterException e) {

            // A looping chain is reported as in use, which blocks the caller's action just as
            // isRemovable's false does.
            return true;
        }

        return isResourceNameInUse(jetUniverse, report, mappingName, paramNames);
    }

    /**
     * 检查参数的指定名称是否有被计算项或筛选器引用<br>
     * 注：此方法开销较大，使用时需要注意！<br>
     *
     * @param jetUniverse 数据宇宙对象，可为null！
     * @param report IReport对象
     * @param mappingName 参数的名称
     * @param paramNames 排除的参数级联名称链
     * @return true表示含有使用参数的对象或存在参数的重复名称
     */
    private boolean isResourceNameInUse(JetUUniverse jetUniverse, IReport report,
                                                                            String mappingName, List paramNames) {

        Scope scope = new Scope(report, jetUniverse, null);

        // Every dynamic parameter of the report is considered, not only those in the fly parameter
        // set.
        List params = getDynamicParameterList(scope);

        Iterator it = params.iterator();

        List checkParamNames = new ArrayList();

        while (it.hasNext()) {

            JetUParameter tmp = (JetUParameter) it.next();

            boolean find = false;
            Iterator itParam = paramNames.iterator();

            while (itParam.hasNext()) {

                String pname = (String) itParam.next();

                // Chain membership is compared case-insensitively, matching how parameters are
                // looked up elsewhere in this class.
                if (tmp.getResourceName().equalsIgnoreCase(pname)) {

                    find = true;
                    break;
                }
            }

            // Only parameters outside the chain are passed on, so a chain member naming its
            // neighbour does not count as usage.
            if (!find) {
                checkParamNames.add(tmp.getResourceName());
            }
        }

        GetResourceCondition cond = new GetResourceCondition(false);

        //考虑添加筛选器与筛选器引用级联参数的关系
        cond.setIncludeParameter(true);
        cond.setIncludeAnonymousParmeter(true);
        cond.setIncludeRefParameter(true);
        cond.setIncludeBLRefParameter(true);

        // The result is checked for mappingName as given and in upper case. "city" matches a
        // listed "city" or "CITY" but not "City".
        List resourceNames = ResourceTool.getUsedResourceNames(jetUniverse, report, null, null, null,
                    0, checkParamNames, false, cond);

        if (resourceNames.contains(mappingName) || resourceNames.contains(mappingName.toUpperCase())) {

            return true;
        }

        // 在数据集中查找
        if (isDataSetResourceName(report, mappingName)) {

            // A dataset column with the same name also counts as in use.
            return true;
        }

        // 在分级对象、计算项和参数中查找
        resourceNames = DataContainerInfoFactory.newInstance(
                    jetUniverse == null ? null : jetUniverse.getResourceStore()).createDataContainerInfo(
                    jetUniverse, report, (JetObject) report, true, false, true)
                    .getResourceNames(true, new GetResourceCondition(true));

        // The last check covers the resource names of the report's own data container, built with
        // the universe's resource store when a universe is given.
        if (resourceNames.contains(mappingName) || resourceNames.contains(mappingName.toUpperCase())) {

            return true;
        }

        return false;
    }

    /**
     * 检查报表对象的数据集是否与指定名称相同
     *
     * @param report IReport对象
     * @param name 资源名称
     * @return 已存在相同的名称时，返回true，否则返回false
     */
    @SuppressWarnings("unchecked")
    private boolean isDataSetResourceName(IReport report, String name) {

        // The name is also upper-cased so that each column list can be matched in both forms, as
        // in isResourceNameInUse.
        String upperName = name.toUpperCase();

        DataSet[] dataSets = null;

        // Datasets are found through the root object. A report set supplies all of its datasets,
        // and an LC object's data source is copied into an array.
        JetObject root = JetObject.getRoot((JetObject) report);

        if (root instanceof JetRptReportSet) {

            dataSets = ((JetRptReportSet) root).getAllDataSet();
        } else if (root instanceof LCObject) {

            LCDataSource ds = ((LCObject) root).getContent().getDataSource();
            int size = ds.getDataSetsCount();
            dataSets = new DataSet[size];

            for (int i = 0; i < size; i++) {

                dataSets[i] = ds.getDataSetAt(i);
            }
        } else {

            // Any other root has no datasets to clash with.
            return false;
        }

        for (int i = 0; i < dataSets.length; i++) {

            // Only the first group, which holds the column names according to the comment below,
            // is checked against the name.
            List[] groupedResName = ObjectLogicFactory.getDataSetLogic().
                        getGroupedResourceNamesInDataset(null, dataSets[i]);

            //判断字段
            List<String> colList = groupedResName[0];

            if (colList.contains(name) || colList.contains(upperName)) {

                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void modifyFlyParameter(Scope scope,
                                                            String oldResourceName, JetUParameter modifyParam) throws DynamicParameterException {

        addFlyParameterSet(scope, oldResourceName, modifyParam);
    }

    /**
     * {@inheritDoc}
     */
    public List modifyFlyParameter(Scope scope, Map mapParams) throws DynamicParameterException {

        // Collects the upper-cased names of parameters that were removed or modified in place.
        List returnParameter = new ArrayList();

        List removeList = new ArrayList();
        List addList = new ArrayList();

        // Each key is an existing resource name or a chain ID. Each value is the list of
        // replacement parameters for it.
        Set entrySet = mapParams.entrySet();
        Iterator it = entrySet.iterator();

        while (it.hasNext()) {

            Map.Entry entry = (Map.Entry) it.next();
            String resourceName = (String) entry.getKey();

            JetUParameter oldParam = findParameter(scope, resourceName);

            // A key that matches no parameter name is treated as a chain ID.
            boolean isAdd = (oldParam == null);

            if (isAdd) {

                // All cascading parameters with that chain ID are queued for removal; finding none
                // throws 215009.
                List oldCascadingParams = getCascadingFlyParameters(scope, resourceName);

                if (oldCascadingParams.size() > 0) {
                    removeList.addAll(oldCascadingParams);
                } else {
                    throw new DynamicParameterException(215009, new String[]{resourceName}, null);
                }
            }

            List modifyParamList = (List)entry.getValue();
            // An empty replacement list is rejected with 215009 in the else branch at the end.
            int paramCount = modifyParamList.size();

            if (paramCount > 0) {

                JetUParameter firstModifyParam = (JetUParameter) modifyParamList.get(0);

                // The first replacement decides whether the whole entry is handled as a cascading
                // chain.
                boolean isModifyCascading = firstModifyParam.isCascading.get();

                if (isModifyCascading) {

                    //修改的为级联参数,需移除与之相联系的所有参数
                    List modifyCascadingParams = collectChainParameters(
                                    modifyParamList, firstModifyParam, 1, false);

                    // The chain is rebuilt from the supplied list alone, starting at its first
                    // item. A size mismatch means some items are not linked into that one chain;
                    // for example, three items of which only two link together throw 215009.
                    if (modifyCascadingParams.size() != paramCount) {

                        throw new DynamicParameterException(215009, new String[]{resourceName}, null);
                    }

                    if (!isAdd) {
                        // An existing single parameter being turned into a chain is removed along
                        // with the old one.
                        removeList.add(oldParam);
                    }

                    //添加级联参数以及与之联系的所有参数
                    addList.addAll(modifyCascadingParams);
                } else {

                    //修改的为非级联参数,则需判断是否从级联参数变为非级联参数
                    //若是则需移除与之联系的所有参数
                    if (!isAdd) {

                        //从非级联参数变为非级联参数
                        modifyFlyParameter(scope, resourceName, firstModifyParam);

                        // A non-cascading replacement for an existing parameter is applied in
                        // place by addFlyParameterSet, and its new name is recorded.
                        returnParameter.add(firstModifyParam.getResourceName().toUpperCase());
                    } else {

                        //从级联参数变为非级联参数
                        addList.add(firstModifyParam);
                    }
                }

                // Removals run before additions, so names freed by removed parameters are not
                // rejected as duplicates by addFlyParameter's name check.
                Iterator removeIt = removeList.iterator();

                while (removeIt.hasNext()) {

                    JetUParameter removeObj = (JetUParameter) removeIt.next();

                    returnParameter.add(removeObj.getResourceName().toUpperCase());
                    ObjectLogicFactory.getBasicComponentLogic().remove(removeObj);
                }

                Iterator addIt = addList.iterator();

                while (addIt.hasNext()) {

                    JetUParameter addObj = (JetUParameter) addIt.next();

                    // addFlyParameter can throw 215004; entries processed before the failure stay
                    // applied.
                    addFlyParameter(scope, addObj);
                }

                // The work lists are cleared for each entry so that one entry's removals and
                // additions are not repeated for the next.
                removeList.clear();
                addList.clear();
            } else {

                throw new DynamicParameterException(215009, new String[]{resourceName}, null);
            }
        }

        return returnParameter;
    }

    /**
     * 添加或修改JetRptFlyParameterSet对象<br>
     * 方法先根据mappingName查找在Scope对象中是否存在JetUParameter对象，<br> 如果存在则先移除，<br> 然后添加新的参数<br>
     *
     * @param scope 范围对象
     * @param oldResourceName 旧参数名称
     * @param newParam 新的参数
     * @throws DynamicParameterException 动态参数异常
     */
    private void addFlyParameterSet(Scope scope, String oldResourceName, JetUParameter newParam)
                throws DynamicParameterException {

        // As with adding, a missing scope or report makes this a no-op.
        if (scope == null || scope.getReport() == null) {
            return;
        }

        JetUParameter modifyParam = null;

        // If newParam already sits in the report's fly set, it was edited in place. It is then
        // excluded from the name check, and the remove-and-add step below is skipped.
        if (isInFlyParameterSet(scope, newParam)) {
            modifyParam = newParam;
        }

        // The uniqueness check runs only when the name really changes, ignoring case; renaming
        // "Region" to "REGION" skips it.
        if (!oldResourceName.equalsIgnoreCase(newParam.getResourceName())) {

            if (isNameTaken(scope, newParam.getResourceName(), modifyParam)) {

                throw new DynamicParameterException(215004, new String[]{newParam.getResourceName()}, null);
            }
        }

        JetUParameter oldParam = null;

        // The old parameter is looked up only when newParam is a separate object that should
        // replace it.
        if (null == modifyParam) {

            oldParam = findParameter(scope, oldResourceName);
        }

        // An unknown old name leaves everything unchanged.
        if (oldParam != null) {

            JetContainable parent = oldParam.getParent();
            {
                // The replacement happens only for a parameter whose parent is a fly parameter
                // set; otherwise the method returns without changing anything.
                if (!(parent instanceof JetRptFlyParameterSet)) {
                    return;
                }

                JetRptFlyParameterSet flyParameterSet = (JetRptFlyParameterSet) parent;

                // The old object is removed first and the new one is added to the same set, so the
                // set ends up with one parameter for this slot.
                ObjectLogicFactory.getBasicComponentLogic().remove(oldParam);

                ObjectLogicFactory.getBasicComponentLogic().add(flyParameterSet, newParam);
            }

        }
    }

    /**
     * 检查newParam是否属于报表的动态参数集
     * @param scope Scope对象
     * @param newParam 要检查的参数对象
     * @return true newParam属于报表的动态参数集，否则返回false
     */
    private boolean isInFlyParameterSet(Scope scope, JetUParameter newParam) {

        boolean result = false;

        // This reads the set from the report, not from scope.getFlyParameterSet() as the find
        // methods do.
        JetRptFlyParameterSet flyParameterSet = scope.getReport().getFlyParameterSet();

        if (flyParameterSet != null) {

            JetContainable parent = newParam.getParent();

            // Membership is decided by the parent object, not by name, so a copy with the same
            // name does not count.
            if (flyParameterSet.equals(parent)) {

                result = true;
            }
        }

        return result;
    }

    /**
     * 根据指定的mappingName查找JetUParameter
     *
     * @param host Scope对象或JetUParameter对象列表List
     * @param mappingName 指定JetUParameter参数的mappingName
     * @return 如果查找到则直接返回JetUParameter对象，<br> 否则返回null
     */
    @SuppressWarnings("unchecked")
    private JetUParameter findParameter(Object host, String mappingName) {

        // The host type decides where to look; any host other than a Scope or a List yields null.
        if (host instanceof Scope) {

            return findFlyParameter((Scope) host, mappingName);
        } else if (host instanceof List) {

            return findParameterInList((List) host, mappingName);
        }

        return null;
    }

    /**
     * 根据指定的mappingName查找JetUParameter
     *
     * @param scope Scope对象
     * @param mappingName 指定JetUParameter参数的mappingName
     * @return 如果查找到则直接返回JetUParameter对象，<br> 否则返回null
     */
    private JetUParameter findFlyParameter(Scope scope, String mappingName) {

        JetRptFlyParameterSet flyParameterSet = scope.getFlyParameterSet();

        if (flyParameterSet != null) {

            // Children that are not JetUParameter are skipped, and the first case-insensitive name
            // match is returned.
            Vector children = flyParameterSet.getChildren();

            Iterator it = children.iterator();

            while (it.hasNext()) {

                Object obj = it.next();

                if (obj instanceof JetUParameter) {

                    if (mappingName.equalsIgnoreCase(((JetUParameter) obj).getResourceName())) {
                        return (JetUParameter) obj;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 根据指定的mappingName查找JetUParameter
     *
     * @param list JetUParameter对象列表List
     * @param mappingName 指定JetUParameter参数的mappingName
     * @return 如果查找到则直接返回JetUParameter对象，<br> 否则返回null
     */
    private JetUParameter findParameterInList(List list, String mappingName) {

        // A null list simply yields null.
        if (list != null) {

            Iterator it = list.iterator();

            while (it.hasNext()) {

                Object obj = it.next();

                if (obj instanceof JetUParameter) {

                    if (mappingName.equalsIgnoreCase(((JetUParameter) obj).getResourceName())) {
                        return (JetUParameter) obj;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 根据级联参数的ChainID查找所有级联参数
     * @param scope JetUParameter参数的范围
     * @param chainID 级联参数的ChainID
     * @return 与chainID相同的所有级联参数列表
     */
    private List getCascadingFlyParameters(Scope scope, String chainID) {

        List list = new ArrayList();

        // A null chain ID yields an empty list, so callers can always call size() on the result.
        if (null == chainID) {
            return list;
        }

        JetRptFlyParameterSet flyParameterSet = scope.getFlyParameterSet();

        if (flyParameterSet != null) {

            Vector children = flyParameterSet.getChildren();

            Iterator it = children.iterator();

            while (it.hasNext()) {

                Object obj = it.next();

                // Only cascading children are compared, with a case-insensitive match on the
                // descriptor's chain ID.
                if (obj instanceof JetUParameter && ((JetUParameter) obj).isCascading.get()) {

                    if (chainID.equalsIgnoreCase(
                                    ((JetUParameter) obj).getParamDesc().getChainID())) {

                        list.add((JetUParameter)obj);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 根据级联参数的ChainID查找所有级联参数
     * @param inList 参数列表
     * @param chainID 级联参数的ChainID
     * @return 与chainID相同的所有级联参数列表
     */
    private List filterByChainID(List inList, String chainID) {

        // Works like getCascadingFlyParameters but filters an arbitrary list and does not check
        // isCascading, so every JetUParameter's descriptor is read.
        List outList = new ArrayList();

        if (null == chainID) {
            return outList;
        }

        Iterator it = inList.iterator();

        while (it.hasNext()) {

            Object obj = it.next();

            if (obj instanceof JetUParameter) {

                if (chainID.equalsIgnoreCase(
                                ((JetUParameter) obj).getParamDesc().getChainID())) {
                    outList.add((JetUParameter)obj);
                }
            }
        }

        return outList;
    }

    /**
     * {@inheritDoc}
     */
    public boolean checkNameExisted(Scope scope, String mappingName) {

        // No parameter is excluded, so an existing parameter's own name counts as taken; that is
        // why renames pass the edited parameter to isNameTaken instead.
        JetUParameter excludeParam = null;

        return isNameTaken(scope, mappingName, excludeParam);
    }

    /**
     * 检查scope指定的资源名称中是否含有mappingName指定的名称(忽略大小写),
     * 该名称在包括筛选器、计算项、分级对象（包括对应的参数）、动态参数中唯一
     * @param scope Scope对象
     * @param mappingName 要检查的资源名称
     * @param excludeParam 可为空，为空时表示所有动态参数均不排除; 不为空时表示要排除的动态参数
     *                     ，即检查名称时会排除该参数
     * @return true 名称存在，false 名称不存在
     */
    private boolean isNameTaken(Scope scope, String mappingName, JetUParameter excludeParam) {

        IReport report = scope.getReport();
        // The root decides the scope of the check: a report set checks every report it contains,
        // and anything else checks only this report.
        JetObject reportSet = JetObject.getRoot((JetObject) report);

        // A scope without a catalog uses an empty catalog name in the query info.
        QueryInfoImpl info = new QueryInfoImpl(scope.getCatalog() == null ? "" : scope.getCatalog().getName(), scope.getDataSourceName(),
                scope.getQueryName(), scope.getBVName(), scope.getScopeType());

        if (reportSet instanceof JetRptReportSet) {

            JetUUniverse jetUniverse = scope.getCatalog();
            JetRptReportSet jetReportSet = (JetRptReportSet) reportSet;

            return isNameTakenInReportSet(jetUniverse, jetReportSet,
                        info, mappingName, excludeParam);
        } else {

            JetUUniverse jetUniverse = scope.getCatalog();

            return isNameTakenInReport(jetUniverse, report,
                        info, mappingName, excludeParam);
        }
    }

    /**
     * 检查JetRptReportSet对象中指定的资源名称中是否含有mappingName指定的名称(忽略大小写),
     * 该名称在包括筛选器、计算项或动态参数中唯一
     * @param jetUniverse JetUUniverse对象
     * @param reportSet JetRptReportSet对象
     * @param info QueryInfo对象
     * @param mappingName 要检查的资源名称
     * @param excludeParam 可为空，为空时表示所有动态参数均不排除; 不为空时表示要排除的动态参数
     *                    ，即检查名称时会排除该参数
     * @return true 名称存在，false 名称不存在
     */
    private boolean isNameTakenInReportSet(JetUUniverse jetUniverse, JetRptReportSet reportSet,
                QueryInfo info, String mappingName, JetUParameter excludeParam) {

        // Reports are fetched one by one using the set's own list of report names.
        String[] reportNames = reportSet.getAllReportsName();
        List reports = new ArrayList();

        for (String reportName : reportNames) {

            reports.add(reportSet.getReport(reportName));
        }

        return isNameTakenInReports(jetUniverse, reports, info, mappingName, excludeParam);
    }

    /**
     * 检查IReport对象中指定的资源名称中是否含有mappingName指定的名称(忽略大小写),
     * 该名称在包括筛选器、计算项或动态参数中唯一
     * @param jetUniverse JetUUniverse 对象
     * @param report IReport对象
     * @param info QueryInfo对象
     * @param mappingName 要检查的资源名称
     * @param excludeParam 可为空，为空时表示所有动态参数均不排除; 不为空时表示要排除的动态参数
     *                     ，即检查名称时会排除该参数
     * @return true 名称存在，false 名称不存在
     */
    private boolean isNameTakenInReport(JetUUniverse jetUniverse, IReport report,
                QueryInfo info, String mappingName, JetUParameter excludeParam) {

        List reportList = new ArrayList();
        reportList.add(report);

        return isNameTakenInReports(jetUniverse, reportList, info, mappingName, excludeParam);
    }

    /**
     * 检查reportList指定的资源名称中是否含有mappingName指定的名称(忽略大小写),
     * 该名称在包括筛选器、计算项或动态参数中唯一
     * @param jetUniverse 数据库所在的数据宇宙对象
     * @param reports 要检查的资源的IReport对象列表
     * @param info 查询信息
     * @param mappingName 要检查的资源名称
     * @param excludeParam 可为空，为空时表示所有动态参数均不排除; 不为空时表示要排除的动态参数
     *                     ，即检查名称时会排除该参数
     * @return true 名称存在，false 名称不存在
     */
    private boolean isNameTakenInReports(JetUUniverse jetUniverse, List reports,
                                                            QueryInfo info, String mappingName, JetUParameter excludeParam) {

        boolean result = false;

        // Universe databases are checked first; a match in any database ends the search.
        if (jetUniverse != null) {

            Vector databases = jetUniverse.getAllDatabases();

            for (int i = 0; i < databases.size(); i++) {

                JetUDatabase jdb = (JetUDatabase) databases.elementAt(i);

                if (jdb.IsMappingNameExist(mappingName)) {

                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }


        if (result) {
            return result;
        }

        if (reports != null) {

            // Each report is checked with its own Scope carrying the same universe and query info:
            // first formula measure mapping names, then the other dynamic parameters.
            OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

            Iterator it = reports.iterator();

            while (it.hasNext()) {

                IReport report = (IReport) it.next();

                //检查计算项
                Scope innerScope = new Scope(report, jetUniverse, info);

                //只检查计算项mappingName
                if (formulaMeasureLogic.getOnTheFlyFormulaByMappingName(innerScope, mappingName) != null) {

                    result = true;
                    break;
                }

                //检查动态参数
                if (isNameTakenByOtherParameter(innerScope, mappingName, excludeParam)) {

                    result = true;
                    break;
                }
            }

        } else {

            result = true;
        }

        return result;
    }

    /**
     * 判断prarmName是否已被scope范围内的其它动态参数使用，<br>
     * 注意：排除excludeParam之外！<br>
     *
     * @param scope Scope对象
     * @param prarmName 要检查动态参数名称
     * @param excludeParam 可为空，为空时表示所有动态参数均不排除<br>
     *                     不为空时表示要排除的动态参数，即检查名称时会排除该参数
     * @return 如果含有返回true，否则返回false！
     */
    private boolean isNameTakenByOtherParameter(Scope scope, String prarmName, JetUParameter excludeParam) {

        boolean result = false;

        // The report's dynamic parameters are the candidates, minus excludeParam.
        List paramList = getDynamicParameterList(scope);

        Iterator it = paramList.iterator();

        List tmpParamList = new ArrayList();

        while (it.hasNext()) {

            JetUParameter p = (JetUParameter) it.next();

            // When excludeParam is null no parameter equals it, so none is skipped.
            if (p.equals(excludeParam)) {
                continue;
            }

            // Both sides are upper-cased to make the comparison case-insensitive; "region" clashes
            // with a parameter named "Region" because both become "REGION".
            tmpParamList.add(p.getResourceName().toUpperCase());
        }

        if (tmpParamList.contains(prarmName.toUpperCase())) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List getDynamicParameterList(Scope scope) {

        // A null scope yields null, not an empty list.
        return scope == null ? null : scope.getDynamicParameterList();
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.OnTheFlyParameterLogic#resetResourceName(jet.ireport.IReport, java.lang.String, java.lang.String, boolean)
     */
    public boolean resetResourceName(IReport report, String oldResourceName, String newResourceName, boolean isModifyReference) throws DynamicParameterException {

        // Only an exact match counts as no change, so renaming "Region" to "REGION" still goes
        // through the name check.
        if (oldResourceName == null || oldResourceName.equals(newResourceName)) {
            return false;
        }

        Scope tmpScope = new Scope(report, null, null);

        //1. 先检查新名称是否已存在（名称重复）
        if (checkNameExisted(tmpScope, newResourceName)) {
            // The duplicate check throws before anything is modified, so a rejected rename leaves
            // the report untouched.
            throw new DynamicParameterException(215004, new String[] {newResourceName}, null);
        }

        //2. 强制修改所有级联参数的mappingName
        JetUParameter modifyParam = findParameter(tmpScope, oldResourceName);

        // An unknown old name makes the call return false without changes.
        if (modifyParam == null) {
            return false;
        }

        // With isModifyReference set, the rename is refused while other objects still use the old
        // name, instead of leaving their references broken.
        if (isModifyReference && isUsed(null, report, oldResourceName)) {
            throw new DynamicParameterException(215005, new String[] {oldResourceName}, null);
        }

        if (modifyParam.isCascading.get()) {
            // The immediate parent's next link and the immediate child's previous link are pointed
            // to the new name.
            String previous = modifyParam.previousLevel.get();
            if (previous != null && !previous.isEmpty()) {
                JetUParameter previousParam = findParameter(tmpScope, previous);
                previousParam.nextLevel.set(newResourceName);
            }
            String next = modifyParam.nextLevel.get();
            if (next != null && next.length() > 0) {
                JetUParameter nextParam = findParameter(tmpScope, next);
                nextParam.previousLevel.set(newResourceName);
            }

            // Every parameter below the renamed one, not only the direct child, has its import SQL
            // and referenced-parameter list updated. For example, the first @"Country" in a
            // child's SQL becomes @"Nation".
            while (next != null && next.length() > 0) {
                JetUParameter tmp = findParameter(tmpScope, next);
                String importSql = tmp.importSql.get();
                importSql = importSql.replaceFirst("@\"" + oldResourceName + "\"", "@\"" + newResourceName + "\"");
                tmp.importSql.set(importSql);
                Vector refParams = tmp.referParams.get();
                for (int i = 0; i < refParams.size(); i++) {
                    // Unlike the lookups, this match is exact and case-sensitive, and only the
                    // first matching entry is replaced.
                    if (refParams.get(i).toString().equals(oldResourceName)) {
                        refParams.setElementAt(newResourceName, i);
                        break;
                    }
                }
                tmp.referParams.set(refParams);
                // The walk follows next links until a parameter with no next level ends it.
                next = tmp.nextLevel.get();
            }
        }

        //3. 修改动态参数名称
        modifyParam.setResourceName(newResourceName);

        // The parameter itself is renamed only after its neighbours' links already point to the
        // new name.
        return true;
    }

}
