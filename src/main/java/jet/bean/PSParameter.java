/*
 * Holds the single PostScript export option, whether the left and right margins are left out;
 * copy() returns a new instance carrying the same flag.
 */
package jet.bean;

import java.io.Serializable;

/**
 * PS导出参数类
 * <br>说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 */
public class PSParameter
	implements Serializable
{
	private boolean noMargin;

	/**
	 * 设置报表是否不输出左右边距
	 * @param noMargin ：布尔类型。true:不输出左右边距。
	 */
	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	/**
	 * 获取报表是否不输出左右边距
	 * @return ：布尔类型。true:不输出左右边距。
	 */
	public boolean isNoMargin()
	{
		return this.noMargin;
	}

	public PSParameter copy()
	{
		PSParameter newParam = new PSParameter();

		newParam.noMargin = this.noMargin;

		return newParam;
	}
}
