package jet.va.layout.middleResult.cellContent;

import java.util.List;

/**
 * One styled run of text; getSegments returns a raw List documented as holding TextSegment.
 */
public interface TextElement {

	/**
	 * 格式化后的文本
	 * @return
	 */
	public String getFormattedText();
	/**
	 * 文本的字形
	 * @return
	 */
	public java.awt.Font getFont();
	/**
	 * 文本是否带删除线
	 * @return
	 */
	public boolean isStrikethrough();
	/**
	 * 文本是否带下划线
	 * @return
	 */
	public boolean isUnderline();
	/**
	 * 文本的显示方向 （顺，逆时针）
	 * @return
	 */
	public int getDirection();
	/**
	 * 获取颜色
	 * @return
	 */
	public java.awt.Color getColor();
	/**
	 * 获取透明度
	 * @return 5-100间的整数
	 */
	public short getTransparency();
	/**
	 * 如果不为空的
	 * @return TextSegment
	 */
	public List getSegments();
}
