package jet.report.mode.renderer;

/**
 * Title:        Jet Report
 */
public class JetRptResetBtnRender extends JetRptButtonRender{

	public JetRptResetBtnRender() {
		title.set("Reset");
	}

	/**
	 * get the renderer's type
	 * @return int
	 */
	public int getRenderType() {
		// Must stay 13, matching the case in RptRenderFactory that builds this class.
		return 13;
	}

	//it must be implemented by sub-class
	public String getInstancePrefix(){
		return "RenderResetButton";
	}
}
