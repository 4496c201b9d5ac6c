/*
 * Converts a chart by drawing it into a bitmap instead of building ChartInfo: getChartInfo always
 * returns null, and after createChartInfo isError reports true and getErrorImage returns the
 * drawing. createChartInfo stores the platform, reads Width and Height from it, renders, then
 * drops its references to the platform, factory and cache.
 */
package jet.export.excel.v7x.xlsAffix;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.util.CCUtil;

public class V7ExcelChart implements ExcelChart {
	private boolean error = false;
	private DSChartPlatform platform;
	private Image image;
	private ChartFactory chartFactory;
	private ExcelCache cache;
	private int width;
	private int height;
	
	public V7ExcelChart(ChartFactory chartFactory, ExcelCache cache) {
		super();
		this.chartFactory = chartFactory;
		this.cache = cache;
	}

	public void createChartInfo(DSChartPlatform platform) {
		this.platform = platform;
		readSize();
		// Set before rendering, so isError is true whether or not rendering succeeds.
		error = true;
		image = renderImage();
		release();
	}
	
	private void release(){
		platform = null;
		chartFactory = null;
		cache = null;
	}

	public ChartInfo getChartInfo() {
		return null;
	}

	private void readSize() {
		width = readIntProperty(platform, "Width");
		height = readIntProperty(platform, "Height");
	}

	private int readIntProperty(JRObjectResult result, String name) {
		return CCUtil.getIntPropertyByName(result, name);
	}

	/**
	 * Width and height are converted to pixels at the platform's resolution; a zero result makes
	 * the BufferedImage constructor throw IllegalArgumentException.
	 */
	private Image renderImage() {
		int res = platform.getResolution();
		int w = Unit.convertUnitToPixel(width, res);
		int h = Unit.convertUnitToPixel(height, res);

		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		Graphics g = null;
		try {
			g = image.getGraphics();
			Color orgColor = g.getColor();
			// fill the background
			g.setColor(Color.white);
			g.setClip(0, 0, w, h);
			g.fillRect(0, 0, w, h);
			g.setColor(orgColor);
			platform.paint(g);
		} finally {
			if (g != null) {
				g.dispose();
				g = null;
			}
		}
		
		return image;
	}

	public Image getErrorImage() {		
		return image;
	}

	public boolean isError() {		
		return error;
	}

}
