/*
 * Identifies a catalog by its file path together with the file's modification time, so a key stops
 * matching once the file changes on disk. The version number is always -1.
 */
package jet.util;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.File;

class CatalogKeyImpl implements CatalogKey{

	private String path;

	CatalogKeyImpl(String path) {
		this.path = path;
	}

	public long getLastModified() {
        
		// File.lastModified gives 0 for a file that does not exist.
		return (this.path != null) ? (new File(this.path)).lastModified(): 0;
	}

	public String getPath() {
	
		return path;
	}

	public int getVersionNumber() {
		return -1;
	}

	public boolean equals(Object object) {

		if ( !(object instanceof CatalogKey) || this.path == null )
			return false;
		
		// Both keys read the modification time from disk now, so the result can change between
		// calls.
		return this.path.equals(((CatalogKey) object).getPath()) && getLastModified() == ((CatalogKey) object).getLastModified();
	}

	public int hashCode() {
		
		// Hashes the path alone, so keys that are equal, having equal paths, always share a hash.
		return (path != null) ? path.hashCode() : (-1);
	}

	public String toString() {
	
		return "[catalogPath=" + path + ",lastModified=" + getLastModified() + "]";
	}

}
