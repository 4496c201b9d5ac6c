package jet.va.vctData;

import jet.connect.DbValue;

/**
 * visit dimensions and measure data in one dimension.
 */
public interface VCTDimensionCursor extends VCTDataNavigation {
	/**
	 * get the current value
	 */
	public DbValue getValue();
}
