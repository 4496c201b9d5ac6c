/*
 * Initializes interactive report parameters and orders parameters that depend on each other.
 * initParameters builds parameter descriptions keyed by upper-case name and maps group-by
 * parameters to their query fields. It then makes one init radicle per parameter info and builds
 * the reference graph and query parameter references. Next it runs each radicle through a
 * ParameterIntegrator and merges the results into the caller's shared table of all parameters.
 * relateParameters works on a clone of an initialized table: it collects an ordered name list from
 * import and cascade relations and returns descriptions in that order, then the rest.
 */
package jet.rptservice.design.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IAvailableGroupFieldsProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.InteractionParameterInfo;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ParamInitRadicle;
import jet.rptservice.pub.ParameterIntegrator;
import jet.rptservice.pub.ParameterRuntimeEnv;
import jet.rptservice.pub.ResourceReference;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ParameterTools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * 参数辅助类，负责参数初始化以及初始化后的相关信息的获取和参数级联
 *  
 */
public class ParameterHelper extends AbstractHelper {

	/**
	 * 参数相关信息辅助类构造方法.
	 * 
	 * @param reportEngine 报表服务交互引擎
	 */
	public ParameterHelper(JRptSetEngine reportEngine) {
		super(reportEngine);
	}

	/**
	 * 根据参数信息初始化报表相关参数.
	 * 
	 * @param paraInfos 交互式的参数信息
	 * @param rptViewCenter 报表视图数据中心
	 * @param allparams 当前主交互后台存储所有参数
	 * @return 初始化后的参数描述
	 * @throws JRScheduleException 初始化失败时抛出
	 */
	public Hashtable initParameters(List paraInfos,
			ReportViewCenter rptViewCenter, Hashtable allparams) throws JRScheduleException {
		// A null list gives null, and an empty list gives a new empty table. Neither case touches
		// allparams.
		if (paraInfos == null) {
			return null;
		}
		if (paraInfos.isEmpty()) {
			return new Hashtable();
		}
		ReportSetCenter rptSetCenter = rptViewCenter.getRptCenter()
				.getRptSetCenter();
		JetRptReportSet rptSet = rptSetCenter.getRptSet();
		JetUUniverse catalog = rptSetCenter.getCatalog();
		// Keys are upper-case names, so infos that differ only in case share one entry.
		Hashtable paramDescs = createParamDescTable(paraInfos, catalog);
		HashMap validGroupFields = groupFieldsByParam(paraInfos);
		// Radicles follow the order of paraInfos, not the table's key order.
		ParamInitRadicle[] radicles = addReferParamToVsortParams(
				paramDescs, paraInfos, validGroupFields, rptSet);

		String[] paramNames = (String[]) paramDescs.keySet().toArray(
				new String[0]);
		JRptSetEngine engine = rptSetCenter.getRptSetEngine();
		ResourceReference ins = new ResourceReference(paramNames, paramDescs,
				rptSet, rptSetCenter.getReportNames(), catalog, engine
						.getEngineEnv().getResourceStore(), engine.isRsd());
		// 该方法负责引用组装
		ParameterGraph parameterGraph = ins.buildParameterGraph();

		// Names are read from paramDescs again after the graph is built, so the query reference
		// step uses the table's keys as they are at that point.
		paramNames = (String[]) paramDescs.keySet().toArray(new String[0]);
		ParameterTools.getInstance().buildQueryParameterReference(paramNames,
				paramDescs, catalog, rptSetCenter.getQueryParameterProvider(),
				parameterGraph);

		ParameterRuntimeEnv env = new ParameterRuntimeEnv(rptSetCenter
				.getRptSetEngine());
		// The callback looks up available group fields through the main engine's report set center
		// each time it is called, not through the center taken from rptViewCenter.
		ParameterIntegrator paramIntegrator = new ParameterIntegrator(env, new IAvailableGroupFieldsProvider() {
			public List getAvailableGroupFields(String reportName,
					String paramName) {
				ReportSetCenter center = mainRptSetEngine.getReportSetCenter();
				return center.getAvlGroupFields(reportName,
						paramName);
			}
		});
		// Each radicle's description is found by its parameter name, and the whole radicle array
		// is passed so every radicle can see the others.
		for (int i = 0; i < radicles.length; i++) {
			paramIntegrator.initParameter((ParamDesc) paramDescs.get(radicles[i]
					.getParamName()), radicles[i], radicles, null);
		}
		// The new descriptions go into allparams before the two reference steps, so those steps
		// can resolve both new and already stored parameters. A same-named earlier entry is
		// replaced.
		allparams.putAll(paramDescs);
		paramIntegrator.buildRuntimeReference(paramDescs, allparams);
		paramIntegrator.addReferedParameters(paramDescs, allparams);
		return paramDescs;
	}

	/**
	 * 创建目的参数描述表.
	 * 
	 * @param paraInfos 交互式的参数信息
	 * @param jUniverse 参数对应的本体
	 * @return 存放到HashTable  KEY为参数名 VALUE为ParamDesc，参数描述.
	 */
	private Hashtable createParamDescTable(List paraInfos, JetUUniverse jUniverse) {
		Hashtable paramDescs = new Hashtable();
		for (Iterator it = paraInfos.iterator(); it.hasNext();) {
			InteractionParameterInfo paraInfo = (InteractionParameterInfo) it
					.next();
			String paramName = paraInfo.getParamName();
			// 实例化为标准的参数描述
			ParamDesc paramDesc = UniverseTools.getParamDesc(paramName,
					jUniverse, mainRptSetEngine.isRsd());
			// For example, "region" and "Region" both become key "REGION", and the later info's
			// description overwrites the earlier one.
			paramDescs.put(paramName.toUpperCase(), paramDesc);
		}
		return paramDescs;
	}

