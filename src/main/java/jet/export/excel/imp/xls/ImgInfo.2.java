package jet.export.excel.imp.xls;

import java.awt.Image;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;

class ImgInfo implements ExcelImageInfo
{
	public final static short SOLID = 0; 
	public final static short DOT=2;
	public final static short DASH=6;
	public final static short DASH_DOT=8;
	public final static short LDASH=7;
	public final static short LDASH_DOT=9;
	public final static short LDASH_DOT_DOT=10;
	
	public final static short AUTO = 0;
	public final static short GRAY = 4;
	public final static short BW = 6;
	
	double bWeight;
	short bStyle;
	short color;
	private Image img;
	private HyperLinkInfo hyperLink;
	private boolean reusable=false;
	private short borderColorIndex=-1;
	
	void setAsDefault()
	{
		this.borderColorIndex=-1;
		this.bWeight=0;
		this.bStyle=0;
		this.color=0;
		this.img=null;
		if(this.hyperLink!=null)
		{
			this.hyperLink.setCanBeReuse(true);
			this.hyperLink=null;
		}
	}
	
	public ImgInfo(Image img)
	{
		this.img=img;
	}
	private ImgInfo()
	{
		
	}
	
	
	public Image getImg()
	{
		return this.img;
	}
	
	public short getBStyle()
	{
		return this.bStyle;
	}
	
	void setBStyle(short bStyle)
	{
		this.bStyle=bStyle;
	}
	
	public short getBorderColorIndex()
	{
		return this.borderColorIndex;
	}
	
	public double getBWeight()
	{
		return this.bWeight;
	}
	
	void setBWeight(double bWeight)
	{
		this.bWeight=bWeight;
	}
	
	public short getColor()
	{
		return this.color;
	}
	
	void setColor(short color)
	{
		this.color=color;
	}

	public void setBorderStyle(LineStyle ls)
	{
		if(ls != null)
		{
			BorderInfo bi = (BorderInfo)ls;
			borderColorIndex = bi.getColorIdx();
			setBStyle(bi.getType());
			setBWeight(bi.getWidth());
		}
	}

	public void setImageColorStyle(short color)
	{
		setColor(color);
	}

	public void setLink(HyperLink hi)
	{
		this.hyperLink=(HyperLinkInfo)hi;
	}

	public HLink getLink()
	{
		if(this.hyperLink!=null)
		{
			HLink link=new HLink(hyperLink.getLinkString(),hyperLink.getType());	
			return link;
		}
		return null;
	}
	
	ImgInfo copy()
	{
		ImgInfo ii=new ImgInfo();		
		ii.borderColorIndex=this.borderColorIndex;
		ii.bStyle=this.bStyle;
		ii.bWeight=this.bWeight;
		ii.color=this.color;
		if(hyperLink!=null)
			ii.hyperLink=hyperLink.copy();
		return ii;
		
	}
	void setCanbeReuse(boolean b)
	{
		this.reusable=b;
		if(b)
		{
			setAsDefault();
		}
	}
	boolean canbeReuse()
	{
		return reusable;
	}
	void setImage(Image img)
	{
		this.img=img;
	}
}
