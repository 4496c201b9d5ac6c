package jet.export.excel.imp.xls;

import jet.export.excel.api.HyperLink;

public class HyperLinkInfo implements HyperLink
{
	protected String link;
	protected String tooltip;
	protected int tp;
	private boolean reuse=false;
	
	public HyperLinkInfo(String link,String tooltip,int tp)
	{
		this.setLinkString(link);
		this.tooltip=tooltip;
		this.tp=tp;
	}
	
	
	void setLinkString(String link)
	{
		this.link=link;
	}
	
	public String getLinkString()
	{
		return link;
	}
	
	void setType(int tp)
	{
		this.tp=tp;
	}
	
	public int getType()
	{
		return tp;
	}
	
	void setToolTip(String tooltip)
	{
		this.tooltip=tooltip;
	}
	
	public String getToolTip()
	{
		return tooltip;		
	}
	
	public void setCanBeReuse(boolean reuse)
	{
		this.reuse=reuse;
		if(canBeReues())
		{
			clear();
		}
	}
	
	
	private void clear()
	{
		this.link=null;
		this.tooltip=null;
	}
	
	boolean canBeReues()
	{
		return reuse;
	}
    
	HyperLinkInfo copy()
	{
		return new HyperLinkInfo(link,tooltip,tp);
	}
}
