package jet.export.excel.imp.xls;

import java.awt.Image;

import jet.export.excel.api.PictureFillInfo;

public class ImgFillImp extends FillInfoImp implements PictureFillInfo
{
	
	private Image image;
	public ImgFillImp(Image image,byte type,ColorTable colorTable)
	{
		super(colorTable);
		this.image=image;
	}
	
	public void setStretchRectangle(double left,double top,double right,double bottom)
	{
					
	}
	
	public boolean isPictureFill()
	{
		return true;
	}
	public Image getImage()
	{
		return image;
	}
	
}
