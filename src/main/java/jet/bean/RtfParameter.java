/*
 * Holds the RTF export options, whether margins are left out and whether flow mode is on; copy()
 * returns a new instance with both flags.
 */
package jet.bean;

import java.io.Serializable;

/**
 * RTF导出参数类
 * <br>说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 */
public class RtfParameter implements Serializable
{

/**
 * 输出文件扩展名：.rtf
 */
	public static final String EXP=".rtf";
	
	
	private boolean noMargin = false;
	private boolean isRtfFlow = false;

	/**
	 * 设置报表是否不输出左右边距
	 * @param noMargin ：布尔类型。true:不输出左右边距。
	 */
	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	public void setRtfFlow(boolean isRtfFlow)
	{
		this.isRtfFlow = isRtfFlow;
	}

	/**
	 * Reads the flag that setRtfFlow writes, despite the different name.
	 */
	public boolean isExportFlow()
	{
		return this.isRtfFlow;
	}

	/**
	 * 获取报表是否不输出左右边距
	 * @return ：布尔类型。true:不输出左右边距。
	 */
	public boolean isNoMargin()
	{
		return this.noMargin;
	}

	public RtfParameter copy()
	{
		RtfParameter newParam = new RtfParameter();

		newParam.noMargin = this.noMargin;
		newParam.isRtfFlow = this.isRtfFlow;

		return newParam;
	}
}
