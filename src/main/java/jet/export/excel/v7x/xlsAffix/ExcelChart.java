/*
 * Implementations build their result in createChartInfo, after which getChartInfo, isError and
 * getErrorImage report on it.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.chart.ChartInfo;

interface ExcelChart {
	ChartInfo getChartInfo();	
	Image getErrorImage();
	boolean isError();
	void createChartInfo(DSChartPlatform platform) throws DocumentException;
}
