/*
 * Base for chart types that reach their series by index: it pushes the series count and chart type
 * into each series, gathers their label records and derives the sub type from the stacked and F100
 * flags.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xls.Biff;

public abstract class BaseChartType implements TypeInfo {

	boolean isSupport() {
		return true;
	}

	void updateSeriesTotalNumber(int number) {
		int num = getSeriesNum();
		byte type = getType();
		byte subType = getSubType();
		for (int i = 0; i < num; ++i) {
			SeriesInfoImp series = getSeriesImp(i);
			series.updateSeriesNum(number);
			series.removeNullValue();
			series.updateChartTypeInfo(type, subType);
		}
	}

	byte getSubType() {
		// Stacked with F100 gives 6, stacked alone gives 2 and not stacked gives 0, matching the
		// codes the subclasses' setSubType accepts.
		byte subType = 0;
		if (isStacked()) {
			if (isF100())
				return 6;
			else
				return 2;
		}
		return subType;
	}
	
	protected abstract boolean isF100();

	protected abstract boolean isStacked();

	public abstract SeriesInfoImp getSeriesImp(int number);

	public abstract boolean is3D();

	public short getColorFormat() {
		int num = getSeriesNum();
		short format = 0;
		// A count of 1 takes that series' format; 0 or more than 1 gives 0.
		if ((num <= 1) && (num != 0))
			format = getSeriesImp(0).getColorFormat();
		return format;
	}

	public abstract Biff getChartType();

	List getDataLabeleRecord() {
		List list = new ArrayList();
		int num = getSeriesNum();
		for (int i = 0; i < num; ++i) {
			List list1 = getSeriesImp(i).getLabelRecords();
			if (list1 != null)
				list.addAll(list1);
		}
		return list;
	}

	void readyWrite() {
	}
	
	public boolean isNumberCategory() {
		 // Only the first series decides, and with no series the answer is false.
		 if (getSeriesNum() > 0) {
			SeriesInfoImp series = getSeriesImp(0);
			return series.isNumberCategory();
		}
		return false;
	}
}
