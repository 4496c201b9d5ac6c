package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Properties;

/**
 * AdapterInfo is used to tell Adapter, which data container, what is the client information
 * and paramters need ot be applied and query configuration e.g. extraction
 */
public interface AdapterInfo extends Serializable {
    /**
     * get adapter type. Refer to AdapterTypes
     * @return adapter type
     */
    public String getAdapterType();
     
    /**
     * get adapter specific properties. This is used for Chart for web, there is a adapter property used to transfer
     * client information to server. Server uses this information optimize the generates data
     * @return the property value
     */
    public String getProperty(String key);

    /**
     * AdapterInfo is Serializable, so properties an implementation keeps as a field go with it;
     * java.util.Properties is itself Serializable.
     */
    public Properties getProperties();

    /**
     * has separated for different container type. 
     * @return Data container information
     */
    public Object getDataContainerInfo();
}
