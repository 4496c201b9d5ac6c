package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * DataFragment is the base interface which Adapters can use. It binds the DataContainerInfo and actual data of container.
 */
public interface DataFragment extends Serializable {

}
