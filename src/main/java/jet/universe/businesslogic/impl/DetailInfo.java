/*
 * Detail information element with type code 7. It tells from its parent's type code whether it
 * hangs under a dimension (code 4) or a measure (code 5), and can copy itself.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DetailInformation;

/**
 * Encloses the methods shared by DetailInformation and DTInformation.
 *
 */
public class DetailInfo extends DataElement implements DetailInformation {
    public DetailInfo()
    {
        super();
        this.setElementType(7);
    }

    /**
     *@see jet.universe.businesslogic.DetailInformation#isDimInformation()
     */
    public boolean isDimInformation() {
        boolean ret = false;
        BLContainer node = getBLParent();
        // Both parent checks return false when there is no parent.
        if( node != null ){
            ret = node.getElementType() == 4;
        }
        return ret;
    }

    /**
     * @see jet.universe.businesslogic.DetailInformation#isMeaInformation()
     */
    public boolean isMeaInformation() {
        boolean ret = false;
        BLContainer node = getBLParent();
        if( node != null ){
            ret = node.getElementType() == 5;
        }
        return ret;
    }

    /**
     * @see jet.universe.businesslogic.DetailInformation#copy()
     */
    public DetailInformation copy() {
        // The copy is a new DetailInfo, with this node's properties copied into it by
        // copyProperties.
        DetailInfo ret = new DetailInfo();
        copyProperties(ret, this);
        return ret;
    }

    public String getInstancePrefix() {
        return "DetailInfo";
    }


}
