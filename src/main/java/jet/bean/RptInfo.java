/*
 * Holds the result of one print run: record count, page count, start and end timestamps and the
 * user name. These are set either all at once through the five-argument constructor or one at a
 * time through the setters.
 */
package jet.bean;

import java.sql.Timestamp;

/**
 * 用于打印结束后返回报表打印结果集
 */
public class RptInfo
{
	private int recordNum;
	private int pageNum;
	private Timestamp printStart;
	private Timestamp printEnd;
	private String userName;

	public RptInfo()
	{
	}

	/**
	 * Stores the Timestamp objects as passed, so the instance and the caller share them; Timestamp
	 * is mutable, so a later change made by the caller shows through the getters.
	 */
	public RptInfo(int recordNum, int pageNum, Timestamp printStart,
			Timestamp printEnd, String userName)
	{
		this.recordNum = recordNum;
		this.pageNum = pageNum;
		this.printStart = printStart;
		this.printEnd = printEnd;
		this.userName = userName;
	}

	/**
	 * 设置查询记录数
	 * @param recordNum
	 *            查询记录数
	 */
	public void setRecordNum(int recordNum)
	{
		this.recordNum = recordNum;
	}

	/**
	 * 设置执行打印操作的用户名
	 * @param userName
	 *            执行打印操作的用户名
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * 设置打印页码数
	 * @param pageNum
	 *            打印页码数
	 */
	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	/**
	 * 设置打印开始时间
	 * @param printStart
	 *            打印开始时间
	 */
	public void setPrintStart(Timestamp printStart)
	{
		this.printStart = printStart;
	}

	/**
	 * 设置打印结束时间
	 * @param printEnd
	 *            打印结束时间
	 */
	public void setPrintEnd(Timestamp printEnd)
	{
		this.printEnd = printEnd;
	}

	/**
	 * 获取查询记录数
	 * @return 查询记录数
	 */
	public int getRecordNum()
	{
		return this.recordNum;
	}

	/**
	 * 获取执行打印操作的用户名
	 * @return 执行打印操作的用户名
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * 获取打印页码数
	 * @return 打印页码数
	 */
	public int getPageNum()
	{
		return this.pageNum;
	}

	/**
	 * 获取打印开始时间
	 * @return 打印开始时间
	 */
	public Timestamp getPrintStart()
	{
		return this.printStart;
	}

	/**
	 * 获取打印结束时间
	 * @return 打印结束时间
	 */
	public Timestamp getPrintEnd()
	{
		return this.printEnd;
	}
}
