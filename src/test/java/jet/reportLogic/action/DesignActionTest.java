/*
 * Builds design actions through their builders and runs them with doAction, and undo where the
 * test needs it. The first test reads the created reference parameter field from the list that
 * doAction returns. The second builds a hierarchy of body, section, header panel and field, each
 * made editable and joined with BasicComponentLogic.add, then edits the panel and the field in one
 * action and undoes it.
 */
package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.reportLogic.builder.CreateRefParameterFieldActionBuilder;
import jet.reportLogic.builder.MultiObjsEditPropertyActionBuilder;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

/**
 * Design actions made by their builders and run as the designer runs them.
 */
public class DesignActionTest {

	/** The builder of a reference parameter field makes that field, bound to the parameter. */
	@Test
	public void createsReferenceParameterField() {
		// build gives the action, and the first element of the list doAction returns is the
		// created object.
		Object made = new CreateRefParameterFieldActionBuilder("Data Source 1", "REGION").build().doAction().get(0);
		assertTrue(String.valueOf(made), made instanceof JetRptRefParameterField);
		// The field's param property holds the parameter name given to the builder.
		assertEquals("REGION", ((JetRptRefParameterField) made).param.get());
	}

	/**
	 * One edit of a section's header panel and of a field in that panel sets the property on both,
	 * and its undo takes it back on both.
	 */
	@Test
	public void editsPanelAndItsFieldTogether() {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		JetRptReportBody body = new JetRptReportBody();
		body.setEditable();
		JetRptSectionObject section = new JetRptSectionObject();
		section.setEditable();
		// The nesting body, section, header and field gives the edit an owning section that holds
		// both the panel and the field.
		logic.add(body, section);
		JetRptSectionHeader header = new JetRptSectionHeader();
		header.setEditable();
		logic.add(section, header);
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		logic.add(header, field);

		List objects = new Vector();
		objects.add(header);
		objects.add(field);
		// The section is passed as owner and the objects list as the targets; the value is the
		// string "true", and -1 is passed as given.
		Action edit = new MultiObjsEditPropertyActionBuilder(section, objects, "Invisible", "true", -1).build();
		edit.doAction();
		assertTrue(header.invisible.get());
		assertTrue(field.invisible.get());
		// Undo must return both objects to false, the value they had before the edit.
		edit.undo();
		assertFalse(header.invisible.get());
		assertFalse(field.invisible.get());
	}
}
