package jet.reportLogic.objectInfo.vctobject;

/**
 * Location of a header within an axis. It always reports itself as an axis header and adds the
 * header's index inside the axis.
 */
public class VCTAxisDBLocationInfo extends VCTHeaderLocationInfo{
	
	private int positionInAxisHeader;
	
	public VCTAxisDBLocationInfo(boolean columnGroup, int postionGroup, int positionInAxisHeader){
		// The axis-header flag is fixed to true here, and isAxisHeader below is final and returns
		// true as well.
		super(columnGroup, postionGroup, true);
		this.positionInAxisHeader = positionInAxisHeader;
	}

	/**
	 * @return Returns the positionInAxisHeader.
	 */
	public int getPostionInAxisHeader() {
		return positionInAxisHeader;
	}

	/**
	 * @see VCTHeaderLocationInfo#isAxisHeader()
	 */
	public final boolean isAxisHeader() {
		return true;
	}
	
}
