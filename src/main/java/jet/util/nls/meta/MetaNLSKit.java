/*
 * Collects metadata strings used by reports so they can be translated, and looks up single strings
 * in an NLS dictionary map. getNLS walks each report set's data sets, business views, filter
 * controls and used parameters, and passes every candidate through addKeyword, which turns a
 * string with a distinct translation into a [key, translated] row. A single "existed" list is
 * shared across all report sets, so each key yields at most one row. getMetaNLSKeys collects raw
 * keys (on-the-fly formulas, measures, dynamic parameters and fixed keywords) without any
 * dictionary lookup. isEmptyMetaDataNLS gates the lookup paths so no map is built when no bundle
 * or dictionary is available.
 */
package jet.util.nls.meta;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.lc.impl.JetLCObject;
import jet.report.JetRptFilterControl;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.NLSBundleInfo;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSValue;

/**
 * 类说明：Little Utility kit for MetaData NLS
 */
public class MetaNLSKit
{
	
	/**
	 * 内置词典关键字
	 */
	public static String KEYWORD_DR = "Dynamic Resources";
	public static String KEYWORD_FORMULAS = "Formulas";
	public static String KEYWORD_ADDFORMULA = "Add Formula";
	public static String KEYWORD_AGGS = "Aggregations";
	public static String KEYWORD_ADDAGG = "Add Aggregation";
	public static String KEYWORD_LOCPARAMS = "Local Parameters";
	public static String KEYWORD_GLOPARAMS = "Global Parameters";
	public static String KEYWORD_PARAMS= "Parameters";
	public static String KEYWORD_ADDPARAM = "Add Parameter";
	
	/**
	 * Both keyword arrays hold the same nine keywords in the same order, so the clsKeywords flag
	 * of getMetaNLSKeys does not change its result; getNLS uses CLSKEYWORDS directly.
	 */
	public static String[] CLSKEYWORDS = new String[]{
		KEYWORD_DR,
		KEYWORD_FORMULAS,
		KEYWORD_ADDFORMULA,
		KEYWORD_AGGS,
		KEYWORD_ADDAGG,
		KEYWORD_LOCPARAMS,
		KEYWORD_GLOPARAMS,
		KEYWORD_PARAMS,
		KEYWORD_ADDPARAM};
	
	public static String[] WLSKEYWORDS = new String[]{
		KEYWORD_DR,
		KEYWORD_FORMULAS,
		KEYWORD_ADDFORMULA,
		KEYWORD_AGGS,
		KEYWORD_ADDAGG,
		KEYWORD_LOCPARAMS,
		KEYWORD_GLOPARAMS,
		KEYWORD_PARAMS,
		KEYWORD_ADDPARAM
	};

	/**
	 * 通用方法：通过词典取得国际化的字符串
	 * @param src
	 * @param param
	 * @return
	 */
	public static String getMetaDataNLS(String src,NLSApplyParam param)
	{
		// Null or empty text is returned as given rather than looked up.
		if ((src == null)||(src.length() == 0))
			return src;
		
		if (MetaNLSKit.isEmptyMetaDataNLS(param))
			return src;
		
		// No report set is passed here, unlike getNLS, which builds one table per report set.
		INLSMap nlsMap = param.createNLSTable(null);
		return MetaNLSKit.getMetaDataNLS(src, nlsMap);
	}
	
	/**
	 * 通用方法
	 * @param src
	 * @param nlsMap
	 * @return
	 */
	public static String getMetaDataNLS(String src,INLSMap nlsMap)
	{
		if ((src == null)||(src.length() == 0))
			return src;
		
		if (nlsMap == null)
			return src;
		
		// Uses the same text kind 9 as addKeyword, so single lookups agree with the rows produced
		// by getNLS.
		NLSValue value = nlsMap.getTextValue(9, src);
		
		// A missing or empty dictionary value falls back to the source text, so untranslated
		// strings are shown unchanged.
		if (value == null)
			return src;
		else if (value.isEmptyValue())
			return src;
		else
			return value.getStringValue();
	}
	
