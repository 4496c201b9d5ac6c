/*
 * Records where a header sits: its position in its group, whether that group is a column group,
 * and whether it is an axis header.
 */
package jet.reportLogic.objectInfo.vctobject;

public class VCTHeaderLocationInfo {
	
	private int positionInGroup;
	private boolean columnGroup;
	private boolean axisHeader;
	
	/**
	 * The values are stored as given, without checks, and have no setters.
	 */
	public VCTHeaderLocationInfo(boolean columnGroup, int postionGroup, boolean axisHeader){
		this.positionInGroup = postionGroup;
		this.columnGroup = columnGroup;
		this.axisHeader = axisHeader;
	}
	
	/**
	 * @return Returns the postionGroup.
	 */
	public int getPositionInGroup() {
		return positionInGroup;
	}

	/**
	 * @return Returns the columnGroup.
	 */
	public boolean isColumnGroup() {
		return columnGroup;
	}
	
	public boolean isAxisHeader(){
		return axisHeader;
	}

}
