/*
 * Creates a table of two columns, NAME and AMOUNT, each 6000 wide, with a title row of text fields
 * and a detail row linked to those titles. It puts the table in a section 20000 wide whose height
 * is set to the table's own height. A CITY field with no title is then inserted twice after the
 * last column. Three columns of 6000 take 18000 and fit, but four take 24000, so the second insert
 * can only fit by narrowing the columns. The test checks that there are four columns and that the
 * last field sits inside the table.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptSectionHeader;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class InsertTableClmBuilderTest {

	/**
	 * A column of a field without a title goes into a table that fills its section, the panel not
	 * to grow: the columns are narrowed to make room for it.
	 */
	@Test
	public void columnOfFieldWithoutTitleGoesIntoFullTable() {
		Vector titles = new Vector();
		Vector detail = new Vector();
		for (String col : new String[] {"NAME", "AMOUNT"}) {
			// Title and detail field share the column name and size 6000 by 1037; the title is
			// named "T_" plus the column.
			DisplayFieldInfo title = new DisplayFieldInfo(null, col, "T_" + col, null, 6000, 1037, 0, 0);
			title.setFieldType(DisplayFieldInfo.FIELD_SIMPLE_TEXTFIELD);
			title.setTitle(true);
			titles.add(title);
			DisplayFieldInfo field = new DisplayFieldInfo(null, col, col, null, 6000, 1037, 0, 0);
			// Each detail field is linked to its title, unlike the CITY fields inserted below.
			field.setTitle(title);
			detail.add(field);
		}
		Vector children = new Vector();
		children.add(new DetailInfo(detail, false, false, false));
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(
				new TableInfo(null, null, null, new HeaderInfo(titles), new FooterInfo(new Vector()), children, false));
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(section, table);
		// room for one more column of 6000
		section.width.setUnitValue(20000);
		// Index 1 of getTableWidthHeight is the table height, so the section has no spare vertical
		// room.
		section.height.setUnitValue(ObjectLogicFactory.getTableLogic().getTableWidthHeight(table, false)[1]);

		JetRptDBField field = null;
		for (int i = 0; i < 2; i++) {
			field = new JetRptDBField();
			field.setEditable();
			field.columnName.set("CITY");
			field.width.setUnitValue(6000);
			field.height.setUnitValue(1037);
			// The target index is the current last column, so the first insert goes after column 1
			// and the second after the new column 2.
			new InsertTableClmBuilder(null, table, table.getColumNum() - 1, TableColumnParamsInfo.DIRECTION_BACKSIDE,
					field, null, true, false, false).build().doAction();
		}
		assertEquals(4, table.getColumNum());
		// the last field is in the table
		Object parent = field.getParent();
		// The field may sit at any depth under the table, so the loop climbs parents until it
		// reaches the table or runs out at null.
		while (parent != null && parent != table)
			parent = ((JetObject) parent).getParent();
		assertSame(table, parent);
	}
}