	/**
	 * 通用方法：判断元数据NLS是不是空的
	 * 即：并不需要关注元数据的NLS
	 * @param param
	 * @return TRUE : 空    FALSE ：非空
	 */
	public static boolean isEmptyMetaDataNLS(NLSApplyParam param)
	{
		// A null parameter counts as empty, which lets callers skip NLS work entirely.
		if (param == null)
			return true;
		
		// NLS model 2 is treated as empty at once and none of the bundle or dictionary checks run.
		boolean isEmptyBundle = (param.getNLSModel() == 2);
		if (!isEmptyBundle)
		{
			// When bundle info is present, its own empty flag decides the result.
			NLSBundleInfo bundInfo = param.getBundInfo();
			if (bundInfo == null)
			{
				// Without bundle info, the result is empty only if the report bundle, the catalog
				// bundle and the dictionary are all absent. Each check runs only when the previous
				// one found nothing, so a present report bundle gives false without touching the
				// catalog or the dictionary.
				boolean reportText = param.getReportNLSBundle() == null;
				boolean catelogText = true;
				if (reportText)
				{
					catelogText = param.getCatalogNLSBundle() == null;
				}
				
				boolean dictEmpty = true;
				if (reportText && catelogText)
				{
					NLSDictionary dict = param.getDictionary();
					dictEmpty = (dict == null);
					if (!dictEmpty)
					{
						// A dictionary with no entries for the parameter's locale still counts as
						// empty.
						dictEmpty = dict.isEmpty(param.getLocale());
					}
				}
				
				isEmptyBundle = reportText && catelogText && dictEmpty;
			}
			else
			{
				isEmptyBundle = bundInfo.getIsEmptyBundle();
			}
		}
		
		return isEmptyBundle;
	}
	
	/**
	 * 主方法：给元数据NLS生成 NLS行
	 * @param rptSets
	 * @param uni
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String[]> getNLS(JetRptReportSet[] rptSets,JetUUniverse uni,NLSApplyParam param)
	{
		// Rows are [key, translated text] pairs. An empty list comes back for missing input or
		// when isEmptyMetaDataNLS reports no NLS source.
		List<String[]> list = new ArrayList<String[]>();
		
		if ((rptSets == null)||(rptSets.length == 0)||(uni == null))
			return list;
		
		if (MetaNLSKit.isEmptyMetaDataNLS(param))
			return list;
		
		// Shared across report sets, so a key found in several sets keeps the translation from the
		// first set whose map translates it.
		List<String> existed = new ArrayList<String>();
		for (JetRptReportSet rptSet : rptSets)
		{
			// A separate map is built for each report set, so the same key may translate
			// differently per set.
			INLSMap nlsMap = param.createNLSTable(rptSet);
			
			/**
			 * 生成元数据相关的关键字－－词典中的关键字
			 */
			Vector reports = rptSet.getReports().getChildren();
			for (int k = 0; k < reports.size(); ++k)
			{
				JetRptReport report = (JetRptReport)reports.get(k);
				List<DataSet> dss = report.getUsedDataSet();
				for (DataSet ds : dss)
				{
					String driverName = ds.getDataSourceName();
					// The data source name is itself offered as a translatable key.
					MetaNLSKit.addKeyword(driverName, nlsMap, list, existed);
					
					String columnName = ds.getQueryName();
					String BLName = ds.getBlName();
					int type = ds.getDataResourceType();
					
					// The scope is built for every data set but only the business-view branch
					// below uses it.
					Scope scope = MetaNLSKit.buildBusinessScope(uni, report, driverName, columnName ,BLName,type);
					// Type 0 data sets resolve to a queriable resource in the universe; any other
					// type resolves to a business view.
					if (type == 0)
					{
						//Report DataSet : to bss JetUQueriable
						JetUQueriable que = uni.getQueriableByResourceName(driverName, columnName);
						if (que == null)
						{
							// Only this data set is skipped; the remaining data sets and reports
							// are still processed.
							continue;
						}
						
						//add all table name resource and field name resource to nlsTable
						MetaNLSKit.addQueriableKeys(que, nlsMap, list, existed);						
					}
					else
					{
						UnifiedBusinessView buv =  uni.getBV(driverName, BLName);
						if (buv == null)
						{
							continue;
						}					
						
						//blBVView
						MetaNLSKit.addKeyword(buv.getDisplayName(), nlsMap, list, existed);	
						
						//添加blcolumns
						BLNode[] bls = buv.getBLChildren();
						MetaNLSKit.addBLNodeKeys(bls, nlsMap, list, existed);
						
						// On-the-fly formulas, measures and parameters are gathered here only for
						// business-view data sets, whereas genDataSetMetaNLSKeys gathers them for
						// every data set type.
						MetaNLSKit.getFlyFormulas(scope, nlsMap, list, existed);
						MetaNLSKit.getFlyMeasure(scope, nlsMap, list, existed);
						MetaNLSKit.getFlyParameters(scope, nlsMap, list, existed);
					}	
				}
			}
			
