/*
 * Holds several renderers, one of them current, which can be looked up by position or by RENDER_
 * type code and compared with another mode.
 */
package jet.report.mode.common;

public interface RptMode 
{
	public RptRenderer		getCurrentRender();
	public int				getCurrentRenderIndex();
	public int				positionOfRenderer(RptRenderer defRender);
	public int				getRenderPositionByType(int type);
	public void				setCurrentRendererAt(int at);
	public int				getRenderCount();
	public RptRenderer		getRenderByType(int type);
	public boolean			equalAs(RptMode mode);
}
