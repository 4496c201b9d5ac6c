/*
 * Holds text export options as plain fields with getters and setters. Nothing is checked or
 * derived except that setting a delimiter also turns its use on. A fresh object describes SDF text
 * with the delimiter unused, no quoting, no head and foot, and width, height and resolution at -1.
 * MailInformation flips the normal-text flag for its plain-text formats.
 */
package jet.bean;

import java.io.Serializable;

/**
 * 文本导出参数类
 * <br>说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 * <br>A normal text file is laid out as text pages; otherwise the report is written as standard
 * data format (SDF) text, one record a line, fields split by the delimiter when one is set.
 */
public class TextParameter implements Serializable
{

	/**
	 * A new object defaults to SDF text, so callers wanting laid-out text must set this flag to
	 * true.
	 */
	private boolean normalTextFile = false;
	private boolean repeat = false;
	/**
	 * The space is only a placeholder value; useDelimiter stays false until setDelimiter runs, so
	 * SDF output does not split on it by default.
	 */
	private char delimiter = ' ';
	private boolean useDelimiter = false;
	private boolean useQuoteMark = false;
	private int udchWidth = -1;
	private int udchHeight = -1;
	private boolean compress = false;
	/**
	 * The -1 default falls in the "not greater than 0" range, which leaves the resolution to the
	 * exporter.
	 */
	private int resolution = -1;
	private boolean hasHeadFoot = false;
	private boolean forWinExport = false;
	private boolean forMail = false;

	/**
	 * 设置是否导出为普通文本文件
	 * @param normalTextFile ：true:普通文本；false:SDF文本
	 */
	public void setNormalTextFile(boolean normalTextFile)
	{
		this.normalTextFile = normalTextFile;
	}

	public boolean isNormalTextFile()
	{
		return normalTextFile;
	}

	/**
	 * 设置SDF文本是否重复输出所有信息
	 */
	public void setRepeat(boolean repeat)
	{
		this.repeat = repeat;
	}

	public boolean isRepeat()
	{
		return repeat;
	}

	/**
	 * 设置SDF文本的分隔符；设置后分隔符生效
	 */
	public void setDelimiter(char delimiter)
	{
		this.delimiter = delimiter;
		// For example, setDelimiter(',') makes getDelimiter return ',' and isUseDelimiter return
		// true. No setter clears the flag again, so once any delimiter is set it stays in use.
		this.useDelimiter = true;
	}

	public char getDelimiter()
	{
		return delimiter;
	}

	/**
	 * @return true once a delimiter has been set
	 */
	public boolean isUseDelimiter()
	{
		return useDelimiter;
	}

	/**
	 * 设置字段是否加引号
	 */
	public void setUseQuoteMark(boolean useQuoteMark)
	{
		this.useQuoteMark = useQuoteMark;
	}

	public boolean isUseQuoteMark()
	{
		return useQuoteMark;
	}

	/**
	 * 设置用户定义的字符宽度（列数），-1为不限
	 */
	public void setUDCHWidth(int width)
	{
		this.udchWidth = width;
	}

	public int getUDCHWidth()
	{
		return udchWidth;
	}

	/**
	 * 设置用户定义的字符高度（行数），-1为不限
	 */
	public void setUDCHHeight(int height)
	{
		this.udchHeight = height;
	}

	public int getUDCHHeight()
	{
		return udchHeight;
	}

	/**
	 * 设置是否压缩空白
	 */
	public void setCompress(boolean compress)
	{
		this.compress = compress;
	}

	public boolean isCompress()
	{
		return compress;
	}

	/**
	 * 设置分辨率（每英寸字符数）；不大于0时用导出器的缺省值
	 */
	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public int getResolution()
	{
		return resolution;
	}

	/**
	 * 设置是否输出页眉页脚
	 */
	public void setHasHeadFoot(boolean hasHeadFoot)
	{
		this.hasHeadFoot = hasHeadFoot;
	}

	public boolean isHasHeadFoot()
	{
		return hasHeadFoot;
	}

	/**
	 * 设置是否以Windows换行符(CR LF)输出
	 */
	public void setForWinExport(boolean forWinExport)
	{
		this.forWinExport = forWinExport;
	}

	public boolean isForWinExport()
	{
		return forWinExport;
	}

	/**
	 * 设置是否为邮件正文导出（以UTF-8输出）
	 */
	public void setForMail(boolean forMail)
	{
		this.forMail = forMail;
	}

	/**
	 * Returns the flag set by setForMail; the getter name starts with a capital I.
	 */
	public boolean IsForMail()
	{
		return forMail;
	}
}
