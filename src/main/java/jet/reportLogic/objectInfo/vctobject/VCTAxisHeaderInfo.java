/*
 * Collects the axis data columns of one chart axis, marked as column or row.
 */
package jet.reportLogic.objectInfo.vctobject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VCTAxisHeaderInfo extends VCTObjectInfo{
	
	/**
	 * Filled only through add; the list is kept in insertion order.
	 */
	private List axisDBs = new ArrayList();
	
	private boolean column;

    public VCTAxisHeaderInfo(boolean isColumn) {
        super();
        this.column = isColumn;
    }
    
    public void add(VCTAxisDBInfo axisDB){
    	axisDBs.add(axisDB);
    }
    
    public List getAxisDBs(){
    	// Returns the live list, so callers can add or remove entries directly.
    	return axisDBs;
    }
    public boolean isColumn(){
    	return column;
    }
    
    public String toString()
    {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("{isColumn=");
        sBuffer.append(column);
        sBuffer.append(" , ");
        sBuffer.append(" axisDBs=  ");
        // Every element is cast to VCTAxisDBInfo. With column=true and entries "a" and "b" the
        // result is "{isColumn=true ,  axisDBs=  a , b ,  } ".
        Iterator itor = axisDBs.iterator();
        while (itor.hasNext())
        {
        	VCTAxisDBInfo info = (VCTAxisDBInfo)itor.next();
            sBuffer.append(info.toString());
            sBuffer.append(" , ");
        }
        sBuffer.append(" } ");
        return sBuffer.toString();
    }
    
}
