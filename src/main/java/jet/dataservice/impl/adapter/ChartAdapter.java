/*
 * Chart adapter: extract casts the source to a data-engine Group, builds the chart data model from
 * it and the AdapterInfo through ChartDataModelCreator, and wraps that work in the base class's
 * timing calls; buildDummyData returns null.
 */
package jet.dataservice.impl.adapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;

/**
 * <p>Class ChartAdapter</p>
 *
 */
public final class ChartAdapter extends AbstractAdapter
{
    public DataFragment extract(Object source, AdapterInfo adapterInfo) 
    	throws DSException
    {
    	super.beforeExtract(adapterInfo);
    	
        Group group = (Group)source;
        DataFragment dataModel = new ChartDataModelCreator(group, adapterInfo).
        	create();
        
        super.afterExtract(adapterInfo);
        
        return dataModel;
    }
    
    public DataFragment buildDummyData(AdapterInfo adapterInfo) {
    	return null;
    }
}
