/*
 * Builds a report holding a table grouped by CITY and deep-copies it. A line is then inserted in
 * front of the copied table, and the copied table's group header is made inline through
 * ChangeTableRowStatusBuilder, given the original report. The assertions show the change reaching
 * both the copy and the matching table in the original, even though the two sections no longer
 * list their children in the same order.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.report.JetRptLine;
import jet.report.JetRptObject;
import jet.report.JetRptSectionHeader;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class ChangeTableRowStatusBuilderTest {

	/**
	 * Depth-first search that returns the first table group header under obj, or null when there
	 * is none.
	 */
	private static JetRptTableGroupHeader groupHeader(JetRptObject obj) {
		if (obj instanceof JetRptTableGroupHeader)
			return (JetRptTableGroupHeader) obj;
		if (obj.getChildren() == null)
			return null;
		for (Object child : obj.getChildren()) {
			JetRptTableGroupHeader found = groupHeader((JetRptObject) child);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A group header made inline in a copy of the report, where a line stands before the table,
	 * is made inline in the report too.
	 */
	@Test
	public void rowOfCopiedTableChangesInOriginalToo() {
		Vector detail = new Vector();
		detail.add(new DisplayFieldInfo(null, "AMOUNT", "AMOUNT", null, 6000, 1037, 0, 0));
		GroupInfo group = new GroupInfo(null, "CITY", 0);
		group.addChild(new DetailInfo(detail, false, false, false));
		Vector children = new Vector();
		children.add(group);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(
				new TableInfo(null, null, null, new HeaderInfo(new Vector()), new FooterInfo(new Vector()), children, false));
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), section);
		ObjectLogicFactory.getBasicComponentLogic().add(section, table);
		// The naming system is built before the copy, which is made with the report's names.
		report.createNamingSystem();

		JetRptReport copy = ObjectLogicFactory.getReportLogic().deepDupReportWithName(report);
		JetRptSectionHeader copySection = (JetRptSectionHeader) copy.getRptBody().getChildren().get(0);
		JetRptNewTable copyTable = (JetRptNewTable) copySection.getChildren().get(0);
		copyTable.refreshTabular();
		JetRptLine line = new JetRptLine();
		line.setEditable();
		// Index 0 puts the line before the table, so in the copy the table is no longer the
		// section's first child, while in the original it still is.
		ObjectLogicFactory.getBasicComponentLogic().add(copySection, line, 0);

		// The builder gets the original report but a row of the copied table; doAction carries out
		// the change it builds.
		new ChangeTableRowStatusBuilder(report, copyTable, new JetRptTableRowObject[] {groupHeader(copyTable)}).build().doAction();
		assertTrue(groupHeader(copyTable).isInline());
		// The original's header turning inline shows that the builder matched the original table
		// even though its position among the section's children differs.
		assertTrue(groupHeader(table).isInline());
	}
}
