/*
 * Describes one chart legend: its type code and the list of its pattern entries.
 */
package jet.reportLogic.objectInfo.vctobject;

import java.util.Iterator;
import java.util.List;

public class VCTLegendInfo extends VCTObjectInfo{
	
    /**
     * Legend type codes 0 to 5. The constructor does not check that legendType is one of these
     * values.
     */
    public final static int LEGEND_TYPE_TEXT = 0;
    public final static int LEGEND_TYPE_COLOR = 1;
    public final static int LEGEND_TYPE_SLICE = 2;
    public final static int LEGEND_TYPE_SIZE = 3;
    public final static int LEGEND_TYPE_SHAPE = 4;
    public final static int LEGEND_TYPE_DATA_LABEL = 5;
        
    private List legendPatterns;
	
	private int legendType;
	
    public VCTLegendInfo(List legendPatterns,int legendType) {
        super();
        // The list is kept by reference, not copied, and getLegendPatterns returns that same list.
        this.legendPatterns = legendPatterns;
        this.legendType = legendType;
    }

    public List getLegendPatterns(){
		return legendPatterns;
	}

    public int getLegendType(){
    	return legendType;
    }
    
    public String toString()
    {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("{LegendType=");
        sBuffer.append(legendType);
        sBuffer.append(" , ");
        sBuffer.append(" LegendPattern=  ");
        // Each element must be a VCTLegendPatternInfo or the cast fails. A null pattern list
        // throws NullPointerException here.
        Iterator itor = legendPatterns.iterator();
        while (itor.hasNext())
        {
            VCTLegendPatternInfo info = (VCTLegendPatternInfo)itor.next();
            sBuffer.append(info.toString());
            sBuffer.append(" , ");
        }
        sBuffer.append(" } ");
        return sBuffer.toString();
    }
    
}
