/*
 * A package-private base for types that stack; setSubType takes NORMAL 0, STACKED 2 or F100STACKED
 * 6.
 */
package jet.export.excel.api.chart;

interface StackedType extends TypeInfo{
	
	
	
	public static final byte NORMAL=0;
	
	public static final byte STACKED=2;
	
	public static final byte F100STACKED=6;
	
	public void setSubType(byte subType);
}
