/*
 * An action that shows a defined unit at a target, with size, auto-size flag, location type,
 * coordinates and text content as properties.
 */
package jet.report.mode.common.cusAction;

/**
 * 执行某个被定义好的单元 //某独自包含一个执行体的单元,显示在目标的位置 假设其内容为A
 * 该节点作为被依赖的part尺寸会随着位置，尺寸以及其内容改变自动的重新计算
 * 
 * 
 */
public interface CusCustomizeCtrlAction extends CustomAtomicAction {
	public boolean isReferencedAction();

	public String getReferenceName();

	public void setWidth(int width);

	public void setHeight(int height);

	public void setAutoSize(boolean autoSize);

	public boolean isAutoSize();

	public int getWidth();

	public int getHeight();

	public void setLocationType(int locationType);

	/**
	 * x and y are set in one call but read back separately through getX and getY.
	 */
	public void setLocation(int x, int y);

	public int getLocationType();

	public int getX();

	public int getY();

	public void setContent(String content);

	public String getContent();

}
