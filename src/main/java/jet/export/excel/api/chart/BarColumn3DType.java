/*
 * A three-dimensional bar or column type whose sub-types add CLUSTERED, code 7, to the stacked
 * codes.
 */
package jet.export.excel.api.chart;

// BarColumn3D Info
public interface BarColumn3DType extends BarColumnType, Type3DInfo {
	public static final byte CLUSTERED=7;
	@Override
	public  void  setSubType(byte type);
}
