/*
 * Settings for a map view: the group model and the name returned by getDicName.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

public interface GMapInfo extends Serializable {
    public WGroupModel getGroupModel();
    
    public String getDicName();
}
