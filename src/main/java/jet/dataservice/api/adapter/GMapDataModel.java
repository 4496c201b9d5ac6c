/*
 * Map view data: its GMapInfo, one WGroup of data, and ready and null flags.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

public interface GMapDataModel extends Serializable {
    public GMapInfo getGMapInfo();
    
    public boolean isReady();
    
    public WGroup getGroup();
    
    public boolean isNull();
}
