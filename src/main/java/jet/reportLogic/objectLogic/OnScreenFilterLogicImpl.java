/*
 * Finds the data containers of a report that an on-screen filter, a filter entry or a query can
 * control, and the filter entries that share one query. Each query is wrapped with a catalog into
 * a QueryKeyInfo and compared through a QueryKeyInfoComparator. The universe-based overloads build
 * one catalog from the universe, pass it as both the origin and the instance catalog, and use
 * defaultComparator. The container search walks the report body and, for a JetRptReport, each page
 * panel. It passes down whether the inherited dataset matches and caches each DataSet's result in
 * one table shared by the whole walk.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

class OnScreenFilterLogicImpl implements OnScreenFilterLogic {
	
	/**
	 * 返回条目中第一个非空的QueryInfo, 若没有返回null.
	 */
	private QueryInfo getFirstQueryInfo(OnScreenFilter.OSFEntry sfe) {
		QueryInfo result = null;
		// Only the first field with a non-null QueryInfo counts; later fields are ignored even if
		// they name another query.
		for (int index = 0, maxIndex = sfe.getFieldsCount(); index < maxIndex; ++index) {
			QueryInfo qi = sfe.getFieldAt(index).getQueryInfo();
			if (qi != null) {
				result = qi;
				break;
			}
		}
		return result;
	}

	/**
	 * 选择可以应用给分组的QueryKey. 然后通过这些QueryKey在整个报表中查找有相同Query的数据容器.
	 *
	 * @return 包含所有应用于其中的数据容器的\p List，若没有数据容器需要应用此控制，返回空List.
	 */
	@Override
	public List getOnScreenFilterCanApplyTo(JetUUniverse iUni, OnScreenFilter sf, IReport iReport) {
		// One catalog object serves as both origin and instance catalog, so with defaultComparator
		// the catalog check reduces to both sides sharing this universe.
		DefaultOSFRTQKeyCatalogInfo ci = new DefaultOSFRTQKeyCatalogInfo(iUni);
		return getOnScreenFilterCanApplyTo(ci, sf, iReport, ci, defaultComparator);
	}
	
	/**
	 * Builds one query key per distinct QueryInfo among the entries. Each entry contributes only
	 * its first field query, the HashSet drops duplicates by equals, and keys come out in set
	 * iteration order rather than entry order. For example, entries on queries A, A and B yield
	 * two keys.
	 */
	private List collectQueryKeys(QueryKeyInfo.CatalogInfo orgCatalog, List orgQueries) {
		List qkeys = new Vector(orgQueries.size());
		Set qs = new HashSet();
		for (Iterator itor = orgQueries.iterator(); itor.hasNext();) {
			qs.add(getFirstQueryInfo((OnScreenFilter.OSFEntry) itor.next()));
		}

		for (Iterator itor = qs.iterator(); itor.hasNext();) {
			qkeys.add(new DefaultOSFRTQueryKeyImpl(orgCatalog, (QueryInfo) itor.next()));
		}
		qs.clear();
		qs = null;
		return qkeys;
	}

	@Override
	public List getOnScreenFilterCanApplyTo(QueryKeyInfo.CatalogInfo orgCatalog, OnScreenFilter orgFilter,
		IReport iReport, QueryKeyInfo.CatalogInfo catalogOfInstance, QueryKeyInfoComparator comparator) {

		// The trace message is built only when level-6 tracing is on, so the string concatenation
		// costs nothing otherwise.
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getOnScreenFilterCanApplyTo(" + orgCatalog + "," + orgFilter
				+ "," + iReport + "," + catalogOfInstance + "," + comparator);

		//VCFilter只能应用于VC分组的固定Filter
		if(orgFilter instanceof JetRptVCTFilter)
		{
			// The owning VCT object is the filter's parent's parent. If either link is missing the
			// result is an empty list, and no query matching is done for this filter type.
			JetRptVCTFilters filters = ((JetRptVCTFilter)orgFilter).getParent();
			JetRptVCTObject panel = (filters == null)?null:filters.getParent();
			List vcList = new Vector();
			if(panel != null)
			{
				vcList.add(panel);
			}
			return vcList;
		}
		// For other filters, every entry's query becomes a key, and the report is searched for
		// containers whose dataset query matches any of them.
		return collectApplicableContainers(collectQueryKeys(orgCatalog, orgFilter.getFilterEntries()), iReport, catalogOfInstance, comparator);
	}
	
	/**
	 * Returns containers in walk order: the body first, then page panels in the order
	 * getPagePanels gives. The body's bound dataset sets the starting match flag for inheriting
	 * containers; without one the flag starts false.
	 */
	private List collectApplicableContainers(List orgQkeys, IReport iReport, QueryKeyInfo.CatalogInfo catalogOfInstance, QueryKeyInfoComparator comparator)
	{
		Vector result = new Vector();
		IRptBody ibody = iReport.getIRptBody();
		Hashtable ds2match = new Hashtable();
		boolean defaultMatch = false;
		DataSet ds = ibody.getBindedDataSet();
		if (ds != null) {
			defaultMatch = containsEquivalentQuery(orgQkeys, new DefaultOSFRTQueryKeyImpl(catalogOfInstance, ds.getQueryInfo()),
					comparator);
			// Seeding the cache with the body dataset lets descendants bound to that same DataSet
			// reuse the result instead of comparing again.
			ds2match.put(ds, defaultMatch);
		}
		collectContainers(ibody, catalogOfInstance, result, orgQkeys, comparator, defaultMatch, ds2match);
		
		if (iReport instanceof JetRptReport) {
			// Page panels are walked with the body's match flag and the same cache, so an
			// inheriting container on a page panel matches exactly when the body's dataset does.
			List pps = ObjectLogicFactory.getPageLogic().getPagePanels((JetRptReport) iReport);
			for (Iterator itor = pps.iterator(); itor.hasNext();) {
				JetRptPagePanel ppanel = (JetRptPagePanel) itor.next();
				collectContainers(ppanel, catalogOfInstance, result, orgQkeys, comparator, defaultMatch,
					ds2match);
			}
		}
		
		ds2match.clear();
		ds2match = null;
		
		return result;
	}

	/**
	 * Recursively walks the children of panel and appends to container each data container that
	 * uses a matching query. defaultResult is the flag a child takes when it inherits its parent's
	 * dataset. A matching data container passes true to its children and a non-matching one passes
	 * false, while plain containers pass their own flag on unchanged.
	 */
	private void collectContainers(JetContainable panel, QueryKeyInfo.CatalogInfo catalogOfInstance, List container,
		List orgQkeys, QueryKeyInfoComparator comparator, boolean defaultResult, Hashtable ht) {
		for (Iterator itor = panel.getChildren().iterator(); itor.hasNext();) {
			JetObject child = (JetObject) itor.next();
			// The walk descends only through JetContainable children, so anything that is not one
			// is skipped.
			if (!(child instanceof JetContainable))//非容器忽略
				continue;

			if (child instanceof IDataContainer)//是数据分组应用
			{
				IDataContainer idc = (IDataContainer) child;
				if (isContainerUsingQuery(idc, defaultResult, catalogOfInstance, orgQkeys, comparator, ht)) {
					// A matching container whose type is not an apply-to type is not added, but
					// its children are still searched with a true flag so inheriting descendants
					// match.
					if (isApplyToInstContainer(idc)) {
						container.add(idc);
						// Among matched apply-to containers, only sections and new tables are
						// searched further; a matched chart, crosstab, map or VCT object is added
						// but its nested children are not visited.
						if ((child instanceof JetRptSectionObject) || (child instanceof JetRptNewTable)) {
							collectContainers(idc, catalogOfInstance, container, orgQkeys, comparator, true,
								ht);
						}
					} else
						collectContainers(idc, catalogOfInstance, container, orgQkeys, comparator, true, ht);
				} else
					collectContainers(idc, catalogOfInstance, container, orgQkeys, comparator, false, ht);
			} else
				collectContainers((JetContainable) child, catalogOfInstance, container, orgQkeys, comparator,
					defaultResult, ht);

		}

	}

	/**
	 * An inheriting container takes defaultRet from its parent. Otherwise its own bound DataSet
	 * decides, with the result cached in temp by DataSet so each dataset is compared at most once
	 * per walk. A non-inheriting container with no bound dataset never matches.
	 */
	private boolean isContainerUsingQuery(IDataContainer idc, boolean defaultRet, QueryKeyInfo.CatalogInfo catalog,
		List queryKeys, QueryKeyInfoComparator comparator, Map temp) {
		boolean currentResult;
		if (idc.isInheritDataSet())
			currentResult = defaultRet;
		else {
			DataSet ds = idc.getBindedDataSet();
			if (ds != null) {
				Boolean tmp = (Boolean) temp.get(ds);
				if (tmp == null) {
					currentResult = containsEquivalentQuery(queryKeys, new DefaultOSFRTQueryKeyImpl(catalog,
						ds.getQueryInfo()), comparator);
					temp.put(ds, currentResult);
				} else
					currentResult = tmp.booleanValue();
			} else
				currentResult = false;
		}
		return currentResult;
	}
	
	/**
	 * Returns true as soon as the comparator finds one key equal to qk, and an empty key list
	 * gives false. Each listed key is the comparator's first argument.
	 */
	private boolean containsEquivalentQuery(List queryKeys, QueryKeyInfo qk, QueryKeyInfoComparator comparator) {
		boolean flg = false;
		for (Iterator itor = queryKeys.iterator(); itor.hasNext();) {
			// The assignment inside the condition records the result and stops the loop at the
			// first match.
			if (flg = comparator.isEquals((QueryKeyInfo) itor.next(), qk))
				break;
		}
		return flg;
	}

	/**
	 * These seven types are the containers a filter can be applied to directly. Other data
	 * containers are never added to results but can still pass a match flag down.
	 */
	private static boolean isApplyToInstContainer(IDataContainer idc) {
		return (idc instanceof JetRptSectionObject) || (idc instanceof JetRptNewTable)
			|| (idc instanceof JetRptChartPlatform) || (idc instanceof JetRptCTCrossTab)
			|| (idc instanceof JetRptGMap) || idc instanceof JetRptGeoMap || (idc instanceof JetRptVCTObject);
	}

	

	/**
	 * 根据一个筛选条目取得可以被它控制的数据容器．
	 * 
	 * @return 包括根据\p OSFEntry找到可以被它控制的数据容器的\p List, 若没有找到返回空List.
	 */
	@Override
	public List getOSFEntryCanApplyTo(JetUUniverse iUni, OnScreenFilter.OSFEntry entry, IReport iReport) {
		// An entry is reduced to its first field query; when it has none,
		// getSameQueryDataContainerForOSF returns an empty list.
		DefaultOSFRTQKeyCatalogInfo ci = new DefaultOSFRTQKeyCatalogInfo(iUni);
		return getSameQueryDataContainerForOSF(ci, getFirstQueryInfo(entry), iReport, ci, defaultComparator);
	}
	
	@Override
	public List getOSFEntryCanApplyTo(QueryKeyInfo.CatalogInfo orgCatalog, OnScreenFilter.OSFEntry entry,
		IReport iReport, QueryKeyInfo.CatalogInfo catalogOfInstance, QueryKeyInfoComparator comparator) {
		return getSameQueryDataContainerForOSF(orgCatalog, getFirstQueryInfo(entry), iReport,
			catalogOfInstance, comparator);
	}

	@Override
	public List getSameQueryDataContainerForOSF(JetUUniverse iUni, QueryInfo qi, IReport iReport) {
		DefaultOSFRTQKeyCatalogInfo ci = new DefaultOSFRTQKeyCatalogInfo(iUni);

		return getSameQueryDataContainerForOSF(ci, qi, iReport, ci, defaultComparator);
	}

	@Override
	public List getSameQueryDataContainerForOSF(QueryKeyInfo.CatalogInfo orgCatalog, QueryInfo qi,
		IReport iReport, QueryKeyInfo.CatalogInfo catalogOfInstance, QueryKeyInfoComparator comparator) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getSameQueryDataContainerForOSF(" + orgCatalog + "," + qi + ","
				+ iReport + "," + catalogOfInstance + "," + comparator);
		// A null query yields an empty list instead of a search.
		if (qi == null)
			return new Vector();
		List orgQkeys = new Vector();
		// The filter's query is wrapped with the origin catalog, while container datasets are
		// wrapped with the instance catalog, so the comparator also judges whether the two
		// catalogs agree.
		orgQkeys.add(new DefaultOSFRTQueryKeyImpl(orgCatalog, qi));
		return collectApplicableContainers(orgQkeys, iReport, catalogOfInstance, comparator);
	}

	@Override
	public List getOnScreenFilterAppliedTo(JetUUniverse iUni, OnScreenFilter osf, IReport iReport, boolean forInherited) {
		DefaultOSFRTQKeyCatalogInfo ci = new DefaultOSFRTQKeyCatalogInfo(iUni);
		// The fixed marker string is passed as titleNameToAppliedTo, which feeds both the
		// apply-to-all check and the instance-name lookup.
		return getOnScreenFilterAppliedTo(ci, osf, "~@IDCURRENT@~", iReport, ci, forInherited, defaultComparator);
	}

	@Override
	public List getOnScreenFilterAppliedTo(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter osf, String titleNameToAppliedTo,
		IReport iReport, QueryKeyInfo.CatalogInfo catalogOfIntance, boolean forInherited, QueryKeyInfoComparator comparator) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getOnScreenFilterAppliedTo(" + catalog + "," + osf + "," + titleNameToAppliedTo
				+ "," + iReport + "," + catalogOfIntance + "," + comparator);

		// When the filter applies to every data container for this title, the result is the same
		// search getOnScreenFilterCanApplyTo does, and forInherited has no effect.
		if (osf.isApplyToAllDataContainer(titleNameToAppliedTo))
			return getOnScreenFilterCanApplyTo(catalog, osf, iReport, catalogOfIntance, comparator);
		else {
			// As in getOnScreenFilterCanApplyTo, a VCT filter resolves only to its owning VCT
			// object.
			if(osf instanceof JetRptVCTFilter)
			{
				JetRptVCTFilters filters = ((JetRptVCTFilter)osf).getParent();
				JetRptVCTObject panel = (filters == null)?null:filters.getParent();
				List vcList = new Vector();
				if(panel != null)
				{
					vcList.add(panel);
				}
				return vcList;
			}
			// Instances are resolved by name. Names that resolve to nothing, to a non-data
			// container or to a type outside isApplyToInstContainer are dropped, and duplicate
			// names stay duplicated.
			List insts2apply = osf.getApplyToInstNames(titleNameToAppliedTo);
			List tmps = new Vector();
			for (Iterator itor = insts2apply.iterator(); itor.hasNext();) {
				String inst = (String) itor.next();
				JetObject jobj = iReport.nameToObject(inst);
				if (jobj != null && jobj instanceof IDataContainer) {
					IDataContainer idc = (IDataContainer) jobj;
					if (isApplyToInstContainer(idc))
						tmps.add(idc);
				}
			}

			BasicComponentLogic bLogic = ObjectLogicFactory.getBasicComponentLogic();
			
			List actualIc = new Vector(tmps.size());
			List tmpList = tmps;
			for (Iterator itor = tmpList.iterator(); itor.hasNext();) {
				IDataContainer idc = (IDataContainer) itor.next();
				// Keeps only containers whose owning report, as BasicComponentLogic gives it, is
				// this very iReport object; the comparison is by reference.
				boolean flag = bLogic.getIReportOf((JetObject) idc) == iReport;
				
				if (flag)
					actualIc.add(idc);
				else
					continue;
			}
			tmps.clear();
			tmps = null;
			
			if (forInherited) // 过滤掉所用DS不是定义OSF的查询的数据容器
			{
				List orgQkeys = collectQueryKeys(catalog, osf.getFilterEntries());
				Hashtable ht = new Hashtable();
				List tmp = new Vector(actualIc.size());
				for (Iterator ic = actualIc.iterator(); ic.hasNext();) {
					boolean matched = false;
					IDataContainer idc = (IDataContainer) ic.next();
					DataSet ds = null;
					// Unlike the tree walk, which has a parent flag to inherit, this path resolves
					// an inheriting container's dataset through DataContainerLogic.getUsedDataSet.
					// A container with no dataset is dropped.
					if (idc.isInheritDataSet())
						ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idc);
					else
						ds = idc.getBindedDataSet();
					if (ds != null) {
						// Results are cached per DataSet, so containers sharing one dataset are
						// compared once.
						Boolean ded = (Boolean) ht.get(ds);
						if (ded == null) {
							// This match uses the comparator that was passed in.
							matched = containsEquivalentQuery(orgQkeys, new DefaultOSFRTQueryKeyImpl(
								catalogOfIntance, ds.getQueryInfo()), comparator);
							ht.put(ds, matched);
						} else
							matched = ded.booleanValue();
					}
					if (matched)
						tmp.add(idc);
				}

				orgQkeys.clear();
				orgQkeys = null;
				ht.clear();
				ht = null;

				return tmp;
			} else
				return actualIc;
		}
	}

	@Override
	public List getOnScreenFilterEntriesInSameQuery(JetUUniverse universe, OnScreenFilter osf, QueryInfo queryInfo) {
		DefaultOSFRTQKeyCatalogInfo ci = new DefaultOSFRTQKeyCatalogInfo(universe);
		// Returns the filter's entries whose first query matches queryInfo, in entry order; a null
		// queryInfo gives an empty list.
		return getEntriesInSameQuery(ci, osf, ci, queryInfo, defaultComparator);
	}

	private List getEntriesInSameQuery(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter osf,
		QueryKeyInfo.CatalogInfo catalogOfIntance, QueryInfo qi, QueryKeyInfoComparator comparator) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getOnScreenFilterAppliedTo(" + catalog + "," + osf + ","
				+ catalogOfIntance + "," + qi + "," + comparator);

		if (qi == null)
			return new Vector();
		else {
			// The given query goes under the instance catalog and each entry's query under the
			// origin catalog, keeping the filter side on the origin catalog as the container
			// search does.
			return getMatchingEntries(catalog, osf,
				new DefaultOSFRTQueryKeyImpl(catalogOfIntance, qi), comparator);
		}
	}

	private List getMatchingEntries(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter osf, QueryKeyInfo qi,
		QueryKeyInfoComparator comparator) {
		List result = new Vector();
		if (qi == null)
			return result;
		for (Iterator itor = osf.getFilterEntries().iterator(); itor.hasNext();) {
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) itor.next();
			QueryInfo theQi = getFirstQueryInfo(entry);
			// Entries with no field query cannot match and are skipped. Here the given key is the
			// comparator's first argument, whereas containsEquivalentQuery passes the filter key
			// first.
			if (theQi == null)
				continue;
			else if (comparator.isEquals(qi, new DefaultOSFRTQueryKeyImpl(catalog, theQi)))
				result.add(entry);
		}
		return result;
	}
	/**
	 * Only catalog comparison is customised here. Two catalog infos match when both are null or
	 * both return the same universe object by reference, and a single null side never matches. The
	 * toString name identifies this comparator in trace output.
	 */
	private QueryKeyInfoComparator defaultComparator = new QueryKeyInfoComparator() {
		@Override
		public boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo info1, QueryKeyInfo.CatalogInfo info2) {
			if (info1 == null)
				return info2 == null;
			else if (info2 == null)
				return false;
			else
				return info1.getCatalog() == info2.getCatalog();
		}
		
		@Override
		public String toString() {
			return "DEFAULT_SQ_COMPARATOR";
		}
	};
	
	
	/**
	 * Wraps a universe as a catalog; toString prints the universe, or the text null, in trace
	 * messages.
	 */
	private class DefaultOSFRTQKeyCatalogInfo implements QueryKeyInfo.CatalogInfo {

		private final JetUUniverse universe;
		
		public DefaultOSFRTQKeyCatalogInfo(JetUUniverse universe)
		{
			this.universe = universe;
		}
		
		@Override
		public JetUUniverse getCatalog() {
			return this.universe;
		}
		
		@Override
		public String toString() {
			return String.valueOf(universe);
		}
		
	}

	/**
	 * Adapts a QueryInfo to QueryKeyInfo by delegating each getter to the held QueryInfo on every
	 * call.
	 */
	private class DefaultOSFRTQueryKeyImpl implements QueryKeyInfo {
		private final QueryKeyInfo.CatalogInfo catalogInfo;
		private final QueryInfo queryInfo;
		
		DefaultOSFRTQueryKeyImpl(QueryKeyInfo.CatalogInfo catalogInfo, QueryInfo queryInfo) {
			this.catalogInfo = catalogInfo;
			this.queryInfo = queryInfo;
		}

		@Override
		public QueryKeyInfo.CatalogInfo getCatalogInfo() {
			return catalogInfo;
		}

		@Override
		public String getDataSourceName() {
			return queryInfo.getDatasourceName();
		}

		@Override
		public String getQueryName() {
			return queryInfo.getQueryName();
		}

		@Override
		public String getBVName() {
			return queryInfo.getBLName();
		}

		@Override
		public int getDataResourceType() {
			return queryInfo.getDataResoureType();
		}
	}
	
}
