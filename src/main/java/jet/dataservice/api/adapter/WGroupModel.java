/*
 * Describes one grouping level, linked to neighbouring levels through getNext and getPrev, with
 * its level number, group metadata, lists of group and detail metadata, header and footer detail
 * flags and lowest levels, and extra attributes as Properties.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface WGroupModel extends Serializable {
    public WMetaData getGroupMetaData();

    public boolean existedDetailInfoInHeader();

    public boolean existedDetailInfoInFooter();

    public WGroupModel getNext();

    public WGroupModel getPrev();

    public List getGroupMetaDatas();
    
    public List getDetailMetaDatas();
    
    public int getGroupLowestLevelInHeader();
    
    public int getGroupLowestLevelInFooter();

    public int getGroupLevel();

    public Properties getAttributes();
}
