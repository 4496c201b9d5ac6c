package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * presents the wrapper of JRawDataQuery information,serves as AutoCacheKey
 * 
 */

public interface JAutoCacheKey extends Serializable
{

	/**
	 * @return the catalogID of current data query
	 */
	public CatalogKey getCatalogKey();

	/**
	 * The factory passes a list of DynamicConnectionKey, empty when the query has none;
	 * ARawDataQueryKey keeps the reference as given.
	 */
	public void setDynamicConnKeys(ArrayList dynamicConnKeys);
}
