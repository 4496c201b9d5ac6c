/*
 * Holds a series with one value array plus categories, which come from strings, numbers or a cell
 * reference. The categories feed the X side and the inherited first values feed Y, while the Y1
 * side and the second null flags stay empty.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class Series1V extends SeriesInfoImp implements Series1VInfo {
	private short categoriesSize;
	private String[] stringCategories;
	private String categoriesRef;
	private boolean numberCategory = false;
	private double[] numberCategories;

	Series1V(String seriesName, GlobalWorksheet gws) {
		super(seriesName, gws);
	}

	@Override
	public void setCategories(String[] categories) {
		this.numberCategory = false;
		stringCategories = categories;
		if (stringCategories != null) {
			categoriesSize = (short)categories.length;
			categoriesRef = null;
		}
	}

	@Override
	public void setCategoriesRef(String categoriesRef, int num) {
		this.categoriesRef = categoriesRef;
		if (categoriesRef != null)
			stringCategories = null;
		categoriesSize = (short)num;
	}

	@Override
	public String getXValueRef() {
		return categoriesRef;
	}

	@Override
	public short getXValueSize() {
		return categoriesSize;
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
	public String getYValueRef() {
		return this.v1Ref;
	}

	@Override
	public short getYValueSize() {
		return v1N;
	}

	@Override
	public double[] getNumberCategories() {
		return numberCategories;
	}

	@Override
	public String[] getStringCategories() {
		return stringCategories;
	}

	@Override
	public boolean isNumberCategory() {
		return this.numberCategory;
	}

	@Override
	public void setCategories(double[] categories) {
		this.numberCategory = true;
		numberCategories = categories;
		if (numberCategories != null) {
			categoriesSize = (short)numberCategories.length;
			categoriesRef = null;
		}
	}

	@Override
	public boolean[] get2ValueIsNull() {
		return null;
	}
}
