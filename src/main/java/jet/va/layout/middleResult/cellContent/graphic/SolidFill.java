/*
 * A single-colour fill with a transparency value from 0 to 100.
 */
package jet.va.layout.middleResult.cellContent.graphic;

/**
 * 实体填充
 *
 */
public interface SolidFill extends Fill {
	/**
	 * 获取透明度
	 * @return 0-100间的整数
	 */
	public short getTransparency();

	public java.awt.Color getColor();
}
