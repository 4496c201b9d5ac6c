/*
 * The layOut helper builds a definition with one chart type, a fake data model, and a platform
 * whose single Chart2DPaper fills the 400 by 300 area. It applies the depth flag to the paper's
 * graph properties before the paper is built. After init and locate, the paper's first chart,
 * charts[0], holds one shape per series. The stacked-area tests compare each later series with the
 * bottom edge of series 0, and the scatter test compares a series' line shape with the bounds of
 * its points.
 */
package chart.chart2d;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

import chart.ChartDefinition;
import chart.ChartPlatform;
import chart.data.ChartDataSetModel;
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
		// The depth values are set on the property object before the Chart2DPaper is built from
		// it.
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
		// The layer must report depth, or the checks below would not cover the depth layout named
		// by the test.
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
		// Half of the points' width and height is a loose bound: a line that stopped at the first
		// point would be tiny, while one drawn through all the points spans most of the diagonal.
		assertTrue(line + " against the points " + points, line.getWidth() > points.getWidth() / 2
			&& line.getHeight() > points.getHeight() / 2);
	}
}
