/*
 * Chart object that names one axis data column; toString yields just that name.
 */
package jet.reportLogic.objectInfo.vctobject;

public class VCTAxisDBInfo extends VCTObjectInfo{
	
	
	private String blColumnName;
	
    public VCTAxisDBInfo(String blColumnName) {
        super();
        this.blColumnName = blColumnName;
    }

    public String getBlColumnName(){
		return blColumnName;
	}

	@Override
	public String toString() {
		return blColumnName;
	}
}