			BasicComponentLogic compLogic = ObjectLogicFactory.getBasicComponentLogic();
            List<JetRptFilterControl> jrfcLst = new ArrayList<JetRptFilterControl>();
            // Filter controls are collected from the whole report set, not per report.
            compLogic.getAllPosterityComponentByClass(rptSet, JetRptFilterControl.class, jrfcLst);
			if(jrfcLst.size() > 0)
			{
                for (JetRptFilterControl fc : jrfcLst)
                {
                    // The TitleMapName property is cast to Boolean and unboxed; controls where it
                    // is true contribute no key.
                    Boolean isTitle = (Boolean) fc.getPropertyByName("TitleMapName").getObject();
                    if (isTitle) 
                    {
                        // 不再传送。
                        continue;
                    }
                    
                	// Only the first filter entry and its first field are used to find the key.
                	OnScreenFilter.OSFEntry fEntry = (OnScreenFilter.OSFEntry) fc.getFilterEntries().get(0);
                	OSFField field = fEntry.getFieldAt(0);
                	QueryInfo qinfo = field.getQueryInfo();
                	// Same type split as for data sets: type 0 adds the universe resource name,
                	// otherwise the matching business-view node's display name.
                	int type = qinfo.getDataResoureType();
                	if(type == 0){         			
               			JetUResourceEntity entity = uni.getResourceByName(qinfo.getDatasourceName(), qinfo.getQueryName(), field.getFieldName());
                		if(entity == null) {
                			continue;
                		}
               					
                		MetaNLSKit.addKeyword(entity.getResourceName(), nlsMap, list, existed);
                	}
                	else
                	{
                		UnifiedBusinessView buv =  uni.getBV(qinfo.getDatasourceName(), qinfo.getBLName());
                		if(buv == null) {
                			continue;
                		}
                		BLNode  node = buv.getByDisplayName(field.getFieldName());
                		if(node == null) {
                			continue;
                		}
                		MetaNLSKit.addKeyword(node.getDisplayName(), nlsMap, list, existed);
                	}
                }
			}
			
			//find all the used parameters
			Hashtable parmsTable = ObjectLogicFactory.getReportSetLogic().getUsedParameters(uni, rptSet, false);
            List paramList = new ArrayList(parmsTable.values());
            if (paramList.size() > 0)
            {
                for (int j = 0, count = paramList.size(); j < count; j++)
                {
                    ParamDesc paramDesc = (ParamDesc) paramList.get(j);
                    // Each used parameter's name is added as a key.
                    MetaNLSKit.addKeyword(paramDesc.getName(), nlsMap, list, existed);
                }
            }
			
