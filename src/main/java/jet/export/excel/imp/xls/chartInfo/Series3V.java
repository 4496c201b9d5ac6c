/*
 * Adds a third numeric array or reference on top of Series2V and reports it as the Y1 side. A
 * non-null array replaces the reference, and a non-null reference clears the array.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Series3V extends Series2V implements Series3VInfo {
	private short valuesSize3;
	private double[] values3;
	private String valuesRef3;
	private boolean[] values3IsNull;

	Series3V(String seriesName, GlobalWorksheet gws) {
		super(seriesName, gws);
	}

	@Override
	public double[] get3VValue() {
		return values3;
	}

	@Override
	public void set3VValue(double[] value) {
		this.set3VValue(value, null);
	}

	@Override
	public void set3VValue(String ref, int num) {
		valuesRef3 = ref;
		if (valuesRef3 != null) {
			values3 = null;
		}
		valuesSize3 = (short)num;
	}

	@Override
	void removeNullValue(){
	}

	@Override
	public void set3VValue(double[] value, boolean[] valueIsNull) {
		values3 = value;
		if (values3 != null) {
			valuesSize3 = (short)value.length;
			valuesRef3 = null;
			values3IsNull = valueIsNull;
		}
	}

	@Override
	public String getY1ValueRef() {
		return this.valuesRef3;
	}

	@Override
	public short getY1ValueSize() {
		return valuesSize3;
	}
}
