/*
 * Builds a report whose table has only a detail row showing AMOUNT. It then inserts a CITY group
 * through InsertTableGroupBuilder with the group name placed left and above. The test checks that
 * the system field added by the insert sits inside a table group header, using a depth-first
 * helper to find that field.
 */
package jet.reportLogic.objectInfo;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.builder.InsertTableGroupBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class TableGroupParamsInfoTest {

	/**
	 * Returns the first system field found depth-first under obj, or null when there is none.
	 */
	private static JetRptSystemField systemField(JetObject obj) {
		if (obj instanceof JetRptSystemField)
			return (JetRptSystemField) obj;
		if (obj.getChildren() == null)
			return null;
		for (Object child : obj.getChildren()) {
			JetRptSystemField found = systemField((JetObject) child);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A group inserted with its name left and above puts the group name in the group header. */
	@Test
	public void groupNameLeftAboveGoesIntoGroupHeader() {
		Vector detail = new Vector();
		detail.add(new DisplayFieldInfo(null, "AMOUNT", "AMOUNT", null, 6000, 1037, 0, 0));
		Vector children = new Vector();
		children.add(new DetailInfo(detail, false, false, false));
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(
				new TableInfo(null, null, null, new HeaderInfo(new Vector()), new FooterInfo(new Vector()), children, false));
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), section);
		ObjectLogicFactory.getBasicComponentLogic().add(section, table);
		report.createNamingSystem();

		// Only the table is given; the two leading arguments stay null.
		TableGroupParamsInfo info = new TableGroupParamsInfo(null, null, table);
		info.setByName("CITY");
		info.setGpNameLocation(TableGroupParamsInfo.GROUP_NAME_LOCATION_LEFT_ABOVE);
		// The group insert is applied through doAction on the built action, as in the other
		// builder tests.
		new InsertTableGroupBuilder(info).build().doAction();

		// The first system field in the table is taken as the group name, and its ancestors are
		// climbed until a group header or the root is reached.
		Object parent = systemField(table);
		while (parent != null && !(parent instanceof JetRptTableGroupHeader))
			parent = ((JetObject) parent).getParent();
		// instanceof is false for null, so the test fails if no system field was found or no
		// header encloses it.
		assertTrue(parent instanceof JetRptTableGroupHeader);
	}
}
