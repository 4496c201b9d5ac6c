package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;

public class JRptSetEngine implements EngineListener {

    protected Hashtable htReportEngine = new Hashtable();

    protected ReportSetCenter rptSetCenter = null;

    private String m_ssUserName = null;

    private String m_ssParamFile = null;

    private String m_ssParamValues = null;

    private Map m_paramValueDescs = null;

    private ParameterManager parameterManager = null;

    private ServerInfo serverInfo = null;

    private boolean onDemandReport = false;

    private boolean closeAllGroupDatas = false;

	public ShareInfo generateShareInfo(String dataSetName, IShareInfoProvider provider) {
		ShareInfo shareInfo = null;
		if ("virtual\u0007dataset\u0007name".equals(dataSetName)) return shareInfo;
		if (provider == null) return shareInfo;
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if(dataSetCenter == null) return shareInfo;
        JetRptDataSet jetRptDataSet = dataSetCenter.getDataSet();
        Scope scope = new Scope(rptSetCenter.getCatalog(), null, jetRptDataSet);
        String bvName = scope.getBVName();
        KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(jetRptDataSet.getQueryInfo(), getUniverse());
        String dataSourceName = kdsq.getDataSourceName();
        String queryName = kdsq.getQueryName();
		shareInfo = new ShareInfo(getCatalogKey(), getUserName(), provider.getSessionId(), provider.getReportId(), bvName, dataSourceName, queryName);
		return shareInfo;
	}

    protected boolean catchError(String dsName, JRScheduleException e) {
        if (this instanceof JSubRptSetEngine) {
            ((JSubRptSetEngine) this).setThrowedError(dsName, e);
            return true;
        }
        return false;
    }

