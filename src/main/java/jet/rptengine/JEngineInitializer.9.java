package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.datastream.RecordLocation;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer,RecordLocation {
	/** DataContainer名称到作用于它的OnScreenFilter列表的缓存 */
    protected Hashtable htDcToOnScreenFilters = null;
	protected OSFWithDcManager osfWithDcManager =null;
	protected DataChannelManager dataChannelManager = null;
	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;
	protected ReportEngineEnvImpl rptEngineEnv=null;
	/**
	 * 记录DataContainer和动态汇总配置的对应关系，例如：
	 * table1Formula(gsum(table1viewXXXXX.NETSALES)),table1viewXXXXX,'NETSALES'
	 * 其对应关系为:(table1Formula，((table1,table1ViewXXXXX,'NETSALES'),(table2,table2ViewXXXXX,'NETSALES'),...))
     * @param formulaName FormulaName
     * @param formBreakContainer FormBreakContainer
     * @param dcInfo DataContainerInfo
     * 由于上面的表达式很可能被别的DataContainer引用，需要添加一个它被引用的层，将其加入缓冲，以便
     * 很快获得其引用的User Object :gsum(table1viewXXXXX.NETSALES)
     */
	private final void addDataContainerNode(String formulaName,
			JetRptBreakContainer formBreakContainer,
			ContainerInfo dcInfo) {
		// Each formula name maps either to a single JetRptBreakContainer or, once a second one
		// arrives, to a Vector of them, so readers of this table must accept both shapes. Adding
		// the same container twice stores it twice.
		Hashtable htFmlToBreakDataContainer = dcInfo.getFormulaToBreakContainer();
		if(htFmlToBreakDataContainer==null){
			 htFmlToBreakDataContainer = new Hashtable();
			dcInfo.setFormulaToBreakContainer(htFmlToBreakDataContainer);
		}
		Object obj = htFmlToBreakDataContainer.get(formulaName);
		Vector vInControl=null;
		if(obj==null){
			htFmlToBreakDataContainer.put(formulaName, formBreakContainer);
		}
		else{
			// On the second registration the stored single value is wrapped: the Vector receives
			// the old container first and the new one after it, keeping arrival order.
			if (!(obj instanceof Vector)) {
				vInControl = new Vector();
				htFmlToBreakDataContainer.put(formulaName, vInControl);
				vInControl.addElement(obj);
			}
			else vInControl =(Vector) obj;
			vInControl.addElement(formBreakContainer);
		}
    }
 
	
	/**
     * @param containerInfo
	 * @param queryInfo
	 * @param resourceName
	 * @return Object
	 */
	protected Object getResourceEntity(ContainerInfo containerInfo
			,QueryInfo queryInfo ,String resourceName) {
		return getResourceEntity(containerInfo, queryInfo,resourceName, false);
	}
	
	/**
     * @param containerInfo
	 * @param queryInfo
	 * @param resourceName
	 * @param isRmvDCFml
	 * @return Object
	 */
	protected Object getResourceEntity(ContainerInfo containerInfo
			,QueryInfo queryInfo ,String resourceName ,boolean isRmvDCFml){
		Object resourceEntity =null;
		JetUUniverse uUniverse = rptEngineEnv.getUniverse();
		// With an unknown data set type nothing is looked up and null is returned. When no
		// QueryInfo is passed, one is built from the container's own data source, query, BL name
		// and resource type.
		if(containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN){
			if (queryInfo ==null) {
				queryInfo = new QueryInfoImpl(
						"", 
						containerInfo.getDataSourceName(), 
						containerInfo.getQueryName(), 
						containerInfo.getBLName(),
						containerInfo.getDataResourceType());
			}
			resourceEntity = ReportTools.getResourceObject(uUniverse,rptReport,
					queryInfo,resourceName,isRmvDCFml,containerInfo.includingDC,containerInfo.rptUFmls);
		}
		return resourceEntity;
	}
	
	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo containerInfo, String mappingName) {
		Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(scope, mappingName);
	}

	
	/**
	 * 取得动态汇总配置，先从资源中查找，找不到时再从containerInfo的动态汇总formula中查找
	 * @param containerInfo
	 * @param refMeasureName
	 * @return Object
	 */
	private  Object addDynamicSummary(ContainerInfo containerInfo,String refMeasureName){
		Object dynamicSummary = null;
 if (containerInfo.dataSetType == ContainerInfo.DATASET_UNKNOWN) {

		} else {
			dynamicSummary = getResourceEntity(containerInfo, null,
					refMeasureName, false);
		}

		// The container's own dynamic summary formulas are consulted only when the resource lookup
		// gives nothing. This includes the unknown-type case, where the lookup is skipped.
		if (dynamicSummary == null
				&& containerInfo.getRefDynamicSummaryFormula() != null)
			dynamicSummary = containerInfo.getRefDynamicSummaryFormula().get(
					refMeasureName);

		return dynamicSummary;
	}

	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}
	
	protected IDataContainer[] getAllDataContainerInCenter() {
		String[] dataContaineName =getAllDataContainerNodes();
		// The array has one slot per name, at the same index. Slots whose container is absent from
		// the view center stay null, so callers must skip nulls. A null name array gives an empty
		// array.
		IDataContainer[] datacontainers = new IDataContainer[dataContaineName == null ? 0
				: dataContaineName.length];
		for (int i = 0; i < datacontainers.length; i++) {
			String name = dataContaineName[i];
			if (rptViewCenter.containDataContainer(name)
					&& rptViewCenter.getContainerInfo(name) != null)
				datacontainers[i] = rptViewCenter.getContainerInfo(name)
						.container;
		}
		return datacontainers;
	}

	public static Scope getScope(JetRptReport rptReport, JetUUniverse uUniverse, ContainerInfo containerInfo) {
		IDataContainer dc = containerInfo.getContainer();
		// Casting a null container is legal, so the data set lookup runs before the null test
		// below.
		DataSet ds = ReportTools.getDataSet((JetRptObject)dc);
		if (dc != null) {
			return new DCScope(uUniverse,rptReport,dc); 
		}
		else if (ds != null) {
			int dataResourceType = ds.getDataResourceType();
			// Both branches build the Scope with resource type 2; the first passes the data set's
			// own type, which equals 2 there. They differ only in the trace. When dc is non-null a
			// DCScope is used whatever the data set is.
			if (dataResourceType == 2) {
				return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, ds.getDataResourceType()); 
			}
			else {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getScope: dataContainer("+ containerInfo.getContainer() +")'s dataResourceType=" + dataResourceType +" is neithor BL nor BV, use BL to generate Scope");
				return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2); 
			}
		}
		else {
			// other cases, use BL
			if (JRLog.isTrace(6))
			JRLog.trace(6, "getScope: dataContainer("+ containerInfo.getContainer() +")'s getDataSet is null, use BL to generate Scope");
			return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName , 2);
		} 
	}
	/**
	 * 得到这个DataContainer上的On Fly Formula的formula name/formula object对应的HastTable
	 * @param containerInfo
	 */
	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo containerInfo) {

		long startTime = 0;
		// Timing is taken only when trace level 5 is on.
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();

		Hashtable htJetFlyFormulaCollection = null;
		htJetFlyFormulaCollection = new Hashtable();

		List list = containerInfo.getDynamicFormulaList(rptReport);

		JetRptAbstractFormula abstractFormula;
		JetUFormula uFormula;
		for (int i = 0; i < list.size(); i++) {
			abstractFormula = (JetRptAbstractFormula) list.get(i);
			uFormula = abstractFormula.getJetUFormula();
			// Keys are upper-cased mapping names, so names differing only in case collide and the
			// later formula wins. Hashtable rejects null keys and values, so each formula needs a
			// mapping name and a JetUFormula.
			htJetFlyFormulaCollection.put(abstractFormula.getMappingName().toUpperCase(), uFormula);
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String traceName = name();
			JRLog.trace(5, traceName +" JEngineInitializer.getHtJetRptFlyFormulaCollection is " + htJetFlyFormulaCollection + ",  [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		}
		return htJetFlyFormulaCollection;
	}
	
	public Hashtable getOnFlyFmlsMapDisplayNameRelation(ContainerInfo containerInfo) {

		long startTime = 0;
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();

		Hashtable flyFmlsMapDisplayNameRelation = null;
		flyFmlsMapDisplayNameRelation = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);
		
		JetRptAbstractFormula abstractFormula;
		JetUFormula uFormula;
		for (int i = 0; i < list.size(); i++) {
			abstractFormula = (JetRptAbstractFormula) list.get(i);
			uFormula = abstractFormula.getJetUFormula();
			// Display names must be non-null here, for the same Hashtable reason.
			flyFmlsMapDisplayNameRelation.put(abstractFormula.getMappingName().toUpperCase(), abstractFormula.getDisplayName());
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String traceName = name();
			JRLog.trace(5, traceName +" JEngineInitializer.getOnFlyFmlsMapDisplayNameRelation is " + flyFmlsMapDisplayNameRelation + ",  [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		}
		return flyFmlsMapDisplayNameRelation;
	}

	// 用于trace输出的名称前缀
	private String KEYNAME_CATEGORY = "JEngineInitializer: ";

	protected void setNameInfo(String nameInfo) {
		// A null name keeps the current trace prefix.
		if (nameInfo != null) {
			KEYNAME_CATEGORY = nameInfo;
		}
	}

	String name() {
		return KEYNAME_CATEGORY;
	}

	/**
	 * 收集formula(及其引用的on the fly formula)中的引用Measure和动态汇总描述，
	 * 如果两者都没有则返回null，否则返回(flyFormulaNames, refMeasures, dynamicSummaryDescs)
	 */
	private Vector addElement(ContainerInfo containerInfo, boolean isRmvDCFml, JetRptAbstractFormula formula) {
		Vector vFlyFormulaNames = new Vector();
		Vector vRefMeasures = new Vector();
		Vector vDynamicSummaryDesc = new Vector();
		addElements(containerInfo, isRmvDCFml, formula, vFlyFormulaNames, vRefMeasures, vDynamicSummaryDesc);
		// Fly formula names are only collected when something was found, so this check covers all
		// three lists. The result order is names, measures, descriptors.
		if (vRefMeasures.size() <= 0 && vDynamicSummaryDesc.size() <= 0)
			return null;
		Vector v = new Vector();
		v.add(vFlyFormulaNames);
		v.add(vRefMeasures);
		v.add(vDynamicSummaryDesc);
		return v;
	}

	/**
	 * 递归收集formula中的引用Measure和动态汇总描述，返回是否找到了其中之一
	 */
	private boolean addElements(ContainerInfo containerInfo, boolean isRmvDCFml, JetRptAbstractFormula formula,
			Vector vFlyFormulaNames, Vector vRefMeasures, Vector vDynamicSummaryDesc) {
		boolean found = false;
		Vector allRefMeasures = formula.getJetUFormula().formulainfo.getAllRefMeasures();
		// Measure names are kept once each. Dynamic summary descriptors are not deduplicated and
		// repeat when the same aggregation is reached through several references.
		for (String measureName : (Vector<String>) allRefMeasures) {
			if (!vRefMeasures.contains(measureName))
				vRefMeasures.add(measureName);
		}
		if (allRefMeasures.size() > 0)
			found = true;
		for (Aggregation aggregation : (Vector<Aggregation>) formula.getJetUFormula().formulainfo.refAggregation) {
			AggDesc aggDesc = aggregation.getAggDesc();
			if (aggDesc.isDynamicSummary()) {
				vDynamicSummaryDesc.add(aggDesc);
				if (!found)
					found = true;
			}
		}
		Vector refFormuFld = formula.getJetUFormula().getRefFormuFld();
		for (int i = 0; i < refFormuFld.size(); i++) {
			String refName = (String) refFormuFld.get(i);
			// Each reference is resolved through a freshly built Scope. A name that is not an
			// on-the-fly formula, including a null result, is skipped.
			JetRptFlyFormula refFlyFormula = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo)
					.getOnTheFlyFormulaByMappingName(refName);
			if (refFlyFormula instanceof JetRptFlyFormula)
				found |= addElements(containerInfo, isRmvDCFml, (JetRptFlyFormula) refFlyFormula, vFlyFormulaNames,
						vRefMeasures, vDynamicSummaryDesc);
		}
		// A fly formula's own name is added only after its references are walked, so referenced
		// formulas precede their users. For A referring to B, with both found, the names read B,
		// A.
		if (found && formula instanceof JetRptFlyFormula
				&& !vFlyFormulaNames.contains(((JetRptFlyFormula) formula).getQualifyDisplayName()))
			vFlyFormulaNames.add(((JetRptFlyFormula) formula).getQualifiedDisplayName());
		return found;
	}


	/**
     * 通过formula找到所有的包含在formula中的计算字段，这些字段包括普通字段也包括动态汇总字段
     * 返回一个Vector，依次包含四个Vector：
     * 1.普通字段
     * 2.引用了动态汇总的复合Formula
     * 3.使用动态汇总的Formula
     * 4.动态汇总字段的描述对象
     * @param mappingName 需要查询的Formula
     * @param containerInfo
     * @param queryInfo
     * @param isRmvDCFml
     * @return 没有动态汇总时返回null
     */
     private Vector addEnhanceMeasure(String mappingName, ContainerInfo containerInfo,
             QueryInfo queryInfo,boolean isRmvDCFml) {
    	 Object obj = getResourceEntity(containerInfo,queryInfo,mappingName,isRmvDCFml);
    	 if(!(obj instanceof JetUFormula))
    		 return null;
    	 JetUFormula rsFml = (JetUFormula) obj;
    	 // When the requested formula itself uses dynamic summary, null is returned at once, the
    	 // same as when nothing is found.
    	 if(ReportTools.isUseDynamicSummary(rsFml))
			 return null;
			//Formula中的普通字段
         Vector enhanceMeasure = new Vector();
         //引用了动态汇总的复合Formula
         Vector dynamicSummary = new Vector();
         //使用动态汇总的Formula，这些Formula必须在计算之前被计算
         Vector enhanceFhancedFormula = new Vector();

         //Formula中的动态汇总字段的描述对象
         Vector v_dynamicSummaryDesc = new Vector();
         //取得这个公式中所有的动态汇总聚合函数
         for (int i = 0; i < rsFml.formulainfo.refAggregation.size(); i++) {
             Aggregation aggregation = (Aggregation) rsFml.formulainfo.
                                       refAggregation.get(i);
             AggDesc aggDesc = aggregation.getAggDesc();
             if (aggDesc.isDynamicSummary()) {
              v_dynamicSummaryDesc.add(aggDesc);
            }
         }
			// 取得的被这个公式引用的公式信息
			Vector refFormuFld = rsFml.getRefFormuFld();
			for (int i = 0; i < refFormuFld.size(); i++) {
				Object formula = getResourceEntity(containerInfo,queryInfo,(String)refFormuFld.get(i),isRmvDCFml);
         		if (formula instanceof JetUFormula) {
             	// 递归地将引用的formula分别添加到适当的列表中
             	addMappingFlds(containerInfo, queryInfo, isRmvDCFml, (JetUFormula) formula, enhanceMeasure,
                                dynamicSummary, enhanceFhancedFormula,v_dynamicSummaryDesc);
         		}
			}
			//如果维护有动态汇总的公式，即使没有其他字段引用也要生成对应的vector
			if(enhanceFhancedFormula.size()>0||v_dynamicSummaryDesc.size()>0){
				Vector v = new Vector();
				v.add(enhanceMeasure);
				v.add(dynamicSummary);
				v.add(enhanceFhancedFormula);
				v.add(v_dynamicSummaryDesc);

				return v;
			}
			return null;
     }
     /**
     * 用来维护这个公式中所有的引用字段，并识别是普通字段还是一个复合字段
     * 如果是普通字段将字段添加到enhanceMeasure中，如果是复合字段再递归调用该方法
     * 比较每次从公式中取得的字段是否是动态汇总字段，如果是动态汇总字段，就用一个标识
     * 作为在递归调用后的返回值
     * @param containerInfo ContainerInfo
     * @param queryInfo QueryInfo
     * @param isRomveFml boolean
     * @param jetUFormula JetUFormula
     * @param enhanceMeasure Vector
     * @param dynamicSummary Vector
     * @param enhanceFhancedFormula Vector
     * @param v_dynamicSummaryDesc Vector
     * @return boolean
     */
     private boolean addMappingFlds(ContainerInfo containerInfo,
    		 					    QueryInfo queryInfo,
    		 					    boolean isRomveFml,
                                    JetUFormula jetUFormula,
                                    Vector enhanceMeasure,
                                    Vector dynamicSummary,
                                    Vector enhanceFhancedFormula,
                                    Vector v_dynamicSummaryDesc
                                    ) {
         //取得公式
  		if(ReportTools.isUseDynamicSummary(jetUFormula)){
  			enhanceFhancedFormula.add(jetUFormula);
  			return true;
  		}
  		
         boolean containsDS = false;
         //取得这个公式中所有的动态汇总聚合函数
         for (int i = 0; i < jetUFormula.formulainfo.refAggregation.size(); i++) {
             Aggregation aggregation = (Aggregation) jetUFormula.formulainfo.
                                       refAggregation.get(i);
             AggDesc aggDesc = aggregation.getAggDesc();
             if (aggDesc.isDynamicSummary()) {
            	 v_dynamicSummaryDesc.add(aggDesc);
            	if (!containsDS) {
                    containsDS = true;
                }
            }
         }
         // 取得的被这个公式引用的公式信息
         Vector refFormuFld = jetUFormula.getRefFormuFld();

         //如果普通字段（字段）个数为0，则这个公式中既不包含动态汇总也没有其他引用，则直接作为一个普通字段
         if (refFormuFld.size() == 0&&!containsDS) { //Measure
             enhanceMeasure.add(jetUFormula);
             return false;
         }

         // dynamicSummary is filled after the recursion, so referenced formulas come before the
         // formulas that use them. A formula whose references carry no dynamic summary adds
         // nothing for itself. Only its leaves land in enhanceMeasure, once for each path that
         // reaches them.
         for (int i = 0; i < refFormuFld.size(); i++) {
             JetUFormula refFml = null;
             Object obje = getResourceEntity(containerInfo, queryInfo, (String)refFormuFld.get(i), isRomveFml);
             if (obje instanceof JetUFormula) {
                 refFml = (JetUFormula)obje;
                 containsDS |= addMappingFlds(containerInfo, queryInfo, isRomveFml, refFml,
                                              enhanceMeasure, dynamicSummary,
                                              enhanceFhancedFormula,v_dynamicSummaryDesc);
             }
         }
         if (containsDS) { //Disposed
             dynamicSummary.add(jetUFormula);
         }

         return containsDS;
     }

	//////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * 缓存当前报表中所有的OnScreenFilter
	 */
	private List KEYNAME_MAP=null;

	private final String KEYNAME_MOTION = "[OnScreenFilter]";


	/*
	 * 清除htDcToOnScreenFilters的缓存数据，一般来说，外部的class如果影响到OSF，就需要清除它
	 */
	protected synchronized void clearhtDcToOnScreenFilters() {
		// Both caches are dropped together. The next getOnScreenFilter or getAllOnScreenFilters
		// call rebuilds them from the current report tree.
		htDcToOnScreenFilters = null;
		KEYNAME_MAP=null;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] clearhtDcToOnScreenFilters()");
	}
	
	/*
	 * 请关闭所有不用的DataChannel的资源
	 */
	protected synchronized void  closeAllUnusedDataChannels(){
		if (osfWithDcManager != null) {
			// Nothing happens until a manager exists. The new manager is built from the current
			// filter map, which may be null right after a clear. It is handed to the channel
			// manager before it replaces the old one.
			OSFWithDcManager newOSFWithDcManager = new OSFWithDcManager(rptEngineEnv.getUniverse(), rptReport, htDcToOnScreenFilters);
			if (dataChannelManager != null) {
				dataChannelManager.closeAllUnusedDataChannels(newOSFWithDcManager);
			}
			osfWithDcManager = newOSFWithDcManager;
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] closeAllUnusedDataChannels()");
	}
	
	/**
	 * 将所有的OnScreenFilter的applyTo记录，放置于htDcToOnScreenFilters中，以被后面使用
	 */
	private void addMappingFlds_pushAgg(){
		// The map is always rebuilt from scratch. This runs only from the synchronized
		// getOnScreenFilter, under its lock.
		htDcToOnScreenFilters = new Hashtable();
		OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
		List onScreenFilters = getAllOnScreenFilters();
		StringBuilder sb = new StringBuilder();
		/*
		 * 检查所有的OSF的applyTo
		 */
		for (int j=0; j<onScreenFilters.size(); j++) {
			OnScreenFilter onScreenFilter = (OnScreenFilter)onScreenFilters.get(j);
			sb.append(((JetRptObject)onScreenFilter).getInstName() + " : ");
			//查看该filter有哪些DataCotnainer需要应用过来值
			/*
			 * 检查受影响到的每个DataContainer
			 */
			for (IDataContainer dc : (List<IDataContainer>) osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), onScreenFilter, rptReport, true)) {
				String dcName = dc.getInstName();
				sb.append(dcName + "; ");
				
				//如果没有该DataContainer的记录表，生成一个
				List ds = (List)htDcToOnScreenFilters.get(dcName);
				if (ds == null) {
					ds = new Vector();// 生成一个新的OnScreenFilter的容器，容纳关系
					htDcToOnScreenFilters.put(dcName, ds);
				}
				ds.add(onScreenFilter);
			}
			sb.append("\r\n");
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] initOnScreenFilterCacheInfo()\r\n" + sb.toString());
	}
	
	
	
	public synchronized List getOnScreenFilter(String dataContainerName){
		if(htDcToOnScreenFilters==null){
			//缓存全部OSF的配置信息
			addMappingFlds_pushAgg();
		}
		// This returns null, not an empty list, for a container no filter applies to. The list
		// returned is the cached one.
		List ds = (List)htDcToOnScreenFilters.get(dataContainerName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] getOnScreenFilter(" + dataContainerName + ") = " + ds);
		return ds;
	}
	

    
	
     /**
      * 从当前的ReportObject tree中，找出所有的OnScreenFilter
      * @return List
      */
    public synchronized List getAllOnScreenFilters() {
        // The tree is walked once and cached until clearhtDcToOnScreenFilters. The same list
        // instance is returned every time and is never null, even for a report without filters.
        if (KEYNAME_MAP == null) {
            KEYNAME_MAP = new Vector(0);
            TreeIterater treeIterater = new TreeIterater(rptReport, false) ;
            JetObject treeNodeObject = null;
            while ((treeNodeObject=(JetObject)treeIterater.next())!=null) {
                if (treeNodeObject instanceof OnScreenFilter) {
                    KEYNAME_MAP.add((OnScreenFilter)treeNodeObject);
                }
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "[OnScreenFilter] getAllFilterControl() = " + KEYNAME_MAP);
        return KEYNAME_MAP;
    }
    
    public synchronized List getAllFilterControl() {
        /*
         * 获取所有OnScreenFilter
         */
        List keys = getAllOnScreenFilters();
        List vfilterControl = null;
        // keys is never null here, since getAllOnScreenFilters always returns a list. A new Vector
        // is built on each call.
        if(keys!=null) {
        	/*
        	 * 找出所有FilterControl
        	 */
            vfilterControl = new Vector();
            for(OnScreenFilter onScreenFilter : (List<OnScreenFilter>) keys) {
                if(onScreenFilter instanceof JetRptFilterControl) {
                    vfilterControl.add(onScreenFilter);
                }
            }
        }
        return(vfilterControl);
    }
    
    /*
     * 取得作用于该DataContainer的OnScreenFilter所使用的列名
     */
    private List addMappingNames(IDataContainer dc){
    	String dcName = dc.getInstName();
    	Vector vMappingName = new Vector(0);
    	
    	List filters = getOnScreenFilter(dcName);
        // A container with no filters gives an empty list rather than null.
        if(filters==null) return vMappingName;
        
        return OnScreenFilterTool.getColumnNameForOnScreenFilter(
        		rptEngineEnv.getUniverse()
        		, filters
        		, dc);
    }
    
 	public static SubRptParamInfo mergeSubRptParamInfos(List subRptParamInfoInfos) {
 		// An empty input list gives an empty SubRptParamInfo. Parameter maps use putAll, so for a
 		// shared key the last input wins. Return values and link params are appended with
 		// duplicates kept.
 		SubRptParamInfo subRptParamInfo = new SubRptParamInfo();
 		
 		for (SubRptParamInfo example : (List<SubRptParamInfo>) subRptParamInfoInfos) {
 			subRptParamInfo.getParamToSubRpt().putAll(example.getParamToSubRpt());
 			Enumeration relationKeys = example.getSubRptAvlGrp().keys();
 			while (relationKeys.hasMoreElements()) {
				String key = (String) relationKeys.nextElement();
				Object obj = subRptParamInfo.getSubRptAvlGrp().get(key);
 				// For a group key seen for the first time, its SubRptAvlGrp, SubRptParmLAuto and
 				// SubRptImpParmVal entries are all taken from that same input.
 				if(obj==null) {
 					subRptParamInfo.getSubRptAvlGrp().put(key, example.getSubRptAvlGrp().get(key));
 					subRptParamInfo.getSubRptParmLAuto().put(key, example.getSubRptParmLAuto().get(key));
 					subRptParamInfo.getSubRptImpParmVal().put(key, example.getSubRptImpParmVal().get(key));
 				}
 				else {
 					Map m = (Map)obj;
 					Object[] keys = example.getSubRptAvlGrp().keySet().toArray(new Object[0]);
 					for (int j = 0; j < keys.length; j++) {
 						if (!m.containsKey(keys[j]))
 							m.put(keys[j], example.getSubRptAvlGrp().get(keys[j]));
 					}
 				}
 			}
            subRptParamInfo.getSubRptParams().putAll(example.getSubRptParams());
            subRptParamInfo.getSubRptReturnValues().addAll(example.getSubRptReturnValues());
            subRptParamInfo.getSubRptLinkParams().addAll(example.getSubRptLinkParams());
 		}
 		return subRptParamInfo;
 	}
	
	Hashtable dcUsedBlNames = new Hashtable();
	public List getDirectlyUsedBlNames(String dcName){
		// Names are computed once per container name and kept for the life of this object.
		// Clearing the filter caches does not reset them.
		if(!dcUsedBlNames.containsKey(dcName)){
			Vector vBLName =new Vector();
			addRefDymSumFormulaRuntimeColumnName(rptReport.nameToObject(dcName),vBLName);
			dcUsedBlNames.put(dcName, vBLName);
		}
		 return (List)dcUsedBlNames.get(dcName);
	}
    
	  
		private void addParamFormInstName(String instName,List vBLName){
			// Null, empty and already present names are dropped, so the list keeps first-seen
			// order without repeats.
			if(instName!=null&&!instName.equals("")&&!vBLName.contains(instName))
				vBLName.add(instName);
		}
	    private void addRefDymSumFormulaRuntimeColumnName(JetObject rptobj,List vBLName){
	        //add Properties;
	        Hashtable props = rptobj.getProperties();
	        // Hashtable enumeration order is unspecified, so names taken from properties come in
	        // no fixed order.
	        Enumeration keys = props.keys();
	        while(keys.hasMoreElements() ) {
	            Object key = keys.nextElement();
	            JetProperty prop = (JetProperty)props.get(key);
	            // A property bound to a BL contributes the upper-cased BL name. Otherwise a
	            // JetBLColumnable property contributes its string form.
	            if (prop.isChangeByBL()) {
	            	addParamFormInstName(prop.getChangeByBLName().toUpperCase(),vBLName);
	            }
	            else if(prop instanceof JetBLColumnable) {
	            	addParamFormInstName(prop.toString(),vBLName);
	            }
	        }
	        
	        /*
	         * 检查Chart Platform上的配置
	         */
	        if (rptobj instanceof JetRptChartPlatform) {
	            JetRptChartPlatform chartPlatform = (JetRptChartPlatform)rptobj;
	            chartPlatform.isBVData.get();

	            /**
	             * get seperate strings from IndexedFields, series, and
	             * category
	             */
	            ChartDefinition cd = chartPlatform.getChartDefinition();
	            String series = cd.getSeries();
	            String category = cd.getCategory();
	            String[] indexedFieldsStr = cd.getIndexedFieldNames();
	            addParamFormInstName(series,vBLName);
	            addParamFormInstName(category,vBLName);

	            // getIndexedFieldNames must not return null, or this loop throws.
	            for (String indexFld : indexedFieldsStr) {
	            	addParamFormInstName(indexFld,vBLName);
	            }
	            addParamFormInstName(cd.getMotionField(),vBLName);
	        }
	        
	        if(rptobj instanceof JetContainable){
	        	JetContainable container = (JetContainable) rptobj;
	            for (Object child : container.getChildren()) {
	            	ObjectLogicFactory.getDataContainerLogic();
	
	                //如果chlid是JetRptSectionObject对象，忽略。
	                if (child instanceof JetRptSectionObject) 
	                	continue;
	                if (child instanceof JetRptNewTable) 
	                	continue;
	                if (child instanceof JetRptChartPlatform) 
	                	continue;
	                if (child instanceof JetRptTabular)
	                	continue;
					if (child instanceof JetRptReportBody)
						continue;	
					if (child instanceof JetRptCTCrossTab)
	                	continue;
					if (child instanceof JetRptMap)
						continue;
	                if (child instanceof JetRptMultiValueContainer) 
	                	continue;
	        		
	                if (child instanceof JetObject)
	                	addRefDymSumFormulaRuntimeColumnName((JetObject) child,vBLName);
	            }
	        }
	    }

	private boolean addRefDynamicSummaryFormula(MeasureInfo info,JetUUniverse uUniverse,
	            ContainerInfo containerInfo,
	            QueryInfo queryInfo){
    		// The mapping name is upper-cased before lookup. Anything other than a JetUFormula,
    		// including null, gives false.
    		Object resourceEntity = getResourceEntity(containerInfo, queryInfo, info.
                                                      getRefMappingName().toUpperCase());
	    	if (!(resourceEntity instanceof JetUFormula))
	    		return false;
	    	 JetUFormula jetFml = (JetUFormula)resourceEntity;
	                
	   		 return ReportTools.isSummaryRefernced(jetFml.createNewJetRptFmlInstance(),
	   				 getScope(rptReport,rptEngineEnv.getUniverse(),containerInfo));
	    }
}
