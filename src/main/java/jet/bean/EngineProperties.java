/*
 * Holds engine settings: a user id, key, caller id, JDBC drivers configuration, a zip caching flag
 * and a resource store. Each constructor sets the drivers configuration; fields a constructor
 * omits stay null or false, and the store is set only through setResourceStore.
 */
package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceStore;

public class EngineProperties
{
    String uid;
    String key;
    String callerid;
    JdbcDriversConfig jdc;
    boolean isCacheZip;
    private ResourceStore resourceStore;

    public EngineProperties(JdbcDriversConfig jdc)
    {
        this.jdc = jdc;
    }

    public EngineProperties(String uid, String key, String callerid, JdbcDriversConfig jdc)
    {
        this.jdc = jdc;
        this.uid = uid;
        this.key = key;
        this.callerid = callerid;
    }

    public EngineProperties(String uid, String key, String callerid, JdbcDriversConfig jdc, boolean isCacheZip)
    {
        this.jdc = jdc;
        this.uid = uid;
        this.key = key;
        this.callerid = callerid;
        this.isCacheZip = isCacheZip;
    }

    public void setResourceStore(ResourceStore store)
    {
        this.resourceStore = store;
    }

    public ResourceStore getResourceStore()
    {
        return resourceStore;
    }
}
