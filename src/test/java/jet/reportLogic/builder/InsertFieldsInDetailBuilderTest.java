/*
 * Inserts two fields, each 3000 units wide and 1500 high, at x 0 and 3000 into a section 10000
 * wide and 1000 high, through InsertFieldsInDetailBuilder with every other argument null. The
 * fields fit side by side across the width but are taller than the section, so the section must
 * grow to 1500.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptSectionHeader;

import org.junit.Test;

public class InsertFieldsInDetailBuilderTest {

	/**
	 * Fields go into the one section given, the other sections left out; the section grows to
	 * hold them.
	 */
	@Test
	public void fieldsGoIntoTheOneSectionGiven() {
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		section.width.setUnitValue(10000);
		section.height.setUnitValue(1000);
		Vector fields = new Vector();
		for (int i = 0; i < 2; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set("C" + i);
			field.x.setUnitValue(3000 * i);
			field.width.setUnitValue(3000);
			field.height.setUnitValue(1500);
			fields.add(field);
		}
		new InsertFieldsInDetailBuilder(null, null, null, section, null, null, fields, null).build().doAction();
		// Vector equality compares elements in order, so the section's children must be exactly
		// the two fields in insertion order.
		assertEquals(fields, section.getChildren());
		// The section grew from 1000 to the fields' height of 1500.
		assertEquals(1500, section.height.getUnit());
	}
}
