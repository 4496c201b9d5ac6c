/*
 * Collects parameter metadata for a set of report views through its setters and turns it into
 * initialized ParamDesc objects held in paramBuff. importParamValues picks the parameter names,
 * either those given or every name the views use plus the names they reference. It builds one
 * ParamInitRadicle per name from the templates in oriBuff and resolves each through initParameter,
 * which reuses cached results in radicleResults. It then forwards the names to any sub adapters
 * and links runtime references across the whole buffer. getReportParameters runs that import first
 * and then returns the buffered ParamDesc of each interactive name, so oriBuff must already hold
 * the templates before either call. free empties every collection for reuse, clearMem also drops
 * them, and cloneIt copies the lists and maps but shares the objects inside them.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.IAvailableGroupFieldsProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public class ParameterAdapter {
    /**
     * Passed unchanged to every ParamInitRadicle.init call in initRadicles; free resets it to
     * true.
     */
    private boolean paramListAuto = true;
    private String importParamValuesClass;
    /**
     * Views in constructor order; findViewsByRptNames scans this list, so its result follows the
     * order of the requested names first and of this list second.
     */
    private ArrayList reportViews = new ArrayList();
    /**
     * Per view, the parameter names the view uses; getAllUsedParamNames merges them when
     * importParamValues gets no explicit names.
     */
    private HashMap rptViewParams = new HashMap();
    private HashMap paramWithoutDataSource = new HashMap();
    private HashMap allParams = new HashMap();
    /**
     * Per view, data set names, which are then keys into dataSetParams; these lists are stored as
     * given, not copied.
     */
    private HashMap dataSetNames = new HashMap();
    /**
     * Per view, query keys; collectQueryParams casts each element to KeyDataSourceQuery to look up
     * queryParams.
     */
    private HashMap queryNames = new HashMap();
    private HashMap dataSetParams = new HashMap();
    private HashMap queryParams = new HashMap();
    private HashMap subRptParamInfos = new HashMap();
    /**
     * Per view, a map from group name to a list of query name strings, merged across views by
     * getGroupParamQueries.
     */
    private HashMap groupParamQueries = new HashMap();
    /**
     * Keyed by KeyDataSourceQuery; the provider built in createIntegrator reads it with a key made
     * from a group name and a query name.
     */
    private HashMap availableGroupFields = new HashMap();
    /**
     * Parameter name to the initialized ParamDesc; importParamValues writes its results here and
     * collectReportParameters reads them back.
     */
    private Hashtable paramBuff = new Hashtable();
    /**
     * Parameter name to the template ParamDesc; initParameter calls clone() on a template before
     * the integrator works on it.
     */
    private Hashtable oriBuff = new Hashtable();
    private Hashtable paramContextBuff = new Hashtable();
    /**
     * Cache from radicle to the ParamDesc resolved for it, so a later import with an equal radicle
     * returns the same instance.
     */
    private Hashtable radicleResults = new Hashtable();
    /**
     * Upper-cased parameter name to a ParamDesc that initParameter returns instead of initializing
     * one from oriBuff.
     */
    private HashMap extParams = new HashMap();
    private ParameterRuntimeEnv runtimeEnv = null;
    private ArrayList subAdapters;
    /**
     * Stays null until initParameterReferenceGraph; while it is null, no referenced names are
     * added and getParameterGraph returns null.
     */
    private ParameterReferenceGraph paramReferenceGraph = null;

    public ParameterAdapter(KeyReportView[] rvs) {
        // Arrays.asList throws NullPointerException on a null array, so a caller must always pass
        // an array, even an empty one.
        this.reportViews.addAll(Arrays.asList(rvs));
    }

    public void addSubParamAdapter(SubParameterAdapter adapter) {
        // The list is created lazily, so subAdapters stays null until the first sub adapter is
        // added.
        if (this.subAdapters == null) {
            this.subAdapters = new ArrayList();
        }
        this.subAdapters.add(adapter);
    }

    protected SubParameterAdapter[] getSubParameterAdapters() {
        // Returns null rather than an empty array, and importParamValues checks for that before
        // forwarding.
        if (this.subAdapters == null || this.subAdapters.isEmpty()) {
            return null;
        }
        return (SubParameterAdapter[]) this.subAdapters.toArray(new SubParameterAdapter[0]);
    }

    public void setParamRuntimeEnv(ParameterRuntimeEnv env) {
        this.runtimeEnv = env;
    }

    protected ParameterRuntimeEnv getParamRuntimeEnv() {
        return this.runtimeEnv;
    }

    protected HashMap getExtParams() {
        return this.extParams;
    }

    public void setParaListAuto(boolean auto) {
        this.paramListAuto = auto;
    }

    protected boolean isParamListAuto() {
        return this.paramListAuto;
    }

    public void setImportParamValuesClass(String v) {
        this.importParamValuesClass = v;
    }

    protected String getImportParamValuesClass() {
        return this.importParamValuesClass;
    }

    public void setRptViewParam(KeyReportView rv, List viewParams) {
        // A null list removes the view's entry; otherwise a shallow copy is stored, so later
        // changes to the caller's list are not seen.
        if (viewParams == null) {
            this.rptViewParams.remove(rv);
        } else {
            this.rptViewParams.put(rv, new ArrayList(viewParams));
        }
    }

    public void setParamWithoutDataSource(KeyReportView rv, List paramNamesWithoutDataSet) {
        if (paramNamesWithoutDataSet == null) {
            this.paramWithoutDataSource.remove(rv);
        } else {
            this.paramWithoutDataSource.put(rv, new ArrayList(paramNamesWithoutDataSet));
        }
    }

    public void setAllParam(KeyReportView rv, List allParamNames) {
        if (allParamNames == null) {
            this.allParams.remove(rv);
        } else {
            this.allParams.put(rv, new ArrayList(allParamNames));
        }
    }

    /**
     * Unlike the three setters above, this and the setters below store the caller's object itself,
     * so later changes to it show through.
     */
    public void setDataSetName(KeyReportView rv, List names) {
        this.dataSetNames.put(rv, names);
    }

    public void setQueryName(KeyReportView rv, List names) {
        this.queryNames.put(rv, names);
    }

    public void setDataSetParam(String dataSetName, List paramNames) {
        this.dataSetParams.put(dataSetName, paramNames);
    }

    public void setQueryParam(KeyDataSourceQuery query, List paramNames) {
        this.queryParams.put(query, paramNames);
    }

    public void setSubRptParamInfo(KeyReportView rv, SubRptParamInfo info) {
        this.subRptParamInfos.put(rv, info);
    }

    public void setGroupParamQueries(KeyReportView rv, Map queries) {
        this.groupParamQueries.put(rv, queries);
    }

    public void setAvailableGroupFields(KeyDataSourceQuery query, List groups) {
        this.availableGroupFields.put(query, groups);
    }

    /**
     * Entries from orgExtParams are keyed by upper-cased name, and cloneExtParams is then put in
     * as given, so its entries overwrite any equal keys. hasExtParam looks names up unchanged, so
     * only an upper-case name finds the entries from orgExtParams.
     */
    public void setExtParams(ParamDesc[] orgExtParams, Map cloneExtParams) {
        HashMap extParamsBuf = getExtParams();
        if (orgExtParams != null && orgExtParams.length > 0) {
            for (int i = 0; i < orgExtParams.length; i++) {
                extParamsBuf.put(orgExtParams[i].getName().toUpperCase(), orgExtParams[i]);
            }
        }
        if (cloneExtParams != null && !cloneExtParams.isEmpty()) {
            extParamsBuf.putAll(cloneExtParams);
        }
    }

    public void restoreBackupedParameters(Hashtable parameters) {
        // Only names missing from paramBuff are filled in; values already in the buffer win over
        // the backup.
        if (parameters != null && !parameters.isEmpty()) {
            Hashtable paramMap = getParamBuff();
            for (String name : (Set<String>) parameters.keySet()) {
                if (!paramMap.containsKey(name)) {
                    paramMap.put(name, parameters.get(name));
                }
            }
        }
    }

    public Hashtable getOriBuff() {
        return this.oriBuff;
    }

    public Hashtable getParamBuff() {
        return this.paramBuff;
    }

    public Hashtable getParamContxtBuff() {
        return this.paramContextBuff;
    }

    public ParameterReferenceGraph getParameterReferenceGraph() {
        return this.paramReferenceGraph;
    }

    private KeyReportView[] findViewsByRptNames(String[] rptNames) {
        if (rptNames == null || rptNames.length == 0) {
            return null;
        }
        ArrayList views = new ArrayList();
        // Every view whose name matches is added for each requested name in turn, so a name
        // repeated in rptNames adds its views again; null comes back when nothing matches.
        for (int i = 0; i < rptNames.length; i++) {
            Iterator it = this.reportViews.iterator();
            while (it.hasNext()) {
                KeyReportView rv = (KeyReportView) it.next();
                if (rptNames[i].equals(rv.getRptName())) {
                    views.add(rv);
                }
            }
        }
        if (views.isEmpty()) {
            return null;
        }
        return (KeyReportView[]) views.toArray(new KeyReportView[0]);
    }

    public KeyReportView[] getAllReportViews() {
        return (KeyReportView[]) this.reportViews.toArray(new KeyReportView[0]);
    }

    private boolean hasExtParam(String paramName) {
        HashMap extParamsBuf = getExtParams();
        return extParamsBuf != null && extParamsBuf.containsKey(paramName);
    }

    protected List getAllUsedParamNames(KeyReportView[] rvs) {
        // Null only for a null or empty array; views without names give an empty list instead.
        if (rvs == null || rvs.length == 0) {
            return null;
        }
        ArrayList params = new ArrayList();
        for (int i = 0; i < rvs.length; i++) {
            List viewParams = (List) this.rptViewParams.get(rvs[i]);
            if (viewParams != null && !viewParams.isEmpty()) {
                // removeAll followed by addAll moves a repeated name to the end instead of adding
                // it twice. With [A,B] and then [B,C], the result is [A,B,C]; a later [A] turns it
                // into [B,C,A].
                params.removeAll(viewParams);
                params.addAll(viewParams);
            }
        }
        return params;
    }

    protected Map getGroupParamQueries(KeyReportView[] rvs) {
        // rvs must not be null. For each group name, the query names are unioned in first-seen
        // order: views holding {G:[q1,q2]} and {G:[q2,q3]} give {G:[q1,q2,q3]}.
        HashMap groupParamQuery = new HashMap();
        for (int i = 0; i < rvs.length; i++) {
            Map subGroupParamQuery = (Map) this.groupParamQueries.get(rvs[i]);
            if (subGroupParamQuery != null && !subGroupParamQuery.isEmpty()) {
                for (String groupName : (Set<String>) subGroupParamQuery.keySet()) {
                    List subGroupQueries = (List) subGroupParamQuery.get(groupName);
                    List groupQueries = (List) groupParamQuery.get(groupName);
                    if (groupQueries == null) {
                        // A new list is stored so that adding queries from later views never
                        // changes the lists held in groupParamQueries.
                        groupParamQuery.put(groupName, new ArrayList(subGroupQueries));
                    } else {
                        for (String str : (List<String>) subGroupQueries) {
                            if (!groupQueries.contains(str)) {
                                groupQueries.add(str);
                            }
                        }
                    }
                }
            }
        }
        return groupParamQuery;
    }

    protected SubRptParamInfo getSubRptParamInfo(KeyReportView[] rvs) {
        // Non-null infos are collected in view order and the merge itself is done by
        // ReportTools.mergeSubRptParamInfos.
        ArrayList srpis = new ArrayList();
        for (int i = 0; i < rvs.length; i++) {
            SubRptParamInfo srpi = (SubRptParamInfo) this.subRptParamInfos.get(rvs[i]);
            if (srpi != null) {
                srpis.add(srpi);
            }
        }
        return ReportTools.mergeSubRptParamInfos(srpis);
    }

    private ParamInitRadicle[] initRadicles(String[] paramNames, KeyReportView[] rvs) {
        if (paramNames == null) {
            return null;
        }
        Map groupParamQuery = getGroupParamQueries(rvs);
        SubRptParamInfo srpi = getSubRptParamInfo(rvs);
        // One radicle per name, in name order; a name missing from oriBuff passes a null template
        // to init.
        ParamInitRadicle[] radicles = new ParamInitRadicle[paramNames.length];
        for (int i = 0; i < radicles.length; i++) {
            ParamDesc param = (ParamDesc) getOriBuff().get(paramNames[i]);
            radicles[i] = new ParamInitRadicle();
            radicles[i].init(param, groupParamQuery, srpi, this.paramListAuto, this.importParamValuesClass);
        }
        // The second pass runs only after every radicle is initialized, because afterInit receives
        // the whole array together with paramBuff.
        for (int i2 = 0; i2 < radicles.length; i2++) {
            radicles[i2].afterInit(radicles, getParamBuff());
        }
        return radicles;
    }

    /**
     * Resolution order: a matching entry in basedParamBuff, then the radicle cache, then
     * extParams, then a new clone of the oriBuff template. Only the last two are stored in
     * radicleResults, so a based match is cloned again on every call.
     */
    protected ParamDesc initParameter(ParamInitRadicle radicle, ParamInitRadicle[] allRadicles, SubRptParamInfo subRptParamInfo, Map basedParamBuff) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterAdapter.initParameter()..., radicle: " + radicle + " allRadicles: " + allRadicles + " subRptParamInfo: " + subRptParamInfo + " basedParamBuff: " + basedParamBuff);
        }
        ParamDesc initial = null;
        ParameterIntegrator integrator = createIntegrator();
        String paramName = radicle.getParamName();
        if (basedParamBuff != null && basedParamBuff.containsKey(paramName)) {
            ParamDesc based = (ParamDesc) basedParamBuff.get(paramName);
            // The based value is used only when the integrator finds its type matches the radicle;
            // otherwise resolution falls through to the cache.
            if (integrator.matchType(based, radicle)) {
                initial = (ParamDesc) based.clone();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of ParameterAdapter.initParameter(), match based parameter, clone and return: " + initial);
                }
                return initial;
            }
        }
        // A cached result is the same instance already in paramBuff, so importParamValues sees it
        // as unchanged and skips the put.
        if (this.radicleResults.containsKey(radicle)) {
            return (ParamDesc) this.radicleResults.get(radicle);
        } else if (hasExtParam(paramName)) {
            ParamDesc initial3 = (ParamDesc) getExtParams().get(paramName);
            this.radicleResults.put(radicle, initial3);
            return initial3;
        } else {
            // Reached only when no other source applies; the name must then be in oriBuff, or
            // clone() is called on null and throws NullPointerException.
            initial = (ParamDesc) ((ParamDesc) getOriBuff().get(paramName)).clone();
            integrator.initParameter(initial, radicle, allRadicles, subRptParamInfo);
            this.radicleResults.put(radicle, initial);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of ParameterAdapter.initParameter(), return: " + initial);
            }
            return initial;
        }
    }

    public boolean importParamValues(String[] paramNames, KeyReportView[] rvs) throws JRScheduleException {
        return importParamValues(paramNames, rvs, null);
    }

    /**
     * Always returns true; failures surface only as JRScheduleException or runtime exceptions.
     */
    public boolean importParamValues(String[] paramNames, KeyReportView[] rvs, Map basedParamBuff) throws JRScheduleException {
        long startTime = System.currentTimeMillis();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterAdapter.importParamValues()..., rvs: " + Tools.toString(rvs));
        }
        // With no explicit names, the views' used names are expanded by the reference graph, so
        // referenced parameters are initialized too.
        if (paramNames == null) {
            List usedParamNames = getAllUsedParamNames(rvs);
            paramNames = expandReferencedNames(usedParamNames != null && !usedParamNames.isEmpty() ? (String[]) usedParamNames.toArray(new String[0]) : null);
        }
        Hashtable paramMap = getParamBuff();
        if (paramNames != null && paramNames.length > 0) {
            ParamInitRadicle[] radicles = initRadicles(paramNames, rvs);
            SubRptParamInfo srpi = getSubRptParamInfo(rvs);
            for (int i = 0; i < radicles.length; i++) {
                String paramName = radicles[i].getParamName();
                ParamDesc oldParam = (ParamDesc) paramMap.get(paramName);
                ParamDesc newParam = initParameter(radicles[i], radicles, srpi, basedParamBuff);
                // Identity comparison, so a ParamDesc already in the buffer is not put again,
                // while any new instance replaces the old entry.
                if (newParam != oldParam) {
                    paramMap.put(paramName, newParam);
                }
            }
        }
        SubParameterAdapter[] subParamAdapters = getSubParameterAdapters();
        if (subParamAdapters != null && subParamAdapters.length > 0) {
            // Sub adapters get a fresh mutable list of the names, or an empty list when there were
            // none, so they cannot change paramNames.
            ArrayList names = paramNames != null && paramNames.length > 0 ? new ArrayList(Arrays.asList(paramNames)) : new ArrayList();
            for (int i = 0; i < subParamAdapters.length; i++) {
                subParamAdapters[i].importParamValues(names, basedParamBuff);
            }
        }
        // Runs over the whole paramBuff, including parameters left by earlier imports, not only
        // the ones just initialized.
        buildRuntimeReference(paramMap);
        if (JRLog.isTrace(4)) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(4, "ParameterAdapter.importParamValues(), elapsed time: " + (endTime - startTime));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterAdapter.importParamValues(), return: true.");
        }
        return true;
    }

    public List getReportParameters() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterAdapter.getReportParameters()...");
        }
        List paramList = getReportParameters(getAllReportViews());
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), return: " + paramList);
        }
        return paramList;
    }

    public List getReportParameters(String[] rptNames, Map basedParamBuff) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterAdapter.getReportParameters()..., rptNames: " + Tools.toString(rptNames) + " basedParamBuff: " + basedParamBuff);
        }
        // Null when no view matches any name, and the import is then skipped entirely.
        KeyReportView[] rvs = findViewsByRptNames(rptNames);
        if (rvs == null || rvs.length == 0) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), no such report, return null");
            }
            return null;
        }
        List interactParams = collectReportParameters(rvs, basedParamBuff);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), return: " + interactParams);
        }
        return interactParams;
    }

    public List getReportParameters(KeyReportView[] rvs) throws JRScheduleException {
        return collectReportParameters(rvs, null);
    }

    private List collectReportParameters(KeyReportView[] rvs, Map basedParamBuff) throws JRScheduleException {
        // The import must run first because the list below is read straight from paramBuff.
        importParamValues(null, rvs, basedParamBuff);
        String[] interactParams = collectInteractParamNames(rvs);
        // collectInteractParamNames has already expanded the names, so this second pass adds
        // upper-cased forms of any input names that the first pass left out.
        interactParams = expandReferencedNames(interactParams);
        if (interactParams == null || interactParams.length == 0) {
            return null;
        }
        ArrayList paramDescs = new ArrayList();
        for (int i = 0; i < interactParams.length; i++) {
            // Hashtable.get returns null for a name that is missing from paramBuff, so the list
            // can hold null entries.
            paramDescs.add(getParamBuff().get(interactParams[i]));
        }
        return paramDescs;
    }

    public boolean hasBindColumnParam() {
        Hashtable paramMap = getParamBuff();
        if (paramMap != null && !paramMap.isEmpty()) {
            Iterator pit = paramMap.values().iterator();
            while (pit.hasNext()) {
                // Returns at the first buffered parameter whose getBeColumn() equals 4; an empty
                // or null buffer gives false.
                if (((ParamDesc) pit.next()).getBeColumn() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    private void mergeParamNames(List allParamNames, List params) {
        if (params != null && !params.isEmpty()) {
            // Same move-to-end merge as getAllUsedParamNames, so each name appears once, placed
            // where it was last merged.
            allParamNames.removeAll(params);
            allParamNames.addAll(params);
        }
    }

    private List collectDataSetNames(KeyReportView[] rvs) {
        ArrayList names = new ArrayList();
        if (this.dataSetNames != null && !this.dataSetNames.isEmpty()) {
            for (int i = 0; i < rvs.length; i++) {
                List vpNames = (List) this.dataSetNames.get(rvs[i]);
                if (vpNames != null && !vpNames.isEmpty()) {
                    names.removeAll(vpNames);
                    names.addAll(vpNames);
                }
            }
        }
        // Null rather than an empty list, which callers test for before iterating.
        if (names.isEmpty()) {
            return null;
        }
        return names;
    }

    private List collectQueryNames(KeyReportView[] rvs) {
        ArrayList names = new ArrayList();
        if (this.queryNames != null && !this.queryNames.isEmpty()) {
            for (int i = 0; i < rvs.length; i++) {
                List vpNames = (List) this.queryNames.get(rvs[i]);
                if (vpNames != null && !vpNames.isEmpty()) {
                    names.removeAll(vpNames);
                    names.addAll(vpNames);
                }
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        return names;
    }

    /**
     * Never returns null; an empty list means no data set of these views has parameters.
     */
    private List collectDataSetParams(KeyReportView[] rvs) throws JRScheduleException {
        ArrayList params = new ArrayList();
        List dsNames = collectDataSetNames(rvs);
        if (dsNames != null && !dsNames.isEmpty()) {
            Iterator it = dsNames.iterator();
            while (it.hasNext()) {
                List dsParams = (List) this.dataSetParams.get((String) it.next());
                if (dsParams != null && !dsParams.isEmpty()) {
                    params.removeAll(dsParams);
                    params.addAll(dsParams);
                }
            }
        }
        return params;
    }

    private List collectQueryParams(KeyReportView[] rvs) throws JRScheduleException {
        ArrayList params = new ArrayList();
        List qNames = collectQueryNames(rvs);
        if (qNames != null && !qNames.isEmpty()) {
            Iterator it = qNames.iterator();
            while (it.hasNext()) {
                // The names gathered from queryNames are query keys, so a non-KeyDataSourceQuery
                // element throws ClassCastException here.
                List qParams = (List) this.queryParams.get((KeyDataSourceQuery) it.next());
                if (qParams != null && !qParams.isEmpty()) {
                    params.removeAll(qParams);
                    params.addAll(qParams);
                }
            }
        }
        return params;
    }

    // Parameters without a data source, plus data set and query parameters not bound to a data source.
    private String[] collectInteractParamNames(KeyReportView[] rvs) throws JRScheduleException {
        // A view whose all-params list is [A,B,C] and whose without-data-source list is [C] adds
        // [A,B] to paramsFromDS, which leaves [C] as interactive. A data set parameter list [B,D]
        // then skips B, which is in paramsFromDS, and adds D, giving [C,D] before expansion.
        String[] dataSetParamNames;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterAdapter.getInteractParamNames()..., rvs: " + Tools.toString(rvs));
        }
        ArrayList allParamNames = new ArrayList();
        ArrayList interactParamNames = new ArrayList();
        ArrayList paramsFromDS = new ArrayList();
        for (int i = 0; i < rvs.length; i++) {
            List vpNames = (List) this.allParams.get(rvs[i]);
            List paramsWithoutDS = (List) this.paramWithoutDataSource.get(rvs[i]);
            // A copy is made so that removing the without-data-source names never changes the list
            // stored in allParams.
            ArrayList vAllParamNames = vpNames != null && !vpNames.isEmpty() ? new ArrayList(vpNames) : new ArrayList();
            if (paramsWithoutDS != null && !paramsWithoutDS.isEmpty()) {
                vAllParamNames.removeAll(paramsWithoutDS);
            }
            mergeParamNames(allParamNames, vpNames);
            mergeParamNames(paramsFromDS, vAllParamNames);
        }
        interactParamNames.addAll(allParamNames);
        // Subtracting the union over all views means that a name with a data source in any view is
        // not interactive, even if another view lists it without one.
        interactParamNames.removeAll(paramsFromDS);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "all: : " + allParamNames + "\nwith data source: " + paramsFromDS + "\nwithout data source: " + interactParamNames);
        }
        String[][] sourceParamNames = new String[2][];
        List dataSetParams = collectDataSetParams(rvs);
        String[] emptyNames = new String[0];
        if (dataSetParams == null || dataSetParams.isEmpty()) {
            dataSetParamNames = null;
        } else {
            dataSetParamNames = (String[]) dataSetParams.toArray(emptyNames);
        }
        sourceParamNames[0] = dataSetParamNames;
        List qParamNames = collectQueryParams(rvs);
        sourceParamNames[1] = (qParamNames == null || qParamNames.isEmpty()) ? null : (String[]) qParamNames.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "data set params: " + Tools.toString(sourceParamNames[0]) + "\nquery params: " + Tools.toString(sourceParamNames[1]));
        }
        // Index 0 holds data set parameters and index 1 query parameters; each name is added once
        // and only if no view binds it to a data source.
        for (int i2 = 0; i2 < sourceParamNames.length; i2++) {
            if (sourceParamNames[i2] != null && sourceParamNames[i2].length > 0) {
                for (int j = 0; j < sourceParamNames[i2].length; j++) {
                    if (!paramsFromDS.contains(sourceParamNames[i2][j]) && !interactParamNames.contains(sourceParamNames[i2][j])) {
                        interactParamNames.add(sourceParamNames[i2][j]);
                    }
                }
            }
        }
        String[] interactParams = (String[]) interactParamNames.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "params before get reference: " + Tools.toString(interactParams));
        }
        String[] expandedParams = expandReferencedNames(interactParams);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterAdapter.getInteractParamNames(), return: " + Tools.toString(expandedParams));
        }
        return expandedParams;
    }

    // Adds the names of the parameters referenced by the given ones.
    private String[] expandReferencedNames(String[] paramNames) {
        // Returns the input array itself when there is nothing to expand or no graph exists.
        if (paramNames == null || paramNames.length == 0 || this.paramReferenceGraph == null) {
            return paramNames;
        }
        List names = this.paramReferenceGraph.getReferencedParameterNames(paramNames);
        // Upper-cased input names not already present are appended after the graph's names: if the
        // graph returns [B] for input [a], the result is [B,A].
        for (int i = 0; i < paramNames.length; i++) {
            String name = paramNames[i].toUpperCase();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * A single integrator serves every parameter. Each parameter's runtime environment is set up
     * against the full map first, and referenced parameters are added only after that, across the
     * same map.
     */
    public void buildRuntimeReference(Hashtable paramMap) {
        if (paramMap != null && !paramMap.isEmpty()) {
            ParameterIntegrator integrator = createIntegrator();
            for (ParamDesc param : (Collection<ParamDesc>) paramMap.values()) {
                integrator.initParamRuntimeEnv(param, paramMap);
            }
            integrator.addReferedParameters(paramMap, paramMap);
        }
    }

    public void initParameterReferenceGraph(Hashtable objectNames) {
        // Only the key set of objectNames is used to build the graph; a null argument leaves the
        // current graph in place.
        if (objectNames != null) {
            this.paramReferenceGraph = new ParameterReferenceGraph(new ArrayList(objectNames.keySet()));
        }
    }

    public void initParamRuntimeEnv(ParamDesc param, Hashtable paramMap) {
        createIntegrator().initParamRuntimeEnv(param, paramMap);
    }

    public ParameterGraph getParameterGraph() {
        if (this.paramReferenceGraph == null) {
            return null;
        }
        // The graph is built from the template buffer oriBuff, not from the initialized parameters
        // in paramBuff.
        return this.paramReferenceGraph.buildParameterGraph(this.oriBuff);
    }

    private ParameterIntegrator createIntegrator() {
        // A new integrator is made on every call with the current runtimeEnv, and its provider
        // reads availableGroupFields live, so the integrator sees later setAvailableGroupFields
        // calls.
        return new ParameterIntegrator(getParamRuntimeEnv(), new IAvailableGroupFieldsProvider() {
            @Override
            public List getAvailableGroupFields(String groupName, String queryName) {
                // The lookup builds a new KeyDataSourceQuery, so it finds only entries whose
                // stored key compares equal to it.
                return (List) ParameterAdapter.this.availableGroupFields.get(new KeyDataSourceQuery(groupName, queryName));
            }
        });
    }

    private void releaseList(List list) {
        if (list != null) {
            // Elements that are ParameterAdapter instances are freed before the list is cleared;
            // any other element is just dropped.
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o instanceof ParameterAdapter) {
                    ((ParameterAdapter) o).free();
                }
            }
            list.clear();
        }
    }

    private void releaseMap(Map map) {
        if (map != null && !map.isEmpty()) {
            // Each value is released first, which clears nested lists and maps, and then the map
            // itself is cleared.
            for (Object v : map.values()) {
                releaseValue(v);
            }
            map.clear();
        }
    }

    private void releaseValue(Object o) {
        if (o != null) {
            // Values that are neither a List nor a Map are left untouched.
            if (o instanceof List) {
                releaseList((List) o);
            } else if (o instanceof Map) {
                releaseMap((Map) o);
            }
        }
    }

    /**
     * Empties the collections but keeps the objects, so the adapter can be filled again;
     * getAllReportViews returns an empty array afterwards.
     */
    public void free() {
        if (this.runtimeEnv != null) {
            this.runtimeEnv.clearMem();
        }
        this.paramListAuto = true;
        this.importParamValuesClass = null;
        // Each entry goes through releaseValue, so only Lists and Maps are cleared; anything else
        // in this array is left as it is.
        for (Object o : new Object[]{this.subAdapters, this.reportViews, this.rptViewParams, this.paramWithoutDataSource, this.allParams, this.dataSetNames, this.queryNames, this.dataSetParams, this.queryParams, this.subRptParamInfos, this.groupParamQueries, this.availableGroupFields, this.paramBuff, this.oriBuff, this.radicleResults, this.extParams, this.paramReferenceGraph}) {
            releaseValue(o);
        }
    }

    /**
     * After this most fields are null, so calls such as importParamValues or cloneIt throw
     * NullPointerException; the adapter cannot be reused.
     */
    public void clearMem() {
        free();
        this.reportViews = null;
        this.rptViewParams = null;
        this.paramWithoutDataSource = null;
        this.allParams = null;
        this.dataSetNames = null;
        this.queryNames = null;
        this.dataSetParams = null;
        this.queryParams = null;
        this.subRptParamInfos = null;
        this.groupParamQueries = null;
        this.availableGroupFields = null;
        this.paramBuff = null;
        this.oriBuff = null;
        this.radicleResults = null;
        this.extParams = null;
        this.paramReferenceGraph = null;
    }

    private ArrayList copyList(List list) {
        ArrayList ret = null;
        if (list != null) {
            ret = new ArrayList(list);
        }
        return ret;
    }

    /**
     * Keys are shared, and each value is copied one level if it is a List, recursively if it is a
     * Map, and shared otherwise.
     */
    private HashMap copyMapOfLists(Map map) {
        HashMap ret = null;
        if (map != null) {
            ret = new HashMap();
            if (!map.isEmpty()) {
                for (Object key : map.keySet()) {
                    ret.put(key, copyValue(map.get(key)));
                }
            }
        }
        return ret;
    }

    private Object copyValue(Object o) {
        // Anything that is not a List or Map comes back as the same reference.
        Object ret = o;
        if (o != null) {
            if (o instanceof List) {
                ret = copyList((List) o);
            } else if (o instanceof Map) {
                ret = copyMapOfLists((Map) o);
            }
        }
        return ret;
    }

    /**
     * Lists and maps are copied, but the ParamDesc values in the buffers are shared, because
     * Hashtable.clone is shallow. The clone starts with no sub adapters and an empty
     * paramContextBuff.
     */
    public ParameterAdapter cloneIt() {
        ParameterAdapter paramAdapter = new ParameterAdapter((KeyReportView[]) this.reportViews.toArray(new KeyReportView[0]));
        paramAdapter.runtimeEnv = this.runtimeEnv == null ? null : this.runtimeEnv.cloneIt();
        paramAdapter.paramListAuto = this.paramListAuto;
        paramAdapter.importParamValuesClass = this.importParamValuesClass;
        paramAdapter.rptViewParams = copyMapOfLists(this.rptViewParams);
        paramAdapter.paramWithoutDataSource = copyMapOfLists(this.paramWithoutDataSource);
        paramAdapter.allParams = copyMapOfLists(this.allParams);
        paramAdapter.dataSetNames = copyMapOfLists(this.dataSetNames);
        paramAdapter.queryNames = copyMapOfLists(this.queryNames);
        paramAdapter.dataSetParams = copyMapOfLists(this.dataSetParams);
        paramAdapter.queryParams = copyMapOfLists(this.queryParams);
        paramAdapter.subRptParamInfos = copyMapOfLists(this.subRptParamInfos);
        paramAdapter.groupParamQueries = copyMapOfLists(this.groupParamQueries);
        paramAdapter.availableGroupFields = copyMapOfLists(this.availableGroupFields);
        paramAdapter.paramBuff = this.paramBuff == null ? null : (Hashtable) this.paramBuff.clone();
        paramAdapter.oriBuff = this.oriBuff == null ? null : (Hashtable) this.oriBuff.clone();
        // The cloned cache keeps the same result instances, so the clone's imports can return
        // ParamDesc objects that the original's paramBuff also holds.
        paramAdapter.radicleResults = this.radicleResults == null ? null : (Hashtable) this.radicleResults.clone();
        paramAdapter.extParams = copyMapOfLists(this.extParams);
        // copyValue hands back the same reference unless the graph is a List or Map.
        paramAdapter.paramReferenceGraph = this.paramReferenceGraph == null ? null : (ParameterReferenceGraph) copyValue(this.paramReferenceGraph);
        return paramAdapter;
    }
}
