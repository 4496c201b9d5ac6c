package jet.report.mode.renderer;

/**
 * Title:        Jet Report
 */
public class JetRptSubmitBtnRender extends JetRptButtonRender{
	public JetRptSubmitBtnRender() {
		title.set("Submit");
	}

	/**
	 * get the renderer's type
	 * @return int
	 */
	public int getRenderType() {
		// Must stay 12, matching the case in RptRenderFactory that builds this class.
		return 12;
	}

	//it must be implemented by sub-class
	public String getInstancePrefix(){
		return "RenderSubmitButton";
	}
}
