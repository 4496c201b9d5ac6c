/*
 * Declares queries that relate on-screen filters, their entries and query definitions to a
 * report's data containers: which containers a filter is applied to, which it could apply to,
 * which share one query, and which filter entries belong to a given query. Every result is
 * returned as a raw List.
 */
package jet.reportLogic.objectLogic;

import java.util.List;

import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

public interface OnScreenFilterLogic {
	/**
	 * The first four operations come in pairs: a short form taking a universe, and a full form
	 * taking an origin catalog, an instance catalog and a QueryKeyInfoComparator that decides when
	 * two queries count as the same.
	 */
	public List getOnScreenFilterAppliedTo(JetUUniverse iUni, OnScreenFilter osf, IReport iReport, boolean forInheritedObject);
	public List getOnScreenFilterAppliedTo(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter osf, String titleNameToAppliedTo,
		IReport iReport, QueryKeyInfo.CatalogInfo catalogOfIntance, boolean forInheritedObject, QueryKeyInfoComparator comparator);
	
	public List getOnScreenFilterCanApplyTo(JetUUniverse iUni, OnScreenFilter osf, IReport iReport);
	public List getOnScreenFilterCanApplyTo(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter osf, IReport iReport,
		QueryKeyInfo.CatalogInfo catalogOfIntance, QueryKeyInfoComparator comparator);

	public List getSameQueryDataContainerForOSF(JetUUniverse iUni, QueryInfo qi, IReport iReport);
	public List getSameQueryDataContainerForOSF(QueryKeyInfo.CatalogInfo catalog, QueryInfo qi, IReport iReport,
		QueryKeyInfo.CatalogInfo catalogOfIntance, QueryKeyInfoComparator comparator);
	
	public List getOSFEntryCanApplyTo(JetUUniverse iUni, OnScreenFilter.OSFEntry entr, IReport iReport);
	public List getOSFEntryCanApplyTo(QueryKeyInfo.CatalogInfo catalog, OnScreenFilter.OSFEntry entry, IReport iReport,
		QueryKeyInfo.CatalogInfo catalogOfIntance, QueryKeyInfoComparator comparator);
	
	public List getOnScreenFilterEntriesInSameQuery(JetUUniverse universe, OnScreenFilter osf, QueryInfo queryInfo);
}
