package jet.export.rtf.api;

/**
 * 页脚接口
 */
public interface PageFooter extends PHeadFooter
{
	/**
	 * 设置页脚的垂直位置
	 * @param top int
	 */
	public void setVerticalPosition(int top);
}
