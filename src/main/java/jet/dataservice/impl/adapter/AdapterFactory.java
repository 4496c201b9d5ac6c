/*
 * Builds adapters by reflection: the type name from AdapterInfo is appended to this class's own
 * package name, and that class is loaded and created through its no-argument constructor. The
 * second form also hands the new adapter a resource store. An unknown type propagates as
 * ClassNotFoundException, while a failure to instantiate or cast is printed and the method returns
 * null.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.resstore.ResourceStore;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.JDataAdapter;

/**
 * This is the factory class for all data adapters
 */
public final class AdapterFactory
{
    // Adapter types are resolved as class names within this package
    private static String packagePrefix;
    
    static {
        String className = AdapterFactory.class.getName();
        int pos = className.lastIndexOf('.');
        // The prefix keeps the trailing dot: from jet.dataservice.impl.adapter.AdapterFactory it
        // is jet.dataservice.impl.adapter., so type ChartAdapter loads
        // jet.dataservice.impl.adapter.ChartAdapter.
        packagePrefix = className.substring(0, pos+1);
    }
    
    public static JDataAdapter createAdapter(AdapterInfo adapterInfo) 
    	throws ClassNotFoundException
    {
        Class klass = Class.forName(packagePrefix + adapterInfo.getAdapterType());

        JDataAdapter adapter = null;
        try
        {
            adapter = (JDataAdapter) klass.newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return adapter;
    }

    public static JDataAdapter createAdapter(AdapterInfo adapterInfo, ResourceStore resStore) 
    	throws ClassNotFoundException
    {
        Class klass = Class.forName(packagePrefix + adapterInfo.getAdapterType());

        JDataAdapter adapter = null;
        try
        {
            adapter = (JDataAdapter) klass.newInstance();
            adapter.setResourceStore(resStore);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return adapter;
    }
}
