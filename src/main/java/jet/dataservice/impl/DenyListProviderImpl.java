/*
 * Computes, for each catalog, data source and business view, the set of qualified display names of
 * dimensions, measures and detail infos that the current user may not access. Callers set the
 * security data, data service and user ID first. getDenyList then checks its arguments and looks
 * in a cache keyed by catalog, data source and view name. On a miss it builds the list by asking
 * the view's member security entry about each item. The cache is emptied whenever the member
 * entry, security data or user ID differs from the previous call.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.HashSet;
import java.util.Hashtable;

import jet.JRProductConstants;
import jet.ReportEnv;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDsDenyListProvider;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class DenyListProviderImpl implements JDsDenyListProvider {
	/**
	 * Passed to every permission check, and compared by identity with cachedSecurityData to decide
	 * whether the cache is still valid.
	 */
	SecurityData securityData;
	/**
	 * Resolves the catalog for a CatalogKey when a list is built, so it must be set before the
	 * first cache miss.
	 */
	JDataService dataService;
	String userID;
	@Override
	public void setSecurityData(SecurityData data) {
		this.securityData = data;

	}

	@Override
	public void setDataService(JDataService service) {
		this.dataService = service;
	}
	@Override
	public void setUserID(String id) {
		this.userID = id;
	}
	/**
	 * just for cache
	 */
	Hashtable cache = new Hashtable();
	/**
	 * The values the current cache contents were built under; each getDenyList call compares them
	 * with the current ones.
	 */
	private SecurityData cachedSecurityData;
	private String cachedUserID;
	private MemberSecurityEntry cachedEntry;

	/**
	 * find or build a denyList for the given catalog, data source and business view
	 * 
	 * @param cKey not null
	 * @param dataSourceName not null
	 * @param ubvName an empty deny list is returned when null
	 * @param mentry
	 * @return HashSet never return null
	 */
	public synchronized HashSet getDenyList(CatalogKey cKey,
			String dataSourceName, String ubvName, MemberSecurityEntry mentry) {
		// In the designer product every request gets a new empty list, and nothing is cached.
		if (ReportEnv.productid == JRProductConstants.PRODUCTIDFORDESIGNER) {
			return new HashSet();
		}
		// A null view name gives an empty list before the argument check, so cKey and
		// dataSourceName may be null in that case.
		if (ubvName == null) {
			return new HashSet();
		}
		if (cKey == null || dataSourceName == null) {
			throw new IllegalArgumentException(" IllegalArgument: cKey= " + cKey
					+ " dataSourceName= " + dataSourceName + " ubvName= "
					+ ubvName);
		}
		
		HashSet denyList = null;
		// The key leaves out securityData, userID and mentry, so the cache is cleared whenever any
		// of those differs from the previous call. The method is synchronized, so a list is built at most
		// once per key.
		if (mentry != cachedEntry || securityData != cachedSecurityData
				|| (userID == null ? cachedUserID != null : !userID.equals(cachedUserID))) {
			cache.clear();
			cachedEntry = mentry;
			cachedSecurityData = securityData;
			cachedUserID = userID;
		}
		// The cached set itself is returned, so a caller that changes it also changes what later
		// calls with the same key receive.
		DenyListKey dKey = new DenyListKey(cKey, dataSourceName, ubvName);
		Object obj = cache.get(dKey);
		if (obj != null) {
			denyList = (HashSet) obj;
		} else {
			denyList = buildDenyList(cKey, dataSourceName, ubvName,mentry);
			cache.put(dKey, denyList);
		}
		return denyList;
	}

	private HashSet buildDenyList(CatalogKey cKey, String dataSourceName,
			String ubvName, MemberSecurityEntry mentry) {
		HashSet denyList = new HashSet();
		// The catalog is looked up through the data service; an unknown key or view name raises
		// IllegalArgumentException and nothing is cached.
		JetUUniverse layer = dataService.getCatalog(cKey);
		if (layer == null) {
			throw new IllegalArgumentException("Unregistered CatalogKey = "
					+ cKey + " dataSourceName = " + dataSourceName
					+ " ubvName = " + ubvName);
		}
		UnifiedBusinessView ubv = layer.getBV(
				dataSourceName, ubvName);
		if (ubv == null) {
			throw new IllegalArgumentException("CatalogKey = " + cKey
					+ " dataSourceName = " + dataSourceName + " ubvName = "
					+ ubvName);
		}
		// Every item is checked against the view's own member security entry, with the caller's
		// mentry passed along.
		MemberSecurityEntry fromubvEntry = ubv.getMemberSecurityEntry();
		String qulifiedName = null;
		// Dimensions, measures and detail infos are scanned in turn; each item whose access check
		// fails is added under its qualified display name.
		DimensionInfo dimensions[] = ubv.getAllDimensions();
		for (int i = 0; i < dimensions.length; i++) {
			qulifiedName = dimensions[i].getQualifyDisplayName();
			if (!fromubvEntry.checkPermission_access(securityData, userID,qulifiedName,mentry))
				denyList.add(qulifiedName);

		}
		MeasureInfo measures[] = ubv.getAllMeasures();
		for (int i = 0; i < measures.length; i++) {
			qulifiedName = measures[i].getQualifyDisplayName();
			if (!fromubvEntry.checkPermission_access(securityData, userID,qulifiedName,mentry))
				denyList.add(qulifiedName);
		}
		DetailInformation detailinfos[] = ubv.getAllDetailInfos();
		for (int i = 0; i < detailinfos.length; i++) {
			qulifiedName = detailinfos[i].getQualifyDisplayName();
			if (!fromubvEntry.checkPermission_access(securityData, userID,qulifiedName,mentry))
				denyList.add(qulifiedName);
		}

		return denyList;
	}

	/**
	 * Cache key for one catalog, data source and view. hashCode accepts null fields, but equals
	 * calls equals on its own fields, which relies on getDenyList having rejected nulls.
	 */
	class DenyListKey {
		CatalogKey cKey;
		String dataSourceName;
		String ubvName;
		public DenyListKey(CatalogKey cKey, String dataSourceName, String ubvName) {
			super();
			this.cKey = cKey;
			this.dataSourceName = dataSourceName;
			this.ubvName = ubvName;
		}
		/**
		 * Example: fields hashing to 1, 2 and 3 give 1*11 + 2*13 + 3*19 = 94.
		 */
		public int hashCode() {
			return (cKey == null ? 0 : cKey.hashCode()) * 11
					+ (dataSourceName == null ? 0 : dataSourceName.hashCode())
					* 13 + (ubvName == null ? 0 : ubvName.hashCode()) * 19;
		}

		public boolean equals(Object obj) {

			if (!(obj instanceof DenyListKey))
				return false;

			DenyListKey thatDKey = (DenyListKey) obj;
			if (this == thatDKey)
				return true;
			// Fields are compared by equals rather than identity, so keys built from equal but
			// distinct objects find the same cached list.
			if (this.cKey.equals(thatDKey.cKey)
					&& this.dataSourceName.equals(thatDKey.dataSourceName)
					&& this.dataSourceName.equals( thatDKey.dataSourceName)
					&& this.ubvName.equals(thatDKey.ubvName)) {
				return true;
			}
			return false;
		}
	}

}
