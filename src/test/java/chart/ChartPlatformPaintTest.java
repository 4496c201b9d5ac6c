/*
 * Builds runtime chart objects from the parts the report side supplies. A ChartDefinition names
 * the chart type, a ChartDataSetModel filled by createFakeData supplies the values, and the
 * JetRptChart objects hand over the property sets that ChartPlatform, Chart2DPaper, ChartLegend
 * and ChartLabel are built from. The first test calls init, locate and paint in that order, then
 * inspects bounds and pixels. The second test writes properties through the chart component logic
 * and reads them back from the report chart.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import chart.chart2d.Chart2DPaper;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartLineStyle;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartPlatformProperties;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * A bar chart is put together the way the result chart builds it (platform, paper, legend and a
 * title label over a data model), laid out and painted into an image.
 */
public class ChartPlatformPaintTest
{
	@Test
	public void barChartPaintsIntoAnImage() throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", "Series");
		def.addType("Clustered Bar 2-D", java.util.Collections.singletonList(new String[]{ "0", "Amount", "Amount" }), false);
		ChartDataSetModel model = new ChartDataSetModel();
		model.createFakeData(def, new double[6]);
		model.init();

		JetRptChartPlatform reportChart = new JetRptChartPlatform(def);
		JetRptChartPaper reportPaper = new JetRptChartPaper();
		reportChart.add(reportPaper);
		ChartPlatform platform = new ChartPlatform(def, model, reportChart.getChartPlatformProperties());
		platform.setBounds(new Rectangle(0, 0, 400, 300));
		Chart2DPaper paper = new Chart2DPaper(platform, reportPaper.getChartCoordinatePaperProperties());
		// These bounds are only a starting point; the asserts below check where the paper ends up
		// relative to the title after locate.
		paper.setBounds(new Rectangle(40, 40, 260, 200));
		platform.add(paper);
		ChartLegend legend = new ChartLegend(platform, new JetRptChartLegend().getChartLegendProperties());
		legend.setBounds(new Rectangle(310, 40, 80, 200));
		platform.add(legend, 0);
		ChartLabelProperties titleP = new JetRptChartLabel().getChartLabelProperties();
		titleP.setText("Sales");
		titleP.setTitleType(1);
		ChartLabel title = new ChartLabel(titleP);
		title.setTitleType(1);
		platform.add(title, 1);
		platform.init();
		// locate runs after init and before paint, so the bounds checked below are the laid-out
		// ones.
		platform.locate();

		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 300);
		platform.paint(g);
		g.dispose();

		// the title takes a strip at the top and the paper the rest below it
		assertTrue(title.getBounds().toString(), title.getBounds().height < 100);
		assertTrue(paper.getBounds().toString(), paper.getBounds().y >= title.getBounds().y + title.getBounds().height
			&& paper.getBounds().height > 150);
		// the bars are drawn in the default series colours
		Set colors = new HashSet();
		// Every pixel is collected with its alpha masked off, so the entries compare equal to the
		// plain RGB integers in DEFAULTCOLORS.
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				colors.add(Integer.valueOf(image.getRGB(x, y) & 0xffffff));
		// Only the presence of the first and fourth default colours is checked, not where they are
		// drawn.
		assertTrue(colors.contains(Integer.valueOf(ChartPropertyValues.DEFAULTCOLORS[0])));
		assertTrue(colors.contains(Integer.valueOf(ChartPropertyValues.DEFAULTCOLORS[3])));
	}

	/**
	 * Line styles bound to two values, set on the chart through the chart logic, are both there
	 * when the chart's platform properties are built again.
	 */
	@Test
	public void lineStylesOfTwoValuesAreKept() throws Exception
	{
		ChartDefinition def = new ChartDefinition("Category", "Series");
		def.addType("Clustered Bar 2-D", java.util.Collections.singletonList(new String[]{ "0", "Amount", "Amount" }), false);
		JetRptChartPlatform reportChart = new JetRptChartPlatform(def);
		reportChart.add(new JetRptChartPaper());
		ChartPlatformProperties props = reportChart.getChartPlatformProperties();
		Map styles = new Hashtable();
		// The asserts read East's first constructor argument back through getCureType and West's
		// second argument through getPenStyleType, and these values differ between the two
		// entries.
		styles.put("East", new ChartLineStyle(1, 9, 2));
		styles.put("West", new ChartLineStyle(2, 3, 2));
		props.setBindedLineStyles(styles);
		// The platform properties go to formatChartPlatform with null for every other argument.
		ObjectLogicFactory.getChartComponentLogic().formatChartPlatform(reportChart, null, props, null, null, null);

		// The properties are fetched again from the report chart rather than reused, so the check
		// sees what the chart now holds.
		Map kept = reportChart.getChartPlatformProperties().getBindedLineStyles();
		// Two entries show that the second style did not replace the first.
		assertEquals(2, kept.size());
		assertEquals(1, ((ChartLineStyle) kept.get("East")).getCureType());
		assertEquals(3, ((ChartLineStyle) kept.get("West")).getPenStyleType());
	}
}
