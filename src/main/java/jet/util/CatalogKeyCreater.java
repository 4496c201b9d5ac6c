/*
 * Builds a catalog key for a path, or returns null for a null or empty path.
 */
package jet.util;

import com.mirevo.api.objectmanager.CatalogKey;

public class CatalogKeyCreater {
	public static CatalogKey createCatalogKey(String path) {

        if ( path == null || path.length() == 0)
			return null;

		return new CatalogKeyImpl(path);
	}
}
