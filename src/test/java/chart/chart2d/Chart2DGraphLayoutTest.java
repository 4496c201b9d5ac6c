package chart.chart2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import chart.ChartDefinition;
import chart.ChartPlatform;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.properties.ChartCoordinatePaperProperties;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;

/**
 * Charts of one type are laid out over the sample data (4 series of 4 categories) on a 400x300
 * paper, the way the result chart builds them, and the shapes of their series are checked.
 */
public class Chart2DGraphLayoutTest
{
	private static Chart2DPaper layOut(String type, boolean depth) throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", "Series");
		def.addType(type, java.util.Collections.singletonList(new String[]{ "0", "Amount", "Amount" }), false);
		ChartDataSetModel model = new ChartDataSetModel();
		model.createFakeData(def, new double[6]);
		model.init();

		JetRptChartPlatform reportChart = new JetRptChartPlatform(def);
		JetRptChartPaper reportPaper = new JetRptChartPaper();
		reportChart.add(reportPaper);
		ChartCoordinatePaperProperties paperP = reportPaper.getChartCoordinatePaperProperties();
		paperP.getGraphProperties().setUseDepth(depth);
		paperP.getGraphProperties().setDepth(20);
		ChartPlatform platform = new ChartPlatform(def, model, reportChart.getChartPlatformProperties());
		platform.setBounds(new Rectangle(0, 0, 400, 300));
		Chart2DPaper paper = new Chart2DPaper(platform, paperP);
		paper.setBounds(new Rectangle(0, 0, 400, 300));
		platform.add(paper);
		platform.init();
		platform.locate();
		return paper;
	}

	private static void assertBandsRestOnTheSeriesBelow(String type) throws Exception
	{
		Chart2DPaper paper = layOut(type, true);
		assertTrue(paper.charts[0].layer.isDepth());
		// series 0 starts on the baseline; every later band starts on the line of the one below,
		// so it ends above the baseline (all sample values are positive)
		double baseline = paper.charts[0].getShapeBySeries(0).getBounds2D().getMaxY();
		for (int s = 1; s < 4; s++) {
			Rectangle2D band = paper.charts[0].getShapeBySeries(s).getBounds2D();
			assertTrue(type + " series " + s + ": " + band + " reaches the baseline " + baseline,
				band.getMaxY() < baseline - 1);
		}
	}

	@Test
	public void stackedAreaWithDepthStacksItsSeries() throws Exception
	{
		assertBandsRestOnTheSeriesBelow("Stacked Area 3-D");
	}

	@Test
	public void percentStackedAreaWithDepthStacksItsSeries() throws Exception
	{
		assertBandsRestOnTheSeriesBelow("100% Stacked Area 3-D");
	}

	@Test
	public void scatterWithLinesJoinsThePointsOfEachSeries() throws Exception
	{
		Chart2DPaper paper = layOut("Scatter Straight Line 2-D", false);
		Graph2DScatter scatter = (Graph2DScatter) paper.charts[0];
		// the sample points of a series run diagonally across the graph area; the line painted
		// through them spans from the first to the last
		Rectangle2D line = scatter.seriesShapes[0].getBounds2D();
		Rectangle2D points = scatter.getShapeBySeries(0).getBounds2D();
		assertTrue(line + " against the points " + points, line.getWidth() > points.getWidth() / 2
			&& line.getHeight() > points.getHeight() / 2);
	}

	/**
	 * Lays out one series rising evenly from 10 to 100 over c0..c9, with c6 null and null points
	 * crossed, scrolled so that c3..c9 are shown, and returns the corners of the series' shape
	 * that lie above its lowest edge.
	 */
	private static List scrolledCornersAboveTheBottom(String type) throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", "Series");
		def.addType(type, java.util.Collections.singletonList(new String[]{ "0", "Amount", "Amount" }), false);
		List row = new ArrayList(Arrays.asList(new Double[]{ 10.0, 20.0, 30.0, 40.0, 50.0, 60.0, null, 80.0, 90.0, 100.0 }));
		List data = new ArrayList();
		data.add(new ArrayList(java.util.Collections.singletonList(row)));
		ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9")),
			new ArrayList(Arrays.asList("East")), data, new ChartDefaultValueMap(), def.getChartDataSetInfos(), def.getSeparatingIndex());
		model.init();

		JetRptChartPlatform reportChart = new JetRptChartPlatform(def);
		JetRptChartPaper reportPaper = new JetRptChartPaper();
		reportChart.add(reportPaper);
		ChartCoordinatePaperProperties paperP = reportPaper.getChartCoordinatePaperProperties();
		paperP.setIsIgnoreNullValue(true);
		ChartPlatform platform = new ChartPlatform(def, model, reportChart.getChartPlatformProperties());
		platform.setBounds(new Rectangle(0, 0, 400, 300));
		Chart2DPaper paper = new Chart2DPaper(platform, paperP);
		paper.setBounds(new Rectangle(0, 0, 400, 300));
		platform.add(paper);
		platform.setScrollbarInfo(new float[]{ 0.3f, 1f });
		platform.init();
		platform.locate();
		assertEquals(3, platform.showScrollLabelStart());

		java.awt.Shape shape = paper.charts[0].getShapeBySeries(0);
		double bottom = shape.getBounds2D().getMaxY();
		List corners = new ArrayList();
		float[] c = new float[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next())
			if (it.currentSegment(c) != PathIterator.SEG_CLOSE && c[1] < bottom - 0.5 && !corners.contains(Arrays.asList(Float.valueOf(c[0]), Float.valueOf(c[1]))))
				corners.add(Arrays.asList(Float.valueOf(c[0]), Float.valueOf(c[1])));
		return corners;
	}

	/** the corners lie on one straight line */
	private static void assertStraight(List corners)
	{
		List first = (List) corners.get(0);
		List last = (List) corners.get(corners.size() - 1);
		float x0 = ((Float) first.get(0)).floatValue(), y0 = ((Float) first.get(1)).floatValue();
		float slope = (((Float) last.get(1)).floatValue() - y0) / (((Float) last.get(0)).floatValue() - x0);
		for (int i = 0; i < corners.size(); i++) {
			List p = (List) corners.get(i);
			assertEquals("corner " + i + " of " + corners, y0 + slope * (((Float) p.get(0)).floatValue() - x0), ((Float) p.get(1)).floatValue(), 0.01);
		}
	}

	@Test
	public void scrolledLineDrawsANullThroughItsNeighbours() throws Exception
	{
		// c3 is the lowest point; c4..c9, with c6 drawn between its neighbours, lie on a line
		List corners = scrolledCornersAboveTheBottom("Line 2-D");
		assertEquals(corners.toString(), 6, corners.size());
		assertStraight(corners);
	}

	@Test
	public void scrolledAreaDrawsANullThroughItsNeighbours() throws Exception
	{
		// the top edge over c3..c9, with c6 drawn between its neighbours, is straight
		List corners = scrolledCornersAboveTheBottom("Area 2-D");
		assertEquals(corners.toString(), 7, corners.size());
		assertStraight(corners);
	}

	@Test
	public void highLowCloseTicksACloseWhoseHighIsMissing() throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", null);
		def.addType("High-Low-Close 2-D", Arrays.asList(new String[]{ "0", "High", "High" }, new String[]{ "0", "Low", "Low" }, new String[]{ "0", "Close", "Close" }), false);
		List data = new ArrayList();
		// c1 has no high, but the same close as c0
		data.add(new ArrayList(java.util.Collections.singletonList(new ArrayList(Arrays.asList(new Double[]{ 30.0, null })))));
		data.add(new ArrayList(java.util.Collections.singletonList(new ArrayList(Arrays.asList(new Double[]{ 10.0, 15.0 })))));
		data.add(new ArrayList(java.util.Collections.singletonList(new ArrayList(Arrays.asList(new Double[]{ 20.0, 20.0 })))));
		ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("c0", "c1")), new ArrayList(Arrays.asList("East")), data,
			new ChartDefaultValueMap(), def.getChartDataSetInfos(), def.getSeparatingIndex());
		model.init();

		JetRptChartPlatform reportChart = new JetRptChartPlatform(def);
		JetRptChartPaper reportPaper = new JetRptChartPaper();
		reportChart.add(reportPaper);
		ChartPlatform platform = new ChartPlatform(def, model, reportChart.getChartPlatformProperties());
		platform.setBounds(new Rectangle(0, 0, 400, 300));
		Chart2DPaper paper = new Chart2DPaper(platform, reportPaper.getChartCoordinatePaperProperties());
		paper.setBounds(new Rectangle(0, 0, 400, 300));
		platform.add(paper);
		platform.init();
		platform.locate();
		Graph2DStockHLC stock = (Graph2DStockHLC) paper.charts[0];
		assertEquals(stock.getStockCItemShapes(0, 0).getBounds2D().getY(), stock.getStockCItemShapes(0, 1).getBounds2D().getY(), 0.01);
	}
}
