package jet.reportLogic.objectInfo.vctobject;

/**
 * Pairs a legend type code with an index. Both values are fixed at construction.
 */
public class VCTLegendLocationInfo {
	
	private int legendType;
	
	private int index;

	public VCTLegendLocationInfo(int legendType, int index) {
		this.legendType = legendType;
		this.index = index;
	}

	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return Returns the legendType.
	 */
	public int getLegendType() {
		return legendType;
	}

}
