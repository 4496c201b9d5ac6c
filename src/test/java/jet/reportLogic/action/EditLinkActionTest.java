/*
 * Builds a ToReportValue whose target conditions for Table1 are two containers: one that names no
 * component, then one for Table1 holding the condition CITY = CITY. The value is wrapped in a
 * SimpleLinkInfo, handed to EditLinkAction through preparetoSetSimpleLink, and applied by edit.
 * The link is then read back from the field's simple link value.
 */
package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import jet.report.JetRptDBField;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;

import org.junit.Test;

/**
 * Sets a report link on a field with the link action and reads the link back from the field.
 */
public class EditLinkActionTest {

	/**
	 * A target entry that names no component is left out; the conditions of the entries after it
	 * stay with their own target component.
	 */
	@Test
	public void targetConditionsStayWithTheirComponent() {
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		// No addTargetComponetInstName call, so this container names no component.
		JetRptSubLinkContainer unnamed = new JetRptSubLinkContainer();
		unnamed.setEditable();
		JetRptSubLinkContainer table = new JetRptSubLinkContainer();
		table.setEditable();
		table.addTargetComponetInstName("Table1");
		JetRptSubLink condition = new JetRptSubLink();
		condition.setEditable();
		condition.mainColumn.set("CITY");
		condition.operator.set("=");
		condition.subColumn.set("CITY");
		table.add(condition);
		ToReportValue value = new ToReportValue(0, "detail.cls", "Report1", null);
		// The unnamed entry comes first, so the test catches a leading entry that shifts later
		// conditions onto the wrong component.
		value.setTargetConditions("Table1", Arrays.asList(unnamed, table));

		EditLinkAction action = new EditLinkAction();
		// preparetoSetSimpleLink must come before edit; the two leading nulls are passed as given.
		action.preparetoSetSimpleLink(null, null, field, new SimpleLinkInfo(new SimpleLinkValue(value, null)));
		action.edit();

		List targets = field.getSimpleLinkValue().getLinkToRptValue().getTargetConditions();
		// The unnamed entry is dropped and only Table1's remains.
		assertEquals(1, targets.size());
		JetRptSubLinkContainer read = (JetRptSubLinkContainer) targets.get(0);
		assertEquals(Arrays.asList("Table1"), Arrays.asList(read.targetCompInst.toStringArray()));
		assertEquals(1, read.getSubLinks().size());
		JetRptSubLink readCondition = (JetRptSubLink) read.getSubLinks().get(0);
		assertEquals("CITY", readCondition.mainColumn.get());
		assertEquals("CITY", readCondition.subColumn.get());
	}
}
