/*
 * Holds series-axis settings on top of the shared axis options. These are label and tick-mark
 * intervals, both starting at 1, and the reverse-order flag kept as one bit of the inherited op
 * word.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.imp.xls.ColorTable;

class SeriesAxisInfoImp extends AxisInfoImp implements SeriesAxisInfo {
	private static final short REVERSE_ORDER_BIT = 0x0004;

	private int labelInterval = 1;
	private int tickMarkInterval = 1;

	SeriesAxisInfoImp(ColorTable workbookColor) {
		super(workbookColor);
	}

	@Override
	public void setLabelInterval(int interval) {
		if (interval > 1 && interval <= 31999)
			labelInterval = interval;
	}

	short getLabelInterval() {
		return (short)labelInterval;
	}

	@Override
	public void setTickMarkInterval(int interval) {
		if (interval > 1 && interval <= 31999)
			tickMarkInterval = interval;
	}

	short getTickMarkInterval() {
		return (short)tickMarkInterval;
	}

	@Override
	public void setIsReverseOrder(boolean isReverseOrder) {
		// Example: op 0x0001 becomes 0x0005 when true and stays 0x0001 when false.
		op = (short)(isReverseOrder ? op | REVERSE_ORDER_BIT : op & ~REVERSE_ORDER_BIT);
	}
}
