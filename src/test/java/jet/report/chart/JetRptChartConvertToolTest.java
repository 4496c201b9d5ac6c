/*
 * Builds an old-style chart platform with group, value and type settings and converts it with
 * JetRptChartConvertTool.convert. The tests then check the ChartDefinition and the properties of
 * the new platform it returns. oldChart gives three values, Sales, Cost and Profit, each with
 * Region in group1 and Year in group2, and catGroup decides which of the two becomes the category.
 */
package jet.report.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import jet.report.JetRptChart2DCoordinatepaper;

import org.junit.Test;

public class JetRptChartConvertToolTest {

    private static jet.report.JetRptChartPlatform oldChart(boolean combo, String catGroup) {
        jet.report.JetRptChartPlatform old = new jet.report.JetRptChartPlatform();
        old.setEditable();
        // With combo on, a second chart type is set, and convert uses it for part of the values.
        old.isCombo.set(combo);
        old.primaryType.set(ChartTypeInfo.BUILTINTYPES[0][0]);
        if (combo) {
            old.secondType.set(ChartTypeInfo.BUILTINTYPES[2][0]);
        }
        // "1" makes Region the category and Year the series, and "0" swaps them, as the two tests
        // show.
        old.catGroup.add(catGroup);
        old.group1.add("Region");
        old.group1.add("Region");
        old.group1.add("Region");
        old.group2.set("Year");
        old.value.add("Sales");
        old.value.add("Cost");
        old.value.add("Profit");
        return old;
    }

    @Test
    public void convertCarriesDataBindingsTitlesLegendAndFonts() {
        jet.report.JetRptChartPlatform old = oldChart(false, "1");
        jet.report.JetRptChartLabel head = new jet.report.JetRptChartLabel();
        head.setEditable();
        head.location.set("HeadNote");
        head.text.set("Sales by region");
        // The head note label becomes chart title 1, keeping its text and its rotation of 10.
        head.fontRotation.set(10);
        old.add(head);
        jet.report.JetRptChartLegend legend = new jet.report.JetRptChartLegend();
        legend.setEditable();
        legend.layout.set("Bottom");
        old.add(legend);
        JetRptChart2DCoordinatepaper paper = new JetRptChart2DCoordinatepaper();
        paper.setEditable();
        paper.axisXFontFace.set("Serif");
        old.add(paper);
        // A width of 4000 units is copied unchanged to the new chart.
        old.width.setUnitValue(4000);

        JetRptChartPlatform chart = JetRptChartConvertTool.convert(old, null, null);

        ChartDefinition def = chart.getChartDefinition();
        assertEquals("Region", def.getCategory());
        assertEquals("Year", def.getSeries());
        assertEquals(3, def.getShowValueInfoList().size());
        // The first dataset in the sequence is the primary type, turned from the old integer into
        // its string name.
        assertEquals(ChartPropertyValues.mapTypeFromIntToStr(ChartTypeInfo.BUILTINTYPES[0][0]),
                def.getChartDatasetSequence().get(0));
        assertEquals("Sales by region", chart.searchChartTitle(1).text.get());
        assertEquals(10, chart.searchChartTitle(1).textStyle.rotation.intValue());
        assertNotNull(chart.getLegend());
        // The legend placement keeps the old layout text, and because the old chart had a legend,
        // it is shown.
        assertEquals(legend.layout.toUnitString(), chart.getLegend().placement.toUnitString());
        assertTrue(chart.showLegend.booleanValue());
        // The X axis font face of the old paper becomes the AxisXLabelTextFontName property of the
        // new paper.
        assertEquals("Serif", chart.getPaper().nameToProperty("AxisXLabelTextFontName").toUnitString());
        assertEquals(4000, chart.width.getUnit());
    }

    @Test
    public void comboSplitsValuesAndSwappedGroupBecomesSeries() {
        JetRptChartPlatform chart = JetRptChartConvertTool.convert(oldChart(true, "0"), null, null);
        ChartDefinition def = chart.getChartDefinition();
        assertEquals("Year", def.getCategory());
        assertEquals("Region", def.getSeries());
        assertEquals(1, def.getY1Datasets().size());
        assertEquals(1, def.getY2Datasets().size());
        // three values: two go to the primary type, one to the second type
        java.util.List y1 = (java.util.List) def.getY1Datasets().values().iterator().next();
        java.util.List y2 = (java.util.List) def.getY2Datasets().values().iterator().next();
        assertEquals(2, y1.size());
        assertEquals(1, y2.size());
        // no legend in the old chart: none shown
        assertFalse(chart.showLegend.booleanValue());
    }
}
