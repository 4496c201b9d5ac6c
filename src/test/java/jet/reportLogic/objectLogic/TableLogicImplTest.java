/*
 * Two tests of table logic on tables built from info objects, each bounded by a timeout. The first
 * nests a CITY group inside a REGION group, removes both group columns, inserts a COUNTRY group
 * and checks that one group column comes back. The second builds a footer of two column-shown
 * summaries sharing one title object. It checks that counting the table info gives the second
 * summary a title found among the footer's display infos.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.report.JetRptSectionHeader;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.builder.InsertTableGroupBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class TableLogicImplTest {

	/**
	 * A group inserted around two nested groups whose group columns were removed gets its own
	 * group column.
	 */
	@Test(timeout = 10000)
	public void insertsGroupAroundNestedGroupsWithoutGroupColumns() {
		Vector detail = new Vector();
		detail.add(new DisplayFieldInfo(null, "AMOUNT", "AMOUNT", null, 6000, 1037, 0, 0));
		GroupInfo inner = new GroupInfo(null, "CITY", 0);
		inner.addChild(new DetailInfo(detail, false, false, false));
		GroupInfo outer = new GroupInfo(null, "REGION", 0);
		outer.addChild(inner);
		Vector children = new Vector();
		children.add(outer);
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(
				new TableInfo(null, null, null, new HeaderInfo(new Vector()), new FooterInfo(new Vector()), children, false));
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), section);
		ObjectLogicFactory.getBasicComponentLogic().add(section, table);
		report.createNamingSystem();
		// the two group columns come first
		logic.removeColumn(table, 1);
		// Column 1 goes before column 0, so the first removal does not shift the index of the
		// second group column.
		logic.removeColumn(table, 0);
		// With no group columns left, the insert below must work from this state.
		assertEquals(0, table.getTableGroupColumns().size());

		TableGroupParamsInfo info = new TableGroupParamsInfo(null, null, table);
		info.setByName("COUNTRY");
		// The test's timeout fails it if inserting a group around groups without group columns
		// never finishes.
		new InsertTableGroupBuilder(info).build().doAction();
		assertEquals(1, table.getTableGroupColumns().size());
	}

	/** Of two column-shown summaries sharing one title, the second gets its own title in the footer. */
	@Test(timeout = 10000)
	public void givesSecondSummaryOfSharedTitleItsOwnTitle() {
		Vector detail = new Vector();
		detail.add(new DisplayFieldInfo(null, "AMOUNT", "AMOUNT", null, 6000, 1037, 0, 0));
		Vector children = new Vector();
		children.add(new DetailInfo(detail, false, false, false));
		DisplayFieldInfo title = new DisplayFieldInfo(null, null, "Total", null);
		// The same title object is set on both summaries below, which is the sharing under test.
		title.setFieldType(9);
		Vector footer = new Vector();
		for (int i = 0; i < 2; i++) {
			DisplayFieldInfo sum = new DisplayFieldInfo(null, "AMOUNT", "AMOUNT", null, 1200, 300, 0, 0);
			sum.setSummaryInfo(true, "Sum", null);
			sum.setShowSummaryColumn(1);
			sum.setTitle(title);
			footer.add(sum);
		}
		// Kept before counting so its title can be read afterwards.
		DisplayFieldInfo second = (DisplayFieldInfo) footer.get(1);
		TableInfo info = new TableInfo(null, new JetRptQueryDataSet(), null, new HeaderInfo(new Vector()), new FooterInfo(footer), children, false);
		info.setTableEnv(2);
		// count works on the table info alone; no table object is created in this test.
		ObjectLogicFactory.getTableLogic().count(info);
		// getTitle is read after count, so this passes only if the footer holds the title the
		// second summary has once counting is done.
		assertTrue(info.getFooterInfo().getDisplayInfos().contains(second.getTitle()));
	}
}
