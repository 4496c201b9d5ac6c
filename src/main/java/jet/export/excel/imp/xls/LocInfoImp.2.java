package jet.export.excel.imp.xls;

import jet.export.excel.api.LocInfo;

class LocInfoImp implements LocInfo
{
	private  int left;
	private int right;

	private short leftOffset;
	private short rightOffset;
	private short topOffset;
	private short bottomOffset;
	
	private  int top;
	private  int bottom;
	
	private double leftColumnWidth;
	private double rightColumnWidth;
	private double topRowHeight;
	private double bottomRowHeight;
	
	private boolean leftDownToRight=false;
	
	LocInfoImp(short left,int top,short right,int bottom)
	{
		this.left=left;
		this.right=right;
		this.top=top;
		this.bottom=bottom;		
	}
	
	public int getLeft()
	{
		return left;
	}

	public short getLeftOffset()
	{
		return leftOffset;
	}
	
	short getLeftOffsetValue()
	{
		if(this.leftColumnWidth==0)
			return getLeftOffset();
		return (short)((getLeftOffset()*1096.875)/leftColumnWidth);
	}
	public int getRight()
	{
		return right;
	}

	public short getRightOffset()
	{
		return rightOffset;
	}
	
	short getRightOffsetValue()
	{
		if(this.rightColumnWidth==0)
			return getRightOffset();
		return (short)((getRightOffset()*1096.875)/rightColumnWidth);
	}
	public int getTop()
	{
		return top;
	}

	public short getTopOffset()
	{
		return topOffset;
	}
	short getTopOffsetValue()
	{
		if(this.topRowHeight==0)
			return getTopOffset();
		return (short)((getTopOffset()*258.984375)/topRowHeight);
	}
	public int getBottom()
	{
		return bottom;
	}

	public short getBottomOffset()
	{
		return bottomOffset;
	}

	short getBottomOffsetValue()
	{
		if(this.bottomRowHeight==0)
			return getBottomOffset();
		return (short)((getBottomOffset()*258.984375)/bottomRowHeight);
	}
	
	public void setBottomOffset(int bottomOffset)
	{
		this.bottomOffset=(short)bottomOffset;
	}

	public void setLeftOffset(int leftOffset)
	{
		this.leftOffset=(short)leftOffset;
	}

	public void setRightOffset(int rightOffset)
	{
		this.rightOffset=(short)rightOffset;
	}

	public void setTopOffset(int topOffset)
	{
		this.topOffset=(short)topOffset;
	}

	public void setBottom(int bottom)
	{
		this.bottom=bottom;
	}

	public void setLeft(int left)
	{
		this.left=left;
	}

	public void setRight(int right)
	{
		this.right=right;
	}

	public void setTop(int top)
	{
		this.top=top;
	}

	boolean needStore()
	{
       return this.leftOffset!=0||this.topOffset!=0||this.rightOffset!=0||this.bottomOffset!=0;
	}
	
	void setLeftColumnWidth(double leftColumnWidth)
	{
		this.leftColumnWidth=leftColumnWidth;
	}
	void setRightColumnWidth(double rightColumnWidth)
	{
		this.rightColumnWidth=rightColumnWidth;
	}
	void setTopRowHeight(double topRowHeight)
	{
		this.topRowHeight=topRowHeight;
	}
	void setBottomRowHeight(double bottomRowHeight)
	{
		this.bottomRowHeight=bottomRowHeight;
	}
	
	boolean isInvalid()
	{
		ready();
		if(this.bottom>65535||this.right>255)
			return true;
		return false;
	}
	
	private void ready()
	{
		if(left>right)
		{
			int l=left;
			this.left=right;
			this.right=l;
			
			int t=top;
			this.top=bottom;
			this.bottom=t;
			
			short lo=leftOffset;
			this.leftOffset=rightOffset;
			this.rightOffset=lo;
			
			short to=topOffset;
			this.topOffset=bottomOffset;
			this.bottomOffset=to;
			
			double lw=leftColumnWidth;
			this.leftColumnWidth=rightColumnWidth;
			this.rightColumnWidth=lw;
			
			double th=topRowHeight;
			this.topRowHeight=bottomRowHeight;
			this.bottomRowHeight=th;
		}
		if(top>bottom)
		{
			int t=top;
			this.top=bottom;
			this.bottom=t;
			
			short to=topOffset;
			this.topOffset=bottomOffset;
			this.bottomOffset=to;
						
			double th=topRowHeight;
			this.topRowHeight=bottomRowHeight;
			this.bottomRowHeight=th;
			if(this.left!=this.right)
				this.leftDownToRight=true;
		}
	}
	
	public boolean isLeftDownToRight()
	{
		return this.leftDownToRight;
	}
	public Object[] getLocInfo()
	{
		Object[] o=new Object[4];
		o[0]=this.top;
		o[1]=this.bottom;
		o[2]=this.left;
		o[3]=this.right;
		return o;
	}
}
