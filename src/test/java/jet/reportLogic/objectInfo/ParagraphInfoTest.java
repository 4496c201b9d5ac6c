/*
 * Puts a text field with position 1 and then one with position 0 into an area, selects the range 0
 * to 4 of the area with ParagraphInfo, and checks that both objects are copied in area order. The
 * timeout fails the test if the selection does not finish within 10 seconds.
 */
package jet.reportLogic.objectInfo;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptArea;
import jet.report.JetRptTextField;

import org.junit.Test;

public class ParagraphInfoTest {

	/**
	 * Makes an editable text field with the given text and position value.
	 */
	private static JetRptTextField field(String text, int position) {
		JetRptTextField f = new JetRptTextField();
		f.setEditable();
		f.text.set(text);
		f.position.set(Integer.valueOf(position));
		return f;
	}

	/** A relatively positioned object stays in the flow, so selecting all of the area copies it and the static one after it. */
	@Test(timeout = 10000)
	public void selectingAreaWithRelativeObjectCopiesAllObjects() {
		JetRptArea area = new JetRptArea();
		area.setEditable();
		((JetContainable) area).add(field("relative", 1));
		((JetContainable) area).add(field("static", 0));

		ParagraphInfo info = new ParagraphInfo();
		// The range 0 to 4 is passed as given and covers both fields.
		info.select(area, 0, 4);
		Vector copies = info.getObjectCopies();
		assertEquals(2, copies.size());
		// The copies keep the order in which the fields were added to the area.
		assertEquals("relative", ((JetRptTextField) copies.get(0)).text.get());
		assertEquals("static", ((JetRptTextField) copies.get(1)).text.get());
	}
}
