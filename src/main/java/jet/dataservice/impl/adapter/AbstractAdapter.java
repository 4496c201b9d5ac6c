/*
 * Base for data adapters that times an extraction and holds an injected resource store. A subclass
 * calls beforeExtract before its work and afterExtract after it, so end - start gives the elapsed
 * milliseconds.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.resstore.ResourceStore;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.JDataAdapter;


public abstract class AbstractAdapter implements JDataAdapter
{
	// This is an abstract base class for all the data adapters 
	protected long start;
	protected long end;
	/**
	 * Null until setResourceStore is called; AdapterFactory's two-argument createAdapter sets it
	 * right after construction.
	 */
	protected ResourceStore resStore;
	
	/*
	 * @see jet.dataservice.api.adapter.JDataAdapter#beforeExtract(jet.dataservice.api.adapter.AdapterInfo)
	 */
	public void beforeExtract(AdapterInfo adapterInfo) {
		start = System.currentTimeMillis();
	}
	
	/*
	 * @see jet.dataservice.api.adapter.JDataAdapter#afterExtract(jet.dataservice.api.adapter.AdapterInfo)
	 */
	public void afterExtract(AdapterInfo adapterInfo) {
		end = System.currentTimeMillis();
	}

	/*
	 * @see jet.dataservice.api.adapter.JDataAdapter#setResourceStore(com.mirevo.resstore.ResourceStore)
	 */
	public void setResourceStore(ResourceStore resourceStore)
	{
		resStore = resourceStore;
	}
}
