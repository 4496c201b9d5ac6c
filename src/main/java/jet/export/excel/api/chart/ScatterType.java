package jet.export.excel.api.chart;

// scatter type info
public interface ScatterType extends TypeInfo, Series2VType{
	/**
	 * Scatter has its own subtypes, 0 to 2. It does not extend StackedType, so STACKED and
	 * F100STACKED do not apply.
	 */
	public static final byte NORMAL=0;
	public static final byte SMOOTH_LINE=1;
	public static final byte LINE=2;
	
	public void setSubType(byte subType);

	public byte getSubType();
}
