/*
 * Declares accessors for naming tables and counts, a reference count with refer and free, a cached
 * flag and a version number.
 */
package jet.controls;

import java.util.Hashtable;

public interface JetRootable {
    void setNamingTable(Hashtable hash);
    Hashtable getNamingTable();

    void setNamingCount(Hashtable hash);
    Hashtable getNamingCount();

    void clearMem();

    int getRefCount();
    void refer();
    void free();

    void setCached(boolean isCached);
    boolean isCached();

    void setVersion(int version);
    int getVersion();
}
