package jet.export.excel.api.chart;

// The DataLable options of series and point, there are same relation
public interface DataLabelInfo extends LabelInfo {
	// position types
	
	public final static byte POS_AUTO=0;//Auto
	/**
	 * Positions run from 0 (POS_AUTO) to 9 with no gaps, and setPosition takes one of them.
	 */
	public final static byte POS_LEFT=1;//Left
	public final static byte POS_RIGHT=2;//Right
	public final static byte POS_ABOVE=3;//Above
	public final static byte POS_BELOW=4;//Below
	public final static byte POS_CENTER=5;//Center
	public final static byte POS_INSIDE_END=6;//Inside End
	public final static byte POS_INSIDE_BASE=7;//Inside Base
	public final static byte POS_OUTSIDE_END=8;//Outside End
	public final static byte POS_BEST_FIT=9;//Best Fit
	

	// set the position
	public void setPosition(byte position);

}
