package jet.export.rtf.api;

import java.io.IOException;

/**
 * 文本框
 *
 */
public interface TextBox
{
	/**
	 * 设置文本框位置
	 * @param left int
	 * @param top int
	 * @param width int
	 * @param height int
	 */
	public void setPosition(int left, int top, int width, int height);

	/**
	 * 增加一个文本框值（文本，段落）
	 * @param pg Pargraph
	 */
	public void addValue(Paragraph pg);

	/**
	 * 设置文本框背景颜色
	 * @param fill FillInfo
	 */
	public void setFillInfo(FillInfo fill)throws IOException;

	public void setWordWrap(boolean wrap);

	/**
	 * One line is used for the whole frame of the box.
	 */
	public void setBorderLine(LineInfo line);
}
