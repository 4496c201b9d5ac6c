package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

// label's Option
interface LabelInfo extends RectInfo {
	// constant
	public static final byte HAL_LEFT = 1;
	/**
	 * HAL_LEFT is 1, so horizontal values run 1 to 3 with no 0.
	 */
	public static final byte HAL_CENTER = 2;
	public static final byte HAL_RIGHT = 3;
	
	/**
	 * Vertical values are int while setVerAlignment takes a byte, so they need a (byte) cast when
	 * passed.
	 */
	public static final int VAL_TOP = 1;
	public static final int VAL_CENTER = 2;
	public static final int VAL_BOTTOM = 3;
	// set font
	public void setFont(ExcelFont font);
	// set horizontal alignment
	public void setHorAlignment(byte horAli);
	// set vertical alignment
	public void setVerAlignment(byte verAli);
	// set rotation angle
	public void setTextRotationDegree(short degree);	
	
}
