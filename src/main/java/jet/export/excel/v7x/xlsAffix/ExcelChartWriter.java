/*
 * Chooses a chart converter per platform and forwards to it: createChartInfo initialises the
 * platform, uses V7ExcelChart when its properties loader is a DSChartPropertiesLoader723 and
 * V8ExcelChart otherwise, then builds the chart. The three getters read the last converter built,
 * so calling them before createChartInfo throws NullPointerException.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPropertiesLoader723;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;

public class ExcelChartWriter {
	private ChartFactory chartFactory;
	private ExcelChart excelChart;
	private ExcelCache cache;
		
	public ExcelChartWriter(ChartFactory chartFactory, ExcelCache cache) {
		super();
		this.chartFactory = chartFactory;
		this.cache = cache;
	}

	public ChartInfo getChartInfo() {
		return excelChart.getChartInfo();
	}

	public Image getErrorImage () {
		return excelChart.getErrorImage();
	}
	
	public boolean isError () {		
		return excelChart.isError();
	}

	public void createChartInfo(DSChartPlatform platform) throws DocumentException {
		// init runs before the properties loader is inspected.
		platform.init();
		if (!(platform.getPropertiesLoader() instanceof DSChartPropertiesLoader723)) {
			excelChart = new V8ExcelChart(chartFactory, cache);
		}else
			excelChart = new V7ExcelChart(chartFactory, cache);
		
		excelChart.createChartInfo(platform);
	}
}
