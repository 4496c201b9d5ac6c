/*
 * Wraps another IQueryParameterProvider and remembers the parameter names it returns, keyed by
 * universe and then by data source and query name. Lookup and fill happen under one lock, so the
 * delegate is asked at most once per key until reset clears every level.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.JetUUniverse;

public class MemoryCacheQueryParameterProvider implements IQueryParameterProvider {
	// first level: universe, second level: KeyDataSourceQuery
	private HashMap cache = new HashMap();
	private IQueryParameterProvider provider;
	
	public MemoryCacheQueryParameterProvider(IQueryParameterProvider provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider == null!");
		}
		this.provider = provider;
	};
	
	@Override
	public String[] getQueryParamNames(JetUUniverse universe, String dataSourceName, String queryName) throws DSException {
		KeyDataSourceQuery kdq = new KeyDataSourceQuery(dataSourceName, queryName);
		List result = null;
		// The delegate is called while the lock is held, so concurrent callers for the same key
		// wait rather than query twice.
		synchronized (this) {
			result = getCached(universe, kdq);	
			if (result == null) {
				String[] params = provider.getQueryParamNames(universe, dataSourceName, queryName);
				// A null or empty answer is stored as an empty list, so it stays cached and is
				// returned as null.
				if (params == null || params.length == 0) {
					result = new ArrayList();
				} else {
					result = new ArrayList(Arrays.asList(params));
				}
				putCache(universe, kdq, result);
			}
		}
		// A fresh array is built on each call, so callers never hold the cached list itself.
		return result.isEmpty() ? null : (String[])result.toArray(new String[0]);
	}
	
	private void putCache(JetUUniverse universe, KeyDataSourceQuery kdq, List result) {
		HashMap queries = (HashMap)cache.get(universe);
		if (queries == null) {
			queries = new HashMap();
			cache.put(universe, queries);
		}
		queries.put(kdq, result);
	}
	
	private List getCached(JetUUniverse universe, KeyDataSourceQuery kdq) {
		HashMap queries = (HashMap)cache.get(universe);
		if (queries == null) {
			return null;
		} else {
			return (List)queries.get(kdq);
		}
	}
	
	/**
	 * Clears each inner map, then the outer one.
	 */
	public synchronized void reset() {
		if (cache.isEmpty()) {
			return;
		}
		for (JetUUniverse universe : (Set<JetUUniverse>) cache.keySet()) {
			HashMap queries = (HashMap)cache.get(universe);
			if (queries != null) {
				queries.clear();
			}
		}
		cache.clear();
	}
}
