package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.report.JetRptDBField;
import jet.report.JetRptSectionHeader;
import jet.report.mode.JetRptMode;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class ModeRendererLogicImplTest {

	/** A render property set for a renderer that is not the current one lands on that renderer. */
	@Test
	public void setsPropertyOnRequestedRenderer() {
		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		JetRptSectionHeader section = new JetRptSectionHeader();
		section.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), section);
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		ObjectLogicFactory.getBasicComponentLogic().add(section, field);
		field.refMode.setObject(logic.createMode(0));
		// a bar code renderer is added, then the text renderer is made current again
		logic.changeRenderer(field, 2);
		logic.changeRenderer(field, 0);

		assertTrue(logic.setRenderProperty(field, "Message", "SCAN ME", false, 2));
		JetRptMode mode = field.getJetRptMode();
		assertEquals("SCAN ME", mode.getRenderByType(2).getRenderPropertyByName("Message").toString());
		assertEquals(0, mode.getCurrentRender().getRenderType());
	}
}
