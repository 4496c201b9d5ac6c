package jet.va.layout.middleResult.cellContent.graphic;

/**
 * 普通轮廓
 *
 */
public interface NormalStroke extends Stroke {
	/**
	 * 获取颜色
	 * @return
	 */
	public java.awt.Color getColor();
	/**
	 * 获取透明度
	 * @return 0-100间的整数
	 */
	public short getTransparency();
}
