/*
 * Takes cube view data, a report template and environment info through setters, lays out the block
 * a BlockParam describes, and returns the result as a LayoutResultBlock; clearForReuse is offered
 * so one engine can serve another run.
 */
package jet.va.layout;

import jet.report.vct.JetRptVCTObject;
import jet.va.layout.middleResult.LayoutResultBlock;
import jet.va.vctData.VCTCubeViewResult;

public interface ComponentLayoutEngine {
	public void setData(VCTCubeViewResult dtree);
	public void setTemplate(JetRptVCTObject template);
	public void setEnvInfo(EnvInfo envInfo);
	public void layoutBlockData(BlockParam param);
	public LayoutResultBlock getLayoutResult();
	public void clearForReuse();
}
