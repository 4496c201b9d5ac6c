package jet.export.rtf.api;

/**
 * 页眉接口
 */
public interface PageHeader extends PHeadFooter
{
	/**
	 * 设置页眉的垂直位置
	 * @param bottom int
	 */
	public void setVerticalPosition(int bottom);
}
