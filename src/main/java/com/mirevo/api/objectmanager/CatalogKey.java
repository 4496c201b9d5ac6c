/*
 * Resource key that also exposes a path, version number and last-modified time.
 */
package com.mirevo.api.objectmanager;

public interface CatalogKey
        extends ResourceKey {
    public String getPath();
    public int getVersionNumber();
    public long getLastModified();
}
