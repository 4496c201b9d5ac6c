package jet.dataservice.api.adapter;

import com.mirevo.resstore.ResourceStore;

import jet.dataengine.api.DSException;

/**
 * JDataAdapter is a bridge between DataEngine and consumer of DataEngine, such as chart, group and crosstab. 
 * always as an intermedia data storage. example, adapters is used for cache data.
 */
public interface JDataAdapter {
    /**
     * extract Data fragment from container. container supplied this method is selected by JDataContainerFactory 
     * Different kind of container type selects corresponding Adpater type.
     * @param dataSetContainer Abstract container. e.g. value list 
     * @param info presents related data container information.  e.g. for the value list, its name is needed
     * @return DataFragment
     * @throws DSException
     */
    public DataFragment extract(Object dataSetContainer, AdapterInfo info) throws DSException;
    
    /**
     * used for Fast refresh on web. its needed to provide quick feedback for user.
     * @param info extraction information
     * @return good dummy data
     */
    public DataFragment buildDummyData(AdapterInfo info);
    
    /**
     * The interface has no getter, so an implementation that needs the store later must keep the
     * reference it receives here.
     */
    public void setResourceStore(ResourceStore resStore);
}