            // The fixed keywords are offered once per report set; after one set translates a
            // keyword, existed blocks it for later sets.
            for (int k = 0; k < MetaNLSKit.CLSKEYWORDS.length; ++k)
				MetaNLSKit.addKeyword(MetaNLSKit.CLSKEYWORDS[k], nlsMap, list, existed);
		}
		return list;
	}
	
	/**
	 * A row is added only if the keyword is non-empty, not yet added, has a non-empty dictionary
	 * value, and that value differs from the keyword. existed is updated only when a row is added,
	 * so a keyword rejected for one report set's map can still be added later. For example,
	 * "Formulas" missing from set A's map but translated in set B's map is added while B is
	 * processed.
	 */
	private static void addKeyword(String keyword,INLSMap map,List<String[]> dest,List<String> existed)
	{
		if ((keyword == null)||(keyword.length() == 0))
			return;
		
		if (existed.contains(keyword))//避免相同的词汇出现多次
			return;
		
		NLSValue ns = map.getTextValue(9, keyword);
		if ((ns == null)||(ns.isEmptyValue()))//如果不存在于词典当中，则也不让其进去
			return;
		
		String[] row = new String[2];
		row[0] = keyword;
		row[1] = ns.getStringValue();//词典中的文字
		if (row[0].equals(row[1]))//和词典中的文字相同，也不让其进去
			return;
		
		dest.add(row);
		existed.add(keyword);
	}
	
	/**
	 * Walks the tree depth first, adding each node's display name before its children's. The array
	 * must not be null, since its length is read directly.
	 */
	private static void addBLNodeKeys(BLNode[] nodes,INLSMap map,List<String[]> dest,List<String> existed)
	{
		int size = nodes.length;
		for (int k = 0; k < size; ++k)
		{
			BLNode node = nodes[k];
			
			MetaNLSKit.addKeyword(node.getDisplayName(), map, dest, existed);
			
			// element type 3: a category node with its own children
			if (node.getElementType() == 3)
			{
				// Nodes of element type 3 are cast to CategoryInfo to reach their children.
				BLNode[] cnodes = ((CategoryInfo)node).getBLChildren();
				MetaNLSKit.addBLNodeKeys(cnodes, map, dest, existed);
			}
		}
	}
	
	/**
	 * ResourceName(TableName) + Field Name(ResourceName)
	 * @param que
	 * @param map
	 * @param dest
	 * @param existed
	 */
	private static void addQueriableKeys(JetUQueriable que,INLSMap map,List<String[]> dest,List<String> existed)
	{
		//ResourceName(TableName)
		MetaNLSKit.addKeyword(que.getResourceName(), map, dest, existed);
		
		//Field Name(ResourceName)
		Vector fields = que.getFields();
		// A null field vector is treated as having no fields.
		int size = (fields == null) ? 0 : fields.size();
		for (int r = 0; r < size; ++r)
		{
			JetUQueriableField field = (JetUQueriableField)fields.get(r);
			if (field instanceof JetUFldQueryField)
			{
				// For query fields, the table name is offered before the field's own resource
				// name.
				MetaNLSKit.addKeyword(((JetUFldQueryField)field).getTableName(), map, dest, existed);
			}
			MetaNLSKit.addKeyword(field.getResourceName(), map, dest, existed);
		}
	}
	
	/**
	 * 构造实体化Scope
	 * @param uni
	 * @param report
	 * @param driverName
	 * @param columnName
	 * @param BLName
	 * @param type
	 * @return
	 */
	static Scope buildBusinessScope(JetUUniverse uni,IReport report,String driverName,String columnName,String BLName,int type)
	{
		// A null driver name selects the constructor that takes no query name, business-logic name
		// or type, so those arguments are ignored.
		Scope scope ;
		if( driverName == null)										
		{
			scope = new Scope(report,uni,null);
		}										
		else
		{
			scope = new Scope(report,uni,driverName,columnName,BLName,type);
		}	
		return scope;
	}
	
	/**
	 * 获取自定义公式
	 * @param scope
	 * @param dest
	 * @param existed
	 */
	static void getFlyFormulas(Scope scope,INLSMap map,List<String[]> dest,List<String> existed)
	{
		// Anonymous formulas are skipped, and only JetRptFlyFormula instances contribute their
		// qualified display names.
		List flyFormulaList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		if (flyFormulaList != null && flyFormulaList.size() > 0)
		{
			for (Iterator it = flyFormulaList.iterator(); it.hasNext(); )
			{
				JetRptAbstractFormula abstractFormula = (JetRptAbstractFormula)it.next();
				if(abstractFormula.isAnonymousFormula()) {//匿名公式
	    			continue;
	    		}
				if (abstractFormula instanceof JetRptFlyFormula)
				{
					JetRptFlyFormula flyFormula = (JetRptFlyFormula)abstractFormula;
					MetaNLSKit.addKeyword(flyFormula.getQualifiedDisplayName(), map, dest, existed);
				}
			}
		}
	}	
	
	/**
	 * 获取聚合度量值
	 * @param scope
	 * @param dest
	 * @param existed
	 */
	static void getFlyMeasure(Scope scope,INLSMap map,List<String[]> dest,List<String> existed) {
		List jetRptFlyMeasureList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyMeasureList(scope);
		if (jetRptFlyMeasureList != null && jetRptFlyMeasureList.size() > 0)
		{
			for (Iterator it = jetRptFlyMeasureList.iterator(); it.hasNext(); )
			{
				JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)it.next();
				// Each measure's qualified display name is passed through addKeyword's dictionary
				// filter.
				MetaNLSKit.addKeyword(flyMeasure.getQualifyDisplayName(), map, dest, existed);
			}
		}
	}
	
	/**
	 * 获取自定义参数
	 * @param scope
	 * @param dest
	 * @param existed
	 */
	static void getFlyParameters(Scope scope,INLSMap map,List<String[]> dest,List<String> existed) {
		List list = ObjectLogicFactory.getOnTheFlyParameterLogic().getDynamicParameterList(scope);
		if (list != null && list.size() > 0)
		{
			for (Iterator it = list.iterator(); it.hasNext(); )
			{
				JetUParameter param = (JetUParameter)it.next();
				// Dynamic parameters contribute their resource names.
				MetaNLSKit.addKeyword(param.getResourceName(), map, dest, existed);
			}
		}
	}

	/**
	 * 取元数据的key值
	 * @param reportSet
	 * @param universe
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getMetaNLSKeys(JetRptReportSet reportSet, JetUUniverse universe, boolean clsKeywords)
    {
	    // Keys are collected without any dictionary lookup. Formula, measure and parameter names
	    // are de-duplicated, but the fixed keywords are appended without a check, so one that was
	    // already collected as a name appears twice.
	    List<String>  keys = new ArrayList<String>();
	    
		///dataSet 
		Vector reports = reportSet.getReports().getChildren();
		for (int k = 0; k < reports.size(); ++k)
		{
			JetRptReport report = (JetRptReport)reports.get(k);
			List<DataSet> dss = report.getUsedDataSet();
			for (DataSet ds : dss)
			{
				genDataSetMetaNLSKeys(ds, keys, report, universe);
			}
		}
		
		//MetaKeywords
		String[] kws = clsKeywords ? MetaNLSKit.CLSKEYWORDS : MetaNLSKit.WLSKEYWORDS;
		for (String k : kws)
			keys.add(k);
																		
        return keys;
    }
	
	/**
	 * 获取自定义公式
	 * @param scope
	 * @param set
	 */
	static void getFlyFormulas(Scope scope,List<String> set)
	{
		// The list serves as a set: contains scans it, and a name is appended only when it is not
		// already present.
		final List flyFormulaList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		if (flyFormulaList != null && flyFormulaList.size() > 0)
		{
			for (Iterator it = flyFormulaList.iterator(); it.hasNext(); )
			{
				JetRptAbstractFormula abstractFormula = (JetRptAbstractFormula)it.next();
				if(abstractFormula.isAnonymousFormula()) {//匿名公式
	    			continue;
	    		}
				if (abstractFormula instanceof JetRptFlyFormula)
				{
					JetRptFlyFormula flyFormula = (JetRptFlyFormula)abstractFormula;
					String str = flyFormula.getQualifiedDisplayName();
					if (!set.contains(str))
						set.add(str);
				}
			}
		}
	}	
	
	/**
	 * 获取聚合度量值
	 * @param scope
	 * @param set
	 */
	static void getFlyMeasure(Scope scope,List<String> set) {
		// Same de-duplication rule as the formula overload.
		final List jetRptFlyMeasureList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyMeasureList(scope);
		if (jetRptFlyMeasureList != null && jetRptFlyMeasureList.size() > 0)
		{
			for (Iterator it = jetRptFlyMeasureList.iterator(); it.hasNext(); )
			{
				JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)it.next();
				String str = flyMeasure.getQualifyDisplayName();
				if (!set.contains(str))
					set.add(str);
			}
		}
	}
	
	/**
	 * 获取自定义参数
	 * @param scope
	 * @param set
	 */
	static void getFlyParameters(Scope scope,List<String> set) {
		// Dynamic parameter resource names are added once each.
		final List list = ObjectLogicFactory.getOnTheFlyParameterLogic().getDynamicParameterList(scope);
		if (list != null && list.size() > 0)
		{
			for (Iterator it = list.iterator(); it.hasNext(); )
			{
				JetUParameter param = (JetUParameter)it.next();
				String str = param.getResourceName();
				if (!set.contains(str))
					set.add(str);
			}
		}
	}
	
	/**
	 * 取元数据的key值，Lc list
	 * @param lc
	 * @param universe
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getMetaNLSKeys(JetLCObject lc, JetUUniverse universe)
    {
        List<String>  keys = new ArrayList<String>();
        
        // A null child vector gives size 0, and only DataSet children contribute keys.
        Vector dss = lc.getContent().getDataSource().getChildren();
        int size = (dss == null) ? 0 : dss.size();
        for (int k = 0; k < size; ++k)
        {
        	JetObject child = (JetObject)dss.get(k);
        	if (child instanceof DataSet)
        	{
        		DataSet qds = (DataSet)child;
        		genDataSetMetaNLSKeys(qds, keys, lc, universe);
        	}
        }
        
		//MetaKeywords
		for (String kk : MetaNLSKit.WLSKEYWORDS)
			keys.add(kk);
																		
        return keys;
    }
	
	/**
	 * Builds a scope from the data set for every resource type and gathers its formulas, measures
	 * and parameters into keys.
	 */
	static void genDataSetMetaNLSKeys(DataSet ds,List<String> keys,IReport report,JetUUniverse universe)
	{
		int type = ds.getDataResourceType();
		Scope scope = MetaNLSKit.buildBusinessScope(universe, report, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),type);
		
		MetaNLSKit.getFlyFormulas(scope, keys);
		MetaNLSKit.getFlyMeasure(scope, keys);
		MetaNLSKit.getFlyParameters(scope, keys);
	}
	
	
	
}
