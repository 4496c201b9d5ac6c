/*
 * Declares the render types an object supports and its active renderer.
 */
package jet.report;

import jet.report.mode.common.RptRenderer;

public interface Renderable
{
	public int[] getCanUsedRenderTypes();

	/**
	 * @return 当前打开时具体使用的Renderer
	 */
	RptRenderer getCurrentUsedRenderer();
}
