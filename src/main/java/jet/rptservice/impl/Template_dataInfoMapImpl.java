package jet.rptservice.impl;

import jet.va.base.Edge_MapInfo;
import jet.va.base.Template_dataInfoMap;

/**
 * Stores three edge arrays selected by axisType 0, 1 and 2. Arrays are kept by reference, so later
 * changes to a caller's array show through the getter.
 */
public class Template_dataInfoMapImpl implements Template_dataInfoMap
{
    private Edge_MapInfo[] firstEdgeMapInfos;
    
    private Edge_MapInfo[] secondEdgeMapInfos;
    
    private Edge_MapInfo[] thirdEdgeMapInfos;
    
    //0 - layout; 1- value field; 2- header; 3- footer
    private int displayTypeScope;
    
    public Template_dataInfoMapImpl(){}
  

    /**
     * This gets the EdgeMapInfo array for the template data.
     * 
     * @param axisType
     *           0 for the first edge, 1 for the second edge, 2 for the third
     *           edge; any other value gives null.
     * @return the EdgeMapInfo array for this axe.
     */
    public Edge_MapInfo[] getEdge_MapInfo(short axisType)
    {
        // Any axisType other than 0, 1 or 2 yields null, which looks the same as an axis that was
        // never set.
        Edge_MapInfo[] edge_MapInfo = null;
        if (axisType == 0)
        {
            edge_MapInfo = firstEdgeMapInfos;
        }
        else if (axisType == 1)
        {
            edge_MapInfo = secondEdgeMapInfos;
        }
        else if (axisType == 2)
        {
            edge_MapInfo = thirdEdgeMapInfos;
        }
        return edge_MapInfo;
    }
    
    /**
     * This sets the EdgeMapInfo array for the template data.
     * 
     * @param axisType
     *           0 for the first edge, 1 for the second edge, 2 for the third
     *           edge; any other value is ignored.
     * @param edge_MapInfos
     *           EdgeMapInfo array for this axe.
     */
    public void setEdge_MapInfo(short axisType,Edge_MapInfo[] edge_MapInfos)
    {
        if (axisType == 0)
        {
            firstEdgeMapInfos = edge_MapInfos;
        }
        else if (axisType == 1)
        {
            secondEdgeMapInfos = edge_MapInfos;
        }
        else if (axisType == 2)
        {
            thirdEdgeMapInfos = edge_MapInfos;
        }
    }
    /**
     * This gets the data's display type scope for the data.
     * 
     * @return the data's display type scope for the template data.
     * <br>0 - layout
     * <br>1 - value field
     * <br>2- header
     * <br>3- footer
     */
    public int getDisplayTypeScope()
    {
    	return displayTypeScope;
    }

    /**
     * This sets the data's display scope for the data.
     * 
     * @param aValue
     *           the display scope for the template data.
     * <br>0 - layout
     * <br>1 - value field
     * <br>2- header
     * <br>3- footer
     * 
     */
    public void setDisplayTypeScope(int aValue)
    {
    	// Any int is stored without checking it against the documented 0–3 range. An unset scope
    	// reads as 0, which is layout.
    	displayTypeScope = aValue;
    }
}