	/**
	 * 建立 参数名到 分组字段的结构的方法.
	 * 
	 * @param paraInfos 交互式的参数信息
	 * @return 建立的HashMap
	 */
	private HashMap groupFieldsByParam(List paraInfos) {
		HashMap map = new HashMap();
		for (Iterator it = paraInfos.iterator(); it.hasNext();) {
			InteractionParameterInfo paraInfo = (InteractionParameterInfo) it
					.next();
			// Only group-by infos add to the map, so parameters with no group-by info get no
			// entry.
			if (paraInfo.isGroupBy() == false) {
				continue;
			}

			// 参数名转换成大写
			String paramName = paraInfo.getParamName().toUpperCase();
			String grField = paraInfo.getQueryName();
			List subGRFields = (List) map.get(paramName);
			if (subGRFields == null) {
				subGRFields = new ArrayList();
				map.put(paramName, subGRFields);
			}
			// For example, infos for "p" with query names Q1, Q1, Q2 give P -> [Q1, Q2]:
			// duplicates are skipped and first-seen order is kept.
			if (!subGRFields.contains(grField))
				subGRFields.add(grField);
		}
		return map;
	}

	/**
	 * 为每个交互式参数创建并初始化参数初始化信息.
	 * 
	 * @param paramDescs 参数描述表，KEY为大写参数名
	 * @param paraInfos 交互式的参数信息
	 * @param validGroupFields 参数名到分组字段的映射
	 * @param rptSet 报表集
	 * @return 参数初始化信息数组，与paraInfos顺序一致
	 */
	private ParamInitRadicle[] addReferParamToVsortParams(Hashtable paramDescs,
			List paraInfos, HashMap validGroupFields, JetRptReportSet rptSet) {
		// This stays null for every radicle created here.
		SubRptParamInfo subRptParamInfo = null;
		boolean paraListAuto = rptSet.paraListAuto.get();
		// 参数列表自动时不使用导入的参数值
		String importParamValues = paraListAuto ? null : rptSet.importParamValues.get();
		// There is one radicle per list entry, so two entries with the same name get two radicles
		// that share one ParamDesc.
		ParamInitRadicle[] radicles = new ParamInitRadicle[paraInfos.size()];
		for (int i = 0; i < paraInfos.size(); i++) {
			ParamDesc paramDesc = (ParamDesc) paramDescs
					.get(((InteractionParameterInfo) paraInfos.get(i))
							.getParamName().toUpperCase());
			radicles[i] = new ParamInitRadicle();
			radicles[i].init(paramDesc, validGroupFields, subRptParamInfo,
					paraListAuto, importParamValues);
		}
		// afterInit runs in a second pass, only after every radicle has been initialized, because
		// each one receives the full array.
		for (int i = 0; i < radicles.length; i++) {
			radicles[i].afterInit(radicles, paramDescs);
		}
		return radicles;
	}

	/**
	 * 参数级联处理.
	 * 
	 * @param paramDescsClone 之前已经初始化好的参数
	 * @param scource 本体资源
	 * @return 级联后的参数描述列表.
	 */
	public ParamDesc[] relateParameters(Hashtable paramDescsClone,
			Hashtable scource) {
		// Unlike initParameters, an empty input here gives null, not an empty result.
		if (paramDescsClone == null || paramDescsClone.isEmpty()) {
			return null;
		}

		// The clone is shallow: entries are removed only from the copy, so the caller's table
		// keeps its keys while the ParamDesc objects stay shared.
		Hashtable paramDescsClone1 = (Hashtable) paramDescsClone.clone();
		// 把需要级联的参数进行重新排序
		Vector vsortParams = new Vector();

		// 参数之间级联关系处理
		for (Iterator it = paramDescsClone1.values().iterator(); it.hasNext();) {
			ParamDesc vsortParam = (ParamDesc) it.next();
			// 标准参数 会出现嵌套引用参数的情况
			if (vsortParam.getImportParams().size() != 0) {
				// 把引用的参数排在前面
				vsortParam.addReferParamToVsortParams(scource, paramDescsClone1, vsortParams);
			}
			// 级联参数
			ParameterRuntime opCrossParam = vsortParam.getParameterRuntime();
			// Parameters without a runtime skip cascading and can still be ordered by the import
			// step above.
			if (opCrossParam != null) {
				opCrossParam.cascadeParams(scource, paramDescsClone1, vsortParams);
			}
		}

		List sortedParams = new ArrayList();
		for (int i = 0; i < vsortParams.size(); i++) {
			String name = (String) vsortParams.get(i);
			// Names may repeat or may not be in the table. Removing on the first match keeps each
			// description once: for names [b, a, b] and keys {A, B, C}, the result starts with B,
			// A.
			if (!paramDescsClone1.containsKey(name.toUpperCase())) {
				continue;
			}
			sortedParams.add(paramDescsClone1.remove(name.toUpperCase()));
		}
		// Parameters not named by the relations come last, in the clone's Hashtable iteration
		// order, which is not defined.
		sortedParams.addAll(paramDescsClone1.values());

		// The result follows the order collected in vsortParams, then the remaining parameters.
		return (ParamDesc[]) sortedParams
				.toArray(new ParamDesc[0]);
	}

}
