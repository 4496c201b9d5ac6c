/*
 * Detail node exposed as a DTInformation. It keeps element type 7 and adds its own copy method and
 * property group on top of the detail-information behaviour it inherits.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.util.HashVector;

/**
 * Implementation of DTInformation.
 *
 */
public class Detail extends DetailInfo implements DTInformation {
    public Detail()
    {
        super();
        this.setElementType(7);
    }

    public DTInformation copyDetail() {
        // Builds a new Detail and copies this node's properties into it. The inherited copy
        // method, by contrast, is blocked below with UnsupportedFunctionException.
        Detail ret = new Detail();
        copyProperties(ret, this);
        return ret;
    }

    /**
     * @see jet.universe.businesslogic.DetailInformation#copy()
     */
    public DetailInformation copy() {
        throw new UnsupportedFunctionException();
    }

     public String getInstancePrefix() {
        return "Detail";
    }

    /**
     * The General group lists five properties and leaves out name and BLElementType, which
     * DataElement's group includes.
     */
    private static final HashVector grpDesc = new HashVector(1);
    static {
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(6);
        grpItems.add("Description");
        grpItems.add("Prompt");
        grpItems.add("RefMappingName");
        grpItems.add("DisplayName");
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }
    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }

}
