package jet.va.vctData;

/**
 * Visit measure data 
 */
public interface VCTMeasureCursor extends VCTDimensionCursor {
	/**
	 * return measure name array
	 */
	public String[]	getValueNames();
}