    public void resetRawDataQuery(String dataSetName, JRawDataQuery query, Hashtable params) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: " + dataSetName + "params: " + params);
        }
        new DataSetQueryBuilder(this).resetRawDataQuery(dataSetName, query, params);
        Tools.logTrace(6, "End of JRptSetEngine.resetRawDataQuery().");
    }

    JRawDataQuery genRawDataQuery(JQueryFactory queryFactory, CatalogKey cataKey, DataSetCenter dataSetCenter, ISortExpression sort, boolean push) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.genRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName() + " queryFactory: " + queryFactory + " catKey: " + cataKey + " sort: " + sort + " useDataBlock: " + push + " rptSetEngine: " + this);
        }
        String dataSetName = dataSetCenter.getDataSetName();
        JRawDataQuery query = getQueryBuilder().buildRawQuery(queryFactory, cataKey, dataSetName, sort, push);
        if (JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.genRawDataQuery(), return: " + query);
        return query;
    }

    void getCFJavaFormulas(List formulas, String dataSetName) {
        JetRptDataSet dataset = getReportSet().getDataSet(dataSetName);
        if (dataset == null) return;
        String dsName = dataset.getDataSourceName();
        String[] names = this.getReportNames();
        for (int i = 0; names != null && i < names.length; i++) {
            JReportEngine viewEngine = null;
            String[] viewNames = null;
            JRSReportEngine rptEngine = this.getReportEngine(names[i]);
            viewNames = rptEngine.getViewNames();
            for (int j = 0; viewNames != null && j < viewNames.length; j++) {
                viewEngine = rptEngine.getViewEngine(viewNames[j]);
                JavaFormula jf = viewEngine.getCFJavaFormula(dsName);
                if (jf != null) formulas.add(jf);
            }
        }
    }

    Hashtable getRptLevelFormulas(DataSetCenter dataSetCenter) {
        Hashtable results = new Hashtable();
        Hashtable cfFormulas = dataSetCenter.getCFFormulas();
        Hashtable bvFormulas = dataSetCenter.getFlyFormulas();
        results.putAll(cfFormulas);
        results.putAll(bvFormulas);
        return results;
    }

    void getFlyJavaFormulas(List formulas, String dataSetName) {
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(dataSetName, getReportSet());
        if (dataSet == null) return;
        QueryInfo qi = null;
        if (dataSet.fromBl()) qi = dataSet.getQueryInfo();
        String[] names = this.getReportNames();
        for (int i = 0; names != null && i < names.length; i++) {
            JReportEngine viewEngine = null;
            String[] viewNames = null;
            JRSReportEngine rptEngine = this.getReportEngine(names[i]);
            viewNames = rptEngine.getViewNames();
            for (int j = 0; viewNames != null && j < viewNames.length; j++) {
                viewEngine = rptEngine.getViewEngine(viewNames[j]);
                ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
                rptViewCenter.getDataContainerJavaFormula(formulas, dataSetName, rptViewCenter.getRootDataContainer());
                if (qi == null) continue;
                JavaFormula jf = viewEngine.getFlyJavaFormula(qi);
                if (jf != null) formulas.add(jf);
            }
        }
    }

    public String[] getMappingNamesInRawQuery(String dataSetName) throws JRScheduleException {
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) throw new JRScheduleException();
        Object mappingNames = null;
        if (dataSetCenter.hasDbFieldOrPass1Formula()) {
            mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
        } else if (dataSetCenter.hasConstantGlobalFormula()) {
            mappingNames = dataSetCenter.getConstantGlobalFormulaNames();
        } else {
            Tools.logTrace(6, "no any mapping name used in data set " + dataSetName);
            mappingNames = new String[0];
        }
        return (String[]) mappingNames;
    }

    ParameterValueList getParameterValueList(String dataSetName, Hashtable pParamValue) throws DSException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName + "params: " + pParamValue);
        }
        ParameterValueList list = new ParameterValueList();
        Hashtable hashtable = getParamsBuffer();
        if (hashtable != null && !hashtable.isEmpty()) {
            for (String paramName : (Set<String>) hashtable.keySet()) {
                ParamDesc desc = resolveParamDesc(paramName, pParamValue, hashtable);
                Tools.logTrace(6, "add to parameter list: " + desc);
                list.addParameterValue(desc);
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.getParameterValueList().");
        return list;
    }

    // Looks the parameter up in the given values, then in the buffer, and finally in the universe (caching it in the buffer).
    private ParamDesc resolveParamDesc(String paramName, Hashtable pParamValue, Hashtable hashtable) {
        ParamDesc desc = null;
        if (pParamValue != null) desc = (ParamDesc) pParamValue.get(paramName);
        if (desc == null) {
            desc = (ParamDesc) hashtable.get(paramName);
        }
        if (desc == null) {
            desc = UniverseTools.getParamDesc(paramName, getUniverse(), isRsd());
            getParamsBuffer().put(paramName, desc);
        }
        return desc;
    }

    public void initRawDataQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.initRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
        }
		if (ScheduleTools.getRawQueryDataSet(dataSetCenter.getDataSetName(), getReportSet()).getMappingListSrc() == 3) {
			Tools.logTrace(6, "data set is hds.");
			return;
		}

        if (!dataSetCenter.needInitQuery()) {
            initCubeQuery(dataSetCenter);
            Tools.logTrace(6, "return needInitQuery: " + dataSetCenter.needInitQuery());
            return;
        }
        closeCubeQuery(dataSetCenter);
        if (!dataSetCenter.hasData()) {
            Tools.logTrace(6, "data set has not data, dataSetName: " + dataSetCenter.getDataSetName());
            return;
        }

        if (!(dataSetCenter.hasDbFieldOrPass1Formula() || dataSetCenter.hasConstantGlobalFormula())) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "no db fields and formula. ");
                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
            }
            return;
        }
        JQueryFactory queryFactory = getDataService().getQueryFactory();
        CatalogKey cataKey = getCatalogKey();
        boolean push = true;
        JRawDataQuery rawQuery = genRawDataQuery(queryFactory, cataKey, dataSetCenter, null, push);
        if (rawQuery == null) return;
        if (dataSetCenter.getRawDataId() != null) {
            Tools.logTrace(6, "init raw data query, close raw data query, id: " + dataSetCenter.getRawDataId().intValue());
            getDataService().closeQuery(dataSetCenter.getRawDataId().intValue());
        }
        dataSetCenter.clearRawDataId();
        dataSetCenter.setRawDataQuery(rawQuery);
        dataSetCenter.setNeedInitQuery(false);
        dataSetCenter.setNeedRefresh(true);
        initCubeQuery(dataSetCenter);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init raw data query, cost time(include init cube query): " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.initRawDataQuery().");
        }
    }

    public JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) throws JRScheduleException {
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) return null;
        synchronized (dataSetCenter) {
            initRawDataQuery(dataSetCenter);
        }
        return dataSetCenter.getRawDataQuery();
    }

    public void initCubeQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
        }
        if (!dataSetCenter.needInitCubeQuery()) {
            Tools.logTrace(6, "don't need init cube query, return!");
            Tools.logTrace(6, "End of JRptSetEngine.initCubeQuery()...");
            return;
        }
        closeCubeQuery(dataSetCenter);
        CubeModel cubeModel = dataSetCenter.getCubeModel();
        if (JRLog.isTrace(6)) JRLog.trace(6, "cube model: " + cubeModel);
        if (cubeModel != null && cubeModel.getDimensions() != null && cubeModel.getDimensions().length > 0) {
            Tools.logTrace(6, "create cube., ");
            JQueryFactory queryFactory = getDataService().getQueryFactory();
            dataSetCenter.setCubeQuery(getQueryBuilder().buildCubeQuery(queryFactory, dataSetCenter.getDataSetName()));
            Tools.logTrace(6, "generated cube query.");
        } else {
            Tools.logTrace(6, "don't create cube. ");
        }
        dataSetCenter.setNeedInitCubeQuery(false);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init cube query, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.initCubeQuery().");
        }
    }

    // Closes the data set's open cube query, if any, and clears its id.
    private void closeCubeQuery(DataSetCenter dataSetCenter) {
        Integer id = dataSetCenter.getCubeQueryId();
        if (id != null) {
            if (JRLog.isTrace(6)) JRLog.trace(6, "close cube query, id: " + id);
            getDataService().closeQuery(id.intValue());
            dataSetCenter.setCubeQuery(null);
            dataSetCenter.clearCubeId();
        }
    }

    private String getDataSetWhereName(DataSetCenter dataSetCenter) {
        JetRptDataSet dataSet = dataSetCenter.getDataSet();
        if ("virtual\u0007dataset\u0007name".equals(dataSet.getName())) return null;
        JetUUniverse universe = this.getUniverse();
        if (universe != null) {
            KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);
            if (kdsq != null) {
                String dataSourceName = kdsq.getDataSourceName();
                String queryName = kdsq.getQueryName();
                return this.rptSetCenter.getWhereName(dataSourceName, queryName);
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());
            }
        }
        return null;
    }

    private String getDataSetWherePortion(DataSetCenter dataSetCenter) {
        JetRptDataSet dataSet = dataSetCenter.getDataSet();
        if ("virtual\u0007dataset\u0007name".equals(dataSet.getName())) return null;
        JetUUniverse universe = this.getUniverse();
        if (universe != null) {
            KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);
            if (kdsq != null) {
                String dataSourceName = kdsq.getDataSourceName();
                String queryName = kdsq.getQueryName();
                return this.rptSetCenter.getWherePortion(dataSourceName, queryName);
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());
            }
        }
        return null;
    }

    String getFinalWherePortion(DataSetCenter dataSetCenter) {
        String wherePortion = getDataSetWherePortion(dataSetCenter);
        if (wherePortion == null || wherePortion.trim().length() == 0) {
            String whereName = getDataSetWhereName(dataSetCenter);
            if (whereName != null) wherePortion = getUniverse().getWherePortion(whereName);
        }
        return wherePortion;
    }

    public SpecialFields getSpecialFields() {
        SpecialFields sf = new SpecialFields();
        sf.setUserName(new DbChar(getUserName()));
        Date modifiedDate = getSysVariable().getModifiedDate();
        sf.setModifiedDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
        sf.setModifiedTime(new DbTime(new Time(modifiedDate.getTime())));
        sf.setPrintDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
        sf.setPrintTime(new DbTime(new Time(modifiedDate.getTime())));
        return sf;
    }

    public int getEngineStatus(String rptName, String viewName) {
        return 0;
    }

    public void runReport(Hashtable htParameter) {
    }

    public PrincipalAttributes getCataLogAttributes() {
        PrincipalAttributes result = rptSetCenter == null ? null : rptSetCenter.getCataLogAttributes();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "JRptSetEngine.getCataLogAttributes(), return: " + result);
        }
        return result;
    }

    public JetUUniverse getUniverse() {
        PrincipalAttributes cataLogAttributes = getCataLogAttributes();
        return cataLogAttributes == null ? null : (JetUUniverse) cataLogAttributes.getPrincipal();
    }

    public void setParamFile(String paramFile) {
        if (JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setParamFile()..., paramFile: " + paramFile);
        m_ssParamFile = paramFile;
    }

    public String getParamFile() {
        return m_ssParamFile;
    }

    public void setParamValues(String paramValues) {
        if (JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setParamValues()..., paramValues: " + paramValues);
        m_ssParamValues = paramValues;
    }

    public String getParamValues() {
        return m_ssParamValues;
    }

	public void setParamValueDescs(Map paramDescs) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamProperty()..., pParamValue: " + paramDescs);
		}
		m_paramValueDescs = paramDescs;
	}

	public Map getParamValueDescs() {
		return m_paramValueDescs;
	}

	public Map getValidParamValues() {
		return parameterManager.getValidParamValues();
	}

    public Hashtable getParamsBuffer() {
    	return parameterManager.getParamBuff();
    }

	public Hashtable getParamContxtBuff() {
		return getParameterManager().getParamAdapter().getParamContxtBuff();
	}

    public PrincipalAttributes getRptSetAttributes() {
        PrincipalAttributes result = rptSetCenter == null ? null : rptSetCenter.getRptSetAttributes();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "JRptSetEngine.getRptSetAttributes(), return: " + result);
        }
        return result;
    }

    public JetRptReportSet getReportSet() {
        PrincipalAttributes attr = getRptSetAttributes();
        return attr == null ? null : (JetRptReportSet) attr.getPrincipal();
    }

    public void setOnDemandReport(boolean onDemandReport) {
        this.onDemandReport = onDemandReport;
    }

    public boolean isOnDemandReport() {
        return onDemandReport;
    }

    public void setReportSet(JetRptReportSet rptSet) {

    }

    public boolean stop() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()...");
        }
        boolean result = true;
        if (htReportEngine != null && !htReportEngine.isEmpty()) {
            closeAllGroupDatas = true;
            int size = htReportEngine.size();
            String[] names = new String[size];
            Vector[] viewsArray = new Vector[size];
            int i = 0;
            Enumeration keys = htReportEngine.keys();
            while (keys.hasMoreElements()) {
                String rptName = (String) keys.nextElement();
                viewsArray[i] = new Vector();
                names[i] = rptName;
                JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
                String[] viewNames = rptEngine.getViewNames();
                for (int j = 0; j < viewNames.length; j++) viewsArray[i].addElement(viewNames[j]);
                i++;
            }
            result = stop(names, viewsArray);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.stop(), return: " + result);
        }
        return result;
    }

    public boolean stop(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + rptName + " viewName: " + viewName);
        }
        boolean result = true;
        String[] names = new String[1];
        Vector[] viewsArray = new Vector[1];
        names[0] = rptName;
        viewsArray[0] = new Vector();
        viewsArray[0].addElement(viewName);
        result = stop(names, viewsArray);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.stop(), return: " + result);
        }
        return result;
    }

}
