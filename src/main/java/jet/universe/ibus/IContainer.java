/*
 * No-op InformationContainer: puts are discarded, lookups return null, removals report false, and
 * getAllInfo returns null rather than an empty list.
 */
package jet.universe.ibus;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationContainer;

import java.io.Serializable;
import java.util.List;

public class IContainer implements InformationContainer {
	public void putInfo(String key, Serializable obj, InfoLifeCycleType lifeCycleType, Object... lifeCycle) {
		
	}

	public Serializable getInfo(String key) {
		return null;
	}

	public boolean removeInfo(String key) {
		return false;
	}

	public List<Serializable> getAllInfo() {
		return null;
	}
}
