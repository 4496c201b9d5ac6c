/*
 * Plugs catalog loading into the generic cache of AbsCacheableLoader: each CatalogID becomes a
 * LoadUniverseKey that compares by its file, and each key gets a UniverseItem that reads the
 * catalog through LoaderNoCache. An item asks for a reload when the file's modification time is
 * later than the one noted at its last load. Reusing a cached value adds a reference, and a
 * JetRootable value has its memory cleared only when it leaves the cache with no references left.
 */
package jet.jetc;

import java.io.File;

import com.mirevo.resstore.loader.CatalogID;
import com.mirevo.util.JRLog;

import jet.controls.JetRootable;
import jet.universe.JetUUniverse;
import jet.util.loader.AbsCacheableLoader;
import jet.util.loader.AbsCacherKey;
import jet.util.loader.AbsCacherValue;

/**
 * Loads catalogs and keeps them in a cache, keyed by the catalog file. A cached catalog is read
 * again when its file has changed since it was read.
 */
public class UniverseLoader extends AbsCacheableLoader<CatalogID, JetUUniverse, UniverseLoader.LoadUniverseKey> {

	public UniverseLoader() {
		super();
	}

	@Override
	protected LoadUniverseKey convertToCacherKey(CatalogID aID) {
		return new LoadUniverseKey(aID);
	}

	@Override
	protected AbsCacherValue<CatalogID, JetUUniverse, LoadUniverseKey> createObjectItemInst(LoadUniverseKey aKey) {
		return new UniverseItem(aKey);
	}

	final protected class UniverseItem extends AbsCacherValue<CatalogID, JetUUniverse, LoadUniverseKey> {
		/**
		 * Stays 0 until the first load; File.lastModified also gives 0 for a missing file, so a
		 * missing file never triggers a reload.
		 */
		long lastModified = 0;

		UniverseItem(LoadUniverseKey aKey) {
			super(aKey);
		}

		protected boolean isNeedReload() {
			return keyInst.getFile().lastModified() > lastModified;
		}

		protected JetUUniverse foreceLoadValue() throws ReadFailureException {
			// The timestamp is read before loading, so a change made during the load is seen on
			// the next check.
			lastModified = keyInst.getFile().lastModified();
			String fileName = keyInst.getFile().getAbsolutePath();
			LoaderNoCache rl = new LoaderNoCache(fileName);
			rl.setEditable(true);
			JetUUniverse universe = (JetUUniverse) rl.load();
			universe.setFullFileName(fileName);
			return universe;
		}

		protected void updateValueNeedNotReload() {
			if (valueObj instanceof JetRootable) {
				((JetRootable) valueObj).refer();
			}
		}

		protected void fireValueIsCached(boolean aIsCached) {
			if (valueObj instanceof JetRootable) {
				// Read before setCached, so the step from cached to not cached can be seen.
				boolean oldIsCached = ((JetRootable) valueObj).isCached();
				((JetRootable) valueObj).setCached(aIsCached);
				// Memory is cleared only when a cached catalog leaves the cache and no references
				// remain.
				if (oldIsCached && !aIsCached) {
					int ref = ((JetRootable) valueObj).getRefCount();
					if (ref <= 0) {
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "Do clear memory fire " + valueObj + " is remvoed from Cacher: "
									+ "isCached= false, refer(now) = " + ref);
						}
						((JetRootable) valueObj).clearMem();
					}
				}
			}
		}

		protected boolean sureCanPutInfoCacher() {
			String name = keyInst.getFile().getName().toLowerCase();
			// The name is lowercased first, so "Sales.CAT" passes while "sales.xml" does not.
			return name.endsWith(".cat") || name.endsWith(".cat.xml");
		}
	}

	protected static final class LoadUniverseKey extends AbsCacherKey<CatalogID> {
		private File file;

		private LoadUniverseKey(CatalogID aID) {
			super(aID);
			file = aID.getFile();
		}

		public File getFile() {
			return file;
		}

		public boolean equals(Object aOther) {
			// Keys compare by file alone, and a key also equals a CatalogID with the same file;
			// hashCode uses only the file, to match.
			if (aOther instanceof LoadUniverseKey)
				return file.equals(((LoadUniverseKey) aOther).file);
			if (aOther instanceof CatalogID)
				return file.equals(((CatalogID) aOther).getFile());
			return false;
		}

		public int hashCode() {
			return file.hashCode();
		}

		public String toString() {
			return file.toString();
		}
	}
}
