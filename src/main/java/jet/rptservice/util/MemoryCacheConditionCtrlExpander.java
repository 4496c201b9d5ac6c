/*
 * Wraps another IConditionControlExpander and memoizes its results in a two-level map keyed first
 * by data container name and then by control object name. expand consults the cache under the
 * object lock and on a miss delegates, storing the result, and reset drops one container's entries
 * or all of them. The map is created on first store and released when its last container is reset.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Cache ConditionalControlObject in memory, when calling expand(), put the return result in cache; and when calling it again, search in the cache, if exists, return the cached result.
 * Other wise, delegate to a common IConditionControlExpander. When reset() is called, all items in cache are removed.
 *
 */
public class MemoryCacheConditionCtrlExpander implements IConditionControlExpander {
	
	private IConditionControlExpander expander;
	/**
	 * Outer map from data container name to an inner map of control name to result; null until the
	 * first store and again once emptied.
	 */
	private HashMap cache = null;
	
	public MemoryCacheConditionCtrlExpander(IConditionControlExpander expander) {
		if (expander == null) {
			throw new IllegalArgumentException("expander == null!");
		}
		this.expander = expander;
	}

	@Override
	public synchronized ConditionalControlObject expand(String proName, String ctrName)
			throws DSException, JRScheduleException, ConditionException,
			SQLException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"MemoryCacheConditionCtrlExpander.expand()..., dcName: " + proName
							+ " ctrlObjName: " + ctrName);
		}
		ConditionalControlObject result = null;
		// Uses containsKey, so a null result from the delegate is cached and not recomputed.
		if (isCached(proName, ctrName)) {
			JRLog.trace(6, "get cached result.");
			result = getCached(proName, ctrName);
		} else {
			JRLog.trace(6, "expand result.");
			// If the delegate throws, the exception propagates and nothing is cached for that
			// pair.
			result = expander.expand(proName, ctrName);
			putCache(proName, ctrName, result);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of MemoryCacheConditionCtrlExpander.expand(), return " + result);
		}
		return result;
	}

	private void putCache(String proName, String ctrName, ConditionalControlObject result) {
		if (cache == null) {
			cache = new HashMap();
		}
		HashMap ctrlObjs = (HashMap)cache.get(proName);
		if (ctrlObjs == null) {
			ctrlObjs = new HashMap();
			cache.put(proName, ctrlObjs);
		}
		ctrlObjs.put(ctrName, result);
	}
	
	private boolean isCached(String proName, String ctrName) {
		if (cache == null) {
			return false;
		}
		HashMap ctrlObjs = (HashMap)cache.get(proName);
		if (ctrlObjs == null) {
			return false;
		}
		return ctrlObjs.containsKey(ctrName);
	}
	
	private ConditionalControlObject getCached(String proName, String ctrName) {
		if (cache == null) {
			return null;
		}
		HashMap ctrlObjs = (HashMap)cache.get(proName);
		if (ctrlObjs == null) {
			return null;
		}
		return (ConditionalControlObject)ctrlObjs.get(ctrName);
	}
	
	public synchronized void reset() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"MemoryCacheConditionCtrlExpander.reset()...");
		}
		if (cache == null || cache.isEmpty()) {
			return;
		}
		// Keys are copied to an array first because reset(proName) removes entries from the map
		// being iterated.
		String proNames[] = (String[])cache.keySet().toArray(new String[0]);
		for (int i = 0; i < proNames.length; i++) {
			reset(proNames[i]);
		}
	}
	
	/**
	 * Reset the cached objects of a data container.
	 * @param proName data container name.
	 */ 
	public synchronized void reset(String proName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"MemoryCacheConditionCtrlExpander.reset()..., dcName: " + proName);
		}
		if (cache == null) {
			return;
		}
		if (cache.containsKey(proName)) {
			HashMap ctrlObjs = (HashMap)cache.get(proName);
			if (ctrlObjs != null) {
				for (ConditionalControlObject ctrlObj : (Collection<ConditionalControlObject>) ctrlObjs.values()) {
				}
				ctrlObjs.clear();
			}
			cache.remove(proName);
			// Dropping the empty map lets putCache recreate it and lets isCached return early.
			if (cache.isEmpty()) {
				cache = null;
			}
		}
	}
}
