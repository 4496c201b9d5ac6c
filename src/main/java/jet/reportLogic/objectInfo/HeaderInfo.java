/*
 * Holds the display fields of one header, its width and height, and a header type that stays -1
 * until an owner sets it, as GroupInfo does with GROUP_HEADER_INFO. Every display field placed
 * here, through a constructor, setDisplayInfos or either add method, gets this header as its
 * parent.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class HeaderInfo extends ObjectTemplatePropInfo
{
	
	private Vector displayInfos;
	private Object parent;
	//信息头类型
	//页头
	public static final int PAGE_HEADER_INFO = 0;

	//组头
	public static final int GROUP_HEADER_INFO = 1;

	//头信息
	public static final int HEADER_INFO = 2;

	private int headerType = -1;

	private boolean verticalToDetail = false;

	private String instName;

	public HeaderInfo(Vector displayInfos)
	{
		this(displayInfos, 0, 0);
	}

	public HeaderInfo(Vector displayInfos, int w, int h)
	{
		// displayInfos must be non-null and hold only DisplayFieldInfo objects, or the loop
		// throws; width and height are inherited fields taken from w and h, both 0 when the
		// one-argument constructor is used.
		this.displayInfos = displayInfos;
		for(int i = 0;i < displayInfos.size();i++)
		{
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);
		}
		width = w;
		height = h;
	}

	public Vector getDisplayInfos()
	{
		return displayInfos;
	}

	public void setDisplayInfos(Vector displayInfos)
	{
		this.displayInfos = displayInfos;
		for(int i = 0;i < displayInfos.size();i++)
		{
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);
		}
	}

	public void addDisplayInfo(int index, DisplayFieldInfo info)
	{
		displayInfos.add(index, info);
		info.setParent(this);
	}

	public boolean addDisplayInfo(DisplayFieldInfo info)
	{
		info.setParent(this);
		return displayInfos.add(info);
	}

	public void clearDisplayInfos()
	{
		// Clearing or removing leaves the removed fields' parent still pointing at this header.
		displayInfos.clear();
	}

	public DisplayFieldInfo getDisplayInfo(int index)
	{
		return (DisplayFieldInfo)displayInfos.get(index);
	}

	public DisplayFieldInfo removeDisplayInfo(int index)
	{
		return (DisplayFieldInfo)displayInfos.remove(index);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo info)
	{
		return displayInfos.remove(info);
	}

	public Object getParent()
	{
		return parent;
	}

	public void setParent(Object parent)
	{
		this.parent = parent;
	}

	public int getHeaderType()
	{
		return headerType;
	}

	public void setHeaderType(int headerType)
	{
		this.headerType = headerType;
	}

	public boolean isVerticalToDetail()
	{
		return verticalToDetail;
	}

	public void setVerticalToDetail(boolean verticalToDetail)
	{
		this.verticalToDetail = verticalToDetail;
	}

	/**
	 * @return Returns the instName.
	 */
	public String getInstName()
	{
		return instName;
	}

	/**
	 * @param instName
	 *          The instName to set.
	 */
	public void setInstName(String instName)
	{
		this.instName = instName;
	}

	@Override
	public void setProperty_VF(String name, Object value)
	{
		setPropertyValue(name, value, false);
	}
}
