/*
 * Describes one grouping level of a report's data model: metadata for its group and detail
 * columns, its level number, where detail information appears in header and footer, and optional
 * properties. Levels are chained as a doubly linked list through next and prev. Each instance is
 * plain state with no logic of its own.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Properties;

import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;

public class WGroupModelImpl implements WGroupModel
{
	/**
	 * setNext and setPrev each change only this node, so linking two levels takes setNext on the
	 * earlier one and setPrev on the later one.
	 */
	private WGroupModel next;
	private WGroupModel prev;

	private List detailMetaDatas;
	private List groupMetaDatas;
	private boolean existedDetailInfoInHeader;
	private boolean existedDetailInfoInFooter;
	/**
	 * Both lowest-level values default to 0 and are only stored and returned here.
	 */
	private int groupLowestLevelInHeader;
	private int groupLowestLevelInFooter;
	private int groupLevel;
	private WMetaData groupMetaData;
	/**
	 * Stays null until setAttributes is called; no empty Properties is created.
	 */
	private Properties attributes = null;

	public WGroupModel getNext()
	{
		return next;
	}

	public WGroupModel getPrev()
	{
		return prev;
	}

	public void setNext(WGroupModel next)
	{
		this.next = next;
	}

	/**
	 * @return Returns the detailMetaDatas.
	 */
	public List getDetailMetaDatas()
	{
		return detailMetaDatas;
	}
	/**
	 * @param detailMetaDatas The detailMetaDatas to set.
	 */
	public void setDetailMetaDatas(List detailMetaDatas)
	{
		this.detailMetaDatas = detailMetaDatas;
	}
	public void setPrev(WGroupModel prev)
	{
		this.prev = prev;
	}

	/**
	 * @return Returns the groupMetaDatas.
	 */
	public List getGroupMetaDatas()
	{
		return groupMetaDatas;
	}
	/**
	 * @param groupMetaDatas The groupMetaDatas to set.
	 */
	public void setGroupMetaDatas(List groupMetaDatas)
	{
		this.groupMetaDatas = groupMetaDatas;
	}
	/**
	 * Returns the flag set by setExistedDetailInfoInHeader, false by default.
	 */
	public boolean existedDetailInfoInHeader()
	{
		return existedDetailInfoInHeader;
	}
	public void setExistedDetailInfoInHeader(boolean existedDetailInfo)
	{
		this.existedDetailInfoInHeader = existedDetailInfo;
	}
	public boolean existedDetailInfoInFooter()
	{
		return existedDetailInfoInFooter;
	}
	public void setExistedDetailInfoInFooter(boolean existedDetailInfo)
	{
		this.existedDetailInfoInFooter = existedDetailInfo;
	}
	public int getGroupLevel()
	{
		return groupLevel;
	}
	public void setGroupLevel(int groupLevel)
	{
		this.groupLevel = groupLevel;
	}
	public int getGroupLowestLevelInFooter()
	{
		return groupLowestLevelInFooter;
	}
	public int getGroupLowestLevelInHeader()
	{
		return groupLowestLevelInHeader;
	}
	public void setGroupLowestLevelInHeader(int groupLowestLevel)
	{
		this.groupLowestLevelInHeader = groupLowestLevel;
	}
	public void setGroupLowestLevelInFooter(int groupLowestLevel)
	{
		this.groupLowestLevelInFooter = groupLowestLevel;
	}
	public WMetaData getGroupMetaData()
	{
		return groupMetaData;
	}
	public void setGroupMetaData(WMetaData groupMetaData)
	{
		this.groupMetaData = groupMetaData;
	}
	public Properties getAttributes()
	{
		return attributes;
	}
	public void setAttributes(Properties attributes)
	{
		this.attributes = attributes;
	}
	
}
