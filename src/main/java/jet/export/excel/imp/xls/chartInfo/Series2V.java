/*
 * Base for series that carry a second numeric array or reference beside the inherited first
 * values. The second data is reported through the X reference, so categories always count as
 * numeric. A series without a third array leaves the Y1 side empty.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Series2V extends SeriesInfoImp implements Series2VInfo {
	private short valueNum;
	private double[] values2D;
	private String valuesRef;
	private boolean[] values2IsNull;

	Series2V(String seriesName, GlobalWorksheet gws) {
		super(seriesName, gws);
	}

	public short getValueNum() {
		return valueNum;
	}

	@Override
	public double[] get2DValue() {
		return values2D;
	}

	@Override
	public void set2VValue(double[] value) {
		this.set2VValue(value, null);
	}

	@Override
	public void set2VValue(double[] value, boolean[] valueIsNull) {
		values2D = value;
		if (values2D != null) {
			valuesRef = null;
			valueNum = (short)value.length;
			this.values2IsNull = valueIsNull;
		}
		
	}

	@Override
	public boolean[] get2ValueIsNull() {
		return values2IsNull;
	}

	@Override
	void removeNullValue(){
	}


	@Override
	public void set2VValue(String ref, int size) {
		valuesRef = ref;
		if (valuesRef != null) {
			values2D = null;
		}
		valueNum = (short)size;
	}

	@Override
	public String getXValueRef() {
		return valuesRef;
	}

	@Override
	public String getYValueRef() {
		return this.v1Ref;
	}

	@Override
	public short getXValueSize() {
		return v1N;
	}

	@Override
	public short getYValueSize() {
		return valueNum;
	}

	@Override
	public String getY1ValueRef() {
		return null;
	}

	@Override
	public short getY1ValueSize() {
		return 0;
	}

	@Override
	public boolean isNumberCategory() {
		return true;
	}
}
