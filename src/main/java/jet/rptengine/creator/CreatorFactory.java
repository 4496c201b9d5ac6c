/*
 * Maps a report template to the creator that lays it out by testing its type in a fixed order and
 * taking the first match. Every call returns a new creator, except getFormCreator, which hands
 * back the one instance held by the ExecuteEnv so that every caller numbers forms in the same
 * lists.
 */
package jet.rptengine.creator;

import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.lc.JetRptConfig;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.table.TableCreator;

/**
 * Makes the creator that lays out a report object: containers get the creator of their kind,
 * fields a field creator, and every other object a simple component creator.
 */
public class CreatorFactory
{
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		// Order matters for a template that passes more than one test, because the first
		// instanceof that holds wins; anything that matches none gets a SimpleComponentCreator.
		if (template instanceof JetRptReportBody)
			return new ReportBodyCreator((JetRptReportBody) template, env);
		// A JetRptConfig is laid out by the same TextBoxCreator class as a text box, through its
		// own constructor.
		if (template instanceof JetRptConfig)
			return new TextBoxCreator((JetRptConfig) template, env);
		if (template instanceof JetRptTextBox)
			return new TextBoxCreator((JetRptTextBox) template, env);
		if (template instanceof JetRptParagraph)
			return new ParagraphCreator((JetRptParagraph) template, env);
		// Tabular cells are tested before JetRptTabular, so a template that is both gets a cell
		// creator.
		if (template instanceof JetRptTabularCell)
			return getCreator((JetRptTabularCell) template, env);
		if (template instanceof JetRptTabular)
			return new TabularCreator((JetRptTabular) template, env);
		if (template instanceof JetRptCTCrossTab)
			return new CrosstabCreator((JetRptCTCrossTab) template, env);
		if (template instanceof JetRptSubReport)
			return new SubReportCreator((JetRptSubReport) template, env);
		if (template instanceof JetRptSectionObject)
			return new JDSSectionObjectCreator((JetRptSectionObject) template, env);
		if (template instanceof JetRptNewTable)
			return new TableCreator((JetRptNewTable) template, env);
		if (template instanceof JetRptChartPlatform)
			return new ChartCreator((JetRptChartPlatform) template, env);
		if (template instanceof JetRptMap)
			return new MapCreator((JetRptMap) template, env);
		if (template instanceof JetRptGeoMap)
			return new GeoMapCreator((JetRptGeoMap) template, env);
		if (template instanceof JetRptGMap)
			return new GMapCreator((JetRptGMap) template, env);
		// Fields reach JFieldCreator only if none of the container tests above matched.
		if (template instanceof JetRptField)
			return new JFieldCreator(template, env);
		return new SimpleComponentCreator(template, env);
	}

	public static AbstractCreator getCreator(JetRptTabularCell cell, ExecuteEnv env)
	{
		return new TabularCellCreator(cell, env);
	}

	/**
	 * @return the form creator that the report shares, which numbers the forms of the page
	 */
	public static FormCreator getFormCreator(ExecuteEnv env)
	{
		// No new instance is made here.
		return env.getFormCreator();
	}
}
