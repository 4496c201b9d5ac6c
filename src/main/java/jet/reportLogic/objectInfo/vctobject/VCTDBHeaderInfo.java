/*
 * Names a data column that serves as a header and records whether it is a column header or a row
 * header.
 */
package jet.reportLogic.objectInfo.vctobject;

public class VCTDBHeaderInfo extends VCTObjectInfo{
	
	
	private boolean column;
	private String blColumnName;
	
    public VCTDBHeaderInfo(String blColumnName, boolean isColumn) {
        super();
        this.blColumnName = blColumnName;
        this.column = isColumn;
    }

    public String getBlColumnName(){
		return blColumnName;
	}

    public boolean isColumn(){
    	return column;
    }	
    
    public String toString()
    {
        // For example, column false with name "x" produces "{isColumn=false ,  blColumnName=  x }
        // ".
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("{isColumn=");
        sBuffer.append(column);
        sBuffer.append(" , ");
        sBuffer.append(" blColumnName=  ");
        sBuffer.append(blColumnName);
        sBuffer.append(" } ");
        return sBuffer.toString();
    }
    
}
