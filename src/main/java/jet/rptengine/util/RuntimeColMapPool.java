/*
 * Keeps one ContainerRuntimeNameMap per container name in a Hashtable. Adding under an existing
 * name replaces the earlier map, and a null name or map throws NullPointerException.
 */
package jet.rptengine.util;

import java.util.Hashtable;
import java.util.Iterator;

public class RuntimeColMapPool {
	private Hashtable containerMaps = new Hashtable();

	public ContainerRuntimeNameMap getContainerMap(String containerName) {
		// Returns null for an unknown container name.
		return (ContainerRuntimeNameMap) this.containerMaps.get(containerName);
	}

	public void addContainerRuntimeNameMap(String containerName, ContainerRuntimeNameMap map) {
		this.containerMaps.put(containerName, map);
	}

	public void clear() {
		if (this.containerMaps != null)
			this.containerMaps.clear();
	}

	@Override
	public Object clone() {
		RuntimeColMapPool pool = new RuntimeColMapPool();

		Iterator it = this.containerMaps.keySet().iterator();
		while (it.hasNext()) {
			String containerName = (String) it.next();
			ContainerRuntimeNameMap containerRuntimeNameMap = (ContainerRuntimeNameMap) this.containerMaps.get(containerName);
			if (containerRuntimeNameMap != null) {
				pool.addContainerRuntimeNameMap(containerName, (ContainerRuntimeNameMap) containerRuntimeNameMap.clone());
			}
		}

		return pool;
	}
}
