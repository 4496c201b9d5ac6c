/*
 * Names one data column used as a legend pattern; toString returns that name.
 */
package jet.reportLogic.objectInfo.vctobject;

public class VCTLegendPatternInfo extends VCTObjectInfo{

    private String blColumnName;
    
	public VCTLegendPatternInfo(String blColumnName) {
		super();
		this.blColumnName = blColumnName;
	}

    public String getBlColumnName(){
		return blColumnName;
	}

   
    public String toString()
    {
    	return this.blColumnName;
    }
    
}
