/*
 * Describes one chart placed on a sheet: its sheet number, its location, and either a native chart
 * description or an image, chosen by isImage.
 */
package jet.export.excel;

import java.awt.Image;

import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;

/**
 * A chart ready to be written to a sheet: either a native Excel chart or, when it cannot be one,
 * the image of the chart, and where it goes.
 */
public interface ExcelChartInfo
{
	/**
	 * Returns the one-based number of the sheet the chart goes on.
	 */
	public short getSheetNum();

	/**
	 * Tells whether the chart is written as an image.
	 */
	public boolean isImage();

	/**
	 * Meaningful when isImage is false; for an image, use getImage.
	 */
	public ChartInfo getChartInfo();

	public Image getImage();

	public LocInfo getLocInfo();
}
